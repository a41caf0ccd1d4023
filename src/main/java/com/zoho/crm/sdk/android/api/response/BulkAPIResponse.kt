package com.zoho.crm.sdk.android.api.response

import com.zoho.crm.sdk.android.exception.ZCRMException
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject

/**
 * Reply of a call about many entities: the handler puts what it built in data, and write calls
 * get one EntityResponse per entry of the root array, in order. A reply without the root key
 * (paths answered under another key) is kept as it is.
 */
class BulkAPIResponse : CommonAPIResponse {

    var data: Any? = null

    val entityResponses: ArrayList<EntityResponse> by lazy {
        val list = ArrayList<EntityResponse>()
        val array = getResponseJSONRootKey()?.let { responseJSON.opt(it) } as? JSONArray
        if (array != null) {
            for (i in 0 until array.length()) {
                array.optJSONObject(i)?.let { list.add(EntityResponse(it)) }
            }
        }
        list
    }

    constructor(responseJson: JSONObject, responseJSONRootKey: String) : super(responseJson, responseJSONRootKey)

    @Throws(ZCRMException::class)
    constructor(response: Response, responseJSONRootKey: String?) : super(response, responseJSONRootKey)

    @Throws(ZCRMException::class)
    constructor(orgId: String, response: Response, responseJSONRootKey: String?) : super(orgId, response, responseJSONRootKey)

    @Throws(ZCRMException::class)
    override fun handleForFaultyResponses() {
        APIResponse.throwForFaultyResponse(statusCode, responseJSON, getResponseJSONRootKey(), responseHeaders)
    }

    /** Outcome of one entity of a bulk write: {code, status, message, details}. */
    class EntityResponse(val responseJSON: JSONObject) {
        val status: String = responseJSON.optString("status")
        val code: String = responseJSON.optString("code")
        val message: String = responseJSON.optString("message")
        val details: JSONObject? = responseJSON.optJSONObject("details")
        var data: Any? = null
    }
}
