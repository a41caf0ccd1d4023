package com.zoho.crm.analyticslibrary.client.configs

/**
 * Interface containing callback functions for Dashboard Navigation events.
 */
interface ZCRMAnalyticsSDKEvents {
    /** function for the back navigation event from the Dashboard screen*/
    fun back()

    /** function for execution after the  dashboard refresh API call */
    fun refresh()
}
