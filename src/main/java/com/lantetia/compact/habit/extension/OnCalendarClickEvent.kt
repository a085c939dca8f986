package com.lantetia.compact.habit.extension

/**
 * Immutable holder pairing a date string with a Long time value.
 */
class OnCalendarClickEvent(val date: String, val time: Long)
