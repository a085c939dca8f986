package com.lantetia.compact.habit.extension

/**
 * Carries a connection flag; isConnected is var, so holders can reassign it.
 */
class OnNetworkChangeEvent(var isConnected: Boolean)
