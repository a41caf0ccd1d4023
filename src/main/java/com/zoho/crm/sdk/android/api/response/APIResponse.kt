package com.zoho.crm.sdk.android.api.response

import com.zoho.crm.sdk.android.api.APIConstants.ResponseCode
import com.zoho.crm.sdk.android.exception.ZCRMException
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject
import java.io.InputStream

/**
 * Reply of a call about one entity. data is filled by the handler with what it built from
 * responseJSON; a download through APIHandlerCallback carries its stream in inputStream.
 */
class APIResponse : CommonAPIResponse {

    var data: Any? = null

    var inputStream: InputStream? = null
        internal set

    /** "message" of the reply, or of its first entry for write calls. */
    val message: String?
        get() = firstEntry()?.optString("message", "")?.ifEmpty { null } ?: responseJSON.optString("message", "").ifEmpty { null }

    constructor(responseJson: JSONObject, responseJSONRootKey: String) : super(responseJson, responseJSONRootKey)

    @Throws(ZCRMException::class)
    constructor(response: Response, responseJSONRootKey: String?) : super(response, responseJSONRootKey)

    @Throws(ZCRMException::class)
    constructor(orgId: String, response: Response, responseJSONRootKey: String?) : super(orgId, response, responseJSONRootKey)

    internal constructor(fileResponse: FileAPIResponse) : super(JSONObject(), "") {
        this.inputStream = fileResponse.getFileAsStream()
    }

    private fun firstEntry(): JSONObject? =
        getResponseJSONRootKey()?.let { responseJSON.optJSONArray(it) }?.optJSONObject(0)

    @Throws(ZCRMException::class)
    override fun handleForFaultyResponses() {
        throwForFaultyResponse(statusCode, responseJSON, getResponseJSONRootKey(), responseHeaders)
    }

    /** A write call answers 2xx with one entry per entity; an entry in error fails the call. */
    @Throws(ZCRMException::class)
    override fun processDataResponse() {
        val entry = firstEntry() ?: return
        if (entry.has("status") && entry.optString("status") == "error") {
            throw ZCRMException(entry.optString("code", "INTERNAL_ERROR"), entry.optString("message"),
                entry.optJSONObject("details"), null)
        }
    }

    internal companion object {
        /**
         * 204 becomes NO_CONTENT. Any other faulty code takes code, message and details from the
         * body, or from its first entry when the body is {root:[{...}]}; a body without them falls
         * back to the HTTP status name.
         */
        @Throws(ZCRMException::class)
        fun throwForFaultyResponse(statusCode: ResponseCode?, body: JSONObject, rootKey: String?, headers: ResponseHeaders) {
            if (statusCode == ResponseCode.NO_CONTENT) {
                throw ZCRMException("NO_CONTENT", "There is no content available for the request.", headers)
            }
            var json = body
            if (!json.has("code") && rootKey != null) {
                (json.opt(rootKey) as? JSONArray)?.optJSONObject(0)?.let { json = it }
            }
            var code = json.optString("code", "").ifEmpty { statusCode?.name ?: "INTERNAL_ERROR" }
            // The same renaming FileAPIResponse applies to these two codes.
            if (code == "INVALID_OAUTHTOKEN") code = "INVALID_TOKEN"
            else if (code == "INVALID_OAUTHSCOPE") code = "OAUTH_SCOPE_MISMATCH"
            val message = json.optString("message", "").ifEmpty { statusCode?.name ?: "Request failed" }
            throw ZCRMException(code, message, json.optJSONObject("details"), headers)
        }
    }
}

/** True when the text parses as a JSON object or array. */
internal fun String.isJSONValid(): Boolean = try {
    org.json.JSONObject(this)
    true
} catch (e: org.json.JSONException) {
    try {
        JSONArray(this)
        true
    } catch (e2: org.json.JSONException) {
        false
    }
}
