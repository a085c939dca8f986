/*
 * Event signalling a data change, tagged with an integer index.
 */
package com.lantetia.remind.extension

class OnDataChangeEvent(val index: Int)
