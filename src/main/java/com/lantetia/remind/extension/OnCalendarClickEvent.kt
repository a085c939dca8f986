/*
 * Event carrying a clicked calendar date string and its time value.
 */
package com.lantetia.remind.extension

class OnCalendarClickEvent(
        val date: String,
        val time: Long
)
