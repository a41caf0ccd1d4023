package com.zoho.crm.besttimeanalytics.ui.network

/**
 * Two singleton states, so a when over ConnectionState is exhaustive.
 */
sealed class ConnectionState {
    object Available : ConnectionState()
    object Unavailable : ConnectionState()
}
