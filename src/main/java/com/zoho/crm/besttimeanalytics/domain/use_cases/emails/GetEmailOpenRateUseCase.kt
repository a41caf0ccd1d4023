/*
 * Computes the email open rate by passing peak slots and business timings unchanged to the call
 * answer-rate use case, so emails and calls share one path for building bar-chart and filter data.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.emails

import com.zoho.crm.besttimeanalytics.data.chartdata.BarChartData
import com.zoho.crm.besttimeanalytics.data.chartdata.FilterData
import com.zoho.crm.besttimeanalytics.di.StringProvider
import com.zoho.crm.besttimeanalytics.domain.use_cases.calls.GetCallAnswerRateUseCase
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAInteractionSlots
import com.zoho.crm.sdk.android.setup.metadata.ZCRMCompanyInfo

class GetEmailOpenRateUseCase(val stringProvider: StringProvider) {

	operator fun invoke(peakSlots : List<ZCRMBTAInteractionSlots>,
	                    businessTimings: ZCRMCompanyInfo.BusinessTimings): Pair<BarChartData, FilterData> {
		// A new instance is built on each call, using the same string provider.
		return GetCallAnswerRateUseCase(stringProvider).invoke(peakSlots, businessTimings)
	}
}
