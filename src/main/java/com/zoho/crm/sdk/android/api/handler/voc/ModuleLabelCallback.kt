/*
 * Resumes a coroutine with a module's plural label, or with the API name given at construction
 * when the module lookup fails, so callers never get an exception from this callback.
 */
package com.zoho.crm.sdk.android.api.handler.voc

import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.crud.ZCRMModule
import com.zoho.crm.sdk.android.exception.ZCRMException

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class ModuleLabelCallback(private val continuation: Continuation<String>, private val apiName: String) : DataCallback<APIResponse, ZCRMModule> {
    override fun completed(response: APIResponse, zcrmentity: ZCRMModule) {
        continuation.resume(zcrmentity.pluralLabel)
    }

    override fun failed(exception: ZCRMException) {
        // Errors are swallowed here: if the lookup for "Leads" fails, the caller simply gets
        // "Leads".
        continuation.resume(apiName)
    }
}
