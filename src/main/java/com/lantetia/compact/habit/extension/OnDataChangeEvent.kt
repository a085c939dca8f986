package com.lantetia.compact.habit.extension

/**
 * Immutable holder carrying one integer index for a data change.
 */
class OnDataChangeEvent(val index: Int)
