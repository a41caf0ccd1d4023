/*
 * Provides a lazily created singleton that turns the callback-based dashboard search in
 * AnalyticsRepository into a Flow of results. getInstance must be called after ZCRMAnalyticsSDK is
 * initialized. searchDashboards returns a StateFlow that starts as Fetching and is later set to
 * Success, holding the dashboards converted to lite form, or to Failure holding the exception.
 */
package com.zoho.crm.analyticslibrary.client

import com.zoho.crm.analyticslibrary.client.exceptions.SDKInitializationException
import com.zoho.crm.analyticslibrary.controller.AnalyticsBulkRecords
import com.zoho.crm.analyticslibrary.data.toLite
import com.zoho.crm.analyticslibrary.database.searchHistory.ZCRMDashboardLite
import com.zoho.crm.analyticslibrary.repository.AnalyticsRepository
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMDashboard
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * The private constructor leaves getInstance as the only way to obtain an instance.
 */
class ZCRMAnalyticsUtils private constructor() {

    companion object {
        /**
         * Created on the first successful getInstance call and reused after that.
         */
        private var instance: ZCRMAnalyticsUtils? = null

        @JvmStatic
        fun getInstance(): ZCRMAnalyticsUtils {
            // Before initialization this throws SDKInitializationException and creates no
            // instance.
            if (!ZCRMAnalyticsSDK.isInitialized()) {
                throw SDKInitializationException()
            } else {
                if(instance == null) instance = ZCRMAnalyticsUtils()

                return instance!!
            }
        }
    }

    suspend fun searchDashboards(
        query: String,
        filter: CommonUtil.DashboardFilter
    ): Flow<ZCRMAResult<List<ZCRMDashboardLite>?>> {
        // Because this is a StateFlow holding only its latest value, a collector that starts after
        // the search finishes still receives the Success or Failure.
        val flow: MutableStateFlow<ZCRMAResult<List<ZCRMDashboardLite>?>> =
            MutableStateFlow(Fetching())
        // The search runs in a new scope that is not tied to the caller, so this function returns
        // before any result arrives.
        CoroutineScope(Dispatchers.IO).launch {
            AnalyticsRepository.searchDashboards(
                false,
                filter,
                query,
                object : ResponseCallback<AnalyticsBulkRecords<List<ZCRMDashboard>>> {
                    override fun completed(response: AnalyticsBulkRecords<List<ZCRMDashboard>>) {
                        // emit suspends, but the callback does not, so a coroutine is launched to
                        // emit.
                        CoroutineScope(Dispatchers.Default).launch {
                            flow.emit(
                                Success(
                                    response.records.map { it.toLite() }
                                )
                            )
                        }
                    }

                    override fun failed(exception: ZCRMException) {
                        CoroutineScope(Dispatchers.Default).launch {
                            // The exception is delivered through the flow and is not thrown to the
                            // caller.
                            flow.emit(
                                Failure(
                                    exception
                                )
                            )
                        }
                    }

                })
        }
        return flow
    }

    suspend fun searchDashboards(query: String): Flow<ZCRMAResult<List<ZCRMDashboardLite>?>> {
        return searchDashboards(query, CommonUtil.DashboardFilter.EVERYTHING)
    }

    /**
     * Null until assigned, and only code in the same module can set it.
     */
    internal var onDashboardGetSuccess: ((Int, Int, Boolean) -> Unit)? = null
}
