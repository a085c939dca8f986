package com.lantetia.compact.habit.ui.activity

import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView

/**
 * b returns false for every calendar, and a does nothing.
 */
class CalendarInterceptListener : CalendarView.OnCalendarInterceptListener {
    override fun b(calendar: Calendar?) = false

    override fun a(calendar: Calendar?, isClick: Boolean) = Unit

}
