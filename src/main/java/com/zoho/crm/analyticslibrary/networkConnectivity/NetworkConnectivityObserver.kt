/*
 * Turns the platform's default-network callbacks into a Flow of ConnectivityObserver.Status
 * values. Each collection of observe() registers its own callback, and each callback method pushes
 * one status into the callbackFlow channel. awaitClose keeps the producer suspended until the
 * collector cancels, then unregisters the callback. distinctUntilChanged drops repeats, so Lost
 * followed by Lost reaches the collector once.
 */
package com.zoho.crm.analyticslibrary.networkConnectivity

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

/**
 * Reports the device's default network coming and going, through ConnectivityManager callbacks.
 * Each collector registers its own callback, removed when its collection ends.
 */
class NetworkConnectivityObserver(context: Context) : ConnectivityObserver {

    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    override fun observe(): Flow<ConnectivityObserver.Status> {
        return callbackFlow {
            val callback = object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    // The callback methods are not suspending, so each launches a coroutine in the
                    // flow's scope to call the suspending send.
                    launch { send(ConnectivityObserver.Status.Available) }
                }

                override fun onLosing(network: Network, maxMsToLive: Int) {
                    launch { send(ConnectivityObserver.Status.Losing) }
                }

                override fun onLost(network: Network) {
                    launch { send(ConnectivityObserver.Status.Lost) }
                }

                override fun onUnavailable() {
                    launch { send(ConnectivityObserver.Status.Unavailable) }
                }
            }
            connectivityManager.registerDefaultNetworkCallback(callback)
            // callbackFlow needs the block to suspend here; without it the flow would end at once
            // and the callback would never be removed.
            awaitClose { connectivityManager.unregisterNetworkCallback(callback) }
        }.distinctUntilChanged()
    }
}
