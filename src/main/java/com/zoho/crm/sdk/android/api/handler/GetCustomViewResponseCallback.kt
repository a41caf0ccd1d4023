/*
 * Wraps the JSON object and root key handed to a data callback into an APIResponse kept in a
 * shared cell, then calls leave() on the DispatchGroup. A failure goes into dbException, which the
 * completion answers by calling getCustomView again.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.api.response.DispatchGroup
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import kotlin.jvm.internal.Ref
import org.json.JSONObject

class GetCustomViewResponseCallback(
    private val cvResponse: Ref.ObjectRef<Any?>,
    private val dispatchGroup: DispatchGroup,
    private val dbException: Ref.ObjectRef<Any?>
) :
    DataCallback<JSONObject, String> {
    override fun completed(responseJSON: JSONObject, rootKey: String) {
        cvResponse.element = APIResponse(responseJSON, rootKey)
        dispatchGroup.leave()
    }

    override fun failed(exception: ZCRMException) {
        ZCRMLogger.logError(exception)
        // Stored before leave(), so the completion sees it.
        dbException.element = exception
        dispatchGroup.leave()
    }
}
