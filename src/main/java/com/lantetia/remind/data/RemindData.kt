/*
 * Mutable, serializable record of one reminder, with Long time values, unlimited, ended and
 * everyday flags, and lists of days.
 */
package com.lantetia.remind.data

import java.io.Serializable

data class RemindData(
    var id: String,
    var startTime: Long,
    var endTime: Long,
    var nowTime: Long,
    var iconResId: Int,
    var name: String,
    var desc: String,
    var isUnlimited: Boolean,
    var isEnd: Boolean,
    var isEveryday: Boolean,
    var appointDays: MutableList<Int>,
    var recordDays: MutableList<Long>,
) : Serializable
