/*
 * Holds the process-wide Zoho CRM SDK client: it sets up the shared configuration, records which
 * organization or customer portal requests go to, and controls the local cache and encryption
 * settings. One instance lives in the companion object; getInstance(context) creates it or
 * refreshes its context, and init must run before login calls so that configs, the user agent, the
 * logger and the HTTP client are ready. The notifyLogin overloads all go through
 * manageNotifyLogin, which takes the organization ID from the caller, then the cached current
 * organization, then the server's default organization of the requested type. The organization
 * switch methods, notifyLogout and the cache toggles change the shared configs and work through
 * CacheDBHandler, reporting back through CompletionTask callbacks.
 */
package com.zoho.crm.sdk.android.authorization

import android.content.Context
import android.os.Build
import com.zoho.crm.sdk.android.api.APIRequest
import com.zoho.crm.sdk.android.api.buildInternalHTTPClient
import com.zoho.crm.sdk.android.api.handler.CompletionTask
import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.configuration.ZCRMSDKConfigs
import com.zoho.crm.sdk.android.crud.ZCRMOrganization
import com.zoho.crm.sdk.android.database.CacheDBHandler
import com.zoho.crm.sdk.android.database.clearAllCache
import com.zoho.crm.sdk.android.database.fetchCurrentOrganization
import com.zoho.crm.sdk.android.database.insertCurrentOrganization
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import com.zoho.crm.sdk.android.exception.ZCRMSDKException
import com.zoho.crm.sdk.android.setup.sdkUtil.ZCRMSDKUtil
import com.zoho.crm.sdk.android.setup.sdkUtil.getOrganizations
import com.zoho.crm.sdk.android.setup.sdkUtil.getOrganizationsFromServer
import com.zoho.crm.sdk.android.setup.sdkUtil.getCurrentUser
import com.zoho.crm.sdk.android.setup.sdkUtil.getCurrentUserFromServer
import com.zoho.crm.sdk.android.setup.users.ZCRMUser
import com.zoho.payload.encryptor.ZIAMCryptLib
import com.zoho.payload.encryptor.model.ZCryptConfig
import java.util.HashMap
import java.util.logging.Level

class ZCRMSDKClient() {

    /** Application context used by the SDK. **/
    internal lateinit var applicationContext: Context

    /**
     * Set by init and kept for the rest of the SDK to use; it stays null until init runs.
     */
    internal var authProvider: ZCRMAuthProvider? = null

    /**
     * Only this constructor sets applicationContext. An instance made with the public no-arg
     * constructor has no context, so enableDBCaching and disablePayloadEncryption would fail on
     * the uninitialized lateinit property.
     */
    private constructor(context: Context) : this() {
        this.applicationContext = context
    }

    companion object Companion {

        /**
         * The single shared client. Only getInstance(context) assigns it.
         */
        private var zcrmsdk: ZCRMSDKClient? = null

        /**
         * Lives in the companion, so every instance shares it. init replaces it completely, so
         * setters called before init are lost.
         */
        var configs: ZCRMSDKConfigs = ZCRMSDKConfigs.Builder().build()
            internal set
        internal var orgLicensePlan = "free"

        /**
         * The first call builds the client. Later calls keep the same instance and only swap in
         * the new application context, so callbacks already holding the instance see the updated
         * context.
         */
        fun getInstance(context: Context): ZCRMSDKClient {
            if (zcrmsdk == null) {
                zcrmsdk = ZCRMSDKClient(context.applicationContext)
            } else {
                zcrmsdk!!.applicationContext = context.applicationContext
            }
            return zcrmsdk!!
        }

        /**
         * Used internally where no Context is at hand. It fails with INITIALIZATION_ERROR until
         * the public getInstance(context) has run at least once.
         */
        internal fun getInstance(): ZCRMSDKClient {
            if(zcrmsdk != null) {
                return zcrmsdk!!
            } else {
                throw ZCRMException("INITIALIZATION_ERROR", "Zoho CRM SDK must be initialized for this operation.")
            }
        }

        interface ZCRMInitCallback {
            fun onSuccess()
            fun onFailed(ex: ZCRMException)
        }
    }

    /**
     * Order matters: configs is replaced first so the user agent, the logger and the header check
     * all read the new settings. A missing X-ZOHO-SERVICE header stops setup before any HTTP
     * client is built. A ZCRMException from building the client is logged and passed to onFailed.
     */
    fun init(configurations: ZCRMSDKConfigs, authProvider: ZCRMAuthProvider, initCallback: ZCRMInitCallback) {
        this.authProvider = authProvider
        configs = configurations
        if (configurations.userAgent == null) {
            // getUserAgent reads the singleton's context, so the instance must have come from
            // getInstance(context).
            configs.userAgent = getUserAgent()
        }
        configs.initLogger()
        //Mandatory Header Validation
        if (!configs.requestHeaders.containsKey("X-ZOHO-SERVICE")) {
            val ex = ZCRMException("INITIALIZATION_ERROR", "Mandatory header not found - X-ZOHO-SERVICE.")
            initCallback.onFailed(ex)
            return
        }
        try {
            APIRequest.buildInternalHTTPClient()
            System.loadLibrary("sqlcipher")
            initCallback.onSuccess()
        } catch (ex: ZCRMException) {
            ZCRMLogger.logError(ex)
            initCallback.onFailed(ex)
        }
    }

    /**
     * When both flags are set, Bigin wins over Solutions; when neither is set, the production
     * organization type is used.
     */
    fun notifyLogin(completionTask: CompletionTask) {
        if (configs.isZohoBigIn) {
            manageNotifyLogin(CommonUtil.OrganizationType.BIGIN, null, completionTask)
        } else if (configs.isZohoSolutions) {
            manageNotifyLogin(CommonUtil.OrganizationType.SOLUTIONS, null, completionTask)
        } else {
            manageNotifyLogin(CommonUtil.OrganizationType.PRODUCTION, null, completionTask)
        }
    }

    /**
     * The base URL is changed and the HTTP client rebuilt before the organization is switched, so
     * later requests go to the new host. Unlike the notifyLogin overload that takes a base URL,
     * this one leaves serverTLD as it was.
     */
    fun switchOrganization(organizationID: Long, apiBaseURL: String, completionTask: CompletionTask) {
        configs.apiBaseURL = apiBaseURL
        try {
            APIRequest.buildInternalHTTPClient()
            switchOrganization(organizationID, completionTask)
        } catch (ex: ZCRMException) {
            ZCRMLogger.logError(ex)
            completionTask.failed(ex)
        }
    }

    fun notifyLogin(organizationType: CommonUtil.OrganizationType, completionTask: CompletionTask) {
        manageNotifyLogin(organizationType, null, completionTask)
    }

    /**
     * Both the base URL and the server TLD derived from it are set before the client is rebuilt.
     * Because an explicit organization ID is passed, manageNotifyLogin never asks the server for
     * one.
     */
    fun notifyLogin(organizationID: String, apiBaseURL: String, completionTask: CompletionTask) {
        configs.apiBaseURL = apiBaseURL
        configs.serverTLD = CommonUtil.setServerTLD(apiBaseURL)
        try {
            APIRequest.buildInternalHTTPClient()
            manageNotifyLogin(null, organizationID, completionTask)
        } catch (ex: ZCRMException) {
            ZCRMLogger.logError(ex)
            completionTask.failed(ex)
        }
    }

    /**
     * Payload encryption is turned off on every switch. In single-org mode the org cache is
     * cleared first, and the new ID is stored only after that clear succeeds, so cached data from
     * the previous organization cannot be linked to the new one. In multi-org mode the cache stays
     * and only the current-organization record changes.
     */
    fun switchOrganization(organizationID: Long, completionTask: CompletionTask) {
        try {
            if(!configs.isMultiOrgInstanceSupported) {
                CacheDBHandler().clearOrgCache(false, object: CompletionTask {
                    override fun success() {
                        configs.organizationID = organizationID.toString()
                        configs.isPayloadEncryptionEnabled = false
                        CacheDBHandler().insertCurrentOrganization(organizationID.toString())
                        completionTask.success()
                    }
                    override fun failed(ex: ZCRMException) {
                        ZCRMLogger.logError(ex)
                        completionTask.failed(ex)
                    }
                })
            } else {
                configs.organizationID = organizationID.toString()
                configs.isPayloadEncryptionEnabled = false
                CacheDBHandler().insertCurrentOrganization(organizationID.toString())
                completionTask.success()
            }
       }  catch (ex : ZCRMException) {
            ZCRMLogger.logError(ex)
            completionTask.failed(ex)
        }
    }

    /**
     * Only the portal name is set. No cache is cleared and no organization record is written.
     */
    fun switchOrganization(customerPortalName: String, completionTask: CompletionTask) {
        try {
            configs.isPayloadEncryptionEnabled = false
            configs.customerPortalName = customerPortalName
            completionTask.success()
        }  catch (ex : ZCRMException) {
            ZCRMLogger.logError(ex)
            completionTask.failed(ex)
        }
    }

    /**
     * Payload encryption is removed, and the caller told of success, only after the whole cache
     * has been cleared. If the clear fails, the keys and preferences stay as they are.
     */
    fun notifyLogout(completionTask: CompletionTask) {
        CacheDBHandler().clearAllCache(object : CompletionTask {
            override fun success() {
                ZCRMLogger.logInfo("Logout done.")
                disablePayloadEncryption()
                completionTask.success()
            }

            override fun failed(ex: ZCRMException) {
                ZCRMLogger.logError(ex.toString())
                completionTask.failed(ex)
            }
        })
    }

    fun changeMinLogLevel(minLogLevel: Level, printStackTrace: Boolean) {
        configs.minLogLevel = minLogLevel
        configs.printStackTrace = printStackTrace
        configs.initLogger()
    }

    fun changeUserAgent(userAgent: String) {
        configs.userAgent = userAgent
    }

    /**
     * Delegates to CacheDBHandler with the caller's callback passed through unchanged.
     */
    fun clearAllCache(completionTask: CompletionTask) {
           CacheDBHandler().clearAllCache(completionTask)
    }

    fun clearOrgCache(completionTask: CompletionTask) {
        CacheDBHandler().clearOrgCache(completionTask = completionTask)
    }

    /**
     * The caching flag is turned off only after the org cache is cleared, so a failed clear leaves
     * caching on.
     */
    fun disableDBCaching(completionTask: CompletionTask) {
        CacheDBHandler().clearOrgCache(completionTask = object: CompletionTask {
            override fun success() {
                configs.isCachingEnabled = false
                completionTask.success()
            }

            override fun failed(ex: ZCRMException) {
                completionTask.failed(ex)
            }
        })
    }

    /**
     * The cache is decrypted before the flag changes. If decryptCache throws, isDBEncrypted stays
     * true.
     */
    @Throws(ZCRMSDKException::class)
    fun disableDBEncryption() {
        CacheDBHandler().decryptCache()
        configs.isDBEncrypted = false
    }

    /**
     * The multi-org choice is saved in shared preferences, and a change clears all cache. For
     * example, the first call with false and no saved key stores false without clearing. A later
     * call with true reads false, finds a mismatch, stores true and clears the cache. If the key
     * is absent and the argument is true, the default of false also differs, so the cache is
     * cleared.
     */
    fun enableDBCaching(isMultiOrgInstanceSupported : Boolean = false) {
        configs.isCachingEnabled = true
        configs.isMultiOrgInstanceSupported = isMultiOrgInstanceSupported
        val sp = applicationContext.getSharedPreferences(
            "ZohoCRMAndroidSDK_SharedPreferences",
            Context.MODE_PRIVATE
        )
        if(!sp.contains("isMultiOrgInstanceSupported") && !isMultiOrgInstanceSupported) {
            val editor = sp.edit()
            editor.putBoolean("isMultiOrgInstanceSupported", isMultiOrgInstanceSupported)
            editor.apply()
        } else {
            val multiOrgInstance = sp.getBoolean("isMultiOrgInstanceSupported", false)
            if (multiOrgInstance != isMultiOrgInstanceSupported) {
                val editor = sp.edit()
                editor.putBoolean("isMultiOrgInstanceSupported", isMultiOrgInstanceSupported)
                editor.apply()
                CacheDBHandler().clearAllCache(object: CompletionTask {
                    override fun success() { }
                    override fun failed(ex: ZCRMException) {
                        // A clear failure is rethrown from inside the callback instead of being
                        // returned to the caller.
                        throw ex
                    }
                })
            }
        }
    }

    /**
     * Only sets the flag; it does not encrypt data already cached.
     */
    fun enableDBEncryption() {
        configs.isDBEncrypted = true
    }

    fun enablePayloadEncryption() {
        configs.isPayloadEncryptionEnabled = true
    }

    /**
     * Finds the organization whose ID, as a string, equals the stored current-organization ID.
     * Because forEach is inline, the return exits completed, so the failure call below runs only
     * when nothing matched, including when the list is empty.
     */
    fun getCurrentOrganization(responseCallback: ResponseCallback<ZCRMOrganization>) {
        ZCRMSDKUtil.getOrganizations(object : DataCallback<BulkAPIResponse, List<ZCRMOrganization>> {
            override fun completed(r: BulkAPIResponse, data: List<ZCRMOrganization>) {
                data.forEach {
                    if (CacheDBHandler().fetchCurrentOrganization() == it.id.toString()) {
                        responseCallback.completed(it)
                        return
                    }
                }
                responseCallback.failed(ZCRMException("NO_ORGS_AVAILABLE", "Current organization not found."))
            }

            override fun failed(ex: ZCRMException) {
                responseCallback.failed(ex)
            }
        })
    }

    /**
     * Hands over only the user object; the APIResponse is not passed on.
     */
    fun getCurrentUser(responseCallback: ResponseCallback<ZCRMUser>) {
        ZCRMSDKUtil.getCurrentUser(object : DataCallback<APIResponse, ZCRMUser> {
            override fun completed(r: APIResponse, data: ZCRMUser) {
                responseCallback.completed(data)
            }

            override fun failed(ex: ZCRMException) {
                responseCallback.failed(ex)
            }
        })
    }

    /**
     * Same adapter as getCurrentUser, but it calls the util's server variant.
     */
    fun getCurrentUserFromServer(responseCallback: ResponseCallback<ZCRMUser>) {
        ZCRMSDKUtil.getCurrentUserFromServer(object : DataCallback<APIResponse, ZCRMUser> {
            override fun completed(r: APIResponse, data: ZCRMUser) {
                responseCallback.completed(data)
            }

            override fun failed(ex: ZCRMException) {
                responseCallback.failed((ex))
            }
        })
    }


    /**
     * Deletes the crypto key pair for every shared-preference key containing "zcrmsdk" and removes
     * those keys in one batched apply. The key name is used as every identifier in ZCryptConfig,
     * with the current base URL.
     */
    private fun disablePayloadEncryption() {
        configs.isPayloadEncryptionEnabled = false
        val sharedPrefs = applicationContext.getSharedPreferences(
            "ZohoCRMAndroidSDK_SharedPreferences",
            Context.MODE_PRIVATE
        )
        val editor = sharedPrefs.edit()
        val keys = sharedPrefs.all.keys

        for (key in keys) {
            if (key.contains("zcrmsdk")) {
                ZIAMCryptLib.deleteKeyPair(
                    applicationContext,
                    ZCryptConfig(key, key, key, configs.apiBaseURL, HashMap())
                )
                editor.remove(key)
            }
        }
        editor.apply()
    }

    /**
     * Example: package a.b.c with versionName 2.1 on model X gives "ZCRM_AndroidSDK a.b.c/v2.1/X".
     * If the package lookup fails, the result is "ZCRM_AndroidSDK UnknownApp/UnknownVersion/X",
     * without the "v" prefix.
     */
    private fun getUserAgent(): String {
        // Format: ZCRM_AndroidSDK <package>/v<version>/<device model>
        var SDKUserAgent = "ZCRM_AndroidSDK"
        var appName: String?
        var versionName: String?
        var model: String?
        try {
            // This reads the singleton, not this instance, so it needs zcrmsdk to be set;
            // otherwise the !! throws and the fallback branch is used.
            val packageInfo = zcrmsdk!!.applicationContext.packageManager.getPackageInfo(
                zcrmsdk!!.applicationContext.packageName, 0)
            appName = packageInfo.packageName
            versionName = packageInfo.versionName
            model = Build.MODEL
            SDKUserAgent = "${SDKUserAgent} ${appName}/v${versionName}/${model}"
        } catch (ex: java.lang.Exception) {
            appName = "UnknownApp"
            versionName = "UnknownVersion"
            model = Build.MODEL
            SDKUserAgent = "${SDKUserAgent} ${appName}/${versionName}/${model}"
        }

        return SDKUserAgent
    }

    /**
     * The list always comes from the server, not the cache. The chosen organization is the first
     * one that matches the type and is marked default.
     */
    private fun handleForMultiplePortals(organizationType: CommonUtil.OrganizationType, responseCallback: ResponseCallback<Long>) {
        ZCRMSDKUtil.getOrganizationsFromServer(object : DataCallback<BulkAPIResponse, List<ZCRMOrganization>> {
            override fun completed(r: BulkAPIResponse, data: List<ZCRMOrganization>) {
                val organizationID = data.firstOrNull { it.type == organizationType && it.isDefault}?.id
                if (organizationID == null) {
                    // Having no default organization of the requested type is raised as
                    // NO_ORGS_AVAILABLE from inside the callback, not sent to
                    // responseCallback.failed.
                    throw ZCRMException("NO_ORGS_AVAILABLE", "User is not part of any organization of type - ${organizationType}")
                } else {
                    responseCallback.completed(organizationID)
                }
            }
            override fun failed(ex: ZCRMException) {
                responseCallback.failed(ex)
            }
        })
    }

    /**
     * Customer-portal apps only need a portal name. CRM, Bigin and Solutions apps need a resolved
     * organization ID, and any other app type succeeds at once.
     */
    private fun manageNotifyLogin(organizationType: CommonUtil.OrganizationType? = null, organizationID: String? = null, completionTask: CompletionTask) {
        try {
            if (configs.appType == CommonUtil.AppType.ZCRMCP) {
                if (configs.customerPortalName == null) {
                    val ex = ZCRMException("INITIALIZATION_ERROR", "The Portal Name must not be null for ZCRMCP App type.")
                    completionTask.failed(ex)
                    return
                }
                completionTask.success()
            } else if (configs.appType == CommonUtil.AppType.ZCRM || configs.appType == CommonUtil.AppType.BIGIN || configs.appType == CommonUtil.AppType.SOLUTIONS) {
                // An explicit ID overrides the cache and is saved as the new current organization.
                if (organizationID != null) {
                    configs.organizationID = organizationID
                    CacheDBHandler().insertCurrentOrganization(organizationID)
                    completionTask.success()
                } else {
                    val orgID = CacheDBHandler().fetchCurrentOrganization()
                    if (orgID != null) {
                        configs.organizationID = orgID
                        completionTask.success()
                    } else {
                        // Reached only when no organization ID was passed. Every caller that
                        // passes a null ID passes a type, so the !! holds for the shown callers.
                        handleForMultiplePortals(organizationType!!, object : ResponseCallback<Long> {
                            override fun completed(data: Long) {
                                // The resolved ID is cached so the next login can skip the server
                                // lookup.
                                configs.organizationID = data.toString()
                                CacheDBHandler().insertCurrentOrganization(data.toString())
                                completionTask.success()
                            }
                            override fun failed(ex: ZCRMException) {
                                ZCRMLogger.logError(ex)
                                completionTask.failed(ex)
                            }
                        })
                    }
                }
            } else {
                completionTask.success()
            }
        } catch (ex: ZCRMException) {
            ZCRMLogger.logError(ex)
            completionTask.failed(ex)
        }
    }
}
