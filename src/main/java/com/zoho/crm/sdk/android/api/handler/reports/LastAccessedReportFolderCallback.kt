package com.zoho.crm.sdk.android.api.handler.reports

import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.api.handler.json
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.crud.LastViewedReportFolder
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import com.zoho.crm.sdk.android.exception.ZCRMSDKException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonObject

class LastAccessedReportFolderCallback(private val continuation: Continuation<LastViewedReportFolder>) : ResponseCallback<APIResponse> {

    override fun completed(response: APIResponse) {
        // The response JSON is turned into a string and parsed again so kotlinx.serialization can
        // decode it. If a key is missing, the continuation is resumed with the exception.
        val lastViewedReportFolder = try {
            val responseJson = json.parseToJsonElement(response.responseJSON.toString()).jsonObject["Reports_Configuration"]!!
            val lastViewedReportFolderJson = responseJson.jsonObject["last_viewed_report_folder"]!!
            // A decoding error also resumes the continuation with the exception.
            json.decodeFromJsonElement<LastViewedReportFolder>(lastViewedReportFolderJson)
        } catch (e: Exception) {
            ZCRMLogger.logError(e)
            continuation.resumeWithException(ZCRMSDKException(e))
            return
        }
        continuation.resume(lastViewedReportFolder)
    }

    override fun failed(exception: ZCRMException) {
        ZCRMLogger.logError(exception)
        continuation.resumeWithException(exception)
    }

}
