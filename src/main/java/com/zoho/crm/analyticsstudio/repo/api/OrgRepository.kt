/*
 * Turns the callback-style org queries of ZCRMSDKUtil into suspend functions that return an entity
 * or throw a ZCRMException. The queries cover company info, the current user, early-access
 * features, modules, profiles and users. Each function suspends its caller with suspendCoroutine
 * and launches the SDK call on the shared IO scope. The SDK gets a DataCallback: completed logs
 * success and resumes with the entity, and failed logs the failure and resumes with the exception.
 * The APIResponse or BulkAPIResponse envelope is dropped. The object keeps no state besides the
 * scope, so calls need no particular order and may run at the same time.
 */
package com.zoho.crm.analyticsstudio.repo.api

import com.zoho.crm.analyticsstudio.logger.AnalyticsLogger
import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.crud.ZCRMModule
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.setup.metadata.ZCRMCompanyInfo
import com.zoho.crm.sdk.android.setup.sdkUtil.ZCRMSDKUtil
import com.zoho.crm.sdk.android.setup.sdkUtil.getCompanyInfo
import com.zoho.crm.sdk.android.setup.sdkUtil.getCompanyInfoDelegate
import com.zoho.crm.sdk.android.setup.sdkUtil.getCompanyInfoFromServer
import com.zoho.crm.sdk.android.setup.sdkUtil.getCurrentUser
import com.zoho.crm.sdk.android.setup.sdkUtil.getCurrentUserFromServer
import com.zoho.crm.sdk.android.setup.sdkUtil.getModules
import com.zoho.crm.sdk.android.setup.sdkUtil.getModulesFromServer
import com.zoho.crm.sdk.android.setup.sdkUtil.getEarlyAccessFeatures
import com.zoho.crm.sdk.android.setup.users.ZCRMProfile
import com.zoho.crm.sdk.android.setup.users.ZCRMUser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * A repository for fetching Org details
 */
internal object OrgRepository {

   /**
    * Shared scope on Dispatchers.IO with no parent job, so launched SDK calls are not cancelled
    * along with the calling coroutine. Because suspendCoroutine is not cancellable either, a
    * caller stays suspended until one of the callback methods runs.
    */
   private val mIoScope = CoroutineScope(Dispatchers.IO)

   /**
    * Get company info data
    *
    * @return ZCRMCompanyInfo object
    * @exception ZCRMException
    */
   suspend fun getCompanyInfo(): ZCRMCompanyInfo = suspendCoroutine { cont ->
      mIoScope.launch {
         // A continuation may be resumed only once, so exactly one of completed or failed must run
         // for each call; resuming it a second time throws IllegalStateException.
         ZCRMSDKUtil.getCompanyInfo(object: DataCallback<APIResponse, ZCRMCompanyInfo> {
            override fun completed(response: APIResponse, zcrmentity: ZCRMCompanyInfo) {
               // The log label is getZCRMCompanyInfo rather than the function name, so this call's
               // entries are found under that string.
               AnalyticsLogger.logSuccessOf("getZCRMCompanyInfo")
               cont.resume(zcrmentity)
            }

            // Failure path: the exception is logged first and then passed on unchanged, so the
            // caller sees the same ZCRMException the SDK reported.
            override fun failed(exception: ZCRMException) {
               AnalyticsLogger.logFailureOf("getZCRMCompanyInfo", exception)
               // resumeWithException makes the suspended call throw this ZCRMException where the
               // caller awaits it, so callers handle failure with try/catch instead of checking
               // for a null result.
               cont.resumeWithException(exception)
            }

         })
      }
   }

   /**
    * Get company info from server data
    *
    * @return ZCRMCompanyInfo object
    * @exception ZCRMException
    */
   suspend fun getCompanyInfoFromServer(): ZCRMCompanyInfo = suspendCoroutine { cont ->
      mIoScope.launch {
         // Same bridge as getCompanyInfo, but through the SDK's FromServer variant; its log label
         // also carries the ZCRM prefix.
         ZCRMSDKUtil.getCompanyInfoFromServer(object:
            DataCallback<APIResponse, ZCRMCompanyInfo> {
            override fun completed(response: APIResponse, zcrmentity: ZCRMCompanyInfo) {
               AnalyticsLogger.logSuccessOf("getZCRMCompanyInfoFromServer")
               cont.resume(zcrmentity)
            }

            override fun failed(exception: ZCRMException) {
               AnalyticsLogger.logFailureOf("getZCRMCompanyInfoFromServer", exception)
               cont.resumeWithException(exception)
            }

         })
      }
   }

   /**
    * Get current user
    *
    * @return ZCRMUser object
    * @exception ZCRMException
    */
   suspend fun getCurrentUser(): ZCRMUser = suspendCoroutine { cont ->
      mIoScope.launch {
         // The response envelope is ignored; only the ZCRMUser handed to completed reaches the
         // caller.
         ZCRMSDKUtil.getCurrentUser(object : DataCallback<APIResponse, ZCRMUser> {
            override fun completed(response: APIResponse, user: ZCRMUser) {
               AnalyticsLogger.logSuccessOf("getCurrentUser")
               cont.resume(user)
            }

            override fun failed(exception: ZCRMException) {
               AnalyticsLogger.logFailureOf("getCurrentUser", exception)
               cont.resumeWithException(exception)
            }

         })
      }
   }

   /**
    * Get current user from server
    *
    * @return ZCRMUser object
    * @exception ZCRMException
    */
   suspend fun getCurrentUserFromServer(): ZCRMUser = suspendCoroutine { cont ->
      mIoScope.launch {
         // FromServer variant of the current-user query, logged under its own function name.
         ZCRMSDKUtil.getCurrentUserFromServer(object: DataCallback<APIResponse, ZCRMUser> {
            override fun completed(response: APIResponse, zcrmentity: ZCRMUser) {
               AnalyticsLogger.logSuccessOf("getCurrentUserFromServer")
               cont.resume(zcrmentity)
            }

            override fun failed(exception: ZCRMException) {
               AnalyticsLogger.logFailureOf("getCurrentUserFromServer", exception)
               cont.resumeWithException(exception)
            }

         })
      }
   }

   /**
    * Get features
    *
    * @return List<String> object
    * @exception ZCRMException
    */
   suspend fun getFeatures(): List<String> = suspendCoroutine { cont ->
      mIoScope.launch {
         // Uses getEarlyAccessFeatures with a BulkAPIResponse callback. The feature list is
         // returned as given, so an empty list reaches the caller as an empty result, not as an
         // error.
         ZCRMSDKUtil.getEarlyAccessFeatures(object: DataCallback<BulkAPIResponse, List<String>> {
            override fun completed(response: BulkAPIResponse, zcrmentity: List<String>) {
               AnalyticsLogger.logSuccessOf("getFeatures")
               cont.resume(zcrmentity)
            }

            override fun failed(exception: ZCRMException) {
               AnalyticsLogger.logFailureOf("getFeatures", exception)
               cont.resumeWithException(exception)
            }

         })
      }
   }

   /**
    * Get module data
    *
    * @return List<ZCRMModule>
    * @exception ZCRMException
    */
   suspend fun getModules(): List<ZCRMModule> = suspendCoroutine { cont ->
      mIoScope.launch {
         // The module callback is typed on BulkAPIResponse, and the list passed to completed is
         // returned to the caller directly.
         ZCRMSDKUtil.getModules(object: DataCallback<BulkAPIResponse, List<ZCRMModule>> {
            override fun completed(response: BulkAPIResponse, zcrmentity: List<ZCRMModule>) {
               AnalyticsLogger.logSuccessOf("getModules")
               cont.resume(zcrmentity)
            }

            override fun failed(exception: ZCRMException) {
               AnalyticsLogger.logFailureOf("getModules", exception)
               cont.resumeWithException(exception)
            }

         })
      }
   }

   /**
    * Get modules from server
    *
    * @return List<ZCRMModule>
    * @exception ZCRMException
    */
   suspend fun getModulesFromServer(): List<ZCRMModule> = suspendCoroutine { cont ->
      mIoScope.launch {
         // FromServer variant of getModules, with the same bridge and its own log label.
         ZCRMSDKUtil.getModulesFromServer(object: DataCallback<BulkAPIResponse, List<ZCRMModule>> {
            override fun completed(response: BulkAPIResponse, zcrmentity: List<ZCRMModule>) {
               AnalyticsLogger.logSuccessOf("getModulesFromServer")
               cont.resume(zcrmentity)
            }

            override fun failed(exception: ZCRMException) {
               AnalyticsLogger.logFailureOf("getModulesFromServer", exception)
               cont.resumeWithException(exception)
            }

         })
      }
   }

   /**
    * Get profile data
    *
    * @param id Profile id
    * @return ZCRMProfile object
    * @exception ZCRMException
    */
   suspend fun getProfile(id: Long): ZCRMProfile = suspendCoroutine { cont ->
      mIoScope.launch {
         // Profile lookups go through the delegate returned by getCompanyInfoDelegate instead of
         // ZCRMSDKUtil directly. The id is forwarded unchanged, and any failure for it arrives
         // through failed as a ZCRMException.
         ZCRMSDKUtil.getCompanyInfoDelegate().getProfile(id, object: DataCallback<APIResponse, ZCRMProfile> {
            override fun completed(response: APIResponse, zcrmentity: ZCRMProfile) {
               AnalyticsLogger.logSuccessOf("getProfile")
               cont.resume(zcrmentity)
            }

            override fun failed(exception: ZCRMException) {
               AnalyticsLogger.logFailureOf("getProfile", exception)
               cont.resumeWithException(exception)
            }

         })
      }
   }

   /**
    * Get profile from server
    *
    * @param id Profile id
    * @return ZCRMProfile object
    * @exception ZCRMException
    */
   suspend fun getProfileFromServer(id: Long): ZCRMProfile = suspendCoroutine { cont ->
      mIoScope.launch {
         // FromServer variant of getProfile; it also uses the company info delegate and passes the
         // id through as given.
         ZCRMSDKUtil.getCompanyInfoDelegate().getProfileFromServer(id, object: DataCallback<APIResponse, ZCRMProfile> {
            override fun completed(response: APIResponse, zcrmentity: ZCRMProfile) {
               AnalyticsLogger.logSuccessOf("getProfileFromServer")
               cont.resume(zcrmentity)
            }

            override fun failed(exception: ZCRMException) {
               AnalyticsLogger.logFailureOf("getProfileFromServer", exception)
               cont.resumeWithException(exception)
            }

         })
      }
   }

   /**
    * Get user data
    *
    * @param id User id
    * @return ZCRMUser object
    * @exception ZCRMException
    */
   suspend fun getUser(id: Long): ZCRMUser = suspendCoroutine { cont ->
      mIoScope.launch {
         // Looks up a user by the supplied id through the company info delegate, whereas
         // getCurrentUser takes no id and calls ZCRMSDKUtil directly.
         ZCRMSDKUtil.getCompanyInfoDelegate().getUser(id, object: DataCallback<APIResponse, ZCRMUser> {
            override fun completed(response: APIResponse, user: ZCRMUser) {
               AnalyticsLogger.logSuccessOf("getUser")
               cont.resume(user)
            }

            override fun failed(exception: ZCRMException) {
               // As in every method here, the failure is logged under the operation name before it
               // is rethrown to the caller.
               AnalyticsLogger.logFailureOf("getUser", exception)
               cont.resumeWithException(exception)
            }

         })
      }
   }
}
