/*
 * Adds a suspending extension to GetUserAnalyticsDataUseCase that returns the company's business
 * timings straight from its repository.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.user_analytics

import com.zoho.crm.sdk.android.setup.metadata.ZCRMCompanyInfo

suspend fun GetUserAnalyticsDataUseCase.businessTimingsResult(): ZCRMCompanyInfo.BusinessTimings = repository.getBusinessTimings()
