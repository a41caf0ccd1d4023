/*
 * Holds the state behind one forecast chart detail screen. `init` stores the forecast inputs,
 * checks that the starting filter fits the chart type, optionally shows ready-made chart data, and
 * creates the `GetForecastCharts` use case. `buildChartData` emits `Fetching`, works out whether a
 * hierarchy filter applies, asks the use case for the chart that matches `chartType`, and then
 * emits `Success` with either the chart data or an `ErrorChartData`. `updateChartData` switches
 * the current filter and rebuilds the chart. `init` must run before any other member, because most
 * properties are `lateinit` and only `init` assigns them.
 */
package com.zoho.crm.forecasts.presentation.viewmodels

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zoho.charts.model.data.DataEntry2
import com.zoho.crm.forecasts.data.forecast_repository.ForecastRepository
import com.zoho.crm.forecasts.data.forecast_repository.ZCRMForecastRepository
import com.zoho.crm.forecasts.data.module_repository.ModuleRepository
import com.zoho.crm.forecasts.data.module_repository.ModuleRepositoryImpl
import com.zoho.crm.forecasts.data.org_repository.OrgRepository
import com.zoho.crm.forecasts.data.org_repository.OrgRepositoryImpl
import com.zoho.crm.forecasts.data.preferences.Module
import com.zoho.crm.forecasts.data.reports_repository.ReportsRepository
import com.zoho.crm.forecasts.data.reports_repository.ReportsRepositoryImpl
import com.zoho.crm.forecasts.domain.DateGranularity
import com.zoho.crm.forecasts.domain.ExceptionMapper
import com.zoho.crm.forecasts.domain.Filterable
import com.zoho.crm.forecasts.domain.GetForecastCharts
import com.zoho.crm.forecasts.domain.GetModuleNameUseCase
import com.zoho.crm.forecasts.domain.QuotaWithItems
import com.zoho.crm.forecasts.domain.utils.getHierarchyId
import com.zoho.crm.forecasts.domain.utils.openCategories
import com.zoho.crm.forecasts.presentation.charts.data.ErrorChartData
import com.zoho.crm.forecasts.presentation.charts.data.ForecastChartCardData
import com.zoho.crm.forecasts.presentation.charts.data.ForecastChartType
import com.zoho.crm.forecasts.presentation.charts.data.ForecastChartType.ACHIEVEMENT_COMPARISON
import com.zoho.crm.forecasts.presentation.charts.data.ForecastChartType.COMPARISON_ACROSS_PERIODS
import com.zoho.crm.forecasts.presentation.charts.data.ForecastChartType.OPEN_DEALS_BY_STAGE
import com.zoho.crm.forecasts.presentation.charts.data.ForecastChartType.PERFORMANCE_TREND
import com.zoho.crm.forecasts.presentation.charts.data.Pipeline
import com.zoho.crm.forecasts.presentation.state.ForecastType
import com.zoho.crm.forecasts.presentation.state.UIState
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast
import com.zoho.crm.sdk.android.setup.users.ZCRMUserDelegate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

internal class ForecastChartDetailViewModel:ViewModel() {
    /**
     * Chart entries the user has selected. `selectEntries` sets them, `revertSelectedState` clears
     * them, `init` resets them, and `selectedState` exposes them.
     */
    private var chartSelectedEntries: List<DataEntry2>? = null

    lateinit var chartType: ForecastChartType
        private set

    lateinit var configuration: ZCRMForecast.Configuration
        private set

    lateinit var forecastCategories: List<ZCRMForecast.Category>
        private set

    lateinit var forecastType: ForecastType
        private set

    /**
     * Cached answer of `shouldIncludeHierarchyFilter`, where null means not yet worked out. `init`
     * and `onCleared` reset it to null.
     */
    private var includeHierarchyFilter: Boolean? = null
    /**
     * Filter given to `init`. It stays fixed afterwards and is the baseline that `updatedFilter`
     * compares against.
     */
    var filterable: Filterable? = null
        private set

    var  filterableOptions: List<Filterable>? = null
        private set

    private lateinit var data: QuotaWithItems
    private lateinit var getForecastCharts: GetForecastCharts
    private var userDelegate: ZCRMUserDelegate? = null

    private val reportsRepository: ReportsRepository = ReportsRepositoryImpl
    private val forecastRepository: ForecastRepository = ZCRMForecastRepository
    private val moduleRepository: ModuleRepository = ModuleRepositoryImpl

    private val orgRepository: OrgRepository = OrgRepositoryImpl

    lateinit var forecast: ZCRMForecast
        private set


    /**
     * Starts as `Empty` and is never set back to it. Each build emits `Fetching` and then
     * `Success`, and failures are also wrapped in `Success`.
     */
    private val _chartData = MutableStateFlow<UIState<ForecastChartCardData>>(UIState.Empty())
    val chartData = _chartData.asStateFlow()

    /**
     * Filter currently applied. It starts as `init`'s filter and changes only through
     * `updateChartData`.
     */
    private val _currentFilterable = MutableStateFlow<Filterable?>(null)
    val currentFilterable = _currentFilterable.asStateFlow()

    val selectedState: List<DataEntry2>?
        get() = chartSelectedEntries

    /**
     * Null while the current filter equals the one from `init`. For example, if `init` got
     * granularity A and the user switches to B and back to A, this is null again.
     */
    val updatedFilter: Filterable?
        get() = if (currentFilterable.value == filterable) null else currentFilterable.value


    fun getChartTitle(context: Context): String {
        // The plural deals label fills the placeholder in the chart type's title string.
        val dealsModuleName = GetModuleNameUseCase.getDealsModuleLabel(context).pluralLabel

        return context.getString(chartType.titleRes, dealsModuleName)
    }

    fun getDealsModule(context: Context) = GetModuleNameUseCase.getDealsModuleLabel(context)

    fun init(
        configuration: ZCRMForecast.Configuration,
        forecastType: ForecastType,
        forecast: ZCRMForecast,
        data: QuotaWithItems,
        filterable: Filterable?,
        chartType: ForecastChartType,
        forecastCategories: List<ZCRMForecast.Category>,
        userDelegate: ZCRMUserDelegate?,
        dealsModule: Module,
        chartData: ForecastChartCardData?,
        filterableOptions: List<Filterable>? = null
    ) {
        this.configuration = configuration
        this.forecast = forecast
        this.forecastType = forecastType
        this.data = data
        this.chartType = chartType
        this.filterable = filterable
        this.userDelegate = userDelegate
        this.forecastCategories = forecastCategories
        this.filterableOptions = filterableOptions

        // These are reset on every `init`, so a reused ViewModel keeps no selection or cached
        // hierarchy answer from earlier inputs.
        _currentFilterable.value = filterable
        chartSelectedEntries = null
        includeHierarchyFilter = null
        // The checks run only when the chart type is filterable and a filter was passed.
        // Performance trend then requires a `DateGranularity`, and open deals by stage requires a
        // `Pipeline`; otherwise `init` throws.
        if (isFilterableChart) {
            if (chartType == ForecastChartType.PERFORMANCE_TREND && filterable !is DateGranularity) {
                throw IllegalArgumentException("Not Allowed")
            }
            if (chartType == ForecastChartType.OPEN_DEALS_BY_STAGE &&
                filterable != null && filterable !is Pipeline
            ) {
                throw IllegalArgumentException("Not Allowed")
            }
        }

        // Ready-made data is shown at once, so the screen can skip a first fetch.
        if (chartData != null) {
            viewModelScope.launch {
                _chartData.emit(UIState.Success(chartData))
            }
        }

        // This is created after `configuration` is assigned, and `buildChartData` depends on it,
        // so builds must come after `init`.
        this.getForecastCharts = GetForecastCharts(
            reportsRepository,
            forecastRepository,
            moduleRepository,
            configuration = configuration,
            dealsModule = dealsModule,
            Dispatchers.IO
        )
    }

    /**
     * Reads the `lateinit` `chartType`, so calling it before `init` throws
     * `UninitializedPropertyAccessException`.
     */
    val isFilterableChart: Boolean get() = chartType.isFilterable && filterable != null

    override fun onCleared() {
        super.onCleared()
        includeHierarchyFilter = null
    }

    fun buildChartData(fromCache: Boolean, context: Context) {
        // Runs in `viewModelScope`, so a build still in progress is cancelled when the ViewModel
        // is cleared.
        viewModelScope.launch {
            buildChartData(context, fromCache)
        }
    }

    private suspend fun buildChartData(
        context: Context,
        fromCache: Boolean
    ) {
        _chartData.emit(UIState.Fetching())
        // `first()` needs `data.items` to be non-empty, otherwise it throws
        // `NoSuchElementException`. The hierarchy id comes from the first item only.
        val forecastHierarchyId = data.items.first().getHierarchyId(configuration.hierarchy)
        // Short-circuits: without a hierarchy id the filter is false and no territory lookup
        // happens.
        val hierarchyFilter =
            forecastHierarchyId != null &&
                shouldIncludeHierarchyFilter(fromCache, forecastHierarchyId)

        val result = when (chartType) {
            PERFORMANCE_TREND -> {
                // Granularity comes from the current filter, which `init` checks is a
                // `DateGranularity` for this chart when a filter is set.
                getForecastCharts.getPerformanceTrendChartData(
                    context,
                    fromCache,
                    forecast,
                    forecastType,
                    granularity = currentFilterable.value!! as DateGranularity,
                    hierarchyFilter,
                    forecastHierarchyId,
                    userDelegate
                )
            }

            ACHIEVEMENT_COMPARISON -> {
                // Only the granularity is passed; this chart gets no hierarchy or user arguments.
                getForecastCharts.getAchievementComparisonChartData(
                    context,
                    fromCache,
                    forecast,
                    forecastType,
                    granularity = currentFilterable.value as DateGranularity
                )
            }

            COMPARISON_ACROSS_PERIODS -> {
                // Takes no filter value; only the hierarchy arguments narrow this chart.
                getForecastCharts.getComparisonAcrossPeriodsChartData(
                    context,
                    fromCache,
                   forecast,
                    forecastType,
                    hierarchyFilter,
                    forecastHierarchyId,
                    userDelegate
                )
            }

            OPEN_DEALS_BY_STAGE -> {
                // Only open categories are charted. The hierarchy id is passed only when the
                // filter applies, and the safe cast gives a null pipeline when the current filter
                // is not a `Pipeline`.
                val openCategories = forecastCategories.openCategories
                getForecastCharts.getOpenDealsByStageChartData(
                    context,
                    fromCache,
                    forecast,
                    forecastType,
                    openCategories,
                    userDelegate,
                    hierarchyId = if (hierarchyFilter) forecastHierarchyId else null,
                    pipeline = currentFilterable.value as? Pipeline
                )
            }

            else -> TODO("RECORD NON-FATAL")
        }

        // A `Result` is either success or failure, so exactly one of these two branches runs.
        if (result.isSuccess) {
            onChartDataBuiltSuccess(result.getOrThrow())
        }
        result.exceptionOrNull()?.let {
            onChartDataBuiltError(it)
        }
    }

    private fun onChartDataBuiltError(exp: Throwable) {
        viewModelScope.launch {
            val data = ErrorChartData(
                errorCode = ExceptionMapper.run { exp.asZCRMException }.code,
                chartType,
                filterable = _currentFilterable.value
            )
            // Errors are emitted as `Success` holding `ErrorChartData`, so collectors see a card
            // to draw rather than a separate error state.
            _chartData.emit(
                UIState.Success(
                    data
                )
            )
        }
    }

    private fun onChartDataBuiltSuccess(data: ForecastChartCardData) {
        viewModelScope.launch {
            // Emitted from a new coroutine rather than inline in the caller's coroutine.
            _chartData.emit(UIState.Success(data))
        }
    }

    // Non-territory hierarchies are always filtered; for territories the filter applies
    // only when the territory reports to another one. The answer is cached.
    private suspend fun shouldIncludeHierarchyFilter(fromCache:Boolean, id: Long): Boolean {
        // Only the territory answer is stored. For other hierarchies the method returns true each
        // time and the field stays null. Once stored, later calls reuse the answer even if
        // `fromCache` differs, until `init` or `onCleared` resets it.
        if (this.includeHierarchyFilter == null) {
            val isTerritoryHierarchy = this.configuration.hierarchy.apiName == "Territory"
            if (isTerritoryHierarchy) {
                val includeHierarchyFilter =
                    orgRepository.getTerritory(fromCache, id).reportingTo != null
                this.includeHierarchyFilter = (includeHierarchyFilter)
            } else {
                return true
            }
        }
        // Reached only once the field has been set, either by an earlier call or by the territory
        // branch above.
        return this.includeHierarchyFilter!!
    }


    fun revertSelectedState() {
        // Called to drop the user's selection, for example to undo a pending change.
        chartSelectedEntries = null
    }

    fun selectEntries(entries: List<DataEntry2>) {
        // Replaces the whole selection rather than adding to it.
        chartSelectedEntries = entries
    }

    fun updateChartData(
        fromCache: Boolean,
        context: Context,
        filterable: Filterable
    ) {
        viewModelScope.launch {
            // Picking the filter that is already applied does nothing. Choosing the same
            // granularity twice triggers a single fetch.
            if (_currentFilterable.value != filterable) {
                // The new value is emitted before the rebuild starts, so `buildChartData` reads it
                // through `currentFilterable` and `ErrorChartData` records it.
                _currentFilterable.emit(filterable)
                buildChartData(fromCache, context)
            }
        }
    }

}
