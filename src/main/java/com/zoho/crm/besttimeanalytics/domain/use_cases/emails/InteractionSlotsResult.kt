/*
 * Requests email interaction slots for the current duration from the repository and returns that
 * result unchanged.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.emails

import com.zoho.crm.sdk.android.common.CommonUtil

internal suspend fun GetEmailsDataUseCase.interactionSlotsResult() =
    repository.getInteractionSlots(
        CommonUtil.BestTimeAnalytics.CommunicationMedium.EMAILS,
        duration
    )
