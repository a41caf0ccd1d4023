/*
 * Adapts calls from the CRM SDK to the suspending BTARepository interface. Callback-based SDK
 * calls (company info, current user, modules, profile, user photo) are bridged with
 * suspendCoroutine: the coroutine resumes with the entity on completed, or resumes by throwing the
 * ZCRMException on failed. Best-time-analytics calls are already suspend functions on
 * ZCRMSDKUtil.BestTimeAnalytics, so they are delegated directly. For bridged calls, SDK failures
 * appear as an exception thrown at the call site. The user photo path chains two callbacks: it
 * looks up the user, then downloads that user's thumbnail.
 */
package com.zoho.crm.besttimeanalytics.data.repository

import com.zoho.crm.besttimeanalytics.domain.repository.BTARepository
import com.zoho.crm.besttimeanalytics.util.logError
import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.api.response.FileAPIResponse
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMModule
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAAnalyticsSummary
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAFailedActivitiesSummary
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAFollowerAnalytics
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAInteractionSlots
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTASegmentationAnalytics
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAUsageAnalytics
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAUsageSummary
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.setup.bestTimeAnalytics.getAnalyticsSummary
import com.zoho.crm.sdk.android.setup.bestTimeAnalytics.getAvailableFilters
import com.zoho.crm.sdk.android.setup.bestTimeAnalytics.getEnabledDuration
import com.zoho.crm.sdk.android.setup.bestTimeAnalytics.getFailedActivitiesSummary
import com.zoho.crm.sdk.android.setup.bestTimeAnalytics.getFollowerAnalytics
import com.zoho.crm.sdk.android.setup.bestTimeAnalytics.getPeakSlots
import com.zoho.crm.sdk.android.setup.bestTimeAnalytics.getSegmentationAnalytics
import com.zoho.crm.sdk.android.setup.bestTimeAnalytics.getUsageAnalytics
import com.zoho.crm.sdk.android.setup.bestTimeAnalytics.getUsageSummary
import com.zoho.crm.sdk.android.setup.metadata.ZCRMCompanyInfo
import com.zoho.crm.sdk.android.setup.sdkUtil.ZCRMSDKUtil
import com.zoho.crm.sdk.android.setup.sdkUtil.getCompanyInfoDelegate
import com.zoho.crm.sdk.android.setup.sdkUtil.getCurrentUserFromServer
import com.zoho.crm.sdk.android.setup.sdkUtil.getModules
import com.zoho.crm.sdk.android.setup.sdkUtil.getModulesFromServer
import com.zoho.crm.sdk.android.setup.users.ZCRMProfile
import com.zoho.crm.sdk.android.setup.users.ZCRMUser
import java.io.InputStream
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * The class has no fields, so nothing is carried from one call to the next. Each method is a thin
 * wrapper and shapes no data of its own.
 */
class BTARepositoryImpl: BTARepository {

    override suspend fun getActiveUsersCount(): Long {
        // suspendCoroutine parks the caller until one of the callback methods runs. The
        // continuation must be resumed exactly once, since a second resume throws
        // IllegalStateException. If the SDK never invokes either callback, the caller stays
        // suspended. This form of suspension does not respond to cancellation.
        return suspendCoroutine { cont ->
            ZCRMSDKUtil.getCompanyInfoDelegate().getActiveUsersCount(object : DataCallback<APIResponse, Long> {
                override fun completed(response: APIResponse, entity: Long) {
                    cont.resume(entity)
                }

                override fun failed(exception: ZCRMException) {
                    // This bridge does not log, unlike getBusinessTimings. The exception is simply
                    // rethrown to the caller.
                    cont.resumeWithException(exception)
                }
            })
        }
    }

    @Throws(ZCRMException::class)
    override suspend fun getAnalyticsSummary(
        communicationMedium: CommonUtil.BestTimeAnalytics.CommunicationMedium,
        module: CommonUtil.BestTimeAnalytics.Module,
        duration: CommonUtil.BestTimeAnalytics.Duration
    ): List<ZCRMBTAAnalyticsSummary> {
        // This is a direct suspend call on the SDK, with the arguments passed in the same order.
        // It runs in the caller's coroutine context, with no callback bridge.
        return ZCRMSDKUtil.BestTimeAnalytics.getAnalyticsSummary(communicationMedium, module, duration)
    }

    override suspend fun getAvailableFilters(): List<CommonUtil.BestTimeAnalytics.Duration> {
        // The returned Duration values are the ones the SDK reports as valid filters for the other
        // analytics calls.
        return ZCRMSDKUtil.BestTimeAnalytics.getAvailableFilters()
    }

    override suspend fun getBusinessTimings(): ZCRMCompanyInfo.BusinessTimings {
        return suspendCoroutine { cont ->
            ZCRMSDKUtil.getCompanyInfoDelegate().getBusinessTimings(object : DataCallback<APIResponse, ZCRMCompanyInfo.BusinessTimings> {
                override fun completed(
                    response: APIResponse,
                    entity: ZCRMCompanyInfo.BusinessTimings
                ) {
                    cont.resume(entity)
                }

                override fun failed(exception: ZCRMException) {
                    // The error is logged before resuming. That way it is recorded even if the
                    // caller later catches and discards the exception.
                    logError(exception)
                    cont.resumeWithException(exception)
                }
            })
        }
    }

    override suspend fun getCurrentUser(): ZCRMUser {
        return suspendCoroutine { cont ->
            ZCRMSDKUtil.getCurrentUserFromServer(object : DataCallback<APIResponse, ZCRMUser> {
                override fun completed(response: APIResponse, entity: ZCRMUser) {
                    cont.resume(entity)
                }

                override fun failed(exception: ZCRMException) {
                    // The failure is logged, then thrown from getCurrentUser in the caller's
                    // coroutine.
                    logError(exception)
                    cont.resumeWithException(exception)
                }

            })
        }
    }

    override suspend fun getEnabledDuration(): Long {
        // The SDK value is returned unchanged, with no unit conversion here.
        return ZCRMSDKUtil.BestTimeAnalytics.getEnabledDuration()
    }

    @Throws(ZCRMException::class)
    override suspend fun getFailedActivitiesSummary(
        communicationMedium: CommonUtil.BestTimeAnalytics.CommunicationMedium,
        module: CommonUtil.BestTimeAnalytics.Module,
        duration: CommonUtil.BestTimeAnalytics.Duration
    ): ZCRMBTAFailedActivitiesSummary {
        // This passes through medium, module and duration. A ZCRMException from the SDK propagates
        // unchanged, as the @Throws above declares.
        return ZCRMSDKUtil.BestTimeAnalytics.getFailedActivitiesSummary(communicationMedium, module, duration)
    }

    override suspend fun getFollowersAnalytics(
        communicationMedium: CommonUtil.BestTimeAnalytics.CommunicationMedium,
        getFollowerParams: ZCRMQuery.Companion.GetFollowerParams
    ): ZCRMBTAFollowerAnalytics {
        // Follower filtering is taken entirely from the GetFollowerParams object. This layer adds
        // nothing to it.
        return ZCRMSDKUtil.BestTimeAnalytics.getFollowerAnalytics(communicationMedium, getFollowerParams)
    }

    override suspend fun getInteractionSlots(
        communicationMedium: CommonUtil.BestTimeAnalytics.CommunicationMedium,
        duration: CommonUtil.BestTimeAnalytics.Duration
    ): List<ZCRMBTAInteractionSlots> {
        // Interaction slots are served by the SDK's getPeakSlots, using the same medium and
        // duration.
        return ZCRMSDKUtil.BestTimeAnalytics.getPeakSlots(communicationMedium, duration)
    }

    override suspend fun getModules(): List<ZCRMModule> {
        // This has the same bridge shape as getModulesFromServer. The two differ only in which
        // ZCRMSDKUtil entry point they call.
        return suspendCoroutine {cont ->
            ZCRMSDKUtil.getModules(object : DataCallback<BulkAPIResponse, List<ZCRMModule>> {
                override fun completed(response: BulkAPIResponse, entity: List<ZCRMModule>) {
                    cont.resume(entity)
                }

                override fun failed(exception: ZCRMException) {
                    cont.resumeWithException(exception)
                }
            })
        }
    }

    override suspend fun getModulesFromServer(): List<ZCRMModule> {
        // BulkAPIResponse is the response type here. Only the module list is passed on, and the
        // response itself is dropped.
        return suspendCoroutine {cont ->
            ZCRMSDKUtil.getModulesFromServer(object : DataCallback<BulkAPIResponse, List<ZCRMModule>> {
                override fun completed(response: BulkAPIResponse, entity: List<ZCRMModule>) {
                    cont.resume(entity)
                }

                override fun failed(exception: ZCRMException) {
                    cont.resumeWithException(exception)
                }
            })
        }
    }

    override suspend fun getProfile(id: Long): ZCRMProfile {
        return suspendCoroutine { cont ->
            ZCRMSDKUtil.getCompanyInfoDelegate().getProfile(id, object : DataCallback<APIResponse, ZCRMProfile> {
                override fun completed(response: APIResponse, entity: ZCRMProfile) {
                    cont.resume(entity)
                }

                override fun failed(exception: ZCRMException) {
                    logError(exception)
                    cont.resumeWithException(exception)
                }
            })
        }
    }

    override suspend fun getSegmentationAnalytics(
        communicationMedium: CommonUtil.BestTimeAnalytics.CommunicationMedium,
        module: CommonUtil.BestTimeAnalytics.Module,
        duration: CommonUtil.BestTimeAnalytics.Duration
    ): ZCRMBTASegmentationAnalytics {
        return ZCRMSDKUtil.BestTimeAnalytics.getSegmentationAnalytics(communicationMedium, module)
    }

    @Throws(ZCRMException::class)
    override suspend fun getUsageAnalytics(
        communicationMedium: CommonUtil.BestTimeAnalytics.CommunicationMedium,
        duration: CommonUtil.BestTimeAnalytics.Duration
    ): List<ZCRMBTAUsageAnalytics> {
        // This returns the SDK list as-is, in the SDK's order.
        return ZCRMSDKUtil.BestTimeAnalytics.getUsageAnalytics(communicationMedium, duration)
    }

    override suspend fun getUsageSummary(
        communicationMedium: CommonUtil.BestTimeAnalytics.CommunicationMedium,
        duration: CommonUtil.BestTimeAnalytics.Duration
    ): ZCRMBTAUsageSummary {
        // The result is a single summary object for the given medium and duration.
        return ZCRMSDKUtil.BestTimeAnalytics.getUsageSummary(communicationMedium, duration)
    }

    override suspend fun getUserImage(id: Long): InputStream {
        // This is a two-stage fetch within one suspension. First the user is looked up by id. Then
        // that user's profile photo is downloaded at THUMB size, and the coroutine resumes with
        // the stream.
        return suspendCoroutine {cont ->
            ZCRMSDKUtil.getCompanyInfoDelegate().getUser(id, object : DataCallback<APIResponse, ZCRMUser> {
                override fun completed(response: APIResponse, entity: ZCRMUser) {
                    // The outer completed does not resume the continuation. Only the inner photo
                    // callback resumes it, which keeps the resume to a single call for the whole
                    // chain.
                    entity.downloadProfilePhoto(CommonUtil.PhotoSize.THUMB, object : DataCallback<FileAPIResponse, InputStream?> {
                        // Here the stream type allows null, unlike the other callbacks, but only
                        // the stream is used. The caller receives the open InputStream and is
                        // responsible for closing it.
                        override fun completed(response: FileAPIResponse, entity: InputStream?) {
                            cont.resume(entity!!)
                        }

                        override fun failed(exception: ZCRMException) {
                            // A failure while downloading the photo is logged and thrown, just
                            // like a failed user lookup.
                            logError(exception)
                            cont.resumeWithException(exception)
                        }
                    })
                }

                override fun failed(exception: ZCRMException) {
                    // When the user lookup fails, the photo download is never started, and the
                    // lookup error is what the caller sees.
                    logError(exception)
                    cont.resumeWithException(exception)
                }
            })
        }
    }
}
