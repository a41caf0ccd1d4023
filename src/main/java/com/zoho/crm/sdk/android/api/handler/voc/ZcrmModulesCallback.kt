/*
 * Hands an already decoded module list straight to a suspended coroutine and never raises an
 * error.
 */
package com.zoho.crm.sdk.android.api.handler.voc

import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.crud.ZCRMModule
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class ZcrmModulesCallback(
    private val continuation: Continuation<List<ZCRMModule>>
): DataCallback<BulkAPIResponse, List<ZCRMModule>> {
    override fun completed(response: BulkAPIResponse, zcrmentity: List<ZCRMModule>) {
        // The raw response is not used; only the decoded list is passed on.
        continuation.resume(zcrmentity)
    }

    // A failed module fetch resolves to an empty list instead of an error
    override fun failed(exception: ZCRMException) {
        continuation.resume(listOf())
    }
}
