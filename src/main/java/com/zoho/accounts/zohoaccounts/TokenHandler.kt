/*
 * Obtains OAuth access tokens for a user, returning a cached or stored token while it is still
 * valid and otherwise exchanging a refresh token with the server. getToken runs fetchToken on the
 * IO dispatcher, and fetchToken checks validity, then re-checks under the instance lock before
 * choosing a refresh path: refreshTokenFromServer for SSO accounts, whose credentials live in
 * Android's AccountManager, or refreshAccessToken and refreshWithToken for other users. The result
 * goes back on the main thread through dispatchToken. The companion holds the shared instance,
 * database helper and a per-zuid token cache guarded by cacheLock. Each successful refresh writes
 * the new token to both the cache and the database.
 */
package com.zoho.accounts.zohoaccounts

import android.accounts.AccountManager
import android.content.Context
import android.database.sqlite.SQLiteException
import com.zoho.accounts.zohoaccounts.database.TokenTable
import com.zoho.accounts.zohoaccounts.networking.NetworkingUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TokenHandler {

    /**
     * Process-wide state that every caller shares; the handler itself is created once, on the
     * first getInstance call.
     */
    companion object {
        private var instance: TokenHandler? = null
        private var dbHelper: DBHelper? = null
        /**
         * One access token per zuid; it stays null until getInstance runs, and until then
         * cacheToken stores nothing.
         */
        private var tokenCache: HashMap<String, InternalIAMToken>? = null
        /**
         * Lives in the companion so it guards the shared cache no matter which instance touches
         * it; it is separate from the instance lock used for refreshes.
         */
        private val cacheLock = Any()

        /**
         * Later calls reuse the first instance and its context, but each call replaces dbHelper
         * with the DBHelper obtained for the given context.
         */
        fun getInstance(context: Context): TokenHandler {
            if (instance == null) instance = TokenHandler(context)
            initDbHelper(DBHelper.getInstance(context))
            if (tokenCache == null) tokenCache = HashMap()
            return instance!!
        }

        fun initDbHelper(dbHelper: DBHelper?) {
            this.dbHelper = dbHelper
        }
    }

    private val context: Context
    /**
     * Serialises refresh work so that concurrent callers do not refresh the same token twice.
     */
    private val lock = Any()

    constructor(context: Context) {
        this.context = context
    }


    /**
     * forceRefresh skips the cached token even when it is still valid; forWMS is passed to the
     * expiry check and to the expiry offset of the returned token.
     */
    fun getToken(
        scope: CoroutineScope,
        user: ZohoUser,
        forceRefresh: Boolean,
        forWMS: Boolean,
        callback: IAMTokenCallback
    ) {
        scope.launch {
            // Fetch on the IO dispatcher, deliver the result on the main thread
            val deferred = async(Dispatchers.IO) {
                fetchToken(user, forceRefresh, forWMS)
            }
            // await suspends only the launched coroutine, so the caller's thread is not blocked
            // while the network call runs.
            val iamToken = deferred.await()
            withContext(Dispatchers.Main) {
                dispatchToken(user, iamToken, callback)
            }
        }
    }

    /**
     * SSO path: the refresh token, client id and client secret are read from the AccountManager
     * entry that belongs to the user's account.
     */
    private fun refreshTokenFromServer(zohoUser: ZohoUser, forWMS: Boolean): IAMToken {
        val tokenTable = zohoUser.getUser()

        // When the signature check fails, an error token is returned before any credential is read
        // or request is sent.
        if (!Util.isAppSignatureValid(context)) {
            IAMErrorCodes.app_signature_failed.let {
                it.logError(Throwable(it.message))
                return IAMToken(it)
            }
        }

        val iamSDKImpl = IAMOAuth2SDKImpl.getInstance(context)
        val account = TokenUtil.getAccount(context, tokenTable)
        val am = AccountManager.get(context)
        // peekAuthToken only reads the value AccountManager already holds; it never prompts or
        // triggers authentication.
        val refreshToken = am.peekAuthToken(account, "refresh_token")
        var clientId = am.peekAuthToken(account, "client_id")
        // Fall back to the default client id when the account has none stored
        if (clientId == null || clientId == "") {
            clientId = "YOUR_CLIENT_ID"
        }
        val params = HashMap<String, String>().apply {
            put("client_id", clientId)
            put("grant_type", "refresh_token")
            put("client_secret", am.peekAuthToken(account, "client_secret"))
            put("refresh_token", refreshToken)
            put("scope", tokenTable.currentScopes)
            // mzuid is sent only for a non-empty zuid, so a user without a zuid is refreshed
            // without it.
            if (tokenTable.zuid.isNotEmpty()) put("mzuid", tokenTable.zuid)
        }
        val header = Util.getLoginHeaderParam(context, true)
        return try {
            val response = NetworkingUtil.getInstance(context)?.postRequest(
                URLUtils.buildUrl(
                    iamSDKImpl.getUserIdentifier(
                        zohoUser.getUserData()
                    )
                ), params, header
            )
            // If NetworkingUtil.getInstance returns null, the !! throws inside the try, and the
            // catch below maps that exception to an error code.
            if (response!!.isSuccessful) {
                val respInstance = response.responseJson
                if (respInstance.has("access_token")) {
                    val accessToken = respInstance.optString("access_token")
                    // expires_in is added straight to the current epoch millis, so it is treated
                    // as milliseconds: now = 1,000,000 and expires_in = 3,600,000 give expiresAt =
                    // 4,600,000.
                    val expiresAt =
                        System.currentTimeMillis() + respInstance.optLong("expires_in")
                    val apiDomain = respInstance.optString("api_domain")
                    // The cache and the database both receive the raw expiry; only the token
                    // handed back to the caller passes through offsetIfNeeded.
                    cacheToken(
                        tokenTable.zuid,
                        InternalIAMToken(
                            accessToken,
                            expiresAt,
                            tokenTable.currentScopes,
                            "AT",
                            tokenTable.zuid,
                            apiDomain
                        )
                    )
                    dbHelper?.saveToken(tokenTable.zuid, "AT", accessToken, expiresAt, apiDomain)
                    // A device id from the server is saved only when none is stored yet, so an
                    // existing one is never overwritten.
                    if (respInstance.has("deviceId") && DeviceIDHelper.getDeviceId(context) == null) {
                        val deviceId = respInstance.optString("deviceId")
                        DeviceIDHelper.saveDeviceId(context, deviceId)
                    }
                    return IAMToken(
                        InternalIAMToken(
                            accessToken,
                            TokenUtil.offsetIfNeeded(expiresAt, forWMS).toLong(),
                            tokenTable.currentScopes,
                            "AT",
                            tokenTable.zuid,
                            apiDomain
                        )
                    )
                } else {
                    // A failure body without an error field is reported as a network error.
                    val error = if (respInstance.has("error")) {
                        respInstance.optString("error")
                    } else {
                        IAMErrorCodes.NETWORK_ERROR.code
                    }
                    // invalid_mobile_code clears the account and then still falls through to the
                    // generic error return below.
                    if (error == IAMErrorCodes.invalid_mobile_code.code) {
                        TokenUtil.clearAccount(context, zohoUser)
                    }
                    // unconfirmed_user and inactive_refreshtoken return the token string the
                    // server sends (unc_token or inc_token) along with the code, so the error
                    // handler can continue that flow; neither case is logged.
                    if (error == IAMErrorCodes.unconfirmed_user.code) {
                        return IAMToken(
                            respInstance.optString("unc_token"),
                            IAMErrorCodes.unconfirmed_user
                        )
                    }
                    if (error == IAMErrorCodes.inactive_refreshtoken.code) {
                        return IAMToken(
                            respInstance.optString("inc_token"),
                            IAMErrorCodes.inactive_refreshtoken
                        )
                    }
                    return IAMToken(Util.getErrorCodeFromString(error).apply {
                        logError(Throwable(error))
                    })
                }
            } else {
                // errorCode may be null, and the safe call then skips logging and wraps null.
                return IAMToken(response.errorCode?.apply {
                    logError(response.exception)
                })
            }
        } catch (e: Exception) {
            LogUtil.logExceptionWithContext(e, context)
            return IAMToken(Util.getErrorCodeFromException(e))
        }
    }

    /**
     * Returns the first table of the given type, or null when the user has none.
     */
    private fun findTokenTable(zohoUser: ZohoUser, tokenType: String): TokenTable? {
        for (table in zohoUser.getTokenTables()) {
            if (table.type == tokenType) return table
        }
        return null
    }

    /**
     * Collects every table of the type, keeping the stored order; the result is empty when none
     * match.
     */
    private fun findTokenTables(zohoUser: ZohoUser, tokenType: String): ArrayList<TokenTable> {
        val tables = ArrayList<TokenTable>()
        val count = zohoUser.getTokenTables().size - 1
        for (i in 0..count) {
            if (zohoUser.getTokenTables()[i].type == tokenType) {
                tables.add(zohoUser.getTokenTables()[i])
            }
        }
        return tables
    }

    /**
     * Used after the server rejects the client secret: the same grant params are sent again with
     * each stored client secret in turn. On the first response that carries an access token, the
     * user's stored tokens are cleared and the new access token, the existing refresh token and
     * the accepted secret are saved. This is attempted only when more than one secret is stored.
     */
    private fun retryWithClientSecrets(
        grantTokenParams: HashMap<String, String>,
        user: ZohoUser,
        header: HashMap<String, String>,
        forWMS: Boolean
    ): IAMToken {
        val iamSDKImpl = IAMOAuth2SDKImpl.getInstance(context)
        // The refresh token is read before clearTokens runs below, so it can be saved again after
        // the wipe.
        val token = getTokenByType(user, "RT")
        val clientSecrets = getTokensByType(user, "CS")
        // Try every stored client secret until one is accepted
        if (clientSecrets.size > 1) {
            for (clientSecretToken in clientSecrets) {
                // This changes the caller's params map in place, so it keeps the last secret that
                // was tried.
                grantTokenParams["client_secret"] = clientSecretToken.token
                val networkResponse2 = NetworkingUtil.getInstance(context)?.postRequest(
                    URLUtils.buildUrl(iamSDKImpl.getUserIdentifier(iamSDKImpl.getUserByZuid(user.getUser().zuid))),
                    grantTokenParams,
                    header
                )
                // A failed response, or one without access_token, moves on to the next secret.
                if (networkResponse2!!.isSuccessful) {
                    val respInstance = networkResponse2.responseJson
                    if (respInstance.has("access_token")) {
                        val apiDomain = respInstance.optString("api_domain")
                        // Clearing first removes the rejected secrets, so only the secret that
                        // worked stays stored.
                        dbHelper?.clearTokens(user.getUser().zuid)
                        iamSDKImpl.saveAccessToken(
                            user.getUser().zuid,
                            iamSDKImpl.currentUserOverride!!.getScopes(),
                            respInstance.optString("access_token"),
                            System.currentTimeMillis() + respInstance.optLong("expires_in"),
                            apiDomain
                        )
                        iamSDKImpl.saveRefreshToken(
                            user.getUser().zuid,
                            token.token,
                            iamSDKImpl.currentUserOverride!!.getScopes()
                        )
                        iamSDKImpl.saveClientSecret(user.getUser().zuid, clientSecretToken.token)

                        return IAMToken(
                            InternalIAMToken(
                                respInstance.optString("access_token"),
                                TokenUtil.offsetIfNeeded(
                                    System.currentTimeMillis() + respInstance.optLong("expires_in"),
                                    forWMS
                                ).toLong(),
                                iamSDKImpl.getUserByZuid(user.getUser().zuid)?.getScopes(),
                                "AT",
                                user.getUser().zuid,
                                apiDomain
                            )
                        )
                    }
                }
            }
        }
        // Reached when fewer than two secrets are stored or none is accepted; every signed-in
        // account is logged out.
        iamSDKImpl.logoutAll(null)
        return IAMToken(Util.getCustomError("No refresh token available in DB - invalid_client_secret"))
    }

    /**
     * The checks run in order: an unauthorised user fails at once, SSO accounts take their own
     * branch, and all other users go through the refresh-token path. Each branch checks validity
     * without the lock as a fast path, then again inside the lock, so callers that waited reuse
     * the token another thread has just refreshed.
     */
    private fun fetchToken(zohoUser: ZohoUser, forceRefresh: Boolean, forWMS: Boolean): IAMToken {
        if (zohoUser.isUnauthorisedUser(context)) {
            return IAMToken(IAMErrorCodes.UNAUTHORISED_USER)
        }
        val zuid = zohoUser.getUser().zuid
        val isSsoAccount = zohoUser.getUser().isSsoAccount()
        if (isSsoAccount) {
            // An SSO user whose account is gone from AccountManager is cleared and gets an error.
            return if (TokenUtil.getAccount(context, zohoUser.getUser()) == null) {
                TokenUtil.clearAccount(context, zohoUser)
                return IAMToken(Util.getCustomError("No ssoAccount available in account manager - internalNewGetToken"))
            } else {
                if (isTokenValid(zuid, forceRefresh, forWMS)) {
                    return wrapCachedToken(zuid, forWMS)
                }
                // Re-check under the lock so only one thread refreshes
                synchronized(lock) {
                    if (isTokenValid(zuid, forceRefresh, forWMS)) {
                        wrapCachedToken(zuid, forWMS)
                    } else {
                        refreshTokenFromServer(zohoUser, forWMS)
                    }
                }

            }
        }
        // Non-SSO path.
        if (isTokenValid(zuid, forceRefresh, forWMS)) {
            return wrapCachedToken(zuid, forWMS)
        }
        return synchronized(lock) {
            if (isTokenValid(zuid, forceRefresh, forWMS)) {
                wrapCachedToken(zuid, forWMS)
            } else {
                // refreshAccessToken takes the same lock again; JVM monitors are reentrant, so
                // this thread does not block on itself.
                refreshAccessToken(zohoUser, forWMS, forceRefresh)
            }
        }

    }

    /**
     * A missing stored refresh token clears the account and returns an error without contacting
     * the server.
     */
    private fun refreshAccessToken(user: ZohoUser, forWMS: Boolean, forceRefresh: Boolean): IAMToken {
        val refreshToken = user.getStoredRefreshToken(context)
        if (refreshToken != null) {
            return synchronized(lock) {
                val zuid = user.getUser().zuid
                if (isTokenValid(zuid, forceRefresh, forWMS)) {
                    wrapCachedToken(zuid, forWMS)
                } else {
                    refreshWithToken(user, forWMS, refreshToken)
                }
            }
        } else {
            TokenUtil.clearAccount(context, user)
            return IAMToken(Util.getCustomError("No refresh token available in DB - refreshAccessToken"))
        }
    }

    /**
     * Returns the cached token while it is unexpired for forWMS. Otherwise the database copy is
     * loaded, cached and returned, even if it has expired too, and callers decide through
     * needsRefresh.
     */
    private fun getCachedAccessToken(zuid: String, forWMS: Boolean): InternalIAMToken {
        synchronized(cacheLock) {
            if (tokenCache != null) {
                if (tokenCache!!.containsKey(zuid)) {
                    tokenCache!![zuid]!!.let {
                        // Returning from inside synchronized releases cacheLock on the way out.
                        if (!it.isExpired(forWMS)) return tokenCache!![zuid]!!
                    }
                }
            }
        }
        // Reload from the database and cache it; fall back to the database value alone
        return try {
            // When dbHelper or its result is null, or the cache does not exist yet, a
            // NullPointerException sends control to the catch, which reads the database value
            // without caching it.
            cacheToken(zuid, dbHelper?.getTokenFromDb(zuid, "AT")!!)
            synchronized(cacheLock) { tokenCache!![zuid]!! }
        } catch (ex: NullPointerException) {
            LogUtil.logException(ex)
            dbHelper?.getTokenFromDb(zuid, "AT")!!
        }
    }

    private fun wrapCachedToken(zuid: String, forWMS: Boolean): IAMToken {
        val authTokenFromDB = getCachedAccessToken(zuid, forWMS)
        return IAMToken(authTokenFromDB, forWMS, zuid)
    }

    /**
     * forceRefresh alone is enough to report a refresh as needed, whatever the expiry is.
     */
    private fun needsRefresh(
        forceRefresh: Boolean,
        forWMS: Boolean,
        authTokenFromDB: InternalIAMToken
    ): Boolean = (forceRefresh || authTokenFromDB.isExpired(forWMS))


    /**
     * Calling this can also reload the cache from the database through getCachedAccessToken.
     */
    private fun isTokenValid(zuid: String, forceRefresh: Boolean, forWMS: Boolean): Boolean {
        val authTokenFromDB = getCachedAccessToken(zuid, forWMS)
        return !needsRefresh(forceRefresh, forWMS, authTokenFromDB)
    }

    /**
     * Non-SSO refresh: the client id comes from IAMConfig and the client secret from the SDK's
     * per-user store. The params are built outside the try, so a failure while looking up the
     * secret reaches the caller.
     */
    private fun refreshWithToken(
        userData: ZohoUser,
        forWMS: Boolean,
        refreshToken: String
    ): IAMToken {
        val iamSDKImpl = IAMOAuth2SDKImpl.getInstance(context)
        val params = HashMap<String, String>().apply {
            put("client_id", IAMConfig.getInstance().getCid())
            put("client_secret", iamSDKImpl.getClientSecret(userData.getUser().zuid))
            put("refresh_token", refreshToken)
            put("grant_type", "refresh_token")
            put("mzuid", userData.getUser().zuid)
            put("x_mobileapp_migrated", "YES")
        }
        val header = Util.getLoginHeaderParam(context, false)
        try {
            val response = NetworkingUtil.getInstance(context)?.postRequest(
                URLUtils.buildUrl(
                    iamSDKImpl.getUserIdentifier(
                        userData.getUserData()
                    )
                ), params, header
            )
            // A null response takes the else branch, where response!! throws and the generic catch
            // reports NETWORK_ERROR.
            return if (response?.isSuccessful == true) {
                val respInstance = response.responseJson
                if (respInstance.has("access_token")) {
                    val accessToken: String = respInstance.optString("access_token")
                    val expiresAt = System.currentTimeMillis() + respInstance.optLong("expires_in")
                    val apiDomain: String = respInstance.optString("api_domain")
                    cacheToken(
                        userData.getUser().zuid, InternalIAMToken(
                            accessToken,
                            expiresAt,
                            userData.getUser().currentScopes,
                            "AT", userData.getUser().zuid,
                            apiDomain
                        )
                    )
                    dbHelper?.saveToken(
                        userData.getUser().zuid,
                        "AT",
                        accessToken,
                        expiresAt,
                        apiDomain
                    )
                    if (respInstance.has("deviceId") && DeviceIDHelper.getDeviceId(context) == null) {
                        val deviceId = respInstance.optString("deviceId")
                        DeviceIDHelper.saveDeviceId(context, deviceId)
                    }
                    return IAMToken(
                        InternalIAMToken(
                            accessToken,
                            TokenUtil.offsetIfNeeded(expiresAt, forWMS).toLong(),
                            userData.getUser().currentScopes,
                            "AT", userData.getUser().zuid,
                            apiDomain
                        )
                    )
                } else {
                    val error = if (respInstance.has("error")) {
                        respInstance.optString("error")
                    } else {
                        IAMErrorCodes.NETWORK_ERROR.code
                    }

                    if (error == IAMErrorCodes.invalid_mobile_code.code) {
                        TokenUtil.clearAccount(context, userData)
                    }
                    // Unlike the SSO path, the code here is resolved through
                    // getErrorCodeFromString, and inactive_refreshtoken gets no special case.
                    if (error == IAMErrorCodes.unconfirmed_user.code) {
                        return IAMToken(
                            respInstance.optString("unc_token"),
                            Util.getErrorCodeFromString(error)
                        )
                    }
                    // A rejected client secret leads to retrying with every other stored secret.
                    if (error == IAMErrorCodes.invalid_client_secret.code)
                        return retryWithClientSecrets(params, userData, header, forWMS)

                    return IAMToken(Util.getErrorCodeFromString(error).apply {
                        logError(Throwable(error))
                    })
                }
            } else {
                return IAMToken(response!!.errorCode.apply { logError(response.exception) })
            }
        } catch (pe: SQLiteException) {
            // A database error raised during the exchange or while saving also falls back to the
            // stored-secret retry.
            LogUtil.logExceptionWithContext(pe, context)
            return retryWithClientSecrets(params, userData, header, forWMS)
        } catch (e: Exception) {
            LogUtil.logExceptionWithContext(e, context)
            // Any other exception, including a null response, is reported as NETWORK_ERROR.
            return IAMToken(IAMErrorCodes.NETWORK_ERROR.apply { logError(e) })
        }
    }


    /**
     * Only OK reaches the callback directly; every other code goes to handleTokenError, which
     * receives the callback.
     */
    private fun dispatchToken(user: ZohoUser, iamToken: IAMToken, callback: IAMTokenCallback) {
        if (iamToken.getErrorCode() == IAMErrorCodes.OK) {
            callback.setCalledAndTokenComplete(iamToken)
        } else {
            IAMOAuth2SDK.getInstance(context).handleTokenError(user.getUserData(), iamToken, callback)
        }
    }


    /**
     * Replaces any earlier token for the zuid; it does nothing before getInstance has created the
     * cache.
     */
    private fun cacheToken(zuid: String, internalToken: InternalIAMToken) {
        synchronized(cacheLock) {
            if (tokenCache != null) {
                tokenCache!![zuid] = internalToken
            }
        }
    }

    /**
     * Builds a token object from each matching table, in table order.
     */
    private fun getTokensByType(user: ZohoUser, tokenType: String): List<InternalIAMToken> {
        val tokens = ArrayList<InternalIAMToken>()
        for (table in findTokenTables(user, tokenType)) {
            tokens.add(
                InternalIAMToken(
                    table.token,
                    table.expiresIn,
                    table.scopes,
                    table.type,
                    table.zuid,
                    table.apiDomain
                )
            )
        }
        return tokens
    }

    /**
     * Never returns null: when no table matches, the result has a null token, expiry -1 and the
     * requested type.
     */
    fun getTokenByType(user: ZohoUser, tokenType: String): InternalIAMToken {
        val table = findTokenTable(user, tokenType)
        return if (table != null) InternalIAMToken(
            table.token,
            table.expiresIn,
            table.scopes,
            table.type,
            table.zuid,
            table.apiDomain
        ) else InternalIAMToken(
            null,
            -1,
            null,
            tokenType
        )
    }

    /**
     * After removal, the next validity check reloads the token from the database.
     */
    fun removeFromCache(zuid: String) {
        synchronized(cacheLock) {
            if (tokenCache != null) {
                tokenCache!!.remove(zuid)
            }
        }
    }


}
