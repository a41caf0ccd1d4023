package com.zoho.crm.analyticslibrary.view

/**
 * Receives each new value of an event the host drives, such as the typed search text.
 */
interface ZCRMAnalyticsEventListener {
    fun onEventChange(value: String)
}
