package com.lantetia.compact.habit.ui.activity

import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView

/**
 * onCalendarIntercept returns false for every calendar, and onCalendarInterceptClick does nothing.
 */
class CalendarInterceptListener : CalendarView.OnCalendarInterceptListener {
    override fun onCalendarIntercept(calendar: Calendar?) = false

    override fun onCalendarInterceptClick(calendar: Calendar?, isClick: Boolean) = Unit

}
