/*
 * Waits 500 ms, then sends an in-process local broadcast with action NETWORK_CONNECTED; cancelling
 * the coroutine during the wait skips the broadcast.
 */
package com.zoho.crm.analyticslibrary.view.componentListPage

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import kotlinx.coroutines.delay

internal suspend fun sendNetworkConnectedBroadcast(context: Context) {
    delay(500)
    LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("NETWORK_CONNECTED"))
}
