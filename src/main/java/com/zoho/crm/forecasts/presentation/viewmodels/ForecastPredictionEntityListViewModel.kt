/*
 * Loads a paged list of prediction-analysis entities (users, roles or territories) as table data
 * and publishes it as a StateFlow of UI states. Callers must call init first, because getTableData
 * and getToolbarTitle read the lateinit fields it sets. getTableData picks a use case by resource
 * type and, for hierarchies, by the hierarchy API name, then passes the Result to onSuccess or
 * onFailed, which emit Success or Failed. fetchNextPage moves the shared page counter forward
 * before reloading. The view's scroll state is also kept here.
 */
package com.zoho.crm.forecasts.presentation.viewmodels

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.charts.tableview.TableView
import com.zoho.crm.forecasts.data.ResponseWithInfo
import com.zoho.crm.forecasts.data.forecast_repository.ForecastRepository
import com.zoho.crm.forecasts.data.forecast_repository.ZCRMForecastRepository
import com.zoho.crm.forecasts.data.org_repository.OrgRepository
import com.zoho.crm.forecasts.data.org_repository.OrgRepositoryImpl
import com.zoho.crm.forecasts.data.users_repository.UsersRepository
import com.zoho.crm.forecasts.data.users_repository.UsersRepositoryImpl
import com.zoho.crm.forecasts.domain.GetAssociatedHierarchyItems
import com.zoho.crm.forecasts.domain.GetUsers
import com.zoho.crm.forecasts.presentation.state.UIState
import com.zoho.crm.forecasts.presentation.table.TableData
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast.PredictionAnalysisEntity.ResourceType.HIERARCHY_ID
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast.PredictionAnalysisEntity.ResourceType.USER_ID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ForecastPredictionEntityListViewModel : ViewModel() {

    private val forecastRepository: ForecastRepository
    private val orgRepository: OrgRepository
    private val userRepository: UsersRepository

    /**
     * Set only by init; reading any of these before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var configuration: ZCRMForecast.Configuration
    private lateinit var predictionEntityResourceType: ZCRMForecast.PredictionAnalysisEntity.ResourceType
    private lateinit var predictionAnalysisItem: ZCRMForecast.PredictionAnalysis

    /**
     * Written only through saveScrollState, so the table's scroll position outlives the view that
     * saved it.
     */
    var scrollState: TableView.ScrollState? = null
        private set


    init {
        forecastRepository = ZCRMForecastRepository
        orgRepository = OrgRepositoryImpl
        userRepository = UsersRepositoryImpl
    }

    /**
     * Built on first use and run on Dispatchers.IO; both use cases share the repository objects
     * assigned in init.
     */
    private val getAssociatedHierarchyItems: GetAssociatedHierarchyItems by lazy {
        GetAssociatedHierarchyItems(
            forecastRepository,
            orgRepository,
            Dispatchers.IO
        )
    }

    private val getUsers: GetUsers by lazy {
        GetUsers(
            forecastRepository,
            orgRepository,
            userRepository,
            Dispatchers.IO
        )
    }

    /**
     * Starts as Empty, then moves through Fetching, Success or Failed as getTableData runs.
     */
    private val _tableData = MutableStateFlow<UIState<TableDataHolder>>(UIState.Empty())
    val tableData = _tableData.asStateFlow()

    /**
     * The page is 1-based and only grows; perPage stays fixed at 100 for every request.
     */
    private var page = 1
    private val perPage = 100

    fun getTableData(context: Context, fromCache: Boolean) {
        viewModelScope.launch {
            val queryParams = ZCRMQuery.Companion.GetParams().apply {
                this.page = this@ForecastPredictionEntityListViewModel.page
                this.perPage = this@ForecastPredictionEntityListViewModel.perPage
            }
            // Only the first page emits Fetching, so loading later pages does not replace an
            // existing Success state with a loading state.
            if (page == 1) {
                _tableData.emit(UIState.Fetching())
            }

            val tableData = when (predictionEntityResourceType) {
                USER_ID -> {
                    getUsers.asTableData(
                        context = context,
                        fromCache = fromCache,
                        params = queryParams,
                        item = predictionAnalysisItem
                    )
                }
                HIERARCHY_ID -> {
                    // Matches the exact strings "Roles" and "Territory"; any other hierarchy name
                    // ends in a Failed state.
                    when (configuration.hierarchy.apiName) {
                        "Roles" -> {
                            getAssociatedHierarchyItems.getRolesAsTableData(
                                context = context,
                                fromCache = fromCache,
                                params = queryParams,
                                item = predictionAnalysisItem
                            )
                        }
                        "Territory" -> {
                            getAssociatedHierarchyItems.getTerritoriesAsTableData(
                                context = context,
                                fromCache = fromCache,
                                params = queryParams,
                                item = predictionAnalysisItem
                            )
                        }
                        else -> {
                            // return@launch skips the Result handling below, because there is no
                            // result to handle.
                            onFailed(Exception("Not allowed"))
                            return@launch
                        }
                    }
                }
                else -> {
                    onFailed(Exception("Not allowed"))
                    return@launch
                }
            }
            // A Result is either success or failure, so exactly one of onSuccess or onFailed runs.
            if (tableData.isSuccess) {
                onSuccess(tableData.getOrThrow())
            }
            tableData.exceptionOrNull()?.let { onFailed(it) }
        }
    }

    /**
     * onFailed launches its own coroutine, like onSuccess, so it can emit from code that does not
     * suspend.
     */
    private fun onFailed(exp: Throwable) {
        viewModelScope.launch {
            _tableData.emit(UIState.Failed(exp))
        }
    }

    /**
     * lastFetchedPage takes the page counter's value when this runs. hasMoreData is true only when
     * info is non-null and moreRecords is true. For example, a second page with moreRecords false
     * gives lastFetchedPage 2 and hasMoreData false.
     */
    private fun onSuccess(tableData: ResponseWithInfo<TableData>) {
        viewModelScope.launch {
            _tableData.emit(
                UIState.Success(
                    TableDataHolder(
                        tableData = tableData.data,
                        lastFetchedPage = page,
                        hasMoreData = tableData.info?.moreRecords == true,
                        records = arrayListOf()
                    )
                )
            )
        }
    }

    /**
     * The counter goes up before the request, so after two calls from page 1 the query asks for
     * page 3.
     */
    fun fetchNextPage(context: Context, fromCache: Boolean) {
        page += 1
        getTableData(context, fromCache)
    }

    /**
     * Follows the same branching as getTableData; unsupported types or hierarchy names give an
     * empty title.
     */
    fun getToolbarTitle(context: Context): String {
        return when (predictionEntityResourceType) {
            USER_ID -> {
                context.getString(R.string.forecast_analytics_entities_title_users)
            }
            HIERARCHY_ID -> {
                when (configuration.hierarchy.apiName) {
                    "Roles" -> {
                        context.getString(R.string.forecast_analytics_entities_title_roles)
                    }
                    "Territory" -> {
                        context.getString(R.string.forecast_analytics_entities_title_territories)
                    }
                    else -> ""
                }
            }
            else -> ""
        }
    }

    /**
     * Must run before getTableData or getToolbarTitle; calling it again replaces all three values
     * but does not reset the page counter.
     */
    fun init(
        configuration: ZCRMForecast.Configuration,
        predictionAnalysis: ZCRMForecast.PredictionAnalysis,
        resourceType: ZCRMForecast.PredictionAnalysisEntity.ResourceType
    ) {
        this.configuration = configuration
        this.predictionAnalysisItem = predictionAnalysis
        this.predictionEntityResourceType = resourceType
    }

    fun saveScrollState(scrollState: TableView.ScrollState) {
        this.scrollState = scrollState
    }
}
