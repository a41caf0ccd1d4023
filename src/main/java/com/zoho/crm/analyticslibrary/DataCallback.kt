package com.zoho.crm.analyticslibrary

import com.zoho.crm.sdk.android.exception.ZCRMException

/**
 * Delivers one result of an asynchronous call: the data, or the exception that stopped it.
 */
interface DataCallback<T> {
    fun onCompleted(data: T)
    fun onFailed(exception: ZCRMException)
}
