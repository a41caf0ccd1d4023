/*
 * Decides whether a filter operation succeeded. The reply counts as a success only when its
 * component_preferences object carries the code SUCCESS. Every other outcome reaches the wrapped
 * callback as a ZCRMException.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger

class ApplyFilterCallback(private val callback: DataCallback<APIResponse, Unit>) :
    ResponseCallback<APIResponse> {
    override fun completed(response: APIResponse) {
        val responseJSON = response.responseJSON
        // If the reply has no component_preferences, it is reported as INVALID_DATA even though
        // the request itself came back. Otherwise the object's code and message are passed on as
        // they are.
        if (responseJSON.has("component_preferences")) {
            val jsonObject = responseJSON.getJSONObject("component_preferences")
            val code = jsonObject.getString("code")
            if (code == "SUCCESS") {
                // No entity is built, so the caller gets the raw response with Unit.
                callback.completed(response, Unit)
            } else {
                callback.failed(
                    ZCRMException(
                        code,
                        jsonObject.getString("message")
                    )
                )
            }
        } else {
            callback.failed(
                ZCRMException(
                    "INVALID_DATA",
                    "The Operation is not permited."
                )
            )
        }
    }


    override fun failed(exc: ZCRMException) {
        ZCRMLogger.logError(exc)
        callback.failed(exc)
    }


}
