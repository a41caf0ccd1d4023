/*
 * Turns the CRM SDK's callback-based user, user-count, feature and profile-photo requests into
 * suspend functions. Each method wraps one SDK call in suspendCoroutine. The coroutine resumes
 * with the entity when the callback reports completed, and the ZCRMException is rethrown to the
 * caller when it reports failed. A fromCache flag chooses between the SDK's cached variant and its
 * server variant in most methods. getUserImage runs two requests in order: it first resolves the
 * user, then downloads that user's thumbnail photo as bytes.
 */
package com.zoho.crm.forecasts.data.users_repository

import com.zoho.crm.forecasts.data.ResponseWithInfo
import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.api.response.FileAPIResponse
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMAssociatedUserCount
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.setup.metadata.ZCRMCompanyInfo
import com.zoho.crm.sdk.android.setup.sdkUtil.ZCRMSDKUtil
import com.zoho.crm.sdk.android.setup.sdkUtil.getAssociatedUserCount
import com.zoho.crm.sdk.android.setup.sdkUtil.getAssociatedUserCountFromServer
import com.zoho.crm.sdk.android.setup.sdkUtil.getEarlyAccessFeatures
import com.zoho.crm.sdk.android.setup.users.ZCRMUser
import java.io.InputStream
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlin.io.readBytes
import com.zoho.crm.sdk.android.setup.sdkUtil.getCurrentUser
import com.zoho.crm.sdk.android.setup.sdkUtil.getCurrentUserFromServer

object UsersRepositoryImpl : UsersRepository {

    /**
     * Reference id passed only to the server photo download, so every such download from this
     * repository carries the same id.
     */
    private const val DOWNLOAD_REF_ID = "USER_DOWNLOAD_IMAGE_TASK"

    /**
     * Fetches users matching the query params through the given company info, returning the list
     * together with the bulk response's info.
     */
    override suspend fun getUsers(
        params: ZCRMQuery.Companion.GetUsersParam,
        companyInfo: ZCRMCompanyInfo
    ) =
        suspendCoroutine<ResponseWithInfo<List<ZCRMUser>>> { continuation ->
            companyInfo.getUsers(
                params,
                object : DataCallback<BulkAPIResponse, List<ZCRMUser>> {
                    override fun completed(
                        response: BulkAPIResponse,
                        zcrmentity: List<ZCRMUser>
                    ) {
                        // suspendCoroutine allows only one resume, so this relies on the SDK
                        // invoking exactly one of completed or failed, once.
                        continuation.resume(ResponseWithInfo(zcrmentity, response.info))
                    }

                    override fun failed(exception: ZCRMException) {
                        // The SDK failure is not wrapped; callers catch ZCRMException directly
                        // from the suspend call.
                        continuation.resumeWithException(exception)
                    }
                })
        }

    /**
     * Same wrapping as the params overload, but the users are selected by the given id list.
     */
    override suspend fun getUsers(ids: List<Long>, companyInfo: ZCRMCompanyInfo) =
        suspendCoroutine<ResponseWithInfo<List<ZCRMUser>>> { continuation ->
            companyInfo.getUsers(ids, object : DataCallback<BulkAPIResponse, List<ZCRMUser>> {
                override fun completed(response: BulkAPIResponse, zcrmentity: List<ZCRMUser>) {
                    continuation.resume(ResponseWithInfo(zcrmentity, response.info))
                }

                override fun failed(exception: ZCRMException) {
                    continuation.resumeWithException(exception)
                }
            })
        }

    /**
     * Returns only the count entities; unlike getUsers, the bulk response's info is dropped.
     */
    override suspend fun getAssociatedUserCount(
        fromCache: Boolean,
        userType: com.zoho.crm.sdk.android.common.CommonUtil.UserType,
        groupBy: ZCRMAssociatedUserCount.GroupBy
    ): List<ZCRMAssociatedUserCount> =
        suspendCoroutine { continuation ->
            val callback = object :
                DataCallback<BulkAPIResponse, List<ZCRMAssociatedUserCount>> {
                override fun completed(
                    response: BulkAPIResponse,
                    zcrmentity: List<ZCRMAssociatedUserCount>
                ) {
                    continuation.resume(zcrmentity)
                }

                override fun failed(exception: ZCRMException) {
                    continuation.resumeWithException(exception)
                }
            }
            // A fresh query object with only the user type set, so every other field keeps the
            // SDK's defaults.
            val param = ZCRMQuery.Companion.GetUsersParam().apply {
                type = userType
            }
            // true reads the SDK's stored counts, false forces a server request; both share the
            // same callback and grouping.
            if (fromCache) ZCRMSDKUtil.getAssociatedUserCount(param, groupBy, callback)
            else ZCRMSDKUtil.getAssociatedUserCountFromServer(param, groupBy, callback)
        }

    /**
     * Resolves the signed-in user, choosing the cached or server SDK call from fromCache.
     */
    override suspend fun getCurrentUser(fromCache: Boolean): ZCRMUser {
        return suspendCoroutine { continuation ->
            val callback = object : DataCallback<APIResponse, ZCRMUser> {
                override fun completed(response: APIResponse, zcrmentity: ZCRMUser) {
                    continuation.resume(zcrmentity)
                }

                override fun failed(exception: ZCRMException) {
                    continuation.resumeWithException(exception)
                }
            }
            if (fromCache) ZCRMSDKUtil.getCurrentUser(callback)
            else ZCRMSDKUtil.getCurrentUserFromServer(callback)
        }
    }

    /**
     * Lists early access feature names; this call has no cache or server choice.
     */
    override suspend fun getFeatures(): List<String> {
        return suspendCoroutine { continuation ->
            val callback = object : DataCallback<BulkAPIResponse, List<String>> {
                override fun completed(response: BulkAPIResponse, zcrmentity: List<String>) {
                    continuation.resume(zcrmentity)
                }

                override fun failed(exception: ZCRMException) {
                    continuation.resumeWithException(exception)
                }
            }
            ZCRMSDKUtil.getEarlyAccessFeatures(callback)
        }
    }

    override suspend fun getUser(fromCache: Boolean, id: Long): ZCRMUser {
        return suspendCoroutine { continuation ->
            val callback = object : DataCallback<APIResponse, ZCRMUser> {
                override fun completed(response: APIResponse, zcrmentity: ZCRMUser) {
                    continuation.resume(zcrmentity)
                }

                override fun failed(exception: ZCRMException) {
                    continuation.resumeWithException(exception)
                }
            }
            // The single-user lookup goes through the SDK's shared companyInfoDelegate rather than
            // a company info supplied by the caller.
            val companyInfoDelegate = ZCRMSDKUtil.companyInfoDelegate
            if (fromCache) {
                companyInfoDelegate.getUser(id, callback)
            } else {
                companyInfoDelegate.getUser(id, callback)
            }
        }
    }

    /**
     * readBytes is a blocking read, done inside the SDK callback below rather than on a coroutine
     * dispatcher.
     */
    @Suppress("BlockingMethodInNonBlockingContext")
    override suspend fun getUserImage(fromCache: Boolean, userId: Long): ByteArray {
        // The first suspension loads the user; if it throws, the photo request is never made.
        val delegate = getUser(fromCache, userId)
        return suspendCoroutine { continuation ->
            val callback = object : DataCallback<FileAPIResponse, InputStream?> {
                override fun completed(response: FileAPIResponse, zcrmentity: InputStream?) {
                    // Reads the whole stream into memory, so the returned array is the complete
                    // thumbnail.
                    continuation.resume(zcrmentity!!.readBytes())
                }

                override fun failed(exception: ZCRMException) {
                    continuation.resumeWithException(exception)
                }
            }
            // Both branches ask for THUMB size; only the server branch passes DOWNLOAD_REF_ID.
            if (fromCache) {
                delegate.downloadProfilePhoto(
                    CommonUtil.PhotoSize.THUMB,
                    callback
                )
            } else {
                delegate.downloadProfilePhotoFromServer(
                    DOWNLOAD_REF_ID,
                    CommonUtil.PhotoSize.THUMB,
                    callback
                )
            }
        }
    }
}
