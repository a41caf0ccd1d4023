/*
 * Answers connectivity checks by delegating to the isInternetAvailable extension on the held
 * Context.
 */
package com.zoho.crm.besttimeanalytics.di

import android.content.Context
import com.zoho.crm.besttimeanalytics.ui.network.isInternetAvailable

class NetworkCheckerImpl(private val context: Context) : NetworkChecker {
    override fun isInternetAvailable(): Boolean {
        return context.isInternetAvailable()
    }
}
