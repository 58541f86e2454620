/*
 * Turns ConnectivityManager's default-network callbacks into a flow of NetworkStatus that screens
 * collect to react to going offline or back online.
 */
package com.evbedex.romadianashow.domain.util

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import com.evbedex.romadianashow.domain.extension.NetworkStatus
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Whether the device has a default network, from ConnectivityManager's callbacks: Available
 * when one comes up, UnAvailable when it is lost or when there is none at the start. Each
 * collector registers its own callback for as long as it collects.
 */
class NetworkStatusTracker(application: Application) {
    private val connectivityManager =
        application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * callbackFlow keeps the flow open until its collector stops, and the callback below pushes
     * into its channel. distinctUntilChanged drops repeats, so an UnAvailable from the start check
     * followed by another from onUnavailable reaches collectors once.
     */
    val networkStatus: Flow<NetworkStatus> = callbackFlow {
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                // trySend does not suspend, so it can run on the callback's thread; if the channel
                // cannot take the value it returns a failure instead of waiting.
                trySend(NetworkStatus.Available)
            }

            override fun onLost(network: Network) {
                trySend(NetworkStatus.UnAvailable)
            }

            override fun onUnavailable() {
                trySend(NetworkStatus.UnAvailable)
            }
        }
        connectivityManager.registerDefaultNetworkCallback(callback)
        // With no default network there is no callback at all: that is the start's status.
        if (connectivityManager.activeNetwork == null) trySend(NetworkStatus.UnAvailable)
        // Unregistering when collection ends keeps a cancelled collector from leaving its callback
        // registered with the system.
        awaitClose { connectivityManager.unregisterNetworkCallback(callback) }
    }.distinctUntilChanged()
}
