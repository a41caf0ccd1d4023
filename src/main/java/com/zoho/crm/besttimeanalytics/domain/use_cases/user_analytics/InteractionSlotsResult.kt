/*
 * Adds a suspending extension to GetUserAnalyticsDataUseCase that fetches interaction slots from
 * its repository.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.user_analytics

import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAInteractionSlots

/**
 * Asks for slots across the ALL communication medium over the use case's duration; the returned
 * list may be null.
 */
suspend fun GetUserAnalyticsDataUseCase.interactionSlotsResult(): List<ZCRMBTAInteractionSlots>? = repository.getInteractionSlots(CommonUtil.BestTimeAnalytics.CommunicationMedium.ALL, duration)
