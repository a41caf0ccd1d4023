/*
 * Opens authenticated account pages for a signed-in user by first trading the user's OAuth header
 * for a short-lived temp token. The public entry points build a JSON request holding an action and
 * a redirect URI. A coroutine on the IO dispatcher then calls getTempToken and switches to the
 * Main dispatcher to use the result. The URL is loaded in a WebView or browser tab, or
 * ChromeTabActivity is launched with it. Only the close-account path reuses a stored "TT" token
 * and saves fresh ones. Failures reach the caller through onTokenFetchFailed with the error
 * status.
 */
package com.zoho.accounts.zohoaccounts

import android.content.Context
import android.content.Intent
import android.webkit.WebView

import com.zoho.accounts.zohoaccounts.networking.NetworkingUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.net.URI
import java.net.URISyntaxException
import java.net.URLDecoder
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

class WebSessionHandler {

    companion object {
        /**
         * Lazily created on the first getInstance call and shared by all later calls.
         */
        private var instance: WebSessionHandler? = null
        fun getInstance(): WebSessionHandler {
            if (instance == null) {
                instance = WebSessionHandler()
            }
            return instance!!
        }
    }

    /**
     * Starts from the header map returned by getTokenSuspend, adds the client id, then merges
     * Util.getHeaderParam, whose entries replace any keys of the same name. A null context throws
     * at context!!.
     */
    private suspend fun getHeaderForTempToken(context: Context?, userData: UserData): MutableMap<String, String> {
        val header = IAMOAuth2SDKImpl.getInstance(context!!).getTokenSuspend(userData)
        header["X-Client-Id"] = IAMConfig.getInstance().cid
        header.putAll(Util.getHeaderParam(context))
        return header
    }

    /**
     * The state appended here is read back by extractState, so a temp token fetched for this
     * request is tagged with the same state.
     */
    private fun buildRedirectUri(context: Context?): String {
        val state = IAMOAuth2SDK.getInstance(context).generateState(context!!, -1)
        return IAMConfig.getInstance().redirectUrl + "?state=" + state
    }

    /**
     * Sends the request object wrapped under "token". When shouldSaveTokeToDb is true, a
     * successful token is also stored for the user's zuid with its expiry and state.
     */
    private suspend fun getTempToken(context: Context?, userData: UserData, requestObject: JSONObject?, shouldSaveTokeToDb: Boolean, state: String?): IAMToken {
        val url = URLUtils.getTempTokenURL(URLUtils.resolveBaseURL(context, IAMOAuth2SDKImpl.getBaseUrl()))
        val requestJson = JSONObject()
        requestJson.put("token", requestObject)
        val sdkImpl = IAMOAuth2SDKImpl.getInstance(context!!)
        val header = getHeaderForTempToken(context, userData)
        if (Util.isValidHeader(header)) {
            val data = NetworkingUtil.getInstance(context)?.postJSON(url, requestJson.toString(), header)!!
            val responseJson = data.jsonResponse
            // Success needs all of these: a successful call, a "message" field, no "errors" field,
            // and a status_code other than "500". The "message" value is the temp token.
            return if (data.isSuccess && responseJson.has("message") && !responseJson.has("errors") && responseJson.optString("status_code") != "500") {
                val tempToken = responseJson.optString("message")
                // The temp token is treated as valid for four minutes
                val currentCal = Calendar.getInstance(Locale.ENGLISH)
                // Expiry is computed on the client: a call at 10:00 stores an expiry time of 10:04
                // in epoch milliseconds.
                currentCal.add(Calendar.MINUTE, 4)

                if (shouldSaveTokeToDb) sdkImpl.saveTempToken(userData.zuid, tempToken, currentCal.timeInMillis, state)
                IAMToken(InternalIAMToken(tempToken, "-1", state, currentCal.timeInMillis))
            } else if (responseJson == null) {
                var error = data.errorCode
                if (error == null) error = IAMErrorCodes.null_pointer_exception

                error.setTrace(data.exception)
                IAMToken(error)
            } else {
                // An "errors" response whose message equals the invalid_external_url description
                // is reported as that code. Any other non-success response becomes
                // temp_token_not_available.
                if (responseJson.has("errors")) {
                    var error = IAMErrorCodes.invalid_external_url
                    if (error.description == responseJson.optString("message")) {
                        error.setTrace(Throwable("Temp Token not available"))
                        return IAMToken(error)
                    }
                }
                var error = IAMErrorCodes.temp_token_not_available
                error.setTrace(Throwable("Temp Token not available"))
                IAMToken(error)
            }
        } else {
            // Reached when Util.isValidHeader rejects the header, so no network call is made.
            var error = IAMErrorCodes.invalid_authtoken
            error.setTrace(Throwable("Invalid header"))
            return IAMToken(error)
        }
    }

    private fun launchWebSession(context: Context?, userData: UserData, requestObject: JSONObject, callback: IAMTokenCallback?, webView: WebView?, additionalHttpHeaders: Map<String, String>?) {
        GlobalScope.launch(Dispatchers.IO) {
            // A web-session token is always fetched fresh and is never saved.
            val tempToken = getTempToken(context, userData, requestObject, false, extractState(requestObject))
            withContext(Dispatchers.Main) {
                loadAuthorizedUrl(context, tempToken, callback, webView, additionalHttpHeaders)
            }
        }
    }

    private fun startAuthorizedSession(context: Context?, userData: UserData, requestObject: JSONObject, endPoint: String, callback: IAMTokenCallback?, skipStoredToken: Boolean, extraParams: HashMap<String, String>? = null) {
        GlobalScope.launch(Dispatchers.IO) {
            val storedTempToken = getStoredTempToken(userData.zuid)
            // The stored token is used only when it passes Util.isValidToken and skipStoredToken
            // is false. Otherwise a new token is fetched and saved only if skipStoredToken is
            // false.
            if (Util.isValidToken(storedTempToken) && !skipStoredToken) {
                withContext(Dispatchers.Main) {
                    openAuthorizedSession(context, endPoint, IAMToken(storedTempToken), callback, extraParams)
                }
            } else {
                val tempToken = getTempToken(context, userData, requestObject, !skipStoredToken, extractState(requestObject))
                withContext(Dispatchers.Main) {
                    openAuthorizedSession(context, endPoint, tempToken, callback, extraParams)
                }
            }
        }
    }

    private fun startReAuthSession(context: Context?, userData: UserData, requestObject: JSONObject, endPoint: String, callback: IAMTokenCallback?, actionID: String?) {
        GlobalScope.launch(Dispatchers.IO) {
            // Re-authentication always fetches a fresh token and never saves it.
            val tempToken = getTempToken(context, userData, requestObject, false, extractState(requestObject))
            withContext(Dispatchers.Main) {
                openActionSession(context, endPoint, actionID, tempToken, callback)
            }
        }
    }

    // Reads the stored temp token ("TT") of the given user
    private fun getStoredTempToken(zuid: String): InternalIAMToken? {
        return IAMOAuth2SDKImpl.dbHelper!!.getToken(zuid, "TT")
    }

    /**
     * On OK status, the callback is registered with IAMOAuth2SDKImpl before the tab opens; no
     * completion call is made here. Any other status goes straight to onTokenFetchFailed.
     */
    private fun openAuthorizedSession(context: Context?, endPoint: String, iamToken: IAMToken, callback: IAMTokenCallback?, extraParams: HashMap<String, String>?) {
        if (IAMErrorCodes.OK == iamToken.status) {
            IAMOAuth2SDKImpl.setTokenCallback(callback)
            val webViewUrl = URLUtils.getAuthorizedURL(URLUtils.resolveBaseURL(context, IAMOAuth2SDKImpl.getBaseUrl()), iamToken.token, endPoint, extraParams)
            openChromeTab(context, webViewUrl)
        } else {
            callback?.onTokenFetchFailed(iamToken.status)
        }
    }

    private fun openActionSession(context: Context?, endPoint: String, actionID: String?, iamToken: IAMToken, callback: IAMTokenCallback?) {
        val extraParams = HashMap<String, String>()
        // Every action URL carries hide_change=true, whatever the token status.
        extraParams.put("hide_change", "true")
        if (IAMErrorCodes.OK == iamToken.status) {
            IAMOAuth2SDKImpl.setTokenCallback(callback)
            val webViewUrl = URLUtils.getActionAuthorizedURL(URLUtils.resolveBaseURL(context, IAMOAuth2SDKImpl.getBaseUrl()), iamToken.token, actionID, endPoint, extraParams)
            openChromeTab(context, webViewUrl)
        } else {
            callback?.onTokenFetchFailed(iamToken.status)
        }
    }

    private fun openChromeTab(context: Context?, url: String) {
        val broadCastIntent = Intent(context, ChromeTabActivity::class.java)
        broadCastIntent.putExtra("com.zoho.accounts.url", url)
        broadCastIntent.putExtra("com.zoho.accounts.url.state.parameter", false)
        broadCastIntent.putExtra("com.zoho.accounts.color", IAMConfig.getInstance().themeColor)
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context.
        broadCastIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        ChromeTabUtil().openChromeTabActivity(broadCastIntent, context)
    }


    private fun loadAuthorizedUrl(context: Context?, iamToken: IAMToken, callback: IAMTokenCallback?, wv: WebView?, additionalHttpHeaders: Map<String, String>?) {
        if (IAMErrorCodes.OK == iamToken.status) {
            // Unlike openAuthorizedSession, this reports completion before the page loads.
            callback?.onTokenFetchComplete(iamToken)
            val webSessionUrl = URLUtils.getWebSessionURL(URLUtils.resolveBaseURL(context, IAMOAuth2SDKImpl.getBaseUrl()), iamToken.token)
            // Marks the SDK configuration as holding an authorized web session before the URL
            // loads.
            IAMConfig.Builder.getBuilder().setAuthorizedWebSession(true)
            // With a WebView, the URL loads in place, with the extra HTTP headers when given.
            // Without one, it opens through ChromeTabUtil.
            if (wv != null) {
                if (additionalHttpHeaders != null) {
                    wv.loadUrl(webSessionUrl, additionalHttpHeaders)
                } else {
                    wv.loadUrl(webSessionUrl)
                }
            } else {
                ChromeTabUtil().openUrl(context, webSessionUrl, -1)
            }
        } else {
            callback?.onTokenFetchFailed(iamToken.status)
        }
    }

    /**
     * JSONObject.put may throw JSONException, which is passed to the caller.
     */
    @Throws(JSONException::class)
    fun startReAuth(context: Context?, userData: UserData, actionID: String?, callback: IAMTokenCallback?) {
        callback?.onTokenFetchInitiated()
        val requestObject = JSONObject()
        // The action value tells the server which page the temp token is for; "reauth" pairs with
        // the re-auth endpoint and action ID.
        requestObject.put("action", "reauth")
        requestObject.put("redirect_uri", buildRedirectUri(context))
        val actionSessionEndPoint = URLUtils.getReAuthURL()
        startReAuthSession(context, userData, requestObject, actionSessionEndPoint, callback, actionID)
    }

    fun closeAccount(context: Context?, userData: UserData, callback: IAMTokenCallback?) {
        callback?.onTokenFetchInitiated()
        val requestObject = JSONObject()
        requestObject.put("action", "close_account")
        requestObject.put("redirect_uri", buildRedirectUri(context))
        val closeAccountEndPoint = URLUtils.getCloseAccountURL()
        // Passing false for skipStoredToken lets close-account reuse a valid stored token and save
        // any newly fetched one.
        startAuthorizedSession(context, userData, requestObject, closeAccountEndPoint, callback, false)
    }

    fun openWebSession(context: Context?, userData: UserData, url: String, callback: IAMTokenCallback?, webView: WebView?, additionalHttpHeaders: Map<String, String>?) {
        callback?.onTokenFetchInitiated()
        val requestObject = JSONObject()
        requestObject.put("action", "websession")
        // The caller's URL is used as the redirect URI as given. extractState finds a state only
        // if that URL already has a state query parameter, otherwise the token gets an empty
        // state.
        requestObject.put("redirect_uri", url)
        launchWebSession(context, userData, requestObject, callback, webView, additionalHttpHeaders)
    }

    // Returns the decoded "state" query value of the request's redirect URI
    fun extractState(jsonObject: JSONObject): String {
        // Reads back the state appended by buildRedirectUri, so the temp token is stored under the
        // same state. A malformed redirect URI yields an empty state.
        val redirectUri = jsonObject.optString("redirect_uri") ?: return ""
        // A missing key gives "" from optString, and URI("") has no query, so this also returns
        // "".
        val query = try { URI(redirectUri).rawQuery } catch (e: URISyntaxException) { null } ?: return ""
        // Only the first "state=" parameter counts. For a raw query "y=1&state=a%2Bb", this picks
        // "state=a%2Bb".
        val param = query.split("&").firstOrNull { it.startsWith("state=") } ?: return ""
        // The value is percent-decoded as UTF-8, so "a%2Bb" becomes "a+b".
        return URLDecoder.decode(param.substringAfter("state="), "UTF-8")
    }
}
