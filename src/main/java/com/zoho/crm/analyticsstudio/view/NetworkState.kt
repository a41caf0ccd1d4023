/*
 * Callback pair for reacting when network connectivity is gained or lost.
 */
package com.zoho.crm.analyticsstudio.view

interface NetworkState {
    fun onNetworkAvailable()
    fun onNetworkDisconnected()
}
