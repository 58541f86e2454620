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
 * when one comes up, UnAvailable when it is lost. Each collector registers its own callback for
 * as long as it collects.
 */
class NetworkStatusTracker(application: Application) {
    private val connectivityManager =
        application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    val networkStatus: Flow<NetworkStatus> = callbackFlow {
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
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
        awaitClose { connectivityManager.unregisterNetworkCallback(callback) }
    }.distinctUntilChanged()
}
