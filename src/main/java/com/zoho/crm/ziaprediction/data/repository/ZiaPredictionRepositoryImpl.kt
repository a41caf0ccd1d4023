/*
 * Adapts the Zoho CRM Android SDK to the ZiaPredictionRepository interface, so domain code can
 * fetch users, profiles, modules, fields, user photos and Zia predictions through suspend calls.
 * Most methods wrap an SDK DataCallback in suspendCoroutine. The completed callback resumes the
 * coroutine with the returned entity, and the failed callback resumes it with the ZCRMException,
 * which the caller then sees as a thrown exception. Prediction analytics, prediction configuration
 * and the prediction list are read directly from SDK calls, with no callback. The class holds no
 * state, so its methods can be called in any order.
 */
package com.zoho.crm.ziaprediction.data.repository

import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.api.response.FileAPIResponse
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.common.ZiaPrediction
import com.zoho.crm.sdk.android.crud.ZCRMField
import com.zoho.crm.sdk.android.crud.ZCRMModule
import com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMSDKException
import com.zoho.crm.sdk.android.setup.sdkUtil.ZCRMSDKUtil
import com.zoho.crm.sdk.android.setup.sdkUtil.getZiaPredictions
import com.zoho.crm.sdk.android.setup.sdkUtil.getCompanyInfoDelegate
import com.zoho.crm.sdk.android.setup.sdkUtil.getCurrentUserFromServer
import com.zoho.crm.sdk.android.setup.sdkUtil.getModuleDelegate
import com.zoho.crm.sdk.android.setup.sdkUtil.getModules
import com.zoho.crm.sdk.android.setup.users.ZCRMProfile
import com.zoho.crm.sdk.android.setup.users.ZCRMUser
import com.zoho.crm.ziaprediction.domain.repository.ZiaPredictionRepository
import com.zoho.crm.ziaprediction.util.logError

import java.io.InputStream

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class ZiaPredictionRepositoryImpl : ZiaPredictionRepository {
    @Throws(ZCRMSDKException::class)
    override suspend fun getAnalytics(
        prediction: ZCRMZiaPrediction,
        duration: ZiaPrediction.Duration,
        type: ZiaPrediction.Type
    ): ZCRMZiaPrediction.Analytics = prediction.getAnalytics(type, duration)

    override suspend fun getConfiguration(prediction: ZCRMZiaPrediction): ZCRMZiaPrediction.Configuration = prediction.getConfiguration()

    /**
     * Each callback resumes the continuation exactly once, so the suspended caller is released on
     * either outcome.
     */
    override suspend fun getCurrentUser(): ZCRMUser = suspendCoroutine { cont ->
        ZCRMSDKUtil.getCurrentUserFromServer(object : DataCallback<APIResponse, ZCRMUser> {
            override fun completed(response: APIResponse, zcrmentity: ZCRMUser) {
                cont.resume(zcrmentity)
            }

            // The exception is logged here before it reaches the caller; getFields and getModules
            // pass failures on without logging.
            override fun failed(exception: ZCRMException) {
                logError(exception)
                cont.resumeWithException(exception)
            }

        })
    }

    /**
     * The module delegate is looked up by name, and the field list comes back from the SDK
     * unchanged.
     */
    override suspend fun getFields(
        moduleName: String
    ): List<ZCRMField> = suspendCoroutine { cont ->
        ZCRMSDKUtil.getModuleDelegate(moduleName).getFields(object :
            DataCallback<BulkAPIResponse, List<ZCRMField>> {
            override fun completed(response: BulkAPIResponse, zcrmentity: List<ZCRMField>) {
                cont.resume(zcrmentity)
            }

            override fun failed(exception: ZCRMException) {
                cont.resumeWithException(exception)
            }
        })
    }

    override suspend fun getModules(): List<ZCRMModule>  = suspendCoroutine { cont ->
        ZCRMSDKUtil.getModules(object : DataCallback<BulkAPIResponse, List<ZCRMModule>> {
            override fun completed(response: BulkAPIResponse, zcrmentity: List<ZCRMModule>) {
                cont.resume(zcrmentity)
            }

            override fun failed(exception: ZCRMException) {
                cont.resumeWithException(exception)
            }
        })
    }

    /**
     * The profile is fetched by id through the company-info delegate, and failures are logged
     * before they are rethrown.
     */
    override suspend fun getProfile(id: Long): ZCRMProfile = suspendCoroutine { cont ->
        ZCRMSDKUtil.getCompanyInfoDelegate().getProfile(
            id, object : DataCallback<APIResponse, ZCRMProfile> {
                override fun completed(response: APIResponse, zcrmentity: ZCRMProfile) {
                    cont.resume(zcrmentity)
                }

                override fun failed(exception: ZCRMException) {
                    logError(exception)
                    cont.resumeWithException(exception)
                }

            }
        )
    }

    /**
     * Makes two chained requests: it looks up the user by id, then downloads that user's
     * thumbnail-size photo. The continuation is resumed only inside the inner callback, so the
     * caller stays suspended until the stream or an error arrives.
     */
    override suspend fun getUserImage(id: Long): InputStream = suspendCoroutine { cont ->
        ZCRMSDKUtil.getCompanyInfoDelegate()
            .getUser(id, object : DataCallback<APIResponse, ZCRMUser> {
                override fun completed(response: APIResponse, zcrmentity: ZCRMUser) {
                    zcrmentity.downloadProfilePhoto(
                        CommonUtil.PhotoSize.THUMB,
                        object :
                            DataCallback<FileAPIResponse, InputStream?> {
                            override fun completed(
                                response: FileAPIResponse,
                                zcrmentity: InputStream?
                            ) {
                                cont.resume(zcrmentity!!)
                            }

                            // A failed download is logged, and its exception ends the suspended
                            // call even though the user lookup succeeded.
                            override fun failed(exception: ZCRMException) {
                                logError(exception)
                                cont.resumeWithException(exception)
                            }

                        }
                    )
                }

                // When the user lookup fails, the photo download is never started.
                override fun failed(exception: ZCRMException) {
                    logError(exception)
                    cont.resumeWithException(exception)
                }

            })
    }

    /**
     * Returns the SDK's prediction list directly, with no callback bridging.
     */
    override suspend fun getZiaPredictions(): List<ZCRMZiaPrediction> = ZCRMSDKUtil.getZiaPredictions()
}
