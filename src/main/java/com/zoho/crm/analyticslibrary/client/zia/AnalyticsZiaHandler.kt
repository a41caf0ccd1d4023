/*
 * Serves as the style and credentials callback object for the Zia SDK through one shared instance,
 * recording how initialization went and supplying the portal session data and OAuth header it asks
 * for. When the status is AUTHENTICATION_ERROR, it enables the Zia bot through the CRM SDK and,
 * once that completes with a portal id set, starts Zia initialization again. Set portalId before
 * Zia requests session data, because no result is sent while it is null.
 */
package com.zoho.crm.analyticslibrary.client.zia

import app.resources.ZiaManager
import app.network.tasks.Listeners
import ziastyle.StyleSet
import ziacredentials.CredentialType
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.client.exceptions.ZIAInitStatus
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.setup.sdkUtil.ZCRMSDKUtil
import com.zoho.crm.sdk.android.setup.sdkUtil.enableZiaBot
import org.json.JSONObject

class AnalyticsZiaHandler private constructor() : StyleSet {
    companion object {
        private var mInstance: AnalyticsZiaHandler? = null
        /**
         * Built on the first call, and every later call returns that same object.
         */
        internal fun getInstance(): AnalyticsZiaHandler {
            if (mInstance == null) {
                mInstance = AnalyticsZiaHandler()
            }
            return mInstance!!
        }
    }

    /**
     * While null, clientSessionData never answers and the retry after enabling the bot is skipped.
     */
    internal var portalId: Long? = null
    internal var isInitialized: ZIAInitStatus = ZIAInitStatus.YET_TO_INITIALIZE
    override fun getCredentialType(): CredentialType = CredentialType.OAUTH2

    override fun clientSessionData(value: Boolean?, result: ZiaManager.ResultCallback<JSONObject>) {
        if (portalId != null) {
            val json = JSONObject()
            json.put("portal_id", portalId!!.toLong())
            result.onResult(json)
        }
    }

    override fun setUserName(): String? { return null }

    override fun getRequestHeaders(): HashMap<String, String>? { return null }

    /**
     * Any code other than OK is stored as FAILED, AUTHENTICATION_ERROR included, and the
     * enableZiaBot callbacks may replace that status later.
     */
    override fun didZiaInitialized(code: Listeners.Listener) {
        val initResult = when (code) {
            Listeners.Listener.OK -> {
                ZIAInitStatus.SUCCESS
            }
            else -> {
                ZIAInitStatus.FAILED
            }
        }
        isInitialized = initResult
        if (code == Listeners.Listener.AUTHENTICATION_ERROR) {
            ZCRMSDKUtil.enableZiaBot(object : ResponseCallback<APIResponse> {
                override fun completed(response: APIResponse) { if (portalId != null) ZCRMAnalyticsZiaSDK.getInstance().initZia(portalId!!.toString(), null) }

                override fun failed(exception: ZCRMException) {
                    AnalyticsLogger.logInfo("Zia Initialisation failed as portal id was null.")
                    // A missing network leaves the status at YET_TO_INITIALIZE, so it counts as
                    // not yet tried rather than as a failure.
                    isInitialized = if(exception.code == "NO_NETWORK_AVAILABLE") ZIAInitStatus.YET_TO_INITIALIZE
                    else ZIAInitStatus.FAILED
                }
            })
        }
        AnalyticsLogger.logInfo("Zia SDK initialised with status ${code.description}")
    }

    /**
     * Chat and call events are ignored.
     */
    override fun onChatEnded() {}
    override fun onCallStartedFromChat() {}
    override fun onCallEnded() {}
    override fun handleResponse(key: String?, value: String?) {}
    /**
     * Reads the SDK's access token on each call, so a refreshed token is used.
     */
    override fun getOAUTHToken(): String { return "Zoho-oauthtoken ${ZCRMAnalyticsSDK.getInstance().mAccessToken}" }

    override fun isTextCopyPrevented(): Boolean = true
}
