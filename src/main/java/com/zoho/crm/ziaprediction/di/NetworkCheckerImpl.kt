package com.zoho.crm.ziaprediction.di

import android.content.Context

import com.zoho.crm.besttimeanalytics.ui.network.isInternetAvailable

/**
 * Object is implementation object of <code>NetworkChecker</code>
 *
 * @param context Reference to the method passing context object
 *
 * @constructor Initializes an instance of <code>NetworkCheckerImpl</code>
 */
internal class NetworkCheckerImpl(private val context: Context): NetworkChecker {

    /**
     * This calls the imported top-level function with the context, not this member, so it does not
     * recurse.
     */
    override fun isInternetAvailable(): Boolean = context.isInternetAvailable()

}
