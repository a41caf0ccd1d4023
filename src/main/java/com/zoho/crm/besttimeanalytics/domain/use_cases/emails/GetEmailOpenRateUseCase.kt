package com.zoho.crm.besttimeanalytics.domain.use_cases.emails

import com.zoho.crm.besttimeanalytics.di.StringProvider
import com.zoho.crm.besttimeanalytics.domain.use_cases.calls.GetCallAnswerRateUseCase
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAInteractionSlots
import com.zoho.crm.sdk.android.setup.metadata.ZCRMCompanyInfo
import A6.s_2

class GetEmailOpenRateUseCase(val stringProvider: StringProvider) {

	/**
	 * Reuses the call answer-rate logic unchanged, so open rate follows the same slot and
	 * business-timing rules as calls.
	 */
	operator fun invoke(peakSlots : List<ZCRMBTAInteractionSlots>,
	                    businessTimings: ZCRMCompanyInfo.BusinessTimings): s_2 {
		return GetCallAnswerRateUseCase(stringProvider).invoke(peakSlots, businessTimings)
	}
}
