/*
 * Exposes ZCRM SDK lookups for company info, users, early-access features, organizations and
 * profile pictures through caller-supplied ResponseCallback or AppCallback handlers. Most public
 * methods start the SDK request in a coroutine on an IO scope. The SDK callback then launches on a
 * main-dispatcher scope, where some paths log the outcome with AnalyticsLogger, and hands the
 * result or ZCRMException to the handler. The private extension functions below the class reuse
 * that main scope. Organization lists get an extra pass that keeps only active, non-developer orgs
 * and turns an empty result into a failure.
 */
package com.zoho.crm.analyticsstudio.controller

import com.zoho.crm.analyticsstudio.AppCallback
import com.zoho.crm.analyticsstudio.logger.AnalyticsLogger
import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMOrganization
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.setup.metadata.ZCRMCompanyInfo
import com.zoho.crm.sdk.android.setup.sdkUtil.ZCRMSDKUtil
import com.zoho.crm.sdk.android.setup.sdkUtil.getCompanyInfo
import com.zoho.crm.sdk.android.setup.sdkUtil.getCompanyInfoFromServer
import com.zoho.crm.sdk.android.setup.sdkUtil.getCurrentUser
import com.zoho.crm.sdk.android.setup.sdkUtil.getCurrentUserFromServer
import com.zoho.crm.sdk.android.setup.sdkUtil.getEarlyAccessFeatures
import com.zoho.crm.sdk.android.setup.sdkUtil.getOrganizations
import com.zoho.crm.sdk.android.setup.sdkUtil.getOrganizationsFromServer
import com.zoho.crm.sdk.android.setup.sdkUtil.getUser
import com.zoho.crm.sdk.android.setup.users.ZCRMUser
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Holds the two coroutine scopes the requests run through. No method returns a value or a Job, so
 * answers arrive only through the handler passed in, and callers cannot cancel a request.
 */
class AnalyticsDataFetcher {
    /**
     * Private, so only members of the class can start work on it; the top-level extensions in this
     * file are reached from inside members that already run here.
     */
    private val mIOScope = CoroutineScope(Dispatchers.IO)
    /**
     * Public because the top-level extension functions in this file launch on it, and Kotlin
     * extensions cannot reach private members. Handlers delivered through this scope run on the
     * main dispatcher.
     */
    val mMainScope: CoroutineScope = CoroutineScope(Dispatchers.Main)

    /**
     * fromCache picks the SDK's cached lookup (true) or a server fetch (false). Both branches
     * handle the answer identically: they log under the same name, getZCRMCompanyInfo, and then
     * call the handler on the main scope.
     */
    fun getCompanyInfo(fromCache:Boolean, responseHandler: ResponseCallback<ZCRMCompanyInfo>) {
        if (fromCache) {
            mIOScope.launch {
                ZCRMSDKUtil.getCompanyInfo(object :DataCallback<APIResponse,ZCRMCompanyInfo>{
                    override fun completed(response: APIResponse, zcrmentity: ZCRMCompanyInfo) {
                        // The SDK callback can arrive off the main thread, so logging and delivery
                        // are posted together to the main scope, with the log written first.
                        mMainScope.launch {
                            AnalyticsLogger.logSuccessOf("getZCRMCompanyInfo")
                            responseHandler.completed(zcrmentity)
                        }
                    }

                    override fun failed(exception: ZCRMException) {
                        mMainScope.launch {
                            AnalyticsLogger.logFailureOf("getZCRMCompanyInfo",exception)
                            responseHandler.failed(exception)
                        }
                    }
                })
            }
        } else {
            mIOScope.launch {
                ZCRMSDKUtil.getCompanyInfoFromServer(object :DataCallback<APIResponse,ZCRMCompanyInfo>{
                    override fun completed(response: APIResponse, zcrmentity: ZCRMCompanyInfo) {
                        mMainScope.launch {
                            AnalyticsLogger.logSuccessOf("getZCRMCompanyInfo")
                            responseHandler.completed(zcrmentity)
                        }
                    }

                    override fun failed(exception: ZCRMException) {
                        mMainScope.launch {
                            AnalyticsLogger.logFailureOf("getZCRMCompanyInfo",exception)
                            responseHandler.failed(exception)
                        }
                    }
                })
            }
        }
    }

    /**
     * Unlike getCompanyInfo, neither current-user method logs. The named callback classes below
     * only move the result to the main scope.
     */
    fun getCurrentUser(responseHandler: ResponseCallback<ZCRMUser>) {
        mIOScope.launch {
            ZCRMSDKUtil.getCurrentUser(CurrentUserCallback(responseHandler))
        }
    }

    fun getCurrentUserFromServer(responseHandler: ResponseCallback<ZCRMUser>) {
        mIOScope.launch {
            ZCRMSDKUtil.getCurrentUserFromServer(CurrentUserFromServerCallback(responseHandler))
        }
    }

    /**
     * Runs on the caller's thread with no IO launch. FeaturesCallback does not switch back to the
     * main scope, so callback runs on whatever thread the SDK answers on.
     */
    fun getFeatures(callback: AppCallback<List<String>>) {
        val featuresCallback = FeaturesCallback(callback)
        ZCRMSDKUtil.getEarlyAccessFeatures(featuresCallback)
    }

    fun getPortals(fromCache: Boolean, responseHandler: ResponseCallback<List<ZCRMOrganization>>) {
        mIOScope.launch {
            // Cached and server results are filtered and checked the same way by fetchPortals.
            fetchPortals(fromCache, responseHandler)
        }
    }

    /**
     * Passes id straight to ZCRMSDKUtil.getUser on the IO scope and delivers on the main scope,
     * with no logging.
     */
    fun getUser(id: Long, responseHandler: ResponseCallback<ZCRMUser>) {
        mIOScope.launch {
            ZCRMSDKUtil.getUser(id, object : DataCallback<APIResponse, ZCRMUser> {
                override fun completed(response: APIResponse, zcrmentity: ZCRMUser) {
                    mMainScope.launch { responseHandler.completed(zcrmentity) }
                }

                override fun failed(exception: ZCRMException) {
                    mMainScope.launch { responseHandler.failed(exception) }
                }
            })
        }
    }

    /**
     * Only moves the work onto the IO scope. Downloading and delivery are left to
     * downloadProfilePicture, which receives this fetcher along with the handler.
     */
    fun getUserProfilePicBitmap(user: ZCRMUser, size: CommonUtil.PhotoSize, responseHandler: ResponseCallback<ByteArray>) {
        mIOScope.launch {
            downloadProfilePicture(user, size, this@AnalyticsDataFetcher, responseHandler)
        }
    }

    // Delivers the cached current user to the handler on the main scope.
    private inner class CurrentUserCallback(
        private val responseHandler: ResponseCallback<ZCRMUser>
    ) : DataCallback<APIResponse, ZCRMUser> {
        override fun completed(response: APIResponse, zcrmentity: ZCRMUser) {
            mMainScope.launch { responseHandler.completed(zcrmentity) }
        }

        override fun failed(exception: ZCRMException) {
            mMainScope.launch { responseHandler.failed(exception) }
        }
    }

    // Delivers the current user fetched from the server to the handler on the main scope.
    private inner class CurrentUserFromServerCallback(
        private val responseHandler: ResponseCallback<ZCRMUser>
    ) : DataCallback<APIResponse, ZCRMUser> {
        override fun completed(response: APIResponse, zcrmentity: ZCRMUser) {
            mMainScope.launch { responseHandler.completed(zcrmentity) }
        }

        override fun failed(exception: ZCRMException) {
            mMainScope.launch { responseHandler.failed(exception) }
        }
    }

    /**
     * A nested, not inner, class: it holds no reference to the fetcher, so it cannot reach
     * mMainScope. It forwards the SDK answer unchanged and unlogged.
     */
    private class FeaturesCallback(
        private val callback: AppCallback<List<String>>
    ) : DataCallback<BulkAPIResponse, List<String>> {
        override fun completed(response: BulkAPIResponse, zcrmentity: List<String>) {
            callback.onCompleted(zcrmentity)
        }

        override fun failed(exception: ZCRMException) {
            callback.onFailed(exception)
        }
    }

}

/**
 * Runs inside the IO coroutine started by getPortals. Both branches log getOrg as a success as
 * soon as any answer arrives and only then filter. As a result, an empty or fully filtered list is
 * logged first as success and then as failure.
 */
private fun AnalyticsDataFetcher.fetchPortals(
    fromCache: Boolean,
    responseHandler: ResponseCallback<List<ZCRMOrganization>>
) {
    if (fromCache) {
        ZCRMSDKUtil.getOrganizations(object : DataCallback<BulkAPIResponse,List<ZCRMOrganization>> {
            override fun completed(response: BulkAPIResponse, zcrmentity: List<ZCRMOrganization>) {
                mMainScope.launch {
                    AnalyticsLogger.logSuccessOf("getOrg")
                    // isNullOrEmpty also treats a null list as empty. Calling this object's own
                    // failed sends the error down the normal failure path, which logs it and
                    // launches a second main-scope coroutine for the handler.
                    if (zcrmentity.isNullOrEmpty()) {
                        val e = ZCRMException("NULL_ORGS_LIST", "NO_CRM_ACCOUNT")
                        failed(e)
                        // Ends this coroutine so completed is never called after failed.
                        return@launch
                    } else {
                        val zcrmOrganizations = arrayListOf<ZCRMOrganization>()
                        // Keeps an org only if it is non-null, isActive, isOrgActive and not of
                        // type DEVELOPER. Example: three orgs, one inactive, one DEVELOPER and one
                        // active regular org, leave a list of one.
                        zcrmentity.forEach { org ->
                            if (org != null && org.isActive && org.type != CommonUtil.OrganizationType.DEVELOPER && org.isOrgActive)
                                zcrmOrganizations.add(org)
                        }
                        // Reached when every org was filtered out. The message ends after "type -
                        // " with no type appended.
                        if(zcrmOrganizations.isEmpty()) {
                            val e = ZCRMException(
                                "NO_ORGS_AVAILABLE",
                                "User is not part of any organization of type - "
                            )
                            failed(e)
                            return@launch
                        }
                        // The handler gets the new filtered list, not the list the SDK passed in.
                        responseHandler.completed(zcrmOrganizations)
                    }
                    return@launch
                }
            }

            override fun failed(exception: ZCRMException) {
                mMainScope.launch {
                    AnalyticsLogger.logFailureOf("getOrg",exception!!)
                    responseHandler.failed(exception)
                    return@launch
                }
            }
        })
    } else
    {
        ZCRMSDKUtil.getOrganizationsFromServer(object: DataCallback<BulkAPIResponse,List<ZCRMOrganization>>{
            override fun completed(
                response: BulkAPIResponse,
                zcrmentity: List<ZCRMOrganization>
            ) {
                mMainScope.launch {
                    AnalyticsLogger.logSuccessOf("getOrg")
                    // The server branch checks only isEmpty and reports code NO_CRM_ACCOUNT, where
                    // the cached branch reports NULL_ORGS_LIST for the same case.
                    if (zcrmentity.isEmpty()) {
                        val e = ZCRMException("NO_CRM_ACCOUNT", "NO_CRM_ACCOUNT")
                        failed(e)
                        return@launch
                    } else {
                        val zcrmOrganizations = arrayListOf<ZCRMOrganization>()
                        // Same filter as the cached branch, without the per-element null check.
                        zcrmentity.forEach { org ->
                            if (org.isActive && org.type != CommonUtil.OrganizationType.DEVELOPER && org.isOrgActive)
                                zcrmOrganizations.add(org)
                        }
                        if(zcrmOrganizations.isEmpty()) {
                            val e = ZCRMException(
                                "NO_ORGS_AVAILABLE",
                                "User is not part of any organization of type - "
                            )
                            failed(e)
                            return@launch
                        }
                        responseHandler.completed(zcrmOrganizations)
                    }
                    return@launch
                }
            }

            override fun failed(exception: ZCRMException) {
                mMainScope.launch {
                    AnalyticsLogger.logFailureOf("getOrg",exception)
                    responseHandler.failed(exception)
                    return@launch
                }
            }

        })
    }
}

/**
 * Looks up the user through the company-info delegate rather than ZCRMSDKUtil.getUser. It logs the
 * outcome under getUser before delivering on the main scope. It starts no IO coroutine itself, so
 * everything up to the SDK call runs on the caller's thread.
 */
private fun AnalyticsDataFetcher.getUser(id: Long, responseHandler: ResponseCallback<ZCRMUser>) {
    ZCRMSDKUtil.getCompanyInfoDelegate().getUser(
        id,
        object : DataCallback<APIResponse, ZCRMUser> {
            override fun completed(response: APIResponse, user: ZCRMUser) {
                mMainScope.launch {
                    AnalyticsLogger.logSuccessOf("getUser")
                    responseHandler.completed(user)
                    return@launch
                }
            }

            override fun failed(exception: ZCRMException) {
                mMainScope.launch {
                    AnalyticsLogger.logFailureOf("getUser",exception)
                    responseHandler.failed(exception)
                    return@launch
                }
            }
        }
    )

}

/**
 * Delivers an already obtained byte array, which may be null, directly on the caller's thread.
 * Success is logged before completed is called, so if completed throws an IOException, the same
 * call logs both success and failure. The handler then gets failed with code IMAGE_DOWNLOAD_ERROR
 * wrapping that exception.
 */
private fun AnalyticsDataFetcher.getUserProfilePicBitmap(
    byteArray: ByteArray?,
    responseHandler: ResponseCallback<ByteArray?>
) {
    try {
        AnalyticsLogger.logSuccessOf("getUserProfilePicBitmap")
        responseHandler.completed(byteArray)
    } catch (e: IOException) {
        AnalyticsLogger.logFailureOf("getUserProfilePicBitmap",ZCRMException("IMAGE_DOWNLOAD_ERROR","Image not downloaded properly"))
        responseHandler.failed(ZCRMException("IMAGE_DOWNLOAD_ERROR", e))
    }
}
