/*
 * Loads the tags of one module from the server, with no cache read or write, and turns each entry
 * into a ZCRMTag stamped with the handler's module API name.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.APIRequest
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.crud.ZCRMTag
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMSDKException

/** Tags of a module: GET settings/tags?module= (root "tags"). */
class TagAPIHandler(private val moduleAPIName: String) : CommonAPIHandler() {
    override var jsonRootKey: String = "tags"
    override var isCacheable: Boolean = false

    fun getTags(dataCallback: DataCallback<BulkAPIResponse, List<ZCRMTag>>) {
        urlPath = "settings/tags"
        // The module goes into the query as module=moduleAPIName.
        requestQueryParams.put("module", moduleAPIName)
        APIRequest(this).getBulkAPIResponse(object : ResponseCallback<BulkAPIResponse> {
            override fun completed(response: BulkAPIResponse) {
                try {
                    val array = response.responseJSON.optJSONArray(jsonRootKey)
                    // A missing tags array gives an empty list rather than a failure. The !! is
                    // only reached when the range is non-empty, so array is non-null there.
                    val tags = (0 until (array?.length() ?: 0)).map {
                        val json = array!!.getJSONObject(it)
                        ZCRMTag(json.getString("id").toLong(), json.getString("name")).also { tag ->
                            tag.colorCode = json.optString("color_code").ifEmpty { null }
                            // Every tag gets the handler's module name, not a value from the
                            // reply.
                            tag.moduleAPIName = moduleAPIName
                        }
                    }
                    response.data = tags
                    dataCallback.completed(response, tags)
                } catch (e: Exception) {
                    // Any parsing error, such as a missing or non-numeric id, fails the call as
                    // ZCRMSDKException.
                    dataCallback.failed(ZCRMSDKException(e))
                }
            }

            override fun failed(exception: ZCRMException) = dataCallback.failed(exception)
        })
    }
}
