/*
 * Wraps CRM SDK calls for the analytics library: enabling the Zia bot, listing users, and reading
 * the current organization, module fields, the fiscal year and the Zia portal id. Callback-based
 * SDK calls are bridged either by forwarding to the caller's callback or by suspending through
 * suspendCoroutine until the SDK answers. Only enableZIABot switches threads itself, starting on
 * the IO scope and reporting on the main scope. The other methods carry on on whatever thread the
 * SDK calls back on. Most paths log success or failure through AnalyticsLogger before passing the
 * result on.
 */
package com.zoho.crm.analyticslibrary.repository

import android.content.Context
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.sdk.android.api.handler.CompletionTask
import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.authorization.ZCRMSDKClient
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMField
import com.zoho.crm.sdk.android.crud.ZCRMOrganization
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.crud.getFiscalYear
import com.zoho.crm.sdk.android.crud.getFiscalYearFromServer
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.setup.metadata.ZCRMCompanyInfo
import com.zoho.crm.sdk.android.setup.sdkUtil.ZCRMSDKUtil
import com.zoho.crm.sdk.android.setup.sdkUtil.enableZiaBot
import com.zoho.crm.sdk.android.setup.users.ZCRMUser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

object OrgRepository {

    /**
     * Both scopes live as long as the object and are never cancelled here, so each launched job
     * runs to the end whatever the caller's lifecycle.
     */
    private val mIOScope = CoroutineScope(Dispatchers.IO)
    private val mMainScope = CoroutineScope(Dispatchers.Main)

    internal fun enableZIABot(callback: CompletionTask) {
        mIOScope.launch {
            ZCRMSDKUtil.enableZiaBot(object : ResponseCallback<APIResponse> {
                override fun completed(response: APIResponse) {
                    // Posting to the main scope lets the caller touch UI from success or failed
                    // without switching threads itself.
                    mMainScope.launch {
                        callback.success()
                    }
                }

                override fun failed(exception: ZCRMException) {
                    mMainScope.launch {
                        callback.failed(exception)
                    }
                }
            })
        }
    }

    /**
     * Fetches one page of active, confirmed users, with page defaulting to 1. An SDK failure comes
     * back as ResponseState.Failed instead of being thrown, so callers check the state rather than
     * catching.
     */
    internal suspend fun getAllUsers(page: Int = 1): ResponseState<List<ZCRMUser>> {
        return suspendCoroutine { continuation ->
            val getUserParam = ZCRMQuery.Companion.GetUsersParam()
            getUserParam.page = page
            getUserParam.type = CommonUtil.UserType.ACTIVE_CONFIRMED_USERS
            ZCRMSDKUtil.getCompanyInfoDelegate().getUsers(getUserParam, object : DataCallback<BulkAPIResponse, List<ZCRMUser>> {
                override fun completed(apiResponse: BulkAPIResponse, users: List<ZCRMUser>) {
                    continuation.resume(ResponseState.Success(users, false))
                }

                override fun failed(exception: ZCRMException) {
                    continuation.resume(ResponseState.Failed(exception))
                }
            })
        }
    }

    /**
     * Logs, then hands the SDK's current organization straight to callback. There is no thread
     * switch, so callback runs wherever the SDK delivers it.
     */
    internal fun getCurrentPortal(context: Context, callback: ResponseCallback<ZCRMOrganization>) {
        val sdkClient = ZCRMSDKClient.getInstance(context)
        sdkClient.getCurrentOrganization(object : ResponseCallback<ZCRMOrganization> {
            override fun completed(response: ZCRMOrganization) {
                AnalyticsLogger.logSuccessOf("getCurrentPortal")
                callback.completed(response)
            }

            override fun failed(exception: ZCRMException) {
                AnalyticsLogger.logFailureOf(exception)
                callback.failed(exception)
            }
        })
    }

    /**
     * Suspends until the module's field list arrives. Unlike getAllUsers, a failure resumes with
     * the ZCRMException, so the caller must catch it.
     */
    internal suspend fun getFields(moduleApiName: String): List<ZCRMField> {
        return suspendCoroutine { continuation ->
            val module = ZCRMSDKUtil.getModuleDelegate(moduleApiName)
            module.getFields(object : DataCallback<BulkAPIResponse, List<ZCRMField>> {
                override fun completed(response: BulkAPIResponse, zcrmentity: List<ZCRMField>) {
                    AnalyticsLogger.logSuccessOf("getFields")
                    continuation.resume(zcrmentity)
                }

                override fun failed(exception: ZCRMException) {
                    AnalyticsLogger.logFailureOf(exception)
                    continuation.resumeWithException(exception)
                }
            })
        }
    }

    /**
     * With fromCache true (the default) this calls getFiscalYear, and with false it calls
     * getFiscalYearFromServer. Either way a failure is thrown at the suspension point.
     */
    internal suspend fun getFiscalYear(fromCache : Boolean = true): ZCRMCompanyInfo.FiscalYear {
        return suspendCoroutine { continuation ->
            val dataCallback = object : DataCallback<APIResponse, ZCRMCompanyInfo.FiscalYear> {
                override fun completed(response: APIResponse, zcrmentity: ZCRMCompanyInfo.FiscalYear) {
                    AnalyticsLogger.logSuccessOf("getFiscalYear")
                    continuation.resume(zcrmentity)
                }

                override fun failed(exception: ZCRMException) {
                    AnalyticsLogger.logFailureOf(exception)
                    continuation.resumeWithException(exception)
                }
            }

            ZCRMSDKUtil.getCompanyInfoDelegate().run {
                if (fromCache) getFiscalYear(dataCallback)
                else getFiscalYearFromServer(dataCallback)
            }
        }
    }

    /**
     * Reports the company info's Zia portal id, converted with toString.
     */
    internal fun getZiaPortalId(callback: ResponseCallback<String>) {
        ZCRMSDKUtil.getCompanyInfo(object : DataCallback<APIResponse, ZCRMCompanyInfo> {
            override fun completed(response: APIResponse, zcrmentity: ZCRMCompanyInfo) {
                AnalyticsLogger.logSuccessOf("getOrgDetails")
                zcrmentity.ziaPortalId?.let {
                    callback.completed(it.toString())
                } ?: run {
                    callback.failed(ZCRMException("PORTAL_ID_NOT_FOUND", "ZIA Portal Id is null"))
                    AnalyticsLogger.logInfo("Zia Portal Id was null in ZCRMOrg Response.")
                }
            }

            override fun failed(exception: ZCRMException) {
                AnalyticsLogger.logFailureOf(exception)
                callback.failed(exception)
            }

        })
    }
}
