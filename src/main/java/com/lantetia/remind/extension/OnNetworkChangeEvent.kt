/*
 * Event carrying a mutable flag for whether the network is connected.
 */
package com.lantetia.remind.extension

class OnNetworkChangeEvent(
        var isConnected: Boolean
)
