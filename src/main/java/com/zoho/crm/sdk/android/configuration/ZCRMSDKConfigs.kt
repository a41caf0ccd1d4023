/*
 * Gathers the SDK's settings in one object: API host and version, client credentials and scopes,
 * app type, portal identity, request headers, timeouts, logging, caching and certificate pins. The
 * nested Builder creates a single configs instance up front. Each constructor and setter writes
 * into that instance, and build returns the same object, which is why most setters here are
 * private or internal. Switching isCachingEnabled from on to off starts a database clear. The
 * app-type checks read ZCRMSDKClient.configs rather than this instance.
 */
package com.zoho.crm.sdk.android.configuration

import com.zoho.crm.sdk.android.api.handler.CompletionTask
import com.zoho.crm.sdk.android.authorization.ZCRMSDKClient
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.database.CacheDBHandler
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import java.util.logging.Level

class ZCRMSDKConfigs {
    /**
     * The apiBaseURL and serverTLD fields change together only through Builder.setApiBaseURL,
     * which derives the TLD from the URL; a direct internal assignment to either one leaves the
     * other as it was.
     */
    var apiBaseURL = "https://www.zohoapis.com"
        internal set
    var serverTLD = CommonUtil.ServerTLD.COM
        internal set
    var apiVersion = "v2"
        internal set
    var oauthScopes : String? = null
        private set
    var appType = CommonUtil.AppType.ZCRM
        private set
    var userAgent : String? = null
        internal set
    var clientID : String? = null
        private set
    var clientSecret : String? = null
        private set
    var requestHeaders : HashMap<String, String> = HashMap()
        internal set
    var minLogLevel : Level = Level.WARNING
        internal set
    // Turning caching off clears the cached org data
    internal var isCachingEnabled = false
        set(value) {
            // The old value is captured before the overwrite, so only a true-to-false change
            // clears the cache; false to false, or false to true, does nothing further.
            val wasCachingEnabled = field
            field = value
            if (wasCachingEnabled && !value) {
                val cacheDBHandler = CacheDBHandler()
                // The clear reports through this callback. A failure rethrows its exception from
                // inside failed, so it surfaces wherever CacheDBHandler calls the callback, not at
                // the assignment.
                cacheDBHandler.clearOrgCache(completionTask = object : CompletionTask {
                    override fun failed(exception: ZCRMException) {
                        throw exception
                    }

                    override fun success() {
                        // This writes to the global client configs. When that is this same
                        // instance the field is already false, so the setter sees no true-to-false
                        // change and does not clear again.
                        ZCRMSDKClient.configs.isCachingEnabled = false
                    }
                })
            }
        }
    internal var isPayloadEncryptionEnabled = false
    internal var isDBEncrypted = false
    internal var isMultiOrgInstanceSupported = false
    var organizationID : String? = null
        internal set
    var customerPortalName : String? = null
        internal set
    /**
     * By default cached entries count as valid for 6 hours, reads time out after 60 seconds, and
     * writes and connects after 10; only the Builder can change these.
     */
    var cacheValidityTimeInHours = 6
        private set
    var httpRequestMode = CommonUtil.HttpRequestMode.ASYNC
        private set
    var readTimeOutInSec : Long = 60
        private set
    var writeTimeOutInSec : Long = 10
        private set
    var connectTimeOutInSec : Long = 10
        private set
    var printStackTrace = false
        internal set
    var customLoginUrl : String? = null
        internal set
    var customLoginUrlParams = HashMap<String, String>()
        internal set
    var jwtToken : String? = null
    internal set
    var isCustomLogin = false
        internal set
    var showSignUp = false
        internal set
    var httpCertificatePins = HashMap<String, List<String>>()
        internal set
    var authenticationType = AuthenticationType.OAUTH
        internal set

    /**
     * These five flags compare against ZCRMSDKClient.configs.appType, not this object's own
     * appType, so on a configs instance that is not the client's they report the client's app
     * type.
     */
    internal val isZohoCRM: Boolean
        get() = CommonUtil.AppType.ZCRM == ZCRMSDKClient.configs.appType

    internal val isZohoCRMCustomerPortal: Boolean
        get() = CommonUtil.AppType.ZCRMCP == ZCRMSDKClient.configs.appType

    internal val isZohoBigIn: Boolean
        get() = CommonUtil.AppType.BIGIN == ZCRMSDKClient.configs.appType

    internal val isZohoVCRM: Boolean
        get() = CommonUtil.AppType.ZVCRM == ZCRMSDKClient.configs.appType

    internal val isZohoSolutions: Boolean
        get() = CommonUtil.AppType.SOLUTIONS == ZCRMSDKClient.configs.appType

    /**
     * The builder argument is not read; because this constructor is internal, code outside the
     * module gets configs only through Builder.
     */
    internal constructor(builder: Builder)

    fun initLogger() {
        ZCRMLogger.initLogger()
        ZCRMLogger.logInfo("App Configuration properties : $this")
    }

    override fun toString(): String {
        // Every call to toString logs each request header name, with its value masked, as a side
        // effect. initLogger triggers this through its string template.
        for (header in requestHeaders.entries) {
            ZCRMLogger.logInfo("Header :: ${header.key} = ****")
        }
        // The client secret prints as **** when set and as null when unset; header values,
        // jwtToken and the custom login URL are not included.
        return " APIVersion = $apiVersion,  APIBaseURL = $apiBaseURL,  ServerTLD = $serverTLD,  OAuthScopes = $oauthScopes,  AppType = $appType, Connection Time Out = $connectTimeOutInSec, Read Time Out = $readTimeOutInSec, Write Time Out = $writeTimeOutInSec,  User Agent = $userAgent,  Client ID = $clientID,  Client Secret = ${clientSecret?.let { "****" }},  Organization ID = $organizationID,  Customer Portal Name = $customerPortalName,  Minimum Log Level = $minLogLevel,  Is Printing Stack Trace Enabled = $printStackTrace,  Is Database Caching Enabled = $isCachingEnabled,  To Show Sign Up? = $showSignUp "
    }

    enum class AuthenticationType {
        OAUTH,
        AUTH
    }

    class Builder {
        /**
         * This is created with the Builder, before any constructor body runs, so every constructor
         * below writes into this one instance.
         */
        internal val configs : ZCRMSDKConfigs = ZCRMSDKConfigs(this)

        /**
         * This leaves the credentials null; code outside the module reaches it through the
         * getBuilder extension.
         */
        internal constructor()

        constructor(clientID: String, clientSecret: String, oauthScopes: String) {
            configs.clientID = clientID
            configs.clientSecret = clientSecret
            configs.oauthScopes = oauthScopes
        }

        /**
         * The variants that take a jwtToken or a customLoginUrl set isCustomLogin to true; the
         * other constructors leave it false.
         */
        constructor(clientID: String, clientSecret: String, oauthScopes: String, jwtToken: String) {
            configs.clientID = clientID
            configs.clientSecret = clientSecret
            configs.oauthScopes = oauthScopes
            configs.jwtToken = jwtToken
            configs.isCustomLogin = true
        }

        constructor (clientID: String, clientSecret: String, oauthScopes: String, jwtToken: String, portalId: String, portalName: String) {
            configs.clientID = clientID
            configs.clientSecret = clientSecret
            configs.oauthScopes = oauthScopes
            configs.organizationID = portalId
            configs.customerPortalName = portalName
            configs.jwtToken = jwtToken
            configs.isCustomLogin = true
        }

        constructor(clientID: String, clientSecret: String, oauthScopes: String, portalId: String, portalName: String) {
            configs.clientID = clientID
            configs.clientSecret = clientSecret
            configs.oauthScopes = oauthScopes
            configs.organizationID = portalId
            configs.customerPortalName = portalName
        }

        constructor(portalId: String, portalName: String) {
            configs.organizationID = portalId
            configs.customerPortalName = portalName
        }

        constructor(clientID: String, clientSecret: String, oauthScopes: String, portalId: String, portalName: String, customLoginUrl: String, customLoginUrlParams: HashMap<String, String>) {
            configs.clientID = clientID
            configs.clientSecret = clientSecret
            configs.oauthScopes = oauthScopes
            configs.organizationID = portalId
            configs.customerPortalName = portalName
            configs.customLoginUrl = customLoginUrl
            configs.customLoginUrlParams = customLoginUrlParams
            configs.isCustomLogin = true
        }

        fun setAppType(appType: CommonUtil.AppType) : Builder {
            configs.appType = appType
            return this
        }

        fun setApiBaseURL(apiBaseURL: String) : Builder {
            configs.apiBaseURL = apiBaseURL
            // The TLD is derived from the given URL at this point, keeping the two fields in step.
            configs.serverTLD = CommonUtil.setServerTLD(apiBaseURL)
            return this
        }

        fun setApiVersion(version: String) : Builder {
            configs.apiVersion = version
            return this
        }

        fun setUserAgent(userAgent: String) : Builder {
            // Prefixes the SDK tag and trims outer whitespace; for example, "MyApp/1.0 " becomes
            // "ZCRM_AndroidSDK MyApp/1.0".
            configs.userAgent = "ZCRM_AndroidSDK $userAgent".trim()
            return this
        }

        fun setRequestHeaders(headers: HashMap<String, String>) : Builder {
            // Keeps the caller's map itself, so later addRequestHeaders calls and outside changes
            // to that map both show up in the configs.
            configs.requestHeaders = headers
            return this
        }

        fun addRequestHeaders(key : String, value : String) : Builder {
            // A repeated key replaces the earlier value; after setRequestHeaders, this writes into
            // the map the caller passed.
            configs.requestHeaders[key] = value
            return this
        }

        fun setLoggingPreferences(minLogLevel: Level, printStackTrace : Boolean) : Builder {
            configs.minLogLevel = minLogLevel
            configs.printStackTrace = printStackTrace
            return this
        }

        fun setHttpRequestMode(mode: CommonUtil.HttpRequestMode) : Builder {
            configs.httpRequestMode = mode
            return this
        }

        fun setCacheValidityTimeInHours(cacheValidityTimeInHours: Int) : Builder {
            configs.cacheValidityTimeInHours = cacheValidityTimeInHours
            return this
        }

        fun setConnectTimeOutInSec(connectTimeOutInSec: Long) : Builder {
            configs.connectTimeOutInSec = connectTimeOutInSec
            return this
        }

        fun setReadTimeOutInSec(readTimeOutInSec: Long) : Builder {
            configs.readTimeOutInSec = readTimeOutInSec
            return this
        }

        fun setWriteTimeOutInSec(writeTimeOutInSec: Long) : Builder {
            configs.writeTimeOutInSec = writeTimeOutInSec
            return this
        }

        fun setHttpCertificatePins(httpCertificatePins : HashMap<String, List<String>>) : Builder {
            // Stores the caller's map itself, replacing any earlier pins as a whole.
            configs.httpCertificatePins = httpCertificatePins
            return this
        }

        /**
         * Returns the same instance the setters wrote to, so calling setters after build still
         * changes the returned object.
         */
        fun build() : ZCRMSDKConfigs {
            return configs
        }
    }

    companion object
}
