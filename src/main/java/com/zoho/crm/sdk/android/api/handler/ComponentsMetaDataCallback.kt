/*
 * Parses a JSON component-metadata response for one VOC dashboard into component metas and passes
 * them, wrapped in a BulkAPIResponse, to the caller's callback. A failure is only logged. The same
 * dashboard and callback then go to handler.getComponentsMetaFromServer, so the caller sees that
 * request's outcome instead of this error.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.common.NullableJSONObject
import com.zoho.crm.sdk.android.crud.ZCRMVOCComponentMeta
import com.zoho.crm.sdk.android.crud.ZCRMVOCDashboard
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger

import org.json.JSONObject

/**
 * This class to handle the response for Component Meta data.
 *
 */
internal class ComponentsMetaDataCallback(
    private val vocDashboard : ZCRMVOCDashboard,
    private val handler: VOCDashboardAPIHandler,
    private val dataCallback: DataCallback<BulkAPIResponse, List<ZCRMVOCComponentMeta>>
) :
    DataCallback<JSONObject, String> {

    override fun failed(exception: ZCRMException) {
        ZCRMLogger.logInfo(exception.errorMsg)
        handler.getComponentsMetaFromServer(vocDashboard, dataCallback)
    }

    override fun completed(response: JSONObject, rootKey: String) {
        val nJSONObject = NullableJSONObject(response)
        val response = BulkAPIResponse(response, rootKey)
        val dashboard = ZCRMVOCComponentMeta.EntityDetails.Dashboard(vocDashboard.id, vocDashboard.name)
        // Parsing uses handler.jsonRootKey, not the rootKey passed in. That rootKey only goes into
        // the BulkAPIResponse wrapper.
        val zcrmvocComponentsMeta = handler.getZCRMVOCComponentsMeta(dashboard,  handler.jsonRootKey, nJSONObject)
        dataCallback.completed(response, zcrmvocComponentsMeta)
    }
}
