package com.zoho.crm.analyticslibrary.view

/**
 * Screens that react when the device's network comes and goes.
 */
interface NetworkState {
    fun onNetworkAvailable()

    fun onNetworkDisconnected()
}
