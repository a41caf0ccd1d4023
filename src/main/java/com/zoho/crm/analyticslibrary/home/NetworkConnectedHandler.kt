/*
 * Waits 1.5 seconds, then sends a NETWORK_CONNECTED broadcast through LocalBroadcastManager, so
 * only receivers registered in this app process get it.
 */
package com.zoho.crm.analyticslibrary.home

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import kotlinx.coroutines.delay

class NetworkConnectedHandler(private val context: Context) {

    suspend operator fun invoke() {
        delay(1500)
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("NETWORK_CONNECTED"))
    }
}
