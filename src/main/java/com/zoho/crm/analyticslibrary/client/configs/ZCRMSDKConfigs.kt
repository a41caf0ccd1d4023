/*
 * Describes how the SDK reaches its API: implementers must supply the app type, service name, user
 * agent and base URL.
 */
package com.zoho.crm.analyticslibrary.client.configs

import java.util.HashMap

interface ZCRMSDKConfigs {

    val appType: AppType

    val xZohoService: String

    fun getUserAgent(): String

    fun getAPIBaseURL(): String

    /**
     * If not overridden, no extra headers are sent, the API version is "v4" and authentication
     * uses OAuth.
     */
    fun getAPIRequestHeaders(): HashMap<String, String> = hashMapOf()

    fun getAPIVersion(): String = "v4"

    fun getAuthFlow(): com.zoho.crm.sdk.android.configuration.ZCRMSDKConfigs.AuthenticationType = com.zoho.crm.sdk.android.configuration.ZCRMSDKConfigs.AuthenticationType.OAUTH


}
