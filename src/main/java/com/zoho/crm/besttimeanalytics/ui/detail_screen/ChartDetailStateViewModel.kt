/*
 * Holds the state of a chart detail screen: a selected chart point as two indices, a map of chart
 * data keyed by filter, and a paged table of followers. getNextSections fetches one page of
 * follower analytics on the view model's scope. It converts that page through one of two use
 * cases, chosen by the sort column, and publishes the result to a state flow read through
 * getTableData. init stores an id and clears the selection, while setSelectedState, getState and
 * revertState set, read and clear it. getData returns null until setFilterData has supplied a
 * FilterData.
 */
package com.zoho.crm.besttimeanalytics.ui.detail_screen

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zoho.crm.besttimeanalytics.data.chartdata.BTAChartData
import com.zoho.crm.besttimeanalytics.data.chartdata.BarChartData
import com.zoho.crm.besttimeanalytics.data.chartdata.FilterData
import com.zoho.crm.besttimeanalytics.data.chartdata.TableData
import com.zoho.crm.besttimeanalytics.domain.repository.BTARepository
import com.zoho.crm.besttimeanalytics.domain.use_cases.user_analytics.GetBestTimeFollowersUseCase
import com.zoho.crm.besttimeanalytics.domain.use_cases.user_analytics.GetFailedActivitiesByUserUseCase
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

internal class ChartDetailStateViewModel(
    private val repository: BTARepository,
    private val getFailedActivitiesByUserUseCase: GetFailedActivitiesByUserUseCase,
    private val getBestTimeFollowersUseCase: GetBestTimeFollowersUseCase,
) : ViewModel() {
    private var id = "-"
    internal var dataSetIndex: Int? = null
    internal var entryIndex: Int? = null

    private fun reset() {
        dataSetIndex = null
        entryIndex = null
    }

    private val _tableData: MutableStateFlow<TableData?> = MutableStateFlow(null)
    private var filterData: FilterData? = null

    fun getData(forFilter: String): BTAChartData? {
        // Updates the default in filter data and returns the matching data from it based on given `forFilter`

        filterData?.apply {
            // The default is updated even when no data matches forFilter, so the chosen key is
            // kept regardless of the result.
            default = forFilter

            val data = filterData?.data?.get(forFilter)

            if (data != null) {
                (data as BarChartData).takeIf { it.chartData.isNotEmpty() }?.let {
                    return data
                }
            }
        }
        return null
    }

    fun getNextSections(
        page: Int,
        sortColumn: CommonUtil.BestTimeAnalytics.SortColumn,
        duration: CommonUtil.BestTimeAnalytics.Duration,
        sortOrder: CommonUtil.SortOrder? = null,
    ) {
        viewModelScope.launch {
            try {
                val analytics = repository.getFollowersAnalytics(
                    communicationMedium = CommonUtil.BestTimeAnalytics.CommunicationMedium.ALL,
                    getFollowerParams = ZCRMQuery.Companion.GetFollowerParams().apply {
                        this.page = page
                        perPage = 50
                        this.sortOrder = sortOrder
                        this.sortBy = sortColumn
                        filterByPeriod = duration
                    }
                )

                // Failed-activity sorting needs its own conversion; every other sort column goes
                // through the best-time followers use case.
                if (sortColumn == CommonUtil.BestTimeAnalytics.SortColumn.FAILED_ACTIVITIES) {

                    analytics.data?.takeIf { it.isNotEmpty() }?.let {
                        getFailedActivitiesByUserUseCase(analytics).apply {
                            // nextPage is the requested page plus one, so loading page 3 sets 4
                            // for the caller's next request.
                            nextPage = page + 1
                            _tableData.value = this
                        }
                    } ?: run {
                        // Null or empty data clears the table to null, the same outcome as a
                        // ZCRMException below; other exception types are not caught here.
                        _tableData.value = null
                    }

                } else {
                    analytics.data?.takeIf { it.isNotEmpty() }?.let {
                        getBestTimeFollowersUseCase(analytics).apply {
                            nextPage = page + 1
                            _tableData.value = this
                        }
                    } ?: run {
                        _tableData.value = null
                    }
                }
            } catch (e: ZCRMException) {
                _tableData.value = null
            }
        }
    }

    /**
     * Gives a pair only when both indices are set, so setSelectedState(1, 4) yields (1, 4); if
     * either index is null the result is null.
     */
    fun getState(): Pair<Int, Int>? {
        return if (dataSetIndex != null && entryIndex != null) Pair(
            dataSetIndex!!,
            entryIndex!!
        ) else null
    }

    fun getTableData() = _tableData.asStateFlow()

    fun init(id: String) {
        this.id = id
        // Clearing the selection here keeps a point chosen for a previous id from carrying over to
        // the new one.
        reset()
    }

    fun revertState() {
        dataSetIndex = null
        entryIndex = null
    }

    fun setFilterData(data: FilterData) {
        this.filterData = data
    }

    fun setSelectedState(dataSetIndex: Int, entryIndex: Int) {
        this.dataSetIndex = dataSetIndex
        this.entryIndex = entryIndex
    }
}
