/*
 * Turns the durations the repository offers into display labels and emits one FilterState each
 * time the flow is collected. Week, month, quarter and year values are resolved through the
 * StringProvider, other durations are dropped, and the repository's order is kept. Only
 * ZCRMException is caught and mapped to an error state, so other exceptions reach the collector.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases

import com.zoho.crm.besttimeanalytics.R
import com.zoho.crm.besttimeanalytics.data.BTAException
import com.zoho.crm.besttimeanalytics.data.getException
import com.zoho.crm.besttimeanalytics.data.state.FilterState
import com.zoho.crm.besttimeanalytics.di.StringProvider
import com.zoho.crm.besttimeanalytics.domain.repository.BTARepository
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlinx.coroutines.flow.flow

class GetFiltersUseCase(private val repository: BTARepository, private val stringProvider:StringProvider) {

    suspend operator fun invoke() = flow{
        try {
            val durations=repository.getAvailableFilters()
            val filters= mutableListOf<String>()
            for (duration in durations){
                val filterString=when(duration){
                    CommonUtil.BestTimeAnalytics.Duration.LAST_WEEK->stringProvider.getString(R.string.last_week)
                    CommonUtil.BestTimeAnalytics.Duration.LAST_MONTH->stringProvider.getString(R.string.last_month)
                    CommonUtil.BestTimeAnalytics.Duration.LAST_QUARTER->stringProvider.getString(R.string.last_quarter)
                    CommonUtil.BestTimeAnalytics.Duration.LAST_YEAR->stringProvider.getString(R.string.last_year)
                    else->null
                }
                // A duration outside the four maps to null and is skipped, so [LAST_WEEK, other,
                // LAST_YEAR] gives two labels.
                filterString?.run {
                    filters.add(this)
                }
            }
            // This covers both an empty repository list and one holding only unmapped durations.
            if (filters.isEmpty()){
                emit(FilterState.Error(BTAException.DATA_CRUNCHING))
            }else{
                emit(FilterState.Success(filters = filters))
            }
        }catch (exc: ZCRMException){
            val handledException=exc.getException()
            emit(FilterState.Error(handledException))
        }
    }
}
