/*
 * Two predicates that decide whether best-time analytics results hold enough data to chart.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.calls

import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAFailedActivitiesSummary
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAInteractionSlots

/**
 * True only if some conversion stat has both a nonzero count and a nonzero converted value; an
 * empty list or null dayWiseSlots yields false.
 */
fun isPeakSlotsDataSufficient(peakSlots: List<ZCRMBTAInteractionSlots>): Boolean = peakSlots.map { slot ->
    slot.dayWiseSlots.orEmpty().map { dayWiseSlot ->
        dayWiseSlot.slots.map { daySlot ->
            daySlot.conversionStats.map { isSuccess ->
                isSuccess.count != 0 && isSuccess.converted != 0
            }
        }.flatten()
    }.flatten()
}.flatten().any { flag -> flag }

/**
 * True when either summary is null, is empty or holds only null data; each !! runs only after
 * isNullOrEmpty returned false.
 */
fun isFailedActivitiesDataInSufficient(failedSummary: ZCRMBTAFailedActivitiesSummary): Boolean =
    failedSummary.activitySummary.isNullOrEmpty() ||
            failedSummary.activitySummary!!.all { it.activityData == null } ||
            failedSummary.entitySummary.isNullOrEmpty() ||
            failedSummary.entitySummary!!.all { it.entityData == null }
