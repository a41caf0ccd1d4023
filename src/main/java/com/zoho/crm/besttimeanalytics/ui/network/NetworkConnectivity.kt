package com.zoho.crm.besttimeanalytics.ui.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.produceState
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * The flow is collected while this stays composed. Leaving composition cancels it, which
 * unregisters the callback.
 */
@Composable
fun connectivityState(): State<ConnectionState>
{
    val context = LocalContext.current
    // Initial state: check current status immediately
    val initial = context.currentConnectivityState
    // Returns a State object that triggers recomposition upon updates
    return produceState(initialValue = initial) {
        context.observeConnectivityAsFlow().collect { value = it }
    }
}

val Context.currentConnectivityState: ConnectionState
    get() = if (isInternetAvailable()) ConnectionState.Available else ConnectionState.Unavailable

/**
 * False when there is no active network or no capabilities. Other transports, such as Bluetooth,
 * also give false.
 */
fun Context.isInternetAvailable(): Boolean {
    val connectivityManager =
        getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    return connectivityManager.activeNetwork?.let { network ->
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
        // Check for any active transport (WiFi, Cellular, or Ethernet)
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
    } ?: false
}

/**
 * Only onAvailable and onLost report. A change in capabilities on a live network sends nothing.
 */
fun networkCallback(callback: (ConnectionState) -> Unit) =
    object : ConnectivityManager.NetworkCallback() {
        private val networks = mutableSetOf<Network>()

        // Called when a network becomes active
        override fun onAvailable(network: Network) {
            networks.add(network)
            callback(ConnectionState.Available)
        }

        // Called when a network is lost
        override fun onLost(network: Network) {
            // Unavailable is reported only when no other matching network is still up.
            networks.remove(network)
            if (networks.isEmpty()) callback(ConnectionState.Unavailable)
        }
    }

fun Context.observeConnectivityAsFlow(): Flow<ConnectionState> = callbackFlow {
    val connectivityManager =
        getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // trySend never suspends. A value the channel cannot take is dropped.
    val callback = networkCallback { connectionState: ConnectionState -> trySend(connectionState) }
    val networkRequest = NetworkRequest.Builder()
        // Request Internet capability to avoid receiving local-only network connectivity
        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        .build()
    // Register the network callback to listen for changes
    connectivityManager.registerNetworkCallback(networkRequest, callback)
    // Sent after registering, so collectors start with the current status even if no callback ever
    // fires.
    trySend(if (isInternetAvailable()) ConnectionState.Available else ConnectionState.Unavailable)
    // Clean up when the flow is closed
    awaitClose { connectivityManager.unregisterNetworkCallback(callback) }
}
