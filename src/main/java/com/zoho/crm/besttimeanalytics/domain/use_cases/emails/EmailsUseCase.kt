/*
 * Groups six email-analytics use cases in one data class, so a single value can be passed around
 * to reach each of them; it holds them and runs nothing itself.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.emails

import com.zoho.crm.besttimeanalytics.domain.use_cases.calls.GetBestTimeUsageUseCase

data class EmailsUseCase(val convertedEmailsUseCase: GetConvertedEmailsUseCase,
                         val emailOpenRateUseCase: GetEmailOpenRateUseCase,
                         val bestTimeUsageUseCase: GetBestTimeUsageUseCase,
                         val failedEmailSegmentationUseCase: GetFailedEmailSegmentationUseCase,
                         val failedEmailsUseCase: GetFailedEmailsUseCase,
                         val outgoingEmailsUseCase: GetOutgoingEmailsUseCase)
