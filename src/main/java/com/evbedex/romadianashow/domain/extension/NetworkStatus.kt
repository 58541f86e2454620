/*
 * Two singleton cases report whether the network is available.
 */
package com.evbedex.romadianashow.domain.extension

sealed class NetworkStatus {
    object Available : NetworkStatus()
    object UnAvailable : NetworkStatus()
}
