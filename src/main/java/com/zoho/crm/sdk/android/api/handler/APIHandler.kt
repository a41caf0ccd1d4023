package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.APIConstants
import java.util.HashMap
import org.json.JSONObject

/**
 * What APIRequest reads from a handler to build one call: path (relative to /crm/<version>/ or a
 * full URL), method, body, headers, query params, the root key of the reply and whether it may be
 * cached.
 */
interface APIHandler {
    var apiVersion: String
    var urlPath: String
    var requestMethod: APIConstants.RequestMethod
    var requestBody: JSONObject
    var requestHeaders: JSONObject
    var requestQueryParams: JSONObject
    var jsonRootKey: String
    var isCacheable: Boolean

    fun requestHeadersAsMap(): HashMap<String, String>

    fun requestQueryParamsAsMap(): HashMap<String, String>

    fun setAPIVersion(apiVersion: String)
}
