package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.APIConstants
import com.zoho.crm.sdk.android.authorization.ZCRMSDKClient
import com.zoho.crm.sdk.android.common.CommonUtil
import java.util.HashMap
import org.json.JSONObject

/**
 *
 * This class contains APIHandler data members and its private/public accessors.
 */
abstract class CommonAPIHandler : APIHandler {
    /**
     *
     * This object variable stores API version.
     */
    override var apiVersion: String = ZCRMSDKClient.configs.apiVersion
    /**
     *
     * This object variable stores the URL path.
     */
    override var urlPath: String = ""
    /**
     *
     * This object variable stores API request body.
     */
    override var requestBody: JSONObject = JSONObject()
    /**
     *
     * This object variable stores API request headers.
     */
    override var requestHeaders: JSONObject = JSONObject()
    /**
     *
     * This object variable stores API request query parameters.
     */
    override var requestQueryParams: JSONObject = JSONObject()

    /**
     * This method is to get the API request headers as HashMap.
     * @return HashMap<String, String> : API request headers
     */
    override fun requestHeadersAsMap(): HashMap<String, String> =
        CommonUtil.convertJSONObjectToHashMap(requestHeaders)

    /**
     * This method is to get the API request query parameters as HashMap.
     * @return HashMap<String, String> : API query parameters
     */
    override fun requestQueryParamsAsMap(): HashMap<String, String> =
        CommonUtil.convertJSONObjectToHashMap(requestQueryParams)

    /**
     * This method is to set API version.
     *
     * @param apiVersion api version
     */
    override fun setAPIVersion(apiVersion: String) {
        // The default version is read from ZCRMSDKClient.configs once, when the handler is
        // created, so later config changes never reach an existing handler. This setter points a
        // single handler at another version. The request method defaults to GET, and the path,
        // body, headers and query params start empty until a subclass sets them.
        this.apiVersion = apiVersion
    }

    /**
     *
     * This object variable stores the request method.
     */
    override var requestMethod: APIConstants.RequestMethod = APIConstants.RequestMethod.GET

}
