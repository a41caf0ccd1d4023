package com.zoho.accounts.zohoaccounts

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.RestrictionsManager
import android.net.Uri
import android.util.Base64
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.tasks.Task
import com.google.android.play.core.integrity.IntegrityManagerFactory
import com.google.android.play.core.integrity.IntegrityTokenRequest
import com.google.android.play.core.integrity.IntegrityTokenResponse
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zoho.accounts.AppLockListener
import com.zoho.accounts.AppLockUtil
import com.zoho.accounts.zohoaccounts.constants.IDPProvider
import com.zoho.accounts.zohoaccounts.constants.PhotoUploadCallback
import com.zoho.accounts.zohoaccounts.constants.PhotoVisibility
import com.zoho.accounts.zohoaccounts.listener.AccountRecoveryCallback
import com.zoho.accounts.zohoaccounts.listener.DeviceVerificationStatusCallback
import com.zoho.accounts.zohoaccounts.listener.GoogleNativeSignInCallback
import com.zoho.accounts.zohoaccounts.listener.RootedDeviceDialogListener
import com.zoho.accounts.zohoaccounts.listener.SsoKitAbiErrorListener
import com.zoho.accounts.zohoaccounts.listener.UpdateDeviceDetailListener
import com.zoho.accounts.zohoaccounts.networking.IAMNetworkResponse
import com.zoho.accounts.zohoaccounts.networking.NetworkingUtil
import com.zoho.accounts.zohoaccounts.pojo.SilentVerificationConfigs
import com.zoho.accounts.zohoaccounts.utils.BiometricFallbackVerificationActivity
import com.zoho.accounts.zohoaccounts.utils.CheckAndLogoutCallBack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import okhttp3.Headers
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.resume

/**
 * This is the implementation class which is the main class for library
 * SDK. There should be only one instance of this class per application.
 * @see IAMOAuth2SDK
 */
class IAMOAuth2SDKImpl() : IAMOAuth2SDK() {

    /**
     * Stores the context that every helper call in this class receives; getInstance passes the
     * application context here, so the singleton does not keep an Activity alive.
     */
    constructor(appContext: Context) : this() {
        this.appContext = appContext
    }

    /**
     * Process-wide state shared by every caller. Most fields are plain vars, so a value written by
     * one flow (for example tokenCallback) is replaced by the next flow that writes it, and
     * results arriving later go to whatever is stored at that moment.
     */
    companion object {
        private var instance: IAMOAuth2SDKImpl? = null
        /**
         * Assigned in getInstance; methods that use dbHelper!! throw a NullPointerException if
         * they run before the first getInstance call.
         */
        var dbHelper: DBHelper? = null
        /**
         * Saved by activateTokenForHandshake and passed back to it by handleRedirection when a
         * device_verified redirection arrives.
         */
        private var handshakeId: String? = null
        /**
         * Set to "redirection_activate_token" by activateTokenForHandshake; handleRedirection acts
         * on device_verified only while this value is set and clears it afterwards.
         */
        private var pendingRedirectionAction: String? = null
        /**
         * Set through setCachedUser before a scope-enhancement or user-confirmation redirect;
         * handleRedirection requires it to be non-null for those cases and clears it once handled.
         */
        private var cachedUser: UserData? = null
        /**
         * Taken from the teamParams query parameter of a login redirection and attached to the
         * token handed out in checkAddAndLoginUser; a later redirection without that parameter
         * leaves the previous value in place.
         */
        private var teamParams: String? = null
        /**
         * Becomes true only in handleRedirection, after a successful user_confirmed redirection
         * with a cached user present; the setter is private so outside code can only read it.
         */
        var isUserConfirmed = false
            private set
        /**
         * Scopes waiting for approval, set by setScopeToEnhance; handleRedirection stores them for
         * cachedUser on a successful scope_enhanced redirection and then resets this to null.
         */
        private var pendingScopes: String? = null
        /**
         * The active user held in memory; setCurrentUser also persists its zuid so getInstance can
         * restore it on the next start, while updateCurrentUser changes only this field.
         */
        var currentUser: UserData? = null
        /**
         * Callback of the most recent flow. Many public methods overwrite it, and
         * handleRedirection, notifyFailureForUrl and the device verification handlers report to
         * it, so two overlapping flows deliver to the later one.
         */
        var tokenCallback: IAMTokenCallback? = null
        /**
         * Receives results instead of tokenCallback when the redirection id is "GSignIn",
         * "GSignUp" or "GNS", as routed by notifyFailureForUrl, handleSuccessTokenCallback and
         * notifyTokenFetchInitiated.
         */
        var googleSignInCallback: GoogleNativeSignInCallback? = null
            private set
        var logCallback: IAMLogCallback? = null
            private set
        var enhanceTokenCallback: EnhanceTokenCallback? = null
            private set
        /**
         * Notified from init when the native library cannot be loaded; set through
         * setSsoKitAbiErrorListener, which must be called before init to receive that event.
         */
        var abiErrorListener: SsoKitAbiErrorListener? = null
            private set
        val userLocks = ConcurrentHashMap<String, Any>()

        // One lock per user zuid so that device syncs of the same user do not overlap
        private val syncMutexes = ConcurrentHashMap<String, Mutex>()

        /**
         * Thin wrapper that lets callers append query parameters through the companion without
         * holding an instance; the work is done in URLUtils.appendParamMap.
         */
        fun appendParamMap(baseUrl: Uri, params: Map<String, String>): Uri {
            return URLUtils.appendParamMap(baseUrl, params)
        }

        /**
         * Synchronizes on the companion so concurrent first calls create only one instance. Only
         * the first call opens the database and restores the current user; later calls return the
         * existing instance and ignore the context passed in.
         */
        fun getInstance(appContext: Context): IAMOAuth2SDKImpl {
            synchronized(this) {
                if (instance == null) {
                    instance = IAMOAuth2SDKImpl(appContext.applicationContext)
                    dbHelper = DBHelper.getInstance(appContext)
                    // Runs after dbHelper is assigned because getUserByZuidStatic dereferences
                    // dbHelper!!; with no stored "cur_zuid" the lookup is skipped and currentUser
                    // stays null.
                    currentUser = getUserByZuidStatic(
                        PreferenceHelper.getString(
                            appContext,
                            "cur_zuid"
                        )
                    )
                }

                return instance!!
            }
        }

        /**
         * Returns null for a null or empty zuid without touching the database; any other zuid
         * requires dbHelper to be set, otherwise the !! throws.
         */
        fun getUserByZuidStatic(zuid: String?): UserData? {
            var userData: UserData? = null
            if (zuid != null && !zuid.isEmpty()) {
                userData = dbHelper!!.getUser(zuid)
            }
            return userData
        }
    }

    /**
     * Null when the no-argument constructor is used, in which case the many appContext!! uses
     * throw.
     */
    private var appContext: Context? = null
    /**
     * Scope string under which storeClientSecret writes the "CS" row for a user.
     */
    private val serverScope = "AaaServer.CSec.ALL"
    /**
     * The browser host activity registered through setChromeTabActivity; handleRedirection asks it
     * to close before processing the returned URI.
     */
    private var chromeTabActivity: ChromeTabActivity? = null

    /**
     * Writes the user row through dbHelper.addUser; storeUserData calls this first so the row
     * exists before its signed-in state and tokens are updated by zuid.
     */
    private fun deleteUserFromDb(userData: UserData) {
        dbHelper!!.addUser(userData)
    }

    /**
     * Fetches the server's device details for the user and hands them to
     * handleDeviceDetailsResponse. fetchDeviceDetails blocks, so from the main thread the work
     * moves to an IO coroutine; otherwise it runs in the caller's thread, inside the try that logs
     * exceptions.
     */
    private fun launchSync(context: Context, iamToken: IAMToken, user: UserData) {
        val handler = AccountsHandler.getInstance(appContext)
        try {
            if (Util.isMainThread()) {
                CoroutineScope(Dispatchers.IO).launch {
                    val response = handler.fetchDeviceDetails(context, iamToken, user)
                    handleDeviceDetailsResponse(context, response, iamToken, user)
                }
            } else {
                handleDeviceDetailsResponse(context, handler.fetchDeviceDetails(context, iamToken, user), iamToken, user)
            }
        } catch (e: Exception) {
            LogUtil.sendLogs(e, appContext)
        }
    }

    /**
     * Starts a device sync only when the token, its token string and its zuid are all non-null.
     * The Mutex from syncMutexes is keyed by user zuid, so two syncs for the same user run one
     * after another while different users sync in parallel; inside the IO coroutine isMainThread
     * is false, so the inner launchSync runs synchronously while the lock is held.
     */
    private fun launchSync(user: UserData, iamToken: IAMToken?) {
        if (iamToken != null && iamToken.token != null && iamToken.zuid != null) {
            val mutex = syncMutexes.getOrPut(user.zuid) { Mutex() }
            CoroutineScope(Dispatchers.IO).launch {
                mutex.withLock {
                    launchSync(appContext!!, iamToken, user)
                }
            }
        }
    }

    /**
     * Blocking GET of the user info URL for baseURL, sent with the token's own headers; the !!
     * means a missing NetworkingUtil instance or a null response throws here.
     */
    private fun getUserInfoResponse(iamToken: IAMToken, baseURL: String?): IAMNetworkResponse {
        val headers = iamToken.headers
        return NetworkingUtil.getInstance(appContext)?.get(URLUtils.getUserInfoUrl(baseURL), headers)!!
    }

    /**
     * Builds the login URL from the configured scopes plus merged parameters and opens it in the
     * browser tab. When openLoginActivityInNewTask is set the application context is passed, which
     * makes openChromeTab take its new-task path. On an exception tokenCallback is cleared and the
     * given callback receives the mapped error code.
     */
    private fun loadLoginScreen(
        activity: FragmentActivity,
        callback: IAMTokenCallback,
        loginParams: HashMap<String, String>,
        params: HashMap<String, String>?
    ) {
        try {
            addDefaultLoginParams(loginParams)
            // Caller parameters are merged after the defaults, so they win on duplicate keys; for
            // example a login_id passed by the caller replaces the one taken from the restricted
            // email.
            if (params != null) {
                loginParams.putAll(params)
            }
            addSmartBannerParam(loginParams)
            val authUrl = URLUtils.getLoginUrl(appContext, IAMConfig.getInstance().scopes, loginParams)
            // A stored "publickey" means the key pair already exists; otherwise keys are generated
            // on a background coroutine first and the tab opens only after that finishes.
            if (PreferenceHelper.getStoredString(appContext, "publickey") != null) {
                openChromeTab(
                    authUrl, 0, true,
                    if (IAMConfig.getInstance().openLoginActivityInNewTask) activity.applicationContext else activity
                )
            } else {
                // Keys are generated first, the login page needs them
                GlobalScope.launch {
                    CryptoUtil.generateKeys(getAppContext())
                    openChromeTab(
                        authUrl, 0, true,
                        if (IAMConfig.getInstance().openLoginActivityInNewTask) activity.applicationContext else activity
                    )
                }
            }
        } catch (e: Exception) {
            LogUtil.sendLogs(e, appContext)
            tokenCallback = null
            callback.onTokenFetchFailed(Util.getErrorCode(e))
        }
    }

    /**
     * Final step of the authorization-code login. A user rejected by isUnauthorisedUser has the
     * fresh refresh token revoked and gets UNAUTHORISED_USER; a null zuid fails with a no-user
     * code; otherwise the user and tokens are stored, AccountsHandler's cached access token is
     * updated, and a token carrying the zuid and any teamParams is delivered.
     */
    private fun checkAddAndLoginUser(
        userData: UserData,
        refreshToken: String,
        accessToken: InternalIAMToken,
        decryptedClientSecret: String,
        callback: IAMTokenCallback?,
        urlFor: String
    ) {
        val accountsBaseURL = userData.accountsBaseURL
        if (isUnauthorisedUser(userData)) {
            AccountsHandler.getInstance(appContext).revokeRefreshToken(accountsBaseURL, refreshToken, null)
            notifyFailureForUrl(urlFor, IAMErrorCodes.UNAUTHORISED_USER)
            return
        }
        if (userData.zuid == null) {
            notifyFailureForUrl(urlFor, Util.getNoUserErrorCode("ZUID is null from User info - checkAddAndLoginUser"))
        } else {
            storeUserData(
                userData,
                refreshToken,
                accessToken.token,
                accessToken.validUpto,
                decryptedClientSecret,
                accessToken.apiDomain
            )
            AccountsHandler.getInstance(appContext!!).updateAccessToken(userData.zuid, accessToken)
            // Delivery is skipped only when neither a callback nor googleSignInCallback exists;
            // handleSuccessTokenCallback then picks between them from urlFor.
            if (callback != null || googleSignInCallback != null) {
                val iamToken = IAMToken(accessToken)
                iamToken.setZuid(userData.zuid)
                val params = teamParams
                if (params != null) {
                    iamToken.setTeamParams(params)
                }
                handleSuccessTokenCallback(urlFor, iamToken, callback)
            }
        }
    }

    /**
     * Fetches the user's token on IO and evaluates it on Main through sendTokenToApp, so error
     * statuses first pass through handleTokenError before handleCheckAndLogoutToken decides
     * between onLogoutNeeded and onTokenReceived.
     */
    private fun checkAndLogout(userData: UserData, checkAndLogoutCallBack: CheckAndLogoutCallBack) {
        GlobalScope.launch {
            val handler = AccountsHandler.getInstance(getAppContext())
            val token = withContext(Dispatchers.IO) {
                handler.getToken(userData, false, false)
            }
            withContext(Dispatchers.Main) {
                sendTokenToAppForCheckAndLogout(userData, token, checkAndLogoutCallBack, null)
            }
        }
    }

    /**
     * invalid_mobile_code is the only status that maps to onLogoutNeeded; every other token,
     * including failures, goes to onTokenReceived, and a null token becomes a general_error token.
     */
    private fun handleCheckAndLogoutToken(iamToken: IAMToken?, checkAndLogoutCallBack: CheckAndLogoutCallBack) {
        if (iamToken != null) {
            if (iamToken.status == IAMErrorCodes.invalid_mobile_code) {
                checkAndLogoutCallBack.onLogoutNeeded()
            } else {
                checkAndLogoutCallBack.onTokenReceived(iamToken)
            }
        } else {
            checkAndLogoutCallBack.onTokenReceived(IAMToken(IAMErrorCodes.general_error))
        }
    }

    private fun logoutUserFromCache(removeFromServer: Boolean, userData: UserData, logoutListener: OnLogoutListener?) {
        AccountsHandler.getInstance(appContext).logout(removeFromServer, userData, logoutListener)
    }

    /**
     * Verifies the device through the FCM path. The shouldVerifyOnlyIfSeamless flag is written
     * into the shared config builder and stays set after this call. The access token is fetched
     * first; an invalid one fails with its status. A present FCM token is sent Base64-encoded as
     * UTF-8 bytes, and a null one is sent as an empty string. The callback runs on the IO
     * coroutine.
     */
    private fun checkDeviceVerificationViaFcm(
        userData: UserData,
        fcmToken: String?,
        callback: DeviceVerificationStatusCallback,
        shouldVerifyOnlyIfSeamless: Boolean
    ) {
        IAMConfig.Builder.getBuilder().setShouldVerifyOnlyIfSeamless(shouldVerifyOnlyIfSeamless)
        CoroutineScope(Dispatchers.IO).launch {
            val token = withContext(Dispatchers.IO) {
                getTokenSync(userData)
            }
            if (Util.isValidToken(token)) {
                val handler = AccountsHandler.getInstance(getAppContext())
                if (fcmToken != null) {
                    val base64FcmToken = Base64.encodeToString(fcmToken.toByteArray(StandardCharsets.UTF_8), Base64.DEFAULT)
                    handler.verifyDeviceUsingFcm(userData, token, getAppContext()!!, base64FcmToken, callback)
                } else {
                    handler.verifyDeviceUsingFcm(userData, token, getAppContext()!!, "", callback)
                }
            } else {
                callback.onFailure(token.status)
            }
        }
    }

    /**
     * State validation is delegated to tokenCallback together with currentUser; with no callback
     * it returns false, which makes handleRedirection report invalid_redirection.
     */
    private fun isStateValid(context: Context, encryptedStateFromServer: String?): Boolean {
        val callback = tokenCallback
        return if (callback != null) {
            callback.checkForStateValidation(context, encryptedStateFromServer, currentUser) == true
        } else false
    }

    /**
     * "success" runs the given block, "cancel" reports user_cancelled, and any other value,
     * including null, reports general_error to tokenCallback.
     */
    private fun handleRedirectionStatus(status: String?, success: () -> Unit) {
        if ("success" == status) {
            success()
        } else if ("cancel" == status) {
            tokenCallback?.onTokenFetchFailed(IAMErrorCodes.user_cancelled)
        } else {
            tokenCallback?.onTokenFetchFailed(IAMErrorCodes.general_error)
        }
    }

    /*
    create temporary call back when none is set
    */
    private fun createTempTokenCallBack() {
        // Installs a callback whose methods do nothing, so setCurrentRedirection and
        // getStateForRedirection have an object to work with; results later delivered to it are
        // dropped.
        tokenCallback = object : IAMTokenCallback() {
            override fun onTokenFetchComplete(iamToken: IAMToken) {
            }

            override fun onTokenFetchFailed(errorCode: IAMErrorCodes) {
            }

            override fun onTokenFetchInitiated() {
            }
        }
    }

    /**
     * OK tokens go straight to onSuccess and seamless_enhance_failed straight to onFailure. Any
     * other status goes through handleTokenFetchResult with an adapter, so handleTokenError may
     * still recover (for example through AccountsHandler for an inactive refresh token) and report
     * the outcome via onSuccess or onFailure. A null token throws at the !!.
     */
    private fun notifyEnhanceTokenToApp(iamToken: IAMToken?, callback: EnhanceTokenCallback) {
        if (iamToken!!.status == IAMErrorCodes.OK) {
            callback.onSuccess(iamToken)
        } else {
            val iamTokenCallback = object : IAMTokenCallback() {
                override fun onTokenFetchComplete(iamToken: IAMToken) {
                    callback.onSuccess(iamToken)
                }

                override fun onTokenFetchFailed(errorCode: IAMErrorCodes) {
                    callback.onFailure(IAMToken(errorCode))
                }

                override fun onTokenFetchInitiated() {
                }
            }
            if (iamToken.status == IAMErrorCodes.seamless_enhance_failed) {
                callback.onFailure(iamToken)
            } else {
                handleTokenFetchResult(
                    currentUser,
                    iamToken,
                    iamTokenCallback
                )
            }
        }
    }

    /**
     * hide_smartbanner is added unless the configured SSO package is the one named here and it is
     * not installed. For example, a different package adds it, the same package installed adds it,
     * and the same package missing leaves the parameter out.
     */
    private fun addSmartBannerParam(params: MutableMap<String, String>) {
        val ssoPackage = IAMConfig.getInstance().getSsoPackageName(false)
        if (ssoPackage != "com.zoho.accounts.oneauth" || Util.isAppInstalled(
                appContext,
                IAMConfig.getInstance().getSsoPackageName(false)
            )
        ) params["hide_smartbanner"] = "true"
    }

    /**
     * Only a successful response whose parsed code is photo_update_success counts as success; any
     * other parsed code goes to onFailure, and a null or failed response reports
     * photo_update_failure.
     */
    private fun handlePhotoUploadResponse(iamNetworkResponse: IAMNetworkResponse?, photoUploadCallback: PhotoUploadCallback?) {
        if (iamNetworkResponse != null && iamNetworkResponse.isSuccess) {
            val errorCode = Util().getErrorCodeFromResponse(iamNetworkResponse)
            if (errorCode == IAMErrorCodes.photo_update_success) {
                photoUploadCallback?.onSuccess(errorCode)
            } else {
                photoUploadCallback?.onFailure(errorCode)
            }
        } else {
            photoUploadCallback?.onFailure(IAMErrorCodes.photo_update_failure)
        }
    }

    /**
     * On a rooted device the user must confirm a dialog first: continuing proceeds to
     * internalPresentLoginScreen, cancelling fails with rooted_device; on other devices it
     * proceeds directly.
     */
    private fun presentLoginScreen(
        activity: FragmentActivity,
        callback: IAMTokenCallback,
        userLoginParams: Map<String, String>? = null,
        isLoginLaunchedFromDcSwitch: Boolean = false
    ) {
        if (Util.isDeviceRooted(activity)) Util.showRootedDeviceDialog(activity, object : RootedDeviceDialogListener {
            override fun onContinue() { // continue action on click positive button
                internalPresentLoginScreen(activity, callback, userLoginParams, isLoginLaunchedFromDcSwitch)
            }

            override fun onCancel() { // show relevant action on click negative button
                callback.onTokenFetchFailed(IAMErrorCodes.rooted_device)
            }
        }) else internalPresentLoginScreen(activity, callback, userLoginParams, isLoginLaunchedFromDcSwitch)
    }

    /**
     * Exchanges the authorization code for tokens at the token URL of the returned accounts
     * server, sending client id, redirect URL, decrypted client secret, code and gt hash. The work
     * runs on a GlobalScope coroutine, off the main thread, so fetchUserInfo later takes its
     * synchronous branch. Failures are routed by urlFor through notifyFailureForUrl.
     */
    private fun fetchOauthAndLogin(
        grantToken: String,
        gtHash: String,
        clientSecret: String,
        location: String?,
        accountsServer: String?,
        urlFor: String
    ) {
        val scopes = IAMConfig.getInstance().scopes
        val params = HashMap<String, String>()
        params["client_id"] = IAMConfig.getInstance().cid
        params["redirect_uri"] = IAMConfig.getInstance().redirectUrl
        params["client_secret"] = clientSecret
        params["code"] = grantToken
        params["grant_type"] = "authorization_code"
        params["rt_hash"] = gtHash
        val tokenUrl = URLUtils.getTokenUrl(accountsServer)
        val headers = Util.getDefaultHeaders(appContext)
        GlobalScope.launch {
            val iamNetworkResponse = NetworkingUtil.getInstance(getAppContext())?.post(tokenUrl, params, headers)
            // A null response throws at the !!; a failed one reports the response's own error
            // code.
            if (iamNetworkResponse?.isSuccess!!) {
                val jsonObject = iamNetworkResponse.jsonResponse!!
                if (jsonObject.has("access_token") && jsonObject.has("refresh_token")) {
                    val refreshToken = jsonObject.optString("refresh_token")
                    val apiDomain = jsonObject.optString("api_domain")
                    // Expiry is the current time in milliseconds plus expires_in as returned, for
                    // example 1_000_000 plus 3600 gives 1_003_600.
                    val accessToken = InternalIAMToken(
                        jsonObject.optString("access_token"),
                        System.currentTimeMillis() + jsonObject.optLong("expires_in"),
                        scopes,
                        "AT",
                        "",
                        apiDomain
                    )
                    // A device id from the response is stored only when none is stored yet, so an
                    // existing id is kept.
                    if (jsonObject.has("deviceId") && DeviceIDHelper.getDeviceId(getAppContext()) == null) {
                        DeviceIDHelper.setDeviceId(getAppContext(), jsonObject.optString("deviceId"))
                    }
                    val responseHeaders: Headers? = iamNetworkResponse.headers
                    // Location metadata comes from the body's dc_locations array first; only
                    // without it is the X-Location-Meta header Base64-decoded as UTF-8; with
                    // neither it stays null.
                    val locationMeta: String? = if (jsonObject.has("dc_locations")) {
                        jsonObject.optJSONArray("dc_locations")?.toString()
                    } else if (responseHeaders != null && responseHeaders.size > 0) {
                        val encodedMeta = responseHeaders["X-Location-Meta"]
                        if (encodedMeta != null) String(Base64.decode(encodedMeta, Base64.DEFAULT), Charsets.UTF_8) else null
                    } else null
                    fetchUserInfo(
                        IAMToken(accessToken),
                        location,
                        accountsServer,
                        false,
                        object : UserData.UserFetchListener {
                            override fun onSuccess(userData: UserData) {
                                userData.setLocationMeta(locationMeta)
                                checkAddAndLoginUser(userData, refreshToken, accessToken, clientSecret, tokenCallback, urlFor)
                            }

                            override fun onFailure(errorCode: IAMErrorCodes) {
                                notifyFailureForUrl(urlFor, errorCode)
                            }
                        },
                        true
                    )
                } else {
                    // A body without both tokens fails with the code mapped from its "error"
                    // field, or from an empty string when that field is absent.
                    val errorCode = Util.getErrorCodeFromString(if (jsonObject.has("error")) jsonObject.optString("error") else "")
                    notifyFailureForUrl(urlFor, errorCode)
                }
            } else {
                notifyFailureForUrl(urlFor, iamNetworkResponse.iamErrorCodes)
            }
        }
    }

    /**
     * From the main thread the request runs on IO and the result is handled on Main; from any
     * other thread both run synchronously, so the listener fires on that caller's thread.
     */
    private fun fetchUserInfo(
        iamToken: IAMToken,
        location: String?,
        baseURL: String?,
        isSSOAccount: Boolean,
        userFetchListener: UserData.UserFetchListener?,
        isLoginFlow: Boolean
    ) {
        if (Util.isMainThread()) {
            GlobalScope.launch {
                val response = withContext(Dispatchers.IO) {
                    getUserInfoResponse(iamToken, baseURL)
                }
                withContext(Dispatchers.Main) {
                    setUserInfoFetched(response, isSSOAccount, location, userFetchListener, baseURL, isLoginFlow)
                }
            }
        } else {
            setUserInfoFetched(getUserInfoResponse(iamToken, baseURL), isSSOAccount, location, userFetchListener, baseURL, isLoginFlow)
        }
    }

    /**
     * Runs after the user picks a data center: the newly selected model's login parameters,
     * extended by the caller's, are passed as the overriding map to loadLoginScreen, skipping the
     * data-center prompt in internalPresentLoginScreen.
     */
    private fun launchLoginAfterDcSwitch(
        activity: FragmentActivity,
        callback: IAMTokenCallback,
        userLoginParams: Map<String, String>?
    ) {
        val loginParams = IAMConfig.getInstance().selectedLoginModel.loginParams
        if (userLoginParams != null && !userLoginParams.isEmpty()) {
            loginParams.putAll(userLoginParams)
        }
        loadLoginScreen(activity, callback, HashMap(), loginParams)
    }

    /**
     * The default user is read when the function is called. Instead of failing, an invalid token
     * yields a map holding a single header_error entry with the status name, so callers must check
     * for that key.
     */
    private suspend fun getHeader(user: UserData? = currentUser): HashMap<String, String> {
        return withContext(Dispatchers.IO) {
            val token = getTokenSync(user)
            val headers = HashMap<String, String>()
            if (Util.isValidToken(token)) {
                headers.putAll(token.headers)
            } else {
                headers["header_error"] = token.status!!.getName()
            }
            headers
        }
    }

    /**
     * Reads the login restrictions pushed through MDM and applies them to the config.
     */
    private fun readMdmRestrictions() {
        // Each restriction is applied only when present and non-empty or non-blank. Order matters:
        // mdm_default_dc sets the base URL from that data center, and a non-blank mdm_nic_base_url
        // then replaces it. restrictLogin!! is reached only with a non-empty login email, which
        // requires restrictions to be non-null, and getBoolean returns false when the key is
        // absent.
        val restrictionsManager = appContext?.getSystemService("restrictions") as RestrictionsManager
        val restrictions = restrictionsManager.applicationRestrictions
        val loginEmail = restrictions?.getString("login.email")
        val mdmRestrictLogin = restrictions?.getString("mdm_restrict_login")
        val mdmDefaultDc = restrictions?.getString("mdm_default_dc")
        val restrictLogin = restrictions?.getBoolean("restrict.login")
        val nicBaseUrl = restrictions?.getString("mdm_nic_base_url")
        val nicProfileBaseUrl = restrictions?.getString("mdm_nic_profile_base_url")
        val nicContactsBaseUrl = restrictions?.getString("mdm_nic_contacts_base_url")
        if (loginEmail != null && loginEmail.length != 0) {
            IAMConfig.Builder.getBuilder().setRestrictedEmail(loginEmail).setRestrictLogin(restrictLogin!!)
        }
        if (mdmRestrictLogin != null && mdmRestrictLogin.length != 0) {
            IAMConfig.Builder.getBuilder().setMdmRestrictLogin(mdmRestrictLogin)
        }
        if (mdmDefaultDc != null && mdmDefaultDc.length != 0) {
            IAMConfig.Builder.getBuilder().setMdmDefaultDc(mdmDefaultDc)
            IAMConfig.Builder.getBuilder()
                .setBaseUrl(ChromeTabUtil.getAccountsUrlForDc(appContext, IAMConfig.getInstance().mdmDefaultDc))
        }
        if (nicBaseUrl != null && !nicBaseUrl.isBlank()) {
            IAMConfig.Builder.getBuilder().setBaseUrl(nicBaseUrl)
        }
        if (nicProfileBaseUrl != null && !nicProfileBaseUrl.isBlank()) {
            IAMConfig.Builder.getBuilder().setProfileBaseUrl(nicProfileBaseUrl)
        }
        if (nicContactsBaseUrl != null && !nicContactsBaseUrl.isBlank()) {
            IAMConfig.Builder.getBuilder().setContactsBaseUrl(nicContactsBaseUrl)
        }
    }

    /**
     * Bridges the callback-based token fetch for the current user to HeaderHandler, passing the
     * token's headers on success and the error code on failure.
     */
    private fun getHeader(callback: HeaderHandler) {
        getToken(object : IAMTokenCallback() {
            override fun onTokenFetchComplete(iamToken: IAMToken) {
                callback.onSuccess(iamToken.headers)
            }

            override fun onTokenFetchFailed(errorCode: IAMErrorCodes) {
                callback.onFailure(errorCode)
            }

            override fun onTokenFetchInitiated() {
            }
        })
    }

    /**
     * Wraps the Play Integrity task in a suspend call. Success resumes with the integrity token
     * and OK; failure resumes with an error token mapped from the exception, so callers get an
     * IAMToken instead of an exception.
     */
    private suspend fun requestIntegrityToken(context: Context, nonce: String, cloudProjectNumber: Long): IAMToken =
        suspendCancellableCoroutine { continuation ->
            val integrityManager = IntegrityManagerFactory.create(context)
            val task: Task<IntegrityTokenResponse> = integrityManager.requestIntegrityToken(
                IntegrityTokenRequest.builder()
                    .setNonce(nonce)
                    .setCloudProjectNumber(cloudProjectNumber)
                    .build()
            )
            task.addOnSuccessListener { response ->
                continuation.resume(IAMToken(response.token(), IAMErrorCodes.OK))
            }
            task.addOnFailureListener { e ->
                continuation.resume(IAMToken(Util.getErrorCode(e)))
            }
        }

    /**
     * Scans every entry and keeps the transformed base domain of the last entry whose original
     * base domain equals tld ignoring case; a null array or no match gives null, and a
     * JSONException stops the scan, keeping whatever was found so far.
     */
    private fun findTransformedBaseDomain(tld: String, dest: JSONArray?): String? {
        var transformedBaseDomain: String? = null
        if (dest != null) {
            try {
                for (i in 0 until dest.length()) {
                    val jsonObject = dest.getJSONObject(i)
                    if (jsonObject.getString("original_basedomain").equals(tld, true)) {
                        transformedBaseDomain = jsonObject.getString("transformed_basedomain")
                    }
                }
            } catch (e: JSONException) {
                LogUtil.sendLogs(e, appContext)
            }
        }
        return transformedBaseDomain
    }

    /**
     * Fills the given map, or a new one when null, and returns that same map: hide_flag for the
     * China data center, login_id from the restricted email, u_readonly when login is restricted,
     * and is_new_app for new apps.
     */
    private fun addDefaultLoginParams(paramMap: HashMap<String, String>?): HashMap<String, String> {
        val iamConfig = IAMConfig.getInstance()
        val params = paramMap ?: HashMap()
        if (IAMConfig.getInstance().selectedLoginModel.dc == ZIAMDC.CN) {
            params["hide_flag"] = "true"
        }
        if (iamConfig.restrictedEmail != null) {
            params["login_id"] = iamConfig.restrictedEmail
            if (iamConfig.isRestrictLogin) {
                params["u_readonly"] = "true"
            }
        }
        if (Util.isNewApp(appContext)) {
            params["is_new_app"] = "true"
        }
        return params
    }

    /**
     * Only a successful response containing handShakeId reaches onSuccess, which needs a non-null
     * callback because of the !!; every other case reports the response's error code.
     */
    private fun handleHandShakeResponse(iamNetworkResponse: IAMNetworkResponse, callBack: HandShakeHandler?) {
        if (iamNetworkResponse.isSuccess) {
            val jsonObject = iamNetworkResponse.jsonResponse
            if (jsonObject.has("handShakeId")) {
                callBack!!.onSuccess(jsonObject.optString("handShakeId"))
            } else {
                callBack?.onFailure(iamNetworkResponse.iamErrorCodes)
            }
        } else {
            callBack?.onFailure(iamNetworkResponse.iamErrorCodes)
        }
    }

    /**
     * Plain split on OK without the recovery that notifyEnhanceTokenToApp attempts; a null token
     * throws at the !!.
     */
    private fun sendEnhanceTokenResult(iamToken: IAMToken?, callback: EnhanceTokenCallback) {
        if (iamToken!!.status == IAMErrorCodes.OK) {
            callback.onSuccess(iamToken)
        } else {
            callback.onFailure(iamToken)
        }
    }

    /**
     * A null account fails with the token's status. For an OK token, an SSO account that is not
     * marked logged in is reloaded from the database as current user, and the account becomes
     * current only when none is set; then the callback is completed. Error statuses go through
     * handleTokenError.
     */
    private fun sendTokenToApp(account: UserData?, iamToken: IAMToken, callback: IAMTokenCallback?) {
        if (account != null) {
            if (iamToken.status == IAMErrorCodes.OK) {
                if (account.isSSOAccount && !account.isLoggedIn) {
                    setCurrentUser(DBHelper.getInstance(appContext).getUser(account.zuid))
                }
                if (getCurrentUser() == null) {
                    setCurrentUser(account)
                }
                callback?.setCalledAndTokenComplete(iamToken)
            } else if (callback != null) {
                handleTokenError(account, iamToken, callback)
            }
        } else {
            callback?.onTokenFetchFailed(iamToken.status)
        }
    }

    /**
     * Fetches the user's access token first and returns it unchanged if it failed; otherwise asks
     * AccountsHandler for a nonce, wrapping it as an OK token or returning nonce_failed when none
     * comes back.
     */
    private suspend fun getNonceForIntegrity(user: UserData?): IAMToken {
        var token = getToken(user)
        if (token.status == IAMErrorCodes.OK) {
            val nonce = AccountsHandler.getInstance(appContext).getNonce(token, user)
            token = if (nonce != null) {
                IAMToken(nonce, IAMErrorCodes.OK)
            } else {
                IAMToken(IAMErrorCodes.nonce_failed)
            }
        }
        return token
    }

    /**
     * Routes the token through sendTokenToApp so error statuses get handleTokenError's treatment,
     * then maps both outcomes onto CheckAndLogoutCallBack via handleCheckAndLogoutToken.
     */
    private fun sendTokenToAppForCheckAndLogout(
        user: UserData,
        token: IAMToken,
        checkAndLogoutCallBack: CheckAndLogoutCallBack,
        forceTokenReason: String?
    ) {
        sendTokenToApp(user, token, object : IAMTokenCallback() {
            override fun onTokenFetchComplete(iamToken: IAMToken) {
                handleCheckAndLogoutToken(iamToken, checkAndLogoutCallBack)
            }

            override fun onTokenFetchFailed(errorCode: IAMErrorCodes) {
                handleCheckAndLogoutToken(IAMToken(errorCode), checkAndLogoutCallBack)
            }

            override fun onTokenFetchInitiated() {
            }
        })
    }

    /**
     * Persists a freshly signed-in user in a fixed order: user row, signed-in flag 1, current
     * user, refresh token, access token, client secret, and finally the current app version code
     * as enhance version. Storing that version makes shouldEnhanceScope return false for the same
     * app version, for example enhanced 40 and app 40, unless multiple enhancement is requested.
     */
    private fun storeUserData(
        userData: UserData?,
        refreshToken: String,
        accessToken: String,
        validUpto: Long,
        decryptedClientSecret: String,
        apiDomain: String
    ) {
        deleteUserFromDb(userData!!)
        dbHelper!!.updateSignedInState(userData.zuid, 1)
        IAMOAuth2SDK.getInstance(appContext).setCurrentUser(userData)
        storeRefreshToken(userData.zuid, refreshToken, userData.currScopes)
        storeAccessToken(userData.zuid, userData.currScopes, accessToken, validUpto, apiDomain)
        storeClientSecret(userData.zuid, decryptedClientSecret)
        DBHelper.getInstance(appContext).updateEnhanceVersion(userData.zuid, Util.getAppVersionCode(appContext))
    }

    /**
     * Posts to the main thread; "GSignIn", "GSignUp" and "GNS" failures go to googleSignInCallback
     * and every other id to tokenCallback.
     */
    private fun notifyFailureForUrl(urlFor: String, errorCode: IAMErrorCodes) {
        GlobalScope.launch(Dispatchers.Main) {
            if ("GSignIn" == urlFor || "GSignUp" == urlFor || "GNS" == urlFor) {
                googleSignInCallback?.onTokenFetchFailed(errorCode)
            } else {
                tokenCallback?.onTokenFetchFailed(errorCode)
            }
        }
    }

    /**
     * A non-error, active response increments the per-zuid sync count and pushes device details
     * again when the server's SDK version or app version is empty or differs from the SDK version
     * string hard-coded there or the current app version name. A non-active or error body sets the
     * sync count to 10, a failed response only logs, and a null response throws at the !!.
     */
    private fun handleDeviceDetailsResponse(
        context: Context,
        iamNetworkResponse: IAMNetworkResponse?,
        iamToken: IAMToken,
        user: UserData
    ) {
        if (iamNetworkResponse!!.isSuccess) {
            try {
                val jsonObject = iamNetworkResponse.jsonResponse
                if (jsonObject != null) {
                    if (!jsonObject.has("error") && "true" == jsonObject.optString("active").toString()) {
                        val ssoKitVersion = jsonObject.optString("ssokit_version").toString()
                        val appVersion = jsonObject.optString("app_version").toString()
                        val syncCount = PreferenceHelper.getInt(appContext, iamToken.zuid)
                        Util.updateSyncCount(appContext, iamToken, syncCount + 1)
                        val currentAppVersion = Util.getAppVersionName(context)
                        // Device details are pushed again when the SDK or app version on the server is outdated
                        if (ssoKitVersion.length == 0 || ssoKitVersion != "6.4.6-beta9" || appVersion.length == 0
                            || appVersion != currentAppVersion
                        ) {
                            updateDeviceDetails(context, iamToken, user)
                        }
                    } else {
                        Util.updateSyncCount(appContext, iamToken, 10)
                    }
                }
            } catch (e: Exception) {
                LogUtil.sendLogs(e, appContext)
            }
        } else {
            LogUtil.sendLogs(iamNetworkResponse.exception, appContext)
        }
    }

    /**
     * Success completes with the token passed in, which must then be non-null; a failure reports
     * the response error code with its exception as trace, and a null response reports
     * iam_network_response_error.
     */
    private fun handleNetworkResponse(
        iamToken: IAMToken?,
        callback: IAMTokenCallback?,
        iamNetworkResponse: IAMNetworkResponse?
    ) {
        if (iamNetworkResponse != null) {
            if (iamNetworkResponse.isSuccess) {
                callback?.onTokenFetchComplete(iamToken!!)
            } else {
                val errorCode = iamNetworkResponse.iamErrorCodes
                errorCode.setTrace(iamNetworkResponse.exception)
                callback?.onTokenFetchFailed(errorCode)
            }
        } else {
            val errorCode = IAMErrorCodes.iam_network_response_error
            errorCode.setTrace(Exception(errorCode.description))
            callback?.onTokenFetchFailed(errorCode)
        }
    }

    /**
     * A body with "response":"error" fails with the code mapped from "cause". Otherwise the user
     * data is built from the body and ZUID; during login an already signed-in user with that zuid
     * is first run through checkAndLogout, and both of its outcomes continue to build and return
     * the new user data.
     */
    private fun setUserInfoFetched(
        iamNetworkResponse: IAMNetworkResponse?,
        isSSOAccount: Boolean,
        location: String?,
        userFetchListener: UserData.UserFetchListener?,
        baseURL: String?,
        isLoginFlow: Boolean
    ) {
        // A null response throws at the !!; a failed one reports its error code with the exception
        // as trace.
        if (iamNetworkResponse?.isSuccess!!) {
            val jsonObject = iamNetworkResponse.jsonResponse
            if (jsonObject.optString("response") == "error") {
                userFetchListener?.onFailure(Util.getErrorCodeFromString(jsonObject.optString("cause")))
                return
            }
            val zuid = jsonObject.optString("ZUID")
            val insertUserDataAndReturn = {
                val userData = UserData(jsonObject, zuid, isSSOAccount, location, baseURL)
                userFetchListener?.onSuccess(userData)
            }
            try {
                val userData = getUser(zuid)
                // A signed-in user logging in again is verified before being replaced
                if (isLoginFlow && userData != null && userData.isLoggedIn) {
                    checkAndLogout(userData, object : CheckAndLogoutCallBack() {
                        override fun onTokenReceived(iamToken: IAMToken?) {
                            insertUserDataAndReturn()
                        }

                        override fun onLogoutNeeded() {
                            insertUserDataAndReturn()
                        }
                    })
                } else {
                    insertUserDataAndReturn()
                }
            } catch (e: JSONException) {
                LogUtil.sendLogs(e, appContext)
                userFetchListener?.onFailure(Util.getErrorCode(e))
            }
        } else {
            val errorCode = iamNetworkResponse.iamErrorCodes
            errorCode.setTrace(iamNetworkResponse.exception)
            userFetchListener?.onFailure(errorCode)
        }
    }

    /**
     * Only "GNS" is routed to googleSignInCallback here; handleRedirection calls this before
     * rewriting "GNS" into "GSignIn" or "GSignUp", so Google logins still reach the Google
     * callback.
     */
    private fun notifyTokenFetchInitiated(urlFor: String) {
        if ("GNS" == urlFor) {
            googleSignInCallback?.onTokenFetchInitiated()
        } else {
            tokenCallback?.onTokenFetchInitiated()
        }
    }

    /**
     * Adapts handleNetworkResponse's outcome onto the caller's callback; onTokenFetchInitiated is
     * not forwarded.
     */
    private fun handleProfileUpdateResponse(
        iamToken: IAMToken?,
        currentUser: UserData?,
        timeZone: String?,
        callback: IAMTokenCallback?,
        iamNetworkResponse: IAMNetworkResponse?
    ) {
        handleNetworkResponse(iamToken, object : IAMTokenCallback() {
            override fun onTokenFetchComplete(iamToken: IAMToken) {
                callback?.onTokenFetchComplete(iamToken)
            }

            override fun onTokenFetchFailed(errorCode: IAMErrorCodes) {
                callback?.onTokenFetchFailed(errorCode)
            }

            override fun onTokenFetchInitiated() {
            }
        }, iamNetworkResponse)
    }

    /**
     * Runs the app lock before logging the user in. Success logs in with tokenCallback. Error 11
     * points the base URL at the user's accounts server and opens the login screen prefilled with
     * their email. Error 12 on a secured device with PIN allowed opens
     * BiometricFallbackVerificationActivity with the zuid. Anything else reports
     * authorization_failed carrying the message and a "code--message" trace.
     */
    private fun showAppLockForLogin(activity: FragmentActivity, userData: UserData, isPinAllowed: Boolean) {
        showAppLock(activity, isPinAllowed, object : AppLockListener {
            override fun onSuccess() {
                loginUser(userData, tokenCallback)
            }

            override fun onFailure(errorCode: Int, errorString: String) {
                val keyguardManager = activity.getSystemService("keyguard") as KeyguardManager
                if (11 == errorCode) {
                    IAMConfig.Builder.getBuilder().setBaseUrl(userData.accountsBaseURL)
                    presentLoginScreen(activity, mapOf("login_id" to userData.email))
                } else if (keyguardManager.isDeviceSecure && errorCode == 12 && isPinAllowed) {
                    val intent = Intent(activity, BiometricFallbackVerificationActivity::class.java)
                    intent.putExtra("mzuid", userData.zuid)
                    activity.startActivity(intent)
                } else {
                    val authorizationFailed = IAMErrorCodes.authorization_failed
                    authorizationFailed.setDescription(errorString)
                    authorizationFailed.setTrace(Throwable("$errorCode--$errorString"))
                    tokenCallback?.onTokenFetchFailed(authorizationFailed)
                }
            }
        })
    }

    /**
     * Success is only the "D101" code, which passes the server message on. Any other code reports
     * general_error described by the message, replaced by the mapped code of the first entry in
     * "errors" when that code is known. Failed or null responses report their own error codes.
     */
    private fun handleAccountRecoveryResponse(iamNetworkResponse: IAMNetworkResponse?, callback: AccountRecoveryCallback) {
        if (iamNetworkResponse != null) {
            if (iamNetworkResponse.isSuccess) {
                val code = iamNetworkResponse.jsonResponse.optString("code")
                val message = iamNetworkResponse.jsonResponse.optString("message")
                val errors = iamNetworkResponse.jsonResponse.optJSONArray("errors")
                val errorCode = errors?.optJSONObject(0)?.optString("code")
                if ("D101" == code) {
                    callback.onSuccess(message)
                } else {
                    var error = IAMErrorCodes.general_error
                    error.setDescription(message)
                    if (!errorCode.isNullOrEmpty()) {
                        val serverError = Util.getErrorCodeFromServerCode(errorCode)
                        if (serverError != null) {
                            error = serverError
                        }
                    }
                    error.setTrace(Exception(error.description))
                    callback.onFailure(error)
                }
            } else {
                val error = iamNetworkResponse.iamErrorCodes
                error.setTrace(iamNetworkResponse.exception)
                callback.onFailure(error)
            }
        } else {
            val error = IAMErrorCodes.iam_network_response_error
            error.setTrace(Exception(error.description))
            callback.onFailure(error)
        }
    }

    /**
     * Google sign-in and sign-up first call onSignInComplete on the current thread, true only for
     * "GSignUp", then deliver the token on Main; every other id, including "GNS", delivers to the
     * given callback on Main.
     */
    private fun handleSuccessTokenCallback(urlFor: String, iamToken: IAMToken, callback: IAMTokenCallback?) {
        if ("GSignIn" != urlFor && "GSignUp" != urlFor) {
            GlobalScope.launch(Dispatchers.Main) {
                callback?.onTokenFetchComplete(iamToken)
            }
        } else {
            googleSignInCallback?.onSignInComplete(urlFor == "GSignUp")
            GlobalScope.launch(Dispatchers.Main) {
                googleSignInCallback?.onTokenFetchComplete(iamToken)
            }
        }
    }

    /**
     * Success requires a "status" of "success". Otherwise the trace is built from the "error"
     * field; if that field is missing, get throws inside the try and the catch only logs. A failed
     * response invokes no callback, and a null response throws at the !!.
     */
    private fun handleUpdateDeviceDetailsResponse(
        iamNetworkResponse: IAMNetworkResponse?,
        callback: UpdateDeviceDetailListener?
    ) {
        if (iamNetworkResponse!!.isSuccess) {
            try {
                val jsonObject = iamNetworkResponse.jsonResponse
                if (jsonObject.has("status") && "success" == jsonObject.optString("status")) {
                    callback?.onSuccess("success")
                } else {
                    val error = iamNetworkResponse.iamErrorCodes
                    error.setTrace(Exception(jsonObject.get("error").toString()))
                    callback?.onFailure(error)
                }
            } catch (e: Exception) {
                LogUtil.sendLogs(e, appContext)
            }
        }
    }

    private fun transformUrlForLocation(locationMeta: JSONArray?, location: String, urlToTransform: String): String {
        var url = urlToTransform
        if (locationMeta == null) {
            LogUtil.logException(Exception("No Meta data for $location user"))
            return urlToTransform
        }
        val userCenter = DCLData.getDCLData(locationMeta, location)
            ?: return urlToTransform
        val hasPrefix = userCenter.isPrefixed
        var isReplace = false
        // Only the http scheme is kept as http; every other input, including one without a scheme,
        // is rebuilt with https.
        val schemaPrefix = if (urlToTransform.startsWith("http:")) "http://" else "https://"
        if (Regex("^https?.*").matches(urlToTransform)) url =
            Regex("https?://").replace(urlToTransform, "")
        var hasWww = false
        if (url.startsWith("www.")) {
            url = Regex("www.").replace(url, "")
            hasWww = true
        }
        // A leading "location-" label, such as "us-" in "us-accounts.example.com", is split off
        // when its text matches a location in the metadata, so it can be kept or replaced later.
        var subDomain = ""
        if (url.contains("-")) {
            val parts = url.split("-").toTypedArray()
            val sub = if (parts.isNotEmpty()) parts[0] else null
            for (i in 0 until locationMeta.length()) {
                try {
                    if (sub == locationMeta.getJSONObject(i).getString("location")) {
                        subDomain = url.substring(0, url.indexOf('-')) + "-"
                        url = url.substring(url.indexOf('-') + 1, url.length)
                        break
                    }
                } catch (e: JSONException) {
                    LogUtil.sendLogs(e, appContext)
                }
            }
        }
        // The host ends at the first "/" and the rest, query included, stays in path; only a URL
        // with no "/" reaches the "?" split below, for example "accounts.example.com?x=1" gives
        // the host "accounts.example.com" and query "?x=1".
        var path: String? = null
        var domainHost: String
        if (url.contains("/")) {
            domainHost = url.substring(0, url.indexOf('/'))
            path = url.substring(url.indexOf('/'), url.length)
        } else {
            domainHost = url
        }
        var queryParams: String? = null
        if (domainHost.contains("?")) {
            domainHost = url.substring(0, url.indexOf('?'))
            queryParams = url.substring(url.indexOf('?'), url.length)
        }
        // For each metadata entry, a host ending in its base domain gets that domain replaced by
        // the user's. If the host was exactly the base domain, a prefixed center gets "prefix." in
        // front and the label is left alone; otherwise isReplace marks the prefix label for
        // replacement. Entries whose domain regex does not match are skipped.
        for (i in 0 until locationMeta.length()) {
            try {
                val dclObj = DCLData(locationMeta.getJSONObject(i))
                val baseDomain = dclObj.baseDomain
                if (domainHost.endsWith(baseDomain)) {
                    domainHost = domainHost.replace(baseDomain, userCenter.baseDomain)
                    if (domainHost == userCenter.baseDomain) {
                        if (hasPrefix) domainHost = userCenter.prefix + "." + domainHost
                        break
                    }
                    isReplace = true
                    break
                }
                if (!Regex(dclObj.domainRegex).matches(domainHost)) {
                    continue
                }
                // For a regex match, the equivalent base domains are stripped to leave the leading
                // part and tld; a transformed base domain for that tld is swapped in with
                // isReplace set, otherwise the host is reassembled unchanged and the loop ends.
                val transformedDomain = Regex(dclObj.equivalentBasedomains).replace(domainHost, "")
                val tld = domainHost.replace(transformedDomain, "")
                val newTransformedDomain = findTransformedBaseDomain(tld, userCenter.transformedBaseDomains)
                if (newTransformedDomain != null) {
                    domainHost = transformedDomain + newTransformedDomain
                    isReplace = true
                    break
                }
                domainHost = transformedDomain + tld
                break
            } catch (e: JSONException) {
                LogUtil.sendLogs(e, appContext)
            }
        }
        // After a replacement the leading label becomes the user center's "prefix-", or is dropped
        // for an unprefixed center; without a replacement the original label is kept.
        val builder = StringBuilder().append(schemaPrefix).append(if (hasWww) "www." else "")
        if (hasPrefix && isReplace) {
            subDomain = userCenter.prefix + "-"
        } else if (isReplace) {
            subDomain = ""
        }
        return builder.append(subDomain).append(domainHost).append(path ?: "").append(queryParams ?: "").toString()
    }

    /**
     * Changes only the in-memory current user and, unlike setCurrentUser, does not persist
     * "cur_zuid"; the assignment is skipped only when the user equals the one already set.
     */
    private fun updateCurrentUser(user: UserData?) {
        val current = currentUser
        if (current == null || user != current) {
            currentUser = user
        }
    }

    /**
     * Background variant used by the device sync: success is ignored and a failure is only logged.
     */
    private fun updateDeviceDetails(context: Context, iamToken: IAMToken, user: UserData) {
        updateDeviceDetails(context, iamToken, object : UpdateDeviceDetailListener {
            override fun onSuccess(status: String) {
            }

            override fun onFailure(error: IAMErrorCodes) {
                LogUtil.logException(Exception(error.description))
            }
        }, user)
    }

    /**
     * From the main thread the blocking update runs on a GlobalScope coroutine; otherwise it runs
     * synchronously inside the try that logs exceptions.
     */
    private fun updateDeviceDetails(
        context: Context,
        authToken: IAMToken,
        callback: UpdateDeviceDetailListener?,
        user: UserData
    ) {
        val handler = AccountsHandler.getInstance(appContext)
        try {
            if (Util.isMainThread()) {
                GlobalScope.launch {
                    handleUpdateDeviceDetailsResponse(handler.updateDeviceDetails(context, authToken, user), callback)
                }
            } else {
                handleUpdateDeviceDetailsResponse(handler.updateDeviceDetails(context, authToken, user), callback)
            }
        } catch (e: Exception) {
            LogUtil.sendLogs(e, appContext)
        }
    }

    /**
     * Makes the user current in memory, fetches the token, delivers it through sendTokenToApp and
     * then starts a device sync for the user whatever the token's status, leaving launchSync to
     * skip tokens without a value or zuid. From the main thread the fetch runs on IO and delivery
     * happens on Main.
     */
    private fun internalGetToken(user: UserData?, callback: IAMTokenCallback?) {
        updateCurrentUser(user)
        val handler = AccountsHandler.getInstance(appContext)
        try {
            if (Util.isMainThread()) {
                CoroutineScope(Dispatchers.Main).launch {
                    val token = withContext(Dispatchers.IO) {
                        handler.getToken(user, false, false)
                    }
                    sendTokenToApp(user, token, callback)
                    if (user != null) {
                        launchSync(user, token)
                    }
                }
            } else {
                val token = handler.getToken(user, false, false)
                sendTokenToApp(user, token, callback)
                if (user != null) {
                    launchSync(user, token)
                }
            }
        } catch (e: Exception) {
            LogUtil.sendLogs(e, appContext)
            callback?.onTokenFetchFailed(Util.getErrorCode(e))
        }
    }

    /**
     * Uploads the photo for the in-memory current user, not for a user passed in, using the same
     * main-thread check as the other update calls.
     */
    private fun updateProfile(
        context: Context,
        iamToken: IAMToken,
        photo: ByteArray,
        visibility: PhotoVisibility,
        photoUploadCallback: PhotoUploadCallback?
    ) {
        val handler = AccountsHandler.getInstance(appContext)
        try {
            if (Util.isMainThread()) {
                GlobalScope.launch {
                    handlePhotoUploadResponse(
                        handler.updateProfilePhoto(context, currentUser, iamToken, photo, visibility),
                        photoUploadCallback
                    )
                }
            } else {
                handlePhotoUploadResponse(
                    handler.updateProfilePhoto(context, currentUser, iamToken, photo, visibility),
                    photoUploadCallback
                )
            }
        } catch (e: Exception) {
            LogUtil.sendLogs(e, appContext)
            photoUploadCallback?.onFailure(Util.getErrorCode(e))
        }
    }

    private fun updateTimeZone(
        context: Context,
        currentUser: UserData?,
        timeZone: String?,
        iamToken: IAMToken?,
        callback: IAMTokenCallback?
    ) {
        // The body has the form {"profile":{"time_zone":...}}; org.json's put with a null value
        // removes the key, so a null time zone sends an empty profile object.
        val profile = JSONObject()
        val body = JSONObject()
        profile.put("time_zone", timeZone)
        body.put("profile", profile)
        val handler = AccountsHandler.getInstance(appContext)
        try {
            if (Util.isMainThread()) {
                GlobalScope.launch(Dispatchers.IO) {
                    handleProfileUpdateResponse(
                        iamToken, currentUser, timeZone, callback,
                        handler.updateProfile(context, currentUser, iamToken, body)
                    )
                }
            } else {
                handleProfileUpdateResponse(
                    iamToken, currentUser, timeZone, callback,
                    handler.updateProfile(context, currentUser, iamToken, body)
                )
            }
        } catch (e: Exception) {
            LogUtil.sendLogs(e, appContext)
            callback?.onTokenFetchFailed(Util.getErrorCode(e))
        }
    }

    /**
     * Enhancement happens only after the device check succeeds; the enhanced token is then
     * requested on IO and reported on Main through notifyEnhanceTokenToApp, while a failed check
     * reports its error as a failure token.
     */
    private fun verifyDeviceAndEnhanceScope(
        silentVerificationConfigs: SilentVerificationConfigs,
        userData: UserData,
        iamToken: IAMToken,
        scopes: String,
        shouldSeamlessEnhance: Boolean,
        callback: EnhanceTokenCallback
    ) {
        checkDeviceVerificationStatus(userData, silentVerificationConfigs, object : DeviceVerificationStatusCallback {
            override fun onSuccess() {
                CoroutineScope(Dispatchers.IO).launch {
                    val enhancedToken = AccountsHandler.getInstance(appContext).enhanceToken(userData, iamToken, scopes)
                    withContext(Dispatchers.Main) {
                        notifyEnhanceTokenToApp(enhancedToken, callback)
                    }
                }
            }

            override fun onFailure(error: IAMErrorCodes) {
                callback.onFailure(IAMToken(error))
            }
        }, shouldSeamlessEnhance)
    }

    /**
     * Sends the push verification answer and maps the response through
     * handleAccountRecoveryResponse; an exception thrown here is turned into an error code parsed
     * from its message with the exception as trace.
     */
    private fun verifyPush(
        context: Context,
        user: UserData,
        iamToken: IAMToken,
        num: Int,
        sessionToken: String,
        pushType: String,
        callback: AccountRecoveryCallback
    ) {
        val handler = AccountsHandler.getInstance(appContext)
        try {
            if (Util.isMainThread()) {
                GlobalScope.launch {
                    handleAccountRecoveryResponse(
                        handler.verifyPush(context, iamToken, num, sessionToken, pushType, user),
                        callback
                    )
                }
            } else {
                handleAccountRecoveryResponse(
                    handler.verifyPush(context, iamToken, num, sessionToken, pushType, user),
                    callback
                )
            }
        } catch (e: Exception) {
            LogUtil.sendLogs(e, appContext)
            val error = Util.getErrorCodeFromString(e.message)
            error.setTrace(e)
            callback.onFailure(error)
        }
    }

    /**
     * A stored enhance version of -111 always returns false. Otherwise enhancement is needed when
     * multiple enhancements are allowed, when nothing is stored (0), or when the app version code
     * is newer, for example stored 40 and app 41 gives true.
     */
    private fun shouldEnhanceScope(userData: UserData, isMultipleEnhanceNeededInSameVersion: Boolean): Boolean {
        val enhancedVersion = DBHelper.getInstance(appContext).getEnhanceVersion(userData.zuid)
        val appVersion = Util.getAppVersionCode(appContext)
        if (enhancedVersion == -111) {
            return false
        }
        return isMultipleEnhanceNeededInSameVersion || enhancedVersion == 0 || appVersion > enhancedVersion
    }

    private fun isUnauthorisedUser(account: UserData): Boolean {
        val restrictedEmail = IAMConfig.getInstance().restrictedEmail
        if (IAMConfig.getInstance().isRestrictLogin && restrictedEmail != null) {
            if (!restrictedEmail.equals(account.email, true)) {
                return true
            }
        }
        return false
    }

    override fun setChromeTabActivity(chromeTabActivity: ChromeTabActivity?) {
        this.chromeTabActivity = chromeTabActivity
    }

    fun presentAccountScreen(activity: FragmentActivity, callback: IAMTokenCallback?) {
        AccountsHandler.getInstance(activity).showAccountScreen(activity, callback)
    }

    /**
     * Returns false when the database helper has not been created as well as when no account row
     * exists.
     */
    fun isUserExists(userZUid: String): Boolean {
        return dbHelper?.getUserAccount(userZUid) != null
    }

    /**
     * Creates the temporary no-op callback when none exists so the redirection flag is always
     * recorded on some callback.
     */
    override fun setCurrentRedirection(isRedirectionNeeded: Boolean) {
        if (tokenCallback != null) {
            tokenCallback?.setCurrentRedirection(isRedirectionNeeded)
        } else {
            createTempTokenCallBack()
            tokenCallback?.setCurrentRedirection(isRedirectionNeeded)
        }
    }

    /**
     * Persists the zuid under "cur_zuid", or null when clearing, and updates the in-memory user;
     * getInstance reads that key to restore the current user on the next start.
     */
    override fun setCurrentUser(currentUser: UserData?) {
        val zuid = currentUser?.zuid
        PreferenceHelper.putString(appContext, "cur_zuid", zuid)
        Companion.currentUser = currentUser
    }

    /**
     * Stored as a "TT" token with scope "-1", an empty api domain and the given state.
     */
    fun storeTempToken(zuid: String?, tempToken: String?, expiry: Long, state: String) {
        dbHelper!!.addTempToken(
            zuid,
            "-1",
            "TT",
            tempToken,
            expiry,
            "",
            state
        )
    }

    /**
     * For the LIVE environment every supported data center URL must be one of the US, China or UAE
     * accounts URLs, else IllegalArgumentException is thrown. The exception is skipped for a new
     * app whose last supported URL ends in "cloud.in"; then the break ends the check, leaving
     * later entries unchecked. Afterwards the list is stored and the default model from
     * getDefaultDCModel becomes base URL and selected model.
     */
    override fun setSupportedDCList(supportedDC: List<ZIAMLoginModel>, dc: EnvironmentType) {
        val supportedDCList = supportedDC.map { it.dc.accountsUrl }
        val availableDCList = listOf(ZIAMDC.US.accountsUrl, ZIAMDC.CN.accountsUrl, ZIAMDC.UAE.accountsUrl)
        if (EnvironmentType.LIVE == dc && supportedDCList.isNotEmpty()) {
            for (dcUrl in supportedDCList) {
                if (!availableDCList.contains(dcUrl)) {
                    if (Util.isNewApp(appContext)) {
                        val lastDC = supportedDCList.lastOrNull()
                        if (lastDC != null && lastDC.endsWith("cloud.in")) {
                            break
                        }
                    }
                    throw IllegalArgumentException(IAMErrorCodes.invalid_login_url.description)
                }
            }
        }
        IAMConfig.Builder.getBuilder().setSupportedDCs(supportedDC)
        val defaultZIAMDC = getDefaultDCModel()
        IAMConfig.Builder.getBuilder().setBaseUrl(defaultZIAMDC.dc.accountsUrl)
        IAMConfig.Builder.getBuilder().setSelectedLoginModel(defaultZIAMDC)
    }

    /**
     * Uses the user's stored location and location metadata; a null URL throws at the !!.
     */
    override fun transformURL(userData: UserData, urlToTransform: String?): String {
        val locationMeta = userData.locationMeta
        val userLocation = userData.location
        return transformUrlForLocation(locationMeta, userLocation, urlToTransform!!)
    }

    /**
     * Returns null when no user is signed in instead of transforming.
     */
    override fun transformURL(urlToTransform: String?): String? {
        return if (isUserSignedIn()) transformURL(currentUser!!, urlToTransform) else null
    }

    fun loginUser(userData: UserData) {
        loginUser(userData, tokenCallback)
    }

    /**
     * Reports initiation once, makes the user current and persisted, then fetches the token
     * through an adapter that drops the second initiation event and forwards completion or
     * failure.
     */
    fun loginUser(userData: UserData, _callback: IAMTokenCallback?) {
        // falls back to the initially set callback if none is given
        val callback = _callback ?: tokenCallback
        callback?.onTokenFetchInitiated()
        setCurrentUser(userData)
        internalGetToken(userData, object : IAMTokenCallback() {
            override fun onTokenFetchComplete(iamToken: IAMToken) {
                callback?.onTokenFetchComplete(iamToken)
            }

            override fun onTokenFetchFailed(errorCode: IAMErrorCodes) {
                callback?.onTokenFetchFailed(errorCode)
            }

            override fun onTokenFetchInitiated() {
            }
        })
    }

    /**
     * An unknown zuid fails with no_user. An SSO account not yet logged into this app must pass
     * the app lock first, with the PIN allowed unless the user enabled the local app lock; any
     * other account logs in directly.
     */
    fun authenticateAndLoginUser(activity: FragmentActivity, zuid: String, callback: IAMTokenCallback?) {
        val userData = getUser(zuid)
        if (userData == null) {
            callback?.onTokenFetchFailed(IAMErrorCodes.no_user)
            return
        }
        tokenCallback = callback
        if (userData.isSSOAccount && !userData.isLoggedIn) {
            if (userData.isAppLockEnabled) { //Local biometric Security
                showAppLockForLogin(activity, userData, false)
            } else if ("true" == userData.mdmAppLock) { // mdm biometric security
                showAppLockForLogin(activity, userData, true)
            } else {
                showAppLockForLogin(activity, userData, true)
            }
        } else {
            loginUser(userData, tokenCallback)
        }
    }

    /**
     * A user who is not logged in fails at once. Without a cloud project number only FCM
     * verification runs. With one, Play Integrity is tried first, and both a failed integrity
     * token and a failed integrity verification fall back to FCM, while an invalid access token
     * fails directly with its status.
     */
    fun checkDeviceVerificationStatus(
        userData: UserData,
        silentVerificationConfigs: SilentVerificationConfigs,
        deviceVerificationStatusCallback: DeviceVerificationStatusCallback,
        shouldVerifyOnlyIfSeamless: Boolean
    ) {
        if (!userData.isLoggedIn) {
            deviceVerificationStatusCallback.onFailure(IAMErrorCodes.user_not_signed_in)
            return
        }

        if (silentVerificationConfigs.cloudProjectNumber == null) {
            checkDeviceVerificationViaFcm(
                userData,
                silentVerificationConfigs.fcmToken,
                deviceVerificationStatusCallback,
                shouldVerifyOnlyIfSeamless
            )
            return
        }
        val internalCallback = object : DeviceVerificationStatusCallback {
            override fun onSuccess() {
                deviceVerificationStatusCallback.onSuccess()
            }

            override fun onFailure(error: IAMErrorCodes) {
                checkDeviceVerificationViaFcm(
                    userData,
                    silentVerificationConfigs.fcmToken,
                    deviceVerificationStatusCallback,
                    shouldVerifyOnlyIfSeamless
                )
            }
        }
        GlobalScope.launch {
            val integrityToken = getIntegrityToken(userData, null, silentVerificationConfigs.cloudProjectNumber!!)
            if (integrityToken.status != IAMErrorCodes.OK) {
                // Falls back to FCM verification when Play Integrity is unavailable
                checkDeviceVerificationViaFcm(
                    userData,
                    silentVerificationConfigs.fcmToken,
                    deviceVerificationStatusCallback,
                    shouldVerifyOnlyIfSeamless
                )
                return@launch
            }
            val token = async(Dispatchers.IO) {
                getTokenSync(userData)
            }.await()
            // The integrity token is URL-encoded as UTF-8 before being handed to the verification
            // request.
            val encodedToken = URLEncoder.encode(integrityToken.token, "UTF-8")
            if (checkTokenValidity(token)) {
                val handler = AccountsHandler.getInstance(getAppContext())
                handler.verifyDeviceWithIntegrity(token, userData, encodedToken, internalCallback)
            } else {
                deviceVerificationStatusCallback.onFailure(token.status)
            }
        }
    }

    /**
     * Defaults to logging out locally without revoking on the server.
     */
    fun logoutUser(userData: UserData, logoutListener: OnLogoutListener?) {
        logoutUser(false, userData, logoutListener)
    }

    fun logoutUser(removeFromServer: Boolean, userData: UserData, logoutListener: OnLogoutListener?) {
        logoutUserFromCache(removeFromServer, userData, logoutListener)
    }

    /**
     * Does nothing, and never calls the listener, when there is no current user.
     */
    fun logout(removeFromServer: Boolean, logoutListener: OnLogoutListener?) {
        val userData = currentUser
        if (userData != null) logoutUserFromCache(removeFromServer, userData, logoutListener)
    }

    fun presentAccountScreen(activity: FragmentActivity) {
        presentAccountScreen(activity, tokenCallback)
    }

    fun presentLoginScreen(activity: FragmentActivity, userLoginParam: Map<String, String>) {
        // Needs tokenCallback to be set already; otherwise the !! throws.
        presentLoginScreen(activity, tokenCallback!!, userLoginParam)
    }

    fun presentLoginScreen(activity: FragmentActivity, isLoginLaunchedFromDcSwitch: Boolean) {
        presentLoginScreen(activity, tokenCallback!!, isLoginLaunchedFromDcSwitch = isLoginLaunchedFromDcSwitch)
    }

    fun getAccountsBaseURL(user: UserData?): String? {
        return user?.accountsBaseURL
    }

    /**
     * Picks the default data center from the supported ones based on the device region.
     */
    fun getDefaultDCModel(): ZIAMLoginModel {
        // Picks UAE when the device looks like it is in the UAE and that data center is supported,
        // then China under the same rule, otherwise the US model by country code; with no US model
        // in the list the !! throws.
        val supportedDCModels = IAMConfig.getInstance().supportedDCModels
        val availableDCList = supportedDCModels.map { it.dc }

        if (isUAERegion() && availableDCList.contains(ZIAMDC.UAE)) {
            return supportedDCModels.find { it.dc == ZIAMDC.UAE }!!
        } else if (isChinaRegion() && availableDCList.contains(ZIAMDC.CN)) {
            return supportedDCModels.find { it.dc == ZIAMDC.CN }!!
        } else
            return supportedDCModels.find { it.dc.countryCode == ZIAMDC.US.countryCode }!!
    }

    /**
     * To get the Play Integrity token for the given or generated nonce
     */
    suspend fun getIntegrityToken(
        userData: UserData?,
        nonce: String?,
        cloudProjectNumber: Long
    ): IAMToken {
        // The && binds tighter than ||: a non-empty nonce, or no user, uses the given nonce as is;
        // an empty or null nonce with a user fetches one from the server. A failed nonce token is
        // returned on the main dispatcher without contacting Play Integrity.
        val finalNonce: IAMToken = if (nonce != null && nonce.length != 0 || userData == null) {
            IAMToken(nonce, IAMErrorCodes.OK)
        } else {
            getNonceForIntegrity(userData)
        }
        if (finalNonce.status == IAMErrorCodes.OK) {
            return requestIntegrityToken(appContext!!, finalNonce.token, cloudProjectNumber)
        }
        return withContext(Dispatchers.Main) {
            finalNonce
        }
    }

    fun notifyTokenFetchFailed(iamErrorCodes: IAMErrorCodes) {
        tokenCallback?.onTokenFetchFailed(iamErrorCodes)
    }

    /**
     * An "unverified_device" error reports device_verification_failed, any other error its mapped
     * code, a body without an error an OK token, and a missing body a code mapped from null; every
     * branch requires tokenCallback to be set.
     */
    fun handleDeviceVerificationResponse(fcmToken: String?, handshakeID: String?, iamNetworkResponse: IAMNetworkResponse?) {
        val jsonObject = iamNetworkResponse?.jsonResponse
        if (jsonObject != null && jsonObject.has("error")) {
            if (jsonObject.optString("error") == "unverified_device") {
                tokenCallback!!.onTokenFetchFailed(IAMErrorCodes.device_verification_failed)
            } else {
                tokenCallback!!.onTokenFetchFailed(Util.getErrorCodeFromString(jsonObject.optString("error")))
            }
        } else if (jsonObject != null && !jsonObject.has("error")) {
            tokenCallback!!.onTokenFetchComplete(IAMToken(IAMErrorCodes.OK))
        } else {
            tokenCallback!!.onTokenFetchFailed(Util.getErrorCodeFromString(jsonObject?.optString("error")))
        }
    }

    fun getAppContext(): Context? {
        return appContext
    }

    /**
     * Open activity for managing the signed-in users
     *
     * @param activity instance of the activity
     * @return Intent instance to invoke ManageActivity
     */
    fun getManageAccountIntent(activity: Activity?): Intent {
        return Intent(activity, ManageActivity::class.java)
    }

    suspend fun fetchHeader(userData: UserData?): HashMap<String, String> {
        return getHeader(userData)
    }

    /**
     * Blocking call: a user who is not logged in gets user_not_signed_in without a request, while
     * a null user is passed on to AccountsHandler unchanged.
     */
    fun getTokenSync(user: UserData?): IAMToken {
        if (user != null && !user.isLoggedIn) {
            return IAMToken(IAMErrorCodes.user_not_signed_in)
        }
        return AccountsHandler.getInstance(appContext).getToken(user, false, false)
    }

    fun storeClientSecret(zuid: String?, clientSecret: String?) {
        // Client secrets are stored as "CS" rows under serverScope with expiry -1.
        dbHelper!!.addToken(zuid, serverScope, "CS", clientSecret, -1L, "")
    }

    override fun isSsoAvailable(context: Context): Boolean {
        return IAMConfig.getInstance().isSsoAvailable(context)
    }

    /**
     * Moves getTokenSync onto the IO dispatcher so coroutines on the main thread can call it.
     */
    suspend fun getToken(user: UserData?): IAMToken {
        return withContext(Dispatchers.IO) {
            getTokenSync(user)
        }
    }

    /**
     * Closes the account either through a web session or through a dialog; with the dialog path a
     * finishing activity reports activity_closing instead of showing it.
     */
    override fun closeAccount(
        activity: FragmentActivity, userData: UserData, callback: IAMTokenCallback?
    ) {
        tokenCallback = callback
        updateCurrentUser(userData)
        if (IAMConfig.getInstance().isCloseAccountInWebSession) {
            WebSessionHandler.getInstance().closeAccount(activity, userData, tokenCallback)
        } else {
            if (activity.isFinishing) {
                callback?.onTokenFetchFailed(IAMErrorCodes.activity_closing)
                return
            }
            val closeAccountDialog = CloseAccountDialogFragment.newInstance(userData, callback)
            closeAccountDialog.show(activity.supportFragmentManager, "")
        }
    }

    /**
     * Rejects a user who is not logged in before any token work; a null user goes on to
     * internalGetToken, where sendTokenToApp reports the token's failure status.
     */
    fun getToken(user: UserData?, callback: IAMTokenCallback?) {
        if (user != null && !user.isLoggedIn) {
            callback?.onTokenFetchFailed(IAMErrorCodes.user_not_signed_in)
            return
        }

        internalGetToken(user, callback)
    }

    fun storeRefreshToken(zuid: String?, refreshToken: String?, scopes: String?) {
        // Refresh tokens are stored as "RT" rows keyed by zuid and scopes with expiry -1.
        dbHelper!!.addToken(
            zuid,
            scopes,
            "RT",
            refreshToken,
            -1L,
            ""
        )
    }

    override fun getChromeTabActivity(): ChromeTabActivity? {
        return chromeTabActivity
    }

    /**
     * Must be called before the scope enhancement redirect; handleRedirection stores these scopes
     * for cachedUser only when both are set.
     */
    fun setScopeToEnhance(scope: String?) {
        pendingScopes = scope
    }

    override fun getCurrentUser(): UserData? {
        return currentUser
    }

    /**
     * Paired with setScopeToEnhance and the user-confirmation flow; handleRedirection reads this
     * user and clears it after handling.
     */
    fun setCachedUser(user: UserData?) {
        cachedUser = user
    }

    override fun getToken(callback: IAMTokenCallback) {
        // Uses the in-memory current user, so with none set the callback receives a failure.
        getToken(currentUser, callback)
    }

    /**
     * Authorize with pin or biometrics
     *
     * @param activity     The calling activity
     * @param isPinAllowed Whether the device pin may be used besides biometrics
     * @param listener     Callback for returning AppLock status
     */
    fun showAppLock(
        activity: FragmentActivity, isPinAllowed: Boolean, listener: AppLockListener
    ) {
        AppLockUtil().authenticate(activity, listener, isPinAllowed)
    }

    override fun getUser(zuid: String?): UserData? {
        return if (zuid != null && zuid.length != 0) {
            // Null or empty zuids return null without a database lookup; any other zuid needs
            // dbHelper set.
            dbHelper!!.getUser(zuid)
        } else null
    }

    /**
     * invalid_mobile_code lets AccountsHandler handle the user and then fails with that status; an
     * inactive refresh token or unconfirmed user hands the callback to AccountsHandler, which
     * completes it; every other status fails directly.
     */
    override fun handleTokenError(userData: UserData, iamToken: IAMToken, callback: IAMTokenCallback?) {
        when (iamToken.status) {
            IAMErrorCodes.invalid_mobile_code -> {
                AccountsHandler.getInstance(appContext).handleInvalidMobileCode(userData)
                callback?.onTokenFetchFailed(iamToken.status)
            }
            IAMErrorCodes.inactive_refreshtoken -> {
                AccountsHandler.getInstance(appContext).handleInactiveRefreshToken(userData, iamToken, callback)
            }
            IAMErrorCodes.unconfirmed_user -> {
                val handler = AccountsHandler.getInstance(appContext)
                handler.handleUnconfirmedUser(appContext!!, userData, iamToken, callback)
            }
            else -> callback?.onTokenFetchFailed(iamToken.status)
        }
    }

    /**
     * A context that is not an Activity, including the null default, makes the tab start from the
     * application context with FLAG_ACTIVITY_NEW_TASK, which Android requires outside an Activity;
     * an Activity context starts it in its own task. A urlFor of -1 leaves out the url_for extra.
     */
    fun openChromeTab(authUrl: String, urlFor: Int, isStateParameterNeeded: Boolean, context: Context? = null) {
        if (context !is Activity) {
            val intent = Intent(appContext, ChromeTabActivity::class.java)
            intent.putExtra("com.zoho.accounts.url", authUrl)
            if (urlFor != -1) {
                intent.putExtra("com.zoho.accounts.url_for", urlFor)
            }
            intent.putExtra("com.zoho.accounts.url.state.parameter", isStateParameterNeeded)
            intent.putExtra("com.zoho.accounts.color", IAMConfig.getInstance().color)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            ChromeTabUtil().launch(intent, appContext)
        } else {
            val intent = Intent(context, ChromeTabActivity::class.java)
            intent.putExtra("com.zoho.accounts.url", authUrl)
            if (urlFor != -1) {
                intent.putExtra("com.zoho.accounts.url_for", urlFor)
            }
            intent.putExtra("com.zoho.accounts.url.state.parameter", isStateParameterNeeded)
            intent.putExtra("com.zoho.accounts.color", IAMConfig.getInstance().color)
            ChromeTabUtil().launch(intent, context)
        }
    }

    /**
     * Handles the redirection back from the accounts server.
     *
     * @param activity The activity that received the redirection
     */
    override fun handleRedirection(activity: Activity) {
        // Closes the browser tab first so it does not stay on top of the app while the result is
        // processed.
        getChromeTabActivity()?.closeActivity()
        val intent = activity.intent
        if (intent != null && intent.data != null) {
            val uri = intent.data!!
            val err = uri.getQueryParameter("error")
            val state = uri.getQueryParameter("state")
            // A state starting with "b64e_" is Base64-decoded after the prefix; any other state is
            // decrypted with the app's keys.
            val decryptedState = if (state == null) null else if (state.startsWith("b64e_")) {
                CryptoUtil.decodeBase64State(state.removePrefix("b64e_"))
            } else {
                Util.decryptState(appContext, state)
            }

            // State that cannot be parsed as JSON is logged and treated as missing, which makes
            // queryState "Others".
            val redirectorJson = if (decryptedState != null) try {
                JSONObject(decryptedState)
            } catch (e: Exception) {
                LogUtil.logException(e)
                null
            } else null
            var queryState: String
            val hasStateId: Boolean
            if (state != null && redirectorJson != null && redirectorJson.has("id")) {
                queryState = redirectorJson.optString("id")
                hasStateId = true
            } else {
                queryState = "Others"
                hasStateId = false
            }
            // A gt_hash parameter or a state carrying an id marks a login redirection; everything
            // else needs the state check in isStateValid.
            val isLoginRedirection = uri.getQueryParameter("gt_hash") != null || hasStateId
            // Reported before the "GNS" id is rewritten below, so notifyTokenFetchInitiated still
            // routes it to the Google callback.
            notifyTokenFetchInitiated(queryState)
            if (err == null) {
                val status = uri.getQueryParameter("status")
                if (isLoginRedirection) {
                    val domain = uri.getQueryParameter("accounts-server")
                    val grantToken = uri.getQueryParameter("code")
                    val location = uri.getQueryParameter("location")
                    val gtHash = uri.getQueryParameter("gt_hash")
                    val encryptedClientSec = uri.getQueryParameter("gt_sec")
                    if (uri.getQueryParameter("teamParams") != null) teamParams = uri.getQueryParameter("teamParams")
                    if ("GNS" == queryState) {
                        // fsuser "new" turns "GNS" into "GSignUp"; any other value, or none, into
                        // "GSignIn".
                        queryState = if (uri.getQueryParameter("fsuser") != null) {
                            if (uri.getQueryParameter("fsuser") == "new") "GSignUp" else "GSignIn"
                        } else "GSignIn"
                    }
                    try {
                        // Login proceeds only when grant token, gt hash and decrypted client
                        // secret are all present; otherwise general_error is reported with a trace
                        // naming the first missing piece, checked in the order gt hash, client
                        // secret, grant token.
                        val clientSec = CryptoUtil.decrypt(appContext, encryptedClientSec)
                        if (grantToken != null && gtHash != null && clientSec != null) {
                            fetchOauthAndLogin(
                                grantToken,
                                gtHash,
                                clientSec,
                                location,
                                domain,
                                queryState
                            )
                        } else {
                            val errorCode = IAMErrorCodes.general_error
                            val e = if (gtHash == null) Throwable("gthash from server is null")
                            else if (clientSec == null) {
                                if (encryptedClientSec == null) Throwable("encryptedClientSec from server is null")
                                else Throwable("clientSec is null")
                            } else Throwable("gtoken from server is null")
                            errorCode.setTrace(e)
                            LogUtil.sendLogs(e, appContext)
                            notifyFailureForUrl(queryState, errorCode)
                        }
                    } catch (e: Exception) {
                        LogUtil.sendLogs(e, appContext)
                        notifyFailureForUrl(queryState, Util.getErrorCode(e))
                    }
                } else if (isStateValid(activity.applicationContext, state)) {
                    if (uri.getQueryParameter("scope_enhanced") != null) {
                        if ("true" == uri.getQueryParameter("scope_enhanced") && "success" == status) {
                            // A successful scope enhancement needs both cachedUser and
                            // pendingScopes: the enhance version is updated, the scopes stored,
                            // the current user reloaded from the database, a new token delivered
                            // in the background, and both cached values cleared.
                            if (cachedUser != null && pendingScopes != null) {
                                val now = Util.getAppVersionCode(appContext)
                                DBHelper.getInstance(appContext).updateEnhanceVersion(cachedUser!!.zuid, now)
                                // Persist the approved scopes for the user
                                updateScopes(cachedUser, pendingScopes)

                                // To return changed user details (with scopes)
                                currentUser = getUser(cachedUser?.zuid)!!
                                GlobalScope.launch {
                                    val token = withContext(Dispatchers.IO) {
                                        getTokenSync(currentUser)
                                    }
                                    withContext(Dispatchers.Main) {
                                        sendTokenToApp(currentUser, token, tokenCallback)
                                    }
                                }
                                // To clear cached data
                                pendingScopes = null
                                cachedUser = null
                            } else {
                                tokenCallback?.onTokenFetchFailed(
                                    Util.getNoUserErrorCode(
                                        "Cached user data is not available - scope_enhanced"
                                    )
                                )
                            }
                        } else tokenCallback?.onTokenFetchFailed(IAMErrorCodes.scope_enhancement_failed)
                    } else if (uri.getQueryParameter("user_confirmed") != null) {
                        // A successful user confirmation needs cachedUser, sets isUserConfirmed,
                        // delivers a fresh token for the current user in the background and clears
                        // the cached user.
                        if ("true" == uri.getQueryParameter("user_confirmed") && "success" == status) {
                            if (cachedUser != null) {
                                isUserConfirmed = true
                                GlobalScope.launch {
                                    val token = withContext(Dispatchers.IO) {
                                        getTokenSync(currentUser)
                                    }
                                    withContext(Dispatchers.Main) {
                                        sendTokenToApp(currentUser, token, tokenCallback)
                                    }
                                }
                                // To clear cached data
                                cachedUser = null
                            } else {
                                tokenCallback?.onTokenFetchFailed(
                                    Util.getNoUserErrorCode(
                                        "Cached user data is not available - user_confirmed"
                                    )
                                )
                            }
                        } else tokenCallback?.onTokenFetchFailed(IAMErrorCodes.inactive_refreshtoken_failed)
                    } else if (uri.getQueryParameter("usecase") != null) {
                        val usecase = uri.getQueryParameter("usecase")
                        // Email use cases deliver a fresh token when their status is "success".
                        // "reauth" with success completes with an OK token, "close_account" runs
                        // checkAndLogout on success, and any other use case, including "reauth"
                        // without success, reports inactive_refreshtoken_failed.
                        if ("secondary_email" != usecase && "verify_email" != usecase) {
                            if ("reauth" == usecase && "success" == status) {
                                tokenCallback?.onTokenFetchComplete(IAMToken(IAMErrorCodes.OK))
                            } else if ("close_account" == usecase) {
                                handleRedirectionStatus(status) {
                                    // The completion callbacks are empty; the effects come from
                                    // sendTokenToApp and handleTokenError, which run inside
                                    // checkAndLogout.
                                    val userData = IAMOAuth2SDK.getInstance(getAppContext()).getCurrentUser()!!
                                    checkAndLogout(userData, object : CheckAndLogoutCallBack() {
                                        override fun onTokenReceived(iamToken: IAMToken?) {
                                        }

                                        override fun onLogoutNeeded() {
                                        }
                                    })
                                }
                            } else tokenCallback?.onTokenFetchFailed(IAMErrorCodes.inactive_refreshtoken_failed)
                        } else {
                            handleRedirectionStatus(status) {
                                GlobalScope.launch {
                                    // Runs on the GlobalScope background dispatcher rather than
                                    // IO, and delivers on Main.
                                    val token = getTokenSync(currentUser)
                                    withContext(Dispatchers.Main) {
                                        sendTokenToApp(currentUser, token, tokenCallback)
                                    }
                                }
                            }
                        }
                    } else if (uri.getBooleanQueryParameter("device_verified", false) &&
                        "redirection_activate_token" == pendingRedirectionAction
                    ) {
                        // Re-activate the token after device verification
                        activateTokenForHandshake(null, handshakeId, tokenCallback)
                        // Cleared after re-running activation so a later device_verified
                        // redirection does not repeat it.
                        pendingRedirectionAction = null
                    } else if (uri.getQueryParameter("activate_token") != null) {
                        // When a valid state carries none of the recognised parameters, no
                        // callback is invoked for this redirection.
                        if ("true" == uri.getQueryParameter("activate_token") && "success" == status) {
                            GlobalScope.launch {
                                val token = withContext(Dispatchers.IO) {
                                    getTokenSync(currentUser)
                                }
                                withContext(Dispatchers.Main) {
                                    sendTokenToApp(currentUser, token, tokenCallback)
                                }
                            }
                        } else tokenCallback?.onTokenFetchFailed(IAMErrorCodes.inactive_refreshtoken_failed)
                    }
                } else {
                    val iamErrorCodes = IAMErrorCodes.invalid_redirection
                    LogUtil.sendLogs(Exception(iamErrorCodes.description), appContext)
                    tokenCallback?.onTokenFetchFailed(iamErrorCodes)
                }
            } else {
                // A server error parameter is mapped to a code and routed by queryState, so Google
                // logins fail on the Google callback.
                val iamErrorCodes = Util.getErrorCodeFromString(err)
                LogUtil.sendLogs(Exception(iamErrorCodes.description), appContext)
                notifyFailureForUrl(queryState, iamErrorCodes)
            }

        } else {
            val errorCodes = IAMErrorCodes.nodata
            LogUtil.sendLogs(Exception(errorCodes.description), appContext)
            tokenCallback?.onTokenFetchFailed(errorCodes)
        }

        // Reached after every branch that returns normally: the redirection flag is reset and the
        // receiving activity always finishes.
        setCurrentRedirection(false)
        activity.finish()
    }

    override fun init(scopes: String, appName: String, showLogs: Boolean) {
        // Takes the client id, accounts base URL and redirect URL from PreferenceHelper and
        // URLUtils and continues with the full init.
        init(
            PreferenceHelper.getClientId(appContext),
            appName,
            URLUtils.getAccountsBaseUrl(appContext),
            URLUtils.getRedirectUrl(appContext),
            scopes,
            showLogs
        )
    }

    override fun isChinaRegion(): Boolean {
        // The time zone is checked first; otherwise the first locale counts when its country is
        // China or Taiwan, or its language matches theirs, which is "zh" for both, so a "zh"
        // locale from another country also counts.
        return if ("Asia/Shanghai" == TimeZone.getDefault().id || "Asia/Urumqi" == TimeZone.getDefault().id)
            true
        else {
            val locales = appContext!!.resources.configuration.locales
            if (locales.get(0).country != "" && (Locale.CHINA.country == locales.get(0).country || Locale.TAIWAN.country == locales.get(0).country)) true
            else locales.get(0).language != "" && (Locale.CHINA.language == locales.get(0).language || Locale.TAIWAN.language == locales.get(0).language)
        }
    }

    fun init(
        cid: String?,
        appName: String,
        accountsBaseUrl: String?,
        redirectUrl: String?,
        scopes: String,
        showLogs: Boolean
    ) {
        // Configuration is set synchronously, but the native library, database, MDM restrictions
        // and keys are prepared on a new thread, so calls right after init may run before that
        // work finishes. Only UnsatisfiedLinkError is caught, and because loadLibrary comes first,
        // its failure skips the remaining steps.
        IAMConfig.Builder.getBuilder().setAppName(appName).setCid(cid).setBaseUrl(accountsBaseUrl)
            .setRedirectUrl(redirectUrl)
            .setScopes(scopes)
        Thread {
            try {
                System.loadLibrary("native-iam-lib")
                DBHelper.getInstance(getAppContext())
                readMdmRestrictions()
                CryptoUtil.generateKeys(getAppContext())
            } catch (e: UnsatisfiedLinkError) {
                abiErrorListener?.onAbiFailed()
                LogUtil.sendLogs(e, getAppContext())
            }
        }.start()
    }

    /**
     * Unknown users get an empty string. An SSO account in an app that is not new reads the secret
     * from AccountManager, others from the "CS" database row, and a missing value becomes an empty
     * string.
     */
    fun getClientSecret(zuid: String?): String {
        val user = getUser(zuid)
        var clientSecret = ""
        if (user != null) {
            if (user.isSSOAccount && !Util.isNewApp(appContext)) {
                val accountManager = AccountManager.get(appContext)
                val account = TokenUtil.getAccount(appContext, user)
                clientSecret = accountManager.peekAuthToken(account, "client_secret") ?: ""
            } else {
                clientSecret = dbHelper!!.getToken(zuid, "CS").token ?: ""
            }
        }
        return clientSecret
    }

    override fun isUserSignedIn(): Boolean {
        // Requires a current user that is also marked logged in.
        return if (currentUser != null) currentUser!!.isLoggedIn else false
    }

    override fun checkTokenValidity(iamToken: IAMToken?) = Util.isValidToken(iamToken)

    /**
     * For an SSO account in an app that is not new, the refresh token comes from AccountManager
     * and is returned only when the account's stored "zuid" matches the user; any other user reads
     * the "RT" row from the database.
     */
    fun getRefreshToken(zuid: String): InternalIAMToken? {
        val user = getUser(zuid)
        return if (user != null && user.isSSOAccount && !Util.isNewApp(appContext)) {
            val accountManager = AccountManager.get(appContext)
            val account: Account = TokenUtil.getAccount(appContext, user)
            val rtToken = accountManager.peekAuthToken(account, "refresh_token")
                ?: return null
            val userData = accountManager.getUserData(account, "zuid")
            if (user.zuid != userData) return null
            InternalIAMToken(
                rtToken,
                -1,
                user.currScopes,
                "RT",
                user.zuid,
                ""
            )
        } else {
            dbHelper!!.getToken(zuid, "RT")
        }
    }

    override fun logout(logoutListener: OnLogoutListener?) {
        logout(false, logoutListener)
    }

    override fun loadWebSession(url: String, user: UserData, callback: IAMTokenCallback?, webView: WebView) {
        // The callback is stored as tokenCallback so redirections from the web session report to
        // it.
        tokenCallback = callback
        WebSessionHandler.getInstance()
            .loadWebSession(appContext, user, url, callback, webView, null)
    }

    /**
     * A missing user fails with the token's status, or no_user when that is null; otherwise
     * handleTokenError decides how to recover or fail.
     */
    fun handleTokenFetchResult(userData: UserData?, iamToken: IAMToken, callback: IAMTokenCallback?) {
        if (userData == null) {
            callback?.onTokenFetchFailed(iamToken.status ?: IAMErrorCodes.no_user)
            return
        }
        handleTokenError(userData, iamToken, callback)
    }

    /**
     * Sets tokenCallback before the finishing check, then passes through the rooted-device
     * confirmation used by the other entry points.
     */
    override fun presentAccountChooser(activity: FragmentActivity, callback: IAMTokenCallback?) {
        tokenCallback = callback
        if (activity.isFinishing) {
            callback?.onTokenFetchFailed(IAMErrorCodes.activity_closing)
            return
        }
        if (Util.isDeviceRooted(activity)) Util.showRootedDeviceDialog(activity, object : RootedDeviceDialogListener {
            override fun onContinue() { // continue action on click positive button
                internalPresentAccountChooser(activity, callback)
            }

            override fun onCancel() { // show relevant action on click negative button
                tokenCallback?.onTokenFetchFailed(IAMErrorCodes.rooted_device)
            }
        }) else internalPresentAccountChooser(activity, callback)
    }

    /**
     * Re-reads MDM restrictions and saves the selected login parameters as a string under
     * "login_params" before the finishing check, then shows the privacy policy dialog when
     * required, otherwise the account chooser sheet.
     */
    fun internalPresentAccountChooser(activity: FragmentActivity, callback: IAMTokenCallback?) {
        tokenCallback = callback
        readMdmRestrictions()
        val loginParams = IAMConfig.getInstance().selectedLoginModel.loginParams
        PreferenceHelper.putString(appContext, "login_params", Util.mapToString(loginParams))
        if (activity.isFinishing) {
            callback?.onTokenFetchFailed(IAMErrorCodes.activity_closing)
            return
        }
        if (Util.shouldShowPrivacyPolicy(appContext)) {
            PrivacyPolicyDialogFragment.newInstanceForAccountChooser(callback, URLUtils.getPolicyUrl(appContext), "account_chooser")
                .show(activity.supportFragmentManager, "")
        } else {
            AccountChooserBottomSheetDialog.newInstance(activity, callback).show(activity.supportFragmentManager, "")
        }
    }

    /**
     * @param user the user whose scopes are updated
     * @param newScopes the scopes to store for the user
     */
    fun updateScopes(user: UserData?, newScopes: String?) {
        dbHelper!!.updateScopes(user?.zuid, newScopes)
    }

    /**
     * The login URL is built by URLUtils from the provider and opened through the sign-up path
     * with isIDPLogin true, after the rooted-device confirmation.
     */
    override fun signInUsingIDP(context: Context, iamTokenCallback: IAMTokenCallback, idpProvider: IDPProvider) {
        tokenCallback = iamTokenCallback
        val idpLoginUrl = URLUtils.getIdpLoginUrl(idpProvider.f())
        if (Util.isDeviceRooted(context)) Util.showRootedDeviceDialog(context, object : RootedDeviceDialogListener {
            override fun onContinue() { // continue action on click positive button
                internalPresentSignUp(context, iamTokenCallback, idpLoginUrl, true)
            }

            override fun onCancel() { // show relevant action on click negative button
                tokenCallback?.onTokenFetchFailed(IAMErrorCodes.rooted_device)
            }
        }) else internalPresentSignUp(context, iamTokenCallback, idpLoginUrl, true)
    }

    /**
     * Order of checks: privacy policy dialog, then the data-center prompt, then the login page.
     * The prompt appears only when not already coming from a switch and the selected data center
     * is UAE or China with its prompt enabled and the device in that region; choosing a data
     * center updates base URL and selected model and relaunches through launchLoginAfterDcSwitch.
     */
    fun internalPresentLoginScreen(
        activity: FragmentActivity,
        iamTokenCallback: IAMTokenCallback,
        userLoginParams: Map<String, String>?,
        isLoginLaunchedFromDcSwitch: Boolean
    ) {
        tokenCallback = iamTokenCallback
        val loginParams = IAMConfig.getInstance().selectedLoginModel.loginParams
        if (userLoginParams != null && !userLoginParams.isEmpty()) {
            loginParams.putAll(userLoginParams)
        }
        val params = HashMap<String, String>()
        if (Util.shouldShowPrivacyPolicy(activity)) {
            if (activity.isFinishing) {
                iamTokenCallback.onTokenFetchFailed(IAMErrorCodes.activity_closing)
                return
            }
            PrivacyPolicyDialogFragment.newInstanceForLogin(iamTokenCallback, loginParams, "login_screen")
                .show(activity.supportFragmentManager, "")
            return
        }
        val countryCode = IAMConfig.getInstance().selectedLoginModel.dc.countryCode
        // Users in a region with its own data center are offered to switch before login
        if (!isLoginLaunchedFromDcSwitch && (IAMConfig.getInstance().isUaeDcPromptEnabled && CountryCode.UAE == countryCode && isUAERegion()
            || IAMConfig.getInstance().isChinaDcPromptEnabled && CountryCode.CN == countryCode && isChinaRegion())
        ) {
            if (activity.isFinishing) {
                iamTokenCallback.onTokenFetchFailed(IAMErrorCodes.activity_closing)
                return
            }
            val sheet = DCSwitchBottomSheet.newInstance(0, true, true, iamTokenCallback)
            sheet.setOnDcSelected { selected: ZIAMLoginModel ->
                val selectedDC = selected.dc
                IAMConfig.Builder.getBuilder().setBaseUrl(selectedDC.accountsUrl)
                IAMConfig.Builder.getBuilder().setSelectedLoginModel(selected)
                launchLoginAfterDcSwitch(activity, iamTokenCallback, userLoginParams)
            }
            sheet.show(activity.supportFragmentManager, "dc_switch_bottom_sheet")
            return
        }
        loadLoginScreen(activity, iamTokenCallback, params, loginParams)
    }

    override fun showLoginScreen(activity: FragmentActivity, iamTokenCallback: IAMTokenCallback) {
        tokenCallback = iamTokenCallback
        presentLoginScreen(activity, iamTokenCallback, isLoginLaunchedFromDcSwitch = false)
    }

    /**
     * The cast requires an AppCompatActivity and throws for other contexts. An IDP URL is stored
     * for URLUtils, and removed otherwise so a plain sign-up does not keep a value left by an
     * earlier IDP sign-in. The redirection state is requested with urlFor 1 before the tab opens,
     * and keys are generated first when no public key is stored.
     */
    fun internalPresentSignUp(
        context: Context,
        callback: IAMTokenCallback?,
        customSignUpURL: String? = null,
        isIDPLogin: Boolean = false
    ) {
        tokenCallback = callback
        val activity = context as AppCompatActivity
        if (Util.shouldShowPrivacyPolicy(appContext)) {
            if (activity.isFinishing) {
                callback?.onTokenFetchFailed(IAMErrorCodes.activity_closing)
                return
            }
            PrivacyPolicyDialogFragment.newInstanceForSignUp(callback, "sign_up_screen")
                .show(activity.supportFragmentManager, "")
            return
        }
        if (customSignUpURL != null) {
            PreferenceHelper.putString(appContext, "idp_login_url", Uri.parse(customSignUpURL).toString())
        } else {
            PreferenceHelper.remove(appContext, "idp_login_url")
        }
        if (PreferenceHelper.getStoredString(appContext, "publickey") != null) {
            val authUrl = URLUtils.getSignUpUrl(appContext, null, isIDPLogin)
            getInstance(context).getStateForRedirection(context, 1)
            openChromeTab(authUrl, 1, false)
        } else {
            try {
                // The try surrounds only the launch, so exceptions thrown inside the coroutine do
                // not reach this catch.
                GlobalScope.launch {
                    CryptoUtil.generateKeys(getAppContext())
                    val authUrl = URLUtils.getSignUpUrl(getAppContext(), null, isIDPLogin)
                    getInstance(context).getStateForRedirection(context, 1)
                    openChromeTab(authUrl, 1, false)
                }
            } catch (e: Exception) {
                LogUtil.sendLogs(e, appContext)
                callback?.onTokenFetchFailed(Util.getErrorCode(e))
            }
        }
    }

    override fun presentSignUpScreen(activity: FragmentActivity, callback: IAMTokenCallback?) {
        checkAndPresentSignUp(activity, callback)
    }

    /**
     * Fetches the token for the zuid's user and then answers the push. For an unknown zuid,
     * getToken(null) ends in sendTokenToApp with a null account, which reports failure, so the
     * userData!! in onTokenFetchComplete is not reached.
     */
    fun verifyPushForZuid(
        context: Context,
        num: Int,
        sessionToken: String,
        pushType: String,
        zuid: String?,
        accountRecoveryCallback: AccountRecoveryCallback
    ) {
        val userData = getUser(zuid)
        getToken(
            userData,
            object : IAMTokenCallback() {
                override fun onTokenFetchComplete(iamToken: IAMToken) {
                    verifyPush(context, userData!!, iamToken, num, sessionToken, pushType, accountRecoveryCallback)
                }

                override fun onTokenFetchFailed(errorCode: IAMErrorCodes) {
                    accountRecoveryCallback.onFailure(errorCode)
                }

                override fun onTokenFetchInitiated() {
                }
            }
        )
    }

    /**
     * Runs the WeChat login after the rooted-device confirmation; cancelling reports rooted_device
     * to tokenCallback rather than to the given callback.
     */
    override fun presentWeChatLogin(activity: FragmentActivity, wechatAppId: String?, callback: IAMTokenCallback?) {
        if (Util.isDeviceRooted(activity)) Util.showRootedDeviceDialog(activity, object : RootedDeviceDialogListener {
            override fun onContinue() { // continue action on click positive button
                internalWeChatLogin(activity, wechatAppId, callback)
            }

            override fun onCancel() { // show relevant action on click negative button
                tokenCallback?.onTokenFetchFailed(IAMErrorCodes.rooted_device)
            }
        }) else internalWeChatLogin(activity, wechatAppId, callback)
    }

    fun checkAndPresentSignUp(activity: FragmentActivity, callback: IAMTokenCallback?) {
        if (Util.isDeviceRooted(activity)) Util.showRootedDeviceDialog(activity, object : RootedDeviceDialogListener {
            override fun onContinue() { // continue action on click positive button
                internalPresentSignUp(activity, callback)
            }

            override fun onCancel() { // show relevant action on click negative button
                tokenCallback?.onTokenFetchFailed(IAMErrorCodes.rooted_device)
            }
        }) else internalPresentSignUp(activity, callback)
    }

    /**
     * Sets the callback and in-memory current user, then hands the action to WebSessionHandler,
     * whose JSONException propagates to the caller.
     */
    @Throws(JSONException::class)
    override fun handleWebSessionAction(
        userData: UserData,
        actionId: String?,
        callback: IAMTokenCallback
    ) {
        tokenCallback = callback
        updateCurrentUser(userData)
        WebSessionHandler.getInstance().handleAction(appContext, userData, actionId, callback)
    }

    /**
     * Shows the privacy policy dialog first when required. The WeChat SDK is used only when its
     * class is on the classpath; otherwise no callback is invoked. The callback and app id are
     * kept in IAMWeChatLoginHandlerActivity's static fields for the response, and a failed
     * registration reports general_error.
     */
    fun internalWeChatLogin(activity: FragmentActivity, wechatAppId: String?, callback: IAMTokenCallback?) {
        if (Util.shouldShowPrivacyPolicy(appContext)) {
            if (activity.isFinishing) {
                callback?.onTokenFetchFailed(IAMErrorCodes.activity_closing)
                return
            }
            PrivacyPolicyDialogFragment.newInstanceForWeChat(callback, "wechat_login_screen", wechatAppId)
                .show(activity.supportFragmentManager, "")
            return
        }
        //to check wechat library availability in build path
        if (Util.isClassAvailable("com.tencent.mm.opensdk.openapi.IWXAPI")) {
            val msgApi: IWXAPI = WXAPIFactory.createWXAPI(appContext, wechatAppId, false)
            if (msgApi.registerApp(wechatAppId)) {
                IAMWeChatLoginHandlerActivity.tokenCallback = callback
                IAMWeChatLoginHandlerActivity.wechatAppId = wechatAppId
                val req = SendAuth.Req()
                req.scope = "snsapi_userinfo"
                req.state = "none"
                msgApi.sendReq(req)
            } else callback?.onTokenFetchFailed(IAMErrorCodes.general_error)
        }
    }

    override fun syncAccounts() {
        AccountsHandler.getInstance(appContext).syncAccounts()
    }

    override fun setSsoKitAbiErrorListener(ssoKitAbiErrorListener: SsoKitAbiErrorListener) {
        abiErrorListener = ssoKitAbiErrorListener
    }

    /**
     * Records the handshake id and the pending action so a later device_verified redirection can
     * run this again with a null FCM token. Headers for the current user are fetched first,
     * activation runs on IO and the response is handled on Main; a null callback throws at the !!.
     */
    fun activateTokenForHandshake(fcmToken: String?, handshakeID: String?, callback: IAMTokenCallback?) {
        handshakeId = handshakeID
        tokenCallback = callback!!
        pendingRedirectionAction = "redirection_activate_token"
        getHeader(object : HeaderHandler {
            override fun onSuccess(headers: HashMap<String, String>) {
                CoroutineScope(Dispatchers.IO).launch {
                    val response = AccountsHandler.getInstance(appContext).activateToken(handshakeID, fcmToken, headers)
                    withContext(Dispatchers.Main) {
                        handleDeviceVerificationResponse(fcmToken, handshakeID, response)
                    }
                }
            }

            override fun onFailure(errorCode: IAMErrorCodes) {
                tokenCallback?.onTokenFetchFailed(errorCode)
            }
        })
    }

    /**
     * Creates the temporary callback when none is set; the returned state must be non-null,
     * otherwise the !! throws.
     */
    override fun getStateForRedirection(context: Context, urlFor: Int): String {
        return if (tokenCallback != null) tokenCallback?.getStateForRedirection(
            context,
            urlFor
        )!!
        else {
            createTempTokenCallBack()
            tokenCallback?.getStateForRedirection(context, urlFor)!!
        }
    }

    /**
     * @param zuid the user zuid
     * @param scopes the scopes of the token
     * @param accessToken the access token
     * @param expiry the expiry of the token
     * @param apiDomain the apiDomain for the token
     */
    fun storeAccessToken(zuid: String?, scopes: String?, accessToken: String?, expiry: Long, apiDomain: String) {
        // Access tokens are stored as "AT" rows with their real expiry and api domain, unlike the
        // -1 expiry of refresh tokens and client secrets.
        dbHelper!!.addToken(
            zuid,
            scopes,
            "AT",
            accessToken,
            expiry,
            apiDomain
        )
    }

    fun isUAERegion(): Boolean {
        // Either the default locale's country "AE" or the "Asia/Dubai" time zone is enough.
        return "AE" == Locale.getDefault().country || "Asia/Dubai" == TimeZone.getDefault().id
    }
}
