/*
 * Declares the suspending data source for the best-time analytics feature, covering the current
 * user and their profile and image, business timings, modules, counts, and analytics queries keyed
 * by communication medium, module and duration. Every member is suspend, so callers such as the
 * filters use case must run in a coroutine. The @Throws markers on three methods declare
 * ZCRMException for Java callers only. Kotlin does not enforce them, so other members may throw it
 * too, and the filters use case catches it from a method that has no marker.
 */
package com.zoho.crm.besttimeanalytics.domain.repository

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
import com.zoho.crm.sdk.android.setup.metadata.ZCRMCompanyInfo
import com.zoho.crm.sdk.android.setup.users.ZCRMProfile
import com.zoho.crm.sdk.android.setup.users.ZCRMUser
import java.io.InputStream

interface BTARepository  {

    suspend fun getCurrentUser():ZCRMUser

    suspend fun getProfile(id: Long):ZCRMProfile

    /**
     * The image comes back as a raw InputStream and not as decoded data, so reading and closing it
     * is left to the caller.
     */
    suspend fun getUserImage(id: Long): InputStream

    suspend fun getBusinessTimings(): ZCRMCompanyInfo.BusinessTimings

    suspend fun getModulesFromServer(): List<ZCRMModule>

    suspend fun getModules(): List<ZCRMModule>

    suspend fun getActiveUsersCount():Long

    suspend fun getEnabledDuration():Long

    /**
     * Interaction slots and usage queries take only a medium and a duration, with no module
     * argument.
     */
    suspend fun getInteractionSlots(communicationMedium: CommonUtil.BestTimeAnalytics.CommunicationMedium,
                                    duration: CommonUtil.BestTimeAnalytics.Duration):List<ZCRMBTAInteractionSlots>

    /**
     * The filters use case keeps only the week, month, quarter and year values returned here, in
     * the order given, and treats an empty result as an error.
     */
    suspend fun getAvailableFilters(): List<CommonUtil.BestTimeAnalytics.Duration>

    /**
     * Segmentation, failed-activities and analytics-summary queries share the same medium, module
     * and duration triple of arguments.
     */
    suspend fun getSegmentationAnalytics(communicationMedium: CommonUtil.BestTimeAnalytics.CommunicationMedium,
                                         module: CommonUtil.BestTimeAnalytics.Module,
                                         duration:CommonUtil.BestTimeAnalytics.Duration):ZCRMBTASegmentationAnalytics

    /**
     * This query takes a GetFollowerParams object in place of the module and duration arguments.
     */
    suspend fun getFollowersAnalytics(communicationMedium: CommonUtil.BestTimeAnalytics.CommunicationMedium,
                                      getFollowerParams:ZCRMQuery.Companion.GetFollowerParams):ZCRMBTAFollowerAnalytics

    @Throws(ZCRMException::class)
    suspend fun getFailedActivitiesSummary(communicationMedium: CommonUtil.BestTimeAnalytics.CommunicationMedium,
                                           module: CommonUtil.BestTimeAnalytics.Module,
                                           duration:CommonUtil.BestTimeAnalytics.Duration):ZCRMBTAFailedActivitiesSummary

    @Throws(ZCRMException::class)
    suspend fun getAnalyticsSummary(communicationMedium: CommonUtil.BestTimeAnalytics.CommunicationMedium,
                                    module: CommonUtil.BestTimeAnalytics.Module,
                                    duration:CommonUtil.BestTimeAnalytics.Duration):List<ZCRMBTAAnalyticsSummary>

    suspend fun getUsageSummary(communicationMedium: CommonUtil.BestTimeAnalytics.CommunicationMedium,
                                duration:CommonUtil.BestTimeAnalytics.Duration):ZCRMBTAUsageSummary

    @Throws(ZCRMException::class)
    suspend fun getUsageAnalytics(communicationMedium: CommonUtil.BestTimeAnalytics.CommunicationMedium,
                                  duration: CommonUtil.BestTimeAnalytics.Duration):List<ZCRMBTAUsageAnalytics>
}
