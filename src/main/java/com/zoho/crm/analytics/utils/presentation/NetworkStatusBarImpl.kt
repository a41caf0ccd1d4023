/*
 * Reports device connectivity in two ways. A lazily built callback sets a NetworkStatusBar to
 * connected or disconnected on the main thread. observe() returns a cold Flow of
 * NetworkStatusObserver.Status built with callbackFlow. Both read connectivityManager and
 * networkStatusBar, which are assigned from outside; while either is null, the updates that depend
 * on it do nothing. setEnabled keeps the enabled flag and the bar's visibility in step.
 */
package com.zoho.crm.analytics.utils.presentation

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.zoho.crm.analytics.utils.presentation.customviews.NetworkStatusBar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged

class NetworkStatusBarImpl : NetworkStatusObserver {

    companion object {
        /**
         * Matches networks on either Wi-Fi or cellular transport that also offer internet
         * capability; it lives in the companion, so every instance shares one request.
         */
        private val networkRequest: NetworkRequest = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
    }

    internal var connectivityManager: ConnectivityManager? = null
    internal var networkStatusBar: NetworkStatusBar? = null
    private var enabledFlag: Boolean = true

    /**
     * Built only on first access. onLost delegates to onUnavailable, so losing a network and never
     * finding one both show DISCONNECTED.
     */
    private val networkCallback by lazy {
        object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                runOnUiThread {
                    networkStatusBar?.setStatus(NetworkStatusBar.NetworkStatus.CONNECTED)
                }
            }

            override fun onLost(network: Network) {
                onUnavailable()
            }

            override fun onUnavailable() {
                runOnUiThread {
                    networkStatusBar?.setStatus(NetworkStatusBar.NetworkStatus.DISCONNECTED)
                }
            }
        }
    }

    /**
     * Each call creates a fresh scope on Dispatchers.Main that nothing keeps a reference to, so
     * the launched block cannot be cancelled by callers.
     */
    internal fun runOnUiThread(block: suspend CoroutineScope.() -> Unit) {
        CoroutineScope(Dispatchers.Main).launch(block = block)
    }

    override fun isEnabled(): Boolean {
        return enabledFlag
    }

    override fun observe(): Flow<NetworkStatusObserver.Status> {
        // distinctUntilChanged drops repeats: for example, Available from onAvailable followed by
        // Available from a validated capabilities change is emitted once.
        return callbackFlow {
            val callback = object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    super.onAvailable(network)
                    // Callbacks cannot suspend, so each event launches a coroutine in the producer
                    // scope to call the suspending send.
                    launch { send(NetworkStatusObserver.Status.Available) }
                }

                override fun onCapabilitiesChanged(
                    network: Network,
                    networkCapabilities: NetworkCapabilities
                ) {
                    super.onCapabilitiesChanged(network, networkCapabilities)
                    // A network without validated internet access counts as lost
                    when (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                        true -> launch { send(NetworkStatusObserver.Status.Available) }
                        false -> launch { send(NetworkStatusObserver.Status.Lost) }
                    }
                }

                override fun onLosing(network: Network, maxMsToLive: Int) {
                    super.onLosing(network, maxMsToLive)
                    launch { send(NetworkStatusObserver.Status.Losing) }
                }

                override fun onLost(network: Network) {
                    super.onLost(network)
                    launch { send(NetworkStatusObserver.Status.Lost) }
                }

                override fun onUnavailable() {
                    super.onUnavailable()
                    launch { send(NetworkStatusObserver.Status.Unavailable) }
                }
            }
            // With a null connectivityManager nothing is registered, and the flow stays open
            // without emitting until it is cancelled.
            connectivityManager?.registerNetworkCallback(networkRequest, callback)
            // Suspends the producer until the collector cancels, then unregisters this same
            // callback instance.
            awaitClose { connectivityManager?.unregisterNetworkCallback(callback) }
        }.distinctUntilChanged()
    }

    /**
     * Lifecycle events arrive here after registerLifeCycleOwner, but none of them change any
     * state.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {}

    override fun registerLifeCycleOwner(owner: LifecycleOwner) {
        owner.lifecycle.addObserver(this)
    }

    override fun setEnabled(value: Boolean) {
        enabledFlag = value
        // GONE removes the bar from layout rather than just hiding it; the flag is stored even
        // when no bar is attached.
        networkStatusBar?.visibility = if (value) View.VISIBLE else View.GONE
    }
}
