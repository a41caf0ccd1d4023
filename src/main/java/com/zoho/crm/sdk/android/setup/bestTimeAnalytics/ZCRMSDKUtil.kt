/*
 * Extension functions on ZCRMSDKUtil.BestTimeAnalytics that run best-time analytics queries. Each
 * one checks its arguments, builds a fresh BestTimeAnalyticsAPIHandler and returns the handler's
 * result unchanged. Because every call makes its own handler and nothing is stored between calls,
 * the functions need no setup order and share no state. A rejected argument throws ZCRMException
 * with code INVALID_OPERATION before any handler is created. Most query functions default to the
 * ALL medium, the ALL module and LAST_WEEK.
 */
package com.zoho.crm.sdk.android.setup.bestTimeAnalytics

import com.zoho.crm.sdk.android.api.handler.BestTimeAnalyticsAPIHandler
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAAnalyticsSummary
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAFailedActivitiesSummary
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAFollowerAnalytics
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAInteractionSlots
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTASegmentationAnalytics
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAUsageAnalytics
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAUsageSummary
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.setup.sdkUtil.ZCRMSDKUtil

/**
 * Suspend overload with no arguments that hands straight to the handler's getAvailableFilters,
 * with no local validation.
 */
suspend fun ZCRMSDKUtil.BestTimeAnalytics.getAvailableFilters(): List<CommonUtil.BestTimeAnalytics.Duration> {
    val bTAAPIHandler = BestTimeAnalyticsAPIHandler()
    return bTAAPIHandler.getAvailableFilters()
}

/**
 * Plain, non-suspend overload, so it can be called outside a coroutine; the given Long goes
 * unchanged to the handler's getFiltersFrom, which decides what filters that value yields.
 */
fun ZCRMSDKUtil.BestTimeAnalytics.getAvailableFilters(duration: Long): List<CommonUtil.BestTimeAnalytics.Duration> {
    val bTAAPIHandler = BestTimeAnalyticsAPIHandler()
    return bTAAPIHandler.getFiltersFrom(duration)
}

/**
 * This method is to get an analytics summary data for the given filters.
 * @param communicationMedium The communication medium to filter by.
 * @param module The module to filter by.
 * @param duration The duration to filter by.
 * @return returns a list of [ZCRMBTAAnalyticsSummary].
 */
@Throws(ZCRMException::class)
suspend fun ZCRMSDKUtil.BestTimeAnalytics.getAnalyticsSummary(
        communicationMedium: CommonUtil.BestTimeAnalytics.CommunicationMedium = CommonUtil.BestTimeAnalytics.CommunicationMedium.ALL,
        module: CommonUtil.BestTimeAnalytics.Module = CommonUtil.BestTimeAnalytics.Module.ALL,
        duration: CommonUtil.BestTimeAnalytics.Duration = CommonUtil.BestTimeAnalytics.Duration.LAST_WEEK
): List<ZCRMBTAAnalyticsSummary> {
    // Accepts exactly CALLS, EMAILS or ALL; any other CommunicationMedium constant takes the else
    // branch, so the check is an allow-list.
    if (communicationMedium == CommonUtil.BestTimeAnalytics.CommunicationMedium.CALLS || communicationMedium == CommonUtil.BestTimeAnalytics.CommunicationMedium.EMAILS || communicationMedium == CommonUtil.BestTimeAnalytics.CommunicationMedium.ALL) {
        val bTAAPIHandler = BestTimeAnalyticsAPIHandler()
        // The medium, module and duration are passed through in order without change.
        return bTAAPIHandler.getAnalyticsSummary(
                communicationMedium,
                module,
                duration
        )
    } else {
        // Thrown before a handler exists, so a rejected medium never reaches the handler.
        throw ZCRMException("INVALID_OPERATION", "Must be one of 'CALLS' or 'EMAILS' or 'ALL'.")
    }
}

/**
 * Delegates with no validation; the meaning and unit of the returned Long are set by the handler.
 */
suspend fun ZCRMSDKUtil.BestTimeAnalytics.getEnabledDuration(): Long {
    val bTAAPIHandler = BestTimeAnalyticsAPIHandler()
    return bTAAPIHandler.getEnabledDuration()
}

@Throws(ZCRMException::class)
suspend fun ZCRMSDKUtil.BestTimeAnalytics.getFailedActivitiesSummary(
        communicationMedium: CommonUtil.BestTimeAnalytics.CommunicationMedium = CommonUtil.BestTimeAnalytics.CommunicationMedium.ALL,
        module: CommonUtil.BestTimeAnalytics.Module = CommonUtil.BestTimeAnalytics.Module.ALL,
        duration: CommonUtil.BestTimeAnalytics.Duration = CommonUtil.BestTimeAnalytics.Duration.LAST_WEEK
): ZCRMBTAFailedActivitiesSummary {
    // Same CALLS, EMAILS or ALL allow-list as getAnalyticsSummary, but this call returns one
    // summary object rather than a list.
    if (communicationMedium == CommonUtil.BestTimeAnalytics.CommunicationMedium.CALLS || communicationMedium == CommonUtil.BestTimeAnalytics.CommunicationMedium.EMAILS || communicationMedium == CommonUtil.BestTimeAnalytics.CommunicationMedium.ALL) {
        val bTAAPIHandler = BestTimeAnalyticsAPIHandler()
        return bTAAPIHandler.getFailedActivitiesSummary(
                communicationMedium,
                module,
                duration
        )
    } else {
        throw ZCRMException("INVALID_OPERATION", "Must be one of 'CALLS' or 'EMAILS' or 'ALL'.")
    }
}

/**
 * Takes no module or duration. When getFollowerParams is omitted, a new default GetFollowerParams
 * is built for each call.
 */
suspend fun ZCRMSDKUtil.BestTimeAnalytics.getFollowerAnalytics(
        communicationMedium: CommonUtil.BestTimeAnalytics.CommunicationMedium = CommonUtil.BestTimeAnalytics.CommunicationMedium.ALL,
        getFollowerParams: ZCRMQuery.Companion.GetFollowerParams = ZCRMQuery.Companion.GetFollowerParams()
): ZCRMBTAFollowerAnalytics {
    // Medium allow-list of CALLS, EMAILS or ALL; only the medium is checked here, and
    // getFollowerParams goes through unchecked.
    if (communicationMedium == CommonUtil.BestTimeAnalytics.CommunicationMedium.CALLS || communicationMedium == CommonUtil.BestTimeAnalytics.CommunicationMedium.EMAILS || communicationMedium == CommonUtil.BestTimeAnalytics.CommunicationMedium.ALL) {
        val bTAAPIHandler = BestTimeAnalyticsAPIHandler()
        return bTAAPIHandler.getFollowerAnalytics(
                communicationMedium,
                getFollowerParams
        )
    } else {
        throw ZCRMException("INVALID_OPERATION", "Must be one of 'CALLS' or 'EMAILS' or 'ALL'.")
    }
}

/**
 * Takes only a medium and a duration, with no module filter.
 */
suspend fun ZCRMSDKUtil.BestTimeAnalytics.getPeakSlots(
        communicationMedium: CommonUtil.BestTimeAnalytics.CommunicationMedium = CommonUtil.BestTimeAnalytics.CommunicationMedium.ALL,
        duration: CommonUtil.BestTimeAnalytics.Duration = CommonUtil.BestTimeAnalytics.Duration.LAST_WEEK
): List<ZCRMBTAInteractionSlots> {
    // Same three-value medium check as the other query functions before the handler is created.
    if (communicationMedium == CommonUtil.BestTimeAnalytics.CommunicationMedium.CALLS || communicationMedium == CommonUtil.BestTimeAnalytics.CommunicationMedium.EMAILS || communicationMedium == CommonUtil.BestTimeAnalytics.CommunicationMedium.ALL) {
        val bTAAPIHandler = BestTimeAnalyticsAPIHandler()
        return bTAAPIHandler.getPeakSlots(
                communicationMedium,
                duration
        )
    } else {
        throw ZCRMException("INVALID_OPERATION", "Must be one of 'CALLS' or 'EMAILS' or 'ALL'.")
    }
}


/**
 * Stricter than the other functions: medium and module have no defaults, and ALL is not accepted
 * for either.
 */
suspend fun ZCRMSDKUtil.BestTimeAnalytics.getSegmentationAnalytics(
        communicationMedium: CommonUtil.BestTimeAnalytics.CommunicationMedium,
        module: CommonUtil.BestTimeAnalytics.Module,
        shouldIncludeFieldLabel: Boolean = true
): ZCRMBTASegmentationAnalytics {
    // ALL is left out here, so getSegmentationAnalytics(ALL, LEADS) throws the 'CALLS' or 'EMAILS'
    // error.
    if (communicationMedium == CommonUtil.BestTimeAnalytics.CommunicationMedium.CALLS || communicationMedium == CommonUtil.BestTimeAnalytics.CommunicationMedium.EMAILS) {
        // The module is checked only after the medium passes. For example, calling with ALL and
        // ALL reports the medium error, not the module error.
        if (module == CommonUtil.BestTimeAnalytics.Module.LEADS || module == CommonUtil.BestTimeAnalytics.Module.CONTACTS) {
            val bTAAPIHandler = BestTimeAnalyticsAPIHandler()
            // shouldIncludeFieldLabel defaults to true and is passed through unchanged.
            return bTAAPIHandler.getSegmentationAnalytics(
                    communicationMedium,
                    module,
                    shouldIncludeFieldLabel
            )
        } else {
            // Raised for any module other than LEADS or CONTACTS once the medium is valid.
            throw ZCRMException("INVALID_OPERATION", "Must be one of the api name of 'LEADS' or 'CONTACTS' module.")
        }
    } else {
        throw ZCRMException("INVALID_OPERATION", "Must be one of 'CALLS' or 'EMAILS'.")
    }
}

/**
 * Returns a list, while getUsageSummary below returns a single ZCRMBTAUsageSummary for the same
 * medium and duration inputs.
 */
@Throws(ZCRMException::class)
suspend fun ZCRMSDKUtil.BestTimeAnalytics.getUsageAnalytics(
        communicationMedium: CommonUtil.BestTimeAnalytics.CommunicationMedium = CommonUtil.BestTimeAnalytics.CommunicationMedium.ALL,
        duration: CommonUtil.BestTimeAnalytics.Duration = CommonUtil.BestTimeAnalytics.Duration.LAST_WEEK
): List<ZCRMBTAUsageAnalytics> {
    // Same CALLS, EMAILS or ALL allow-list; the duration is not checked locally.
    if (communicationMedium == CommonUtil.BestTimeAnalytics.CommunicationMedium.CALLS || communicationMedium == CommonUtil.BestTimeAnalytics.CommunicationMedium.EMAILS || communicationMedium == CommonUtil.BestTimeAnalytics.CommunicationMedium.ALL) {
        val bTAAPIHandler = BestTimeAnalyticsAPIHandler()
        return bTAAPIHandler.getUsageAnalytics(
                communicationMedium,
                duration
        )
    } else {
        throw ZCRMException("INVALID_OPERATION", "Must be one of 'CALLS' or 'EMAILS' or 'ALL'.")
    }
}


/**
 * Uses the same parameters and defaults as getUsageAnalytics but asks the handler for a single
 * summary.
 */
suspend fun ZCRMSDKUtil.BestTimeAnalytics.getUsageSummary(
        communicationMedium: CommonUtil.BestTimeAnalytics.CommunicationMedium = CommonUtil.BestTimeAnalytics.CommunicationMedium.ALL,
        duration: CommonUtil.BestTimeAnalytics.Duration = CommonUtil.BestTimeAnalytics.Duration.LAST_WEEK
): ZCRMBTAUsageSummary {
    // Medium allow-list identical to the other functions; any other constant throws in the else
    // branch below.
    if (communicationMedium == CommonUtil.BestTimeAnalytics.CommunicationMedium.CALLS || communicationMedium == CommonUtil.BestTimeAnalytics.CommunicationMedium.EMAILS || communicationMedium == CommonUtil.BestTimeAnalytics.CommunicationMedium.ALL) {
        val bTAAPIHandler = BestTimeAnalyticsAPIHandler()
        return bTAAPIHandler.getUsageSummary(
                communicationMedium,
                duration
        )
    } else {
        throw ZCRMException("INVALID_OPERATION", "Must be one of 'CALLS' or 'EMAILS' or 'ALL'.")
    }
}
