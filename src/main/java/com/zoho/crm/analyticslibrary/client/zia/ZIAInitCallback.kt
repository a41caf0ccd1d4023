package com.zoho.crm.analyticslibrary.client.zia

import com.zoho.crm.sdk.android.exception.ZCRMException

/**
 * Told when a Zia (re)initialisation has ended.
 */
interface ZIAInitCallback {
    fun onCompleted()
    fun onFailed(exception: ZCRMException)
}
