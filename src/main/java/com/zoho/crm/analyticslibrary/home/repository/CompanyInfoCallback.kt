/*
 * Adapts the SDK's company-info callback to a coroutine: completed hands the ZCRMCompanyInfo to
 * the suspended caller as its return value, while failed makes that caller's suspended call throw
 * the ZCRMException.
 */
package com.zoho.crm.analyticslibrary.home.repository

import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.setup.metadata.ZCRMCompanyInfo
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class CompanyInfoCallback(private val continuation: Continuation<ZCRMCompanyInfo>) : DataCallback<APIResponse, ZCRMCompanyInfo> {
    /**
     * The APIResponse wrapper is ignored; only the parsed entity reaches the caller.
     */
    override fun completed(response: APIResponse, zcrmentity: ZCRMCompanyInfo) {
        continuation.resume(zcrmentity)
    }

    override fun failed(exception: ZCRMException) {
        continuation.resumeWithException(exception)
    }
}
