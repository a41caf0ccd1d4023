/*
 * Resumes the continuation with the module list on success. On failure it resumes with the
 * ZCRMException, so the waiting getModules call throws it; nothing is logged here.
 */
package com.zoho.crm.analyticslibrary.home.repository

import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.crud.ZCRMModule
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlin.coroutines.Continuation

internal class ModulesCallback(private val continuation: Continuation<List<ZCRMModule>>) : DataCallback<BulkAPIResponse, List<ZCRMModule>>{

    override fun completed(response: BulkAPIResponse, zcrmentity: List<ZCRMModule>) {
        continuation.resumeWith(Result.success(zcrmentity))
    }

    override fun failed(exception: ZCRMException) {
        continuation.resumeWith(Result.failure(exception))
    }

}
