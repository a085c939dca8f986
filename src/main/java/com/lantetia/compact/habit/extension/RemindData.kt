package com.lantetia.compact.habit.extension

import java.io.Serializable

/**
 * Serializable so it can be passed whole. appointDays uses 1 for Monday through 7 for Sunday, as
 * getWeekOfDate returns.
 */
data class RemindData(
    var id:String,
    var startTime:Long,//开始时间时间戳
    var endTime:Long,//结束时间时间戳
    var nowTime:Long,//当前时间戳
    var iconResId:Int,//图标
    var name:String,//提醒名称
    var desc:String,//提醒描述
    var isUnlimited: Boolean ,//无限次

    var isEnd:Boolean, //是否已经复盘结束，如果是，则在列表中不再显示，也不在参与相应的逻辑处理

    var isEveryday:Boolean,//是否每日提醒
    var appointDays:MutableList<Int>,//一周提醒,注意，这个1是代表周一，7才是代表周日
    var recordDays:MutableList<Long>

):Serializable
