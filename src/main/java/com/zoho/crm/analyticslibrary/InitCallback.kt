package com.zoho.crm.analyticslibrary

import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsInitException

/**
 * Told once when the library's init has finished, or why it could not.
 */
interface InitCallback {
    fun onCompleted()
    fun onFailed(exception: ZCRMAnalyticsInitException)
}
