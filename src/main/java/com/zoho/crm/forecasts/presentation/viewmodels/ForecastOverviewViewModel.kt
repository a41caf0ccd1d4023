/*
 * Holds the state behind a forecast overview screen: one summary card and up to three chart cards,
 * each card exposed as a read-only StateFlow of UIState that the screen collects. init must run
 * first, because it fills the lateinit fields with the forecast, quota data, type, configuration
 * and categories, and it builds the GetForecastCharts use case that every chart loader calls.
 * getChartsData marks the chart cards as Fetching, loads the current user, and then starts the
 * chart loads side by side on an IO scope. getOverviewCardData builds the summary card on its own
 * from the "Closed" category item and the prediction data. A chart failure is emitted as a Success
 * that holds an error card, so each card can show its own error without failing the whole screen.
 */
package com.zoho.crm.forecasts.presentation.viewmodels

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.forecasts.configs.ForecastUnHandledCaseException
import com.zoho.crm.forecasts.configs.logger
import com.zoho.crm.forecasts.data.forecast_repository.ForecastRepository
import com.zoho.crm.forecasts.data.forecast_repository.ZCRMForecastRepository
import com.zoho.crm.forecasts.data.module_repository.ModuleRepository
import com.zoho.crm.forecasts.data.module_repository.ModuleRepositoryImpl
import com.zoho.crm.forecasts.data.org_repository.OrgRepository
import com.zoho.crm.forecasts.data.org_repository.OrgRepositoryImpl
import com.zoho.crm.forecasts.data.preferences.Module
import com.zoho.crm.forecasts.data.reports_repository.ReportsRepository
import com.zoho.crm.forecasts.data.reports_repository.ReportsRepositoryImpl
import com.zoho.crm.forecasts.data.users_repository.UsersRepository
import com.zoho.crm.forecasts.data.users_repository.UsersRepositoryImpl
import com.zoho.crm.forecasts.domain.DateGranularity
import com.zoho.crm.forecasts.domain.ExceptionMapper
import com.zoho.crm.forecasts.domain.Filterable
import com.zoho.crm.forecasts.domain.GetForecastCharts
import com.zoho.crm.forecasts.domain.GetModuleNameUseCase
import com.zoho.crm.forecasts.domain.QuotaWithItems
import com.zoho.crm.forecasts.domain.getOpenDealsLabel
import com.zoho.crm.forecasts.domain.utils.ZCRMCriteriaHelper
import com.zoho.crm.forecasts.domain.utils.getAchievedPercentageLabel
import com.zoho.crm.forecasts.domain.utils.getHierarchyId
import com.zoho.crm.forecasts.domain.utils.getPercentageLabel
import com.zoho.crm.forecasts.domain.utils.getTargetLabel
import com.zoho.crm.forecasts.domain.utils.getTargetValue
import com.zoho.crm.forecasts.domain.utils.getValueLabel
import com.zoho.crm.forecasts.domain.utils.isCustomPeriodForecast
import com.zoho.crm.forecasts.domain.utils.isTargetAchieved
import com.zoho.crm.forecasts.presentation.adapters.CardData
import com.zoho.crm.forecasts.presentation.charts.data.AchievementComparisonChartData
import com.zoho.crm.forecasts.presentation.charts.data.ComparisonAcrossPeriodsChartData
import com.zoho.crm.forecasts.presentation.charts.data.ErrorChartData
import com.zoho.crm.forecasts.presentation.charts.data.ForecastChartCardData
import com.zoho.crm.forecasts.presentation.charts.data.ForecastChartType
import com.zoho.crm.forecasts.presentation.charts.data.PerformanceTrendChartData
import com.zoho.crm.forecasts.presentation.charts.data.asCardData
import com.zoho.crm.forecasts.presentation.customviews.ForecastOverviewCardView
import com.zoho.crm.forecasts.presentation.state.ForecastType
import com.zoho.crm.forecasts.presentation.state.UIState
import com.zoho.crm.forecasts.presentation.utils.getDefaultDateRangeForPerformanceChart
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.setup.metadata.ZCRMCompanyInfo
import com.zoho.crm.sdk.android.setup.users.ZCRMUser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

internal class ForecastOverviewViewModel : ViewModel() {

    /**
     * Starts as Empty, and getOverviewCardData moves it through Fetching to Success or Failed.
     * getChartsData also emits Failed here when loading the current user throws, so this flow can
     * report an error that has nothing to do with building the summary card.
     */
    private val _overviewCardData = MutableStateFlow<UIState<ForecastOverviewCardView.Data>>(UIState.Empty())
    val overviewCardData = _overviewCardData.asStateFlow()

    /**
     * Each chart flow carries a CardData that wraps either the real chart data or an
     * ErrorChartData with the mapped error code, together with the granularity the chart was
     * loaded with.
     */
    internal val _performanceTrendChartData = MutableStateFlow<UIState<CardData>>(UIState.Empty())
    val performanceTrendChartData = _performanceTrendChartData.asStateFlow()

    internal val _achievementComparisonChartData = MutableStateFlow<UIState<CardData>>(UIState.Empty())
    val achievementComparisonChartData = _achievementComparisonChartData.asStateFlow()

    /**
     * Stays Empty until this chart is first loaded. getChartsData sets Fetching here only after
     * the flow has left Empty, so a screen that never had this chart does not show a spinner for
     * it.
     */
    internal val _comparisonAcrossPeriodsChartData = MutableStateFlow<UIState<CardData>>(UIState.Empty())
    val comparisonAcrossPeriodsChartData = _comparisonAcrossPeriodsChartData.asStateFlow()

    /**
     * Number of chart cards to show. It starts at 2 and becomes 3 only when the forecast's group
     * holds more than one forecast and the forecast is not a custom period one; nothing in this
     * class sets it back to 2.
     */
    internal val _chartCount = MutableStateFlow(2)
    val chartCount = _chartCount.asStateFlow()

    private val reportsRepository: ReportsRepository = ReportsRepositoryImpl
    internal val forecastRepository: ForecastRepository = ZCRMForecastRepository
    internal val userRepository: UsersRepository = UsersRepositoryImpl
    private val moduleRepository: ModuleRepository = ModuleRepositoryImpl
    private val orgRepository: OrgRepository = OrgRepositoryImpl

    /**
     * Built from viewModelScope's context, so it shares that Job and its coroutines are cancelled
     * with the ViewModel, but they run on the IO dispatcher.
     */
    private var ioScope =
        CoroutineScope(viewModelScope.coroutineContext + Dispatchers.IO)

    /**
     * Assigned only in init, so calling any chart loader before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var getForecastCharts: GetForecastCharts
    /**
     * Replaced by getChartsData when it has never been set, or whenever a non-cached load is
     * requested.
     */
    lateinit var currentUser: ZCRMUser
    /**
     * Loaded once by getOverviewCardData and then kept for the life of the ViewModel, even across
     * non-cached loads.
     */
    lateinit var userOrg: ZCRMCompanyInfo
        private set

    lateinit var forecast: ZCRMForecast
        private set
    lateinit var data: QuotaWithItems
        private set
    lateinit var forecastType: ForecastType
        private set
    lateinit var configuration: ZCRMForecast.Configuration
        private set
    lateinit var forecastCategories: List<ZCRMForecast.Category>
        private set

    /**
     * Must be called before any loader. Calling it again replaces every stored value and builds a
     * new GetForecastCharts, but it does not clear currentUser or userOrg. dealsModule is only
     * handed on to the use case.
     */
    fun init(
        forecast: ZCRMForecast,
        data: QuotaWithItems,
        forecastType: ForecastType,
        forecastConfiguration: ZCRMForecast.Configuration,
        forecastCategories: List<ZCRMForecast.Category>,
        currentUser: ZCRMUser,
        dealsModule: Module
    ) {
        this.forecast = forecast
        this.data = data
        this.forecastType = forecastType
        this.configuration = forecastConfiguration
        this.forecastCategories = forecastCategories
        this.currentUser = currentUser
        getForecastCharts = GetForecastCharts(
            reportsRepository,
            forecastRepository,
            moduleRepository,
            configuration,
            dealsModule,
            Dispatchers.IO
        )
    }

    /**
     * Needs data.items to have at least one entry, because first() throws on an empty list. The
     * hierarchy id and the user both come from that first item.
     */
    private suspend fun getPerformanceTrendChart(context: Context, fromCache: Boolean, granularity: DateGranularity) {
        val hierarchyId = data.items.first().getHierarchyId(configuration.hierarchy)
        getForecastCharts.getPerformanceTrendChartData(
            context,
            fromCache,
            forecast,
            forecastType,
            granularity,
            false,
            hierarchyId,
            data.items.first().user
        ).onSuccess {
            _performanceTrendChartData.emit(
                UIState.Success(CardData(ForecastChartType.PERFORMANCE_TREND, it as PerformanceTrendChartData, granularity))
            )
        }.onFailure {
            // A failure is turned into a Success that holds an error card with the mapped
            // ZCRMException code and the same granularity, so only this card shows the error and
            // it keeps its filter.
            _performanceTrendChartData.emit(
                UIState.Success(
                    ErrorChartData(
                        ExceptionMapper.run { it.asZCRMException }.code,
                        ForecastChartType.PERFORMANCE_TREND,
                        granularity
                    ).asCardData()
                )
            )
        }
    }

    private suspend fun getAchievementComparisonChart(
        context: Context,
        fromCache: Boolean,
        granularity: DateGranularity
    ) {
        // Unlike the performance trend chart, this call takes no hierarchy id or user; its result
        // depends on the forecast, the type and the granularity.
        getForecastCharts.getAchievementComparisonChartData(context, fromCache, forecast, forecastType, granularity)
            .onSuccess {
                _achievementComparisonChartData.emit(
                    UIState.Success(
                        CardData(
                            ForecastChartType.ACHIEVEMENT_COMPARISON,
                            it as AchievementComparisonChartData, granularity
                        )
                    )
                )
            }.onFailure {
                _achievementComparisonChartData.emit(
                    UIState.Success(
                        ErrorChartData(
                            ExceptionMapper.run { it.asZCRMException }.code,
                            ForecastChartType.ACHIEVEMENT_COMPARISON,
                            granularity
                        ).asCardData()
                    )
                )
            }
    }

    private suspend fun getComparisonAcrossPeriodsChart(
        context: Context,
        fromCache: Boolean,
    ) {
        // Uses the same first-item hierarchy id as the performance trend chart, but passes null
        // where that chart passes the item's user. No granularity is involved, so the CardData
        // carries none.
        val hierarchyId = data.items.first().getHierarchyId(configuration.hierarchy)
        getForecastCharts.getComparisonAcrossPeriodsChartData(
            context,
            fromCache,
            forecast,
            forecastType,
            false,
            hierarchyId,
            null
        ).onSuccess {
            _comparisonAcrossPeriodsChartData.emit(
                UIState.Success(
                    CardData(ForecastChartType.COMPARISON_ACROSS_PERIODS, it as ComparisonAcrossPeriodsChartData)
                )
            )
        }.onFailure {
            _comparisonAcrossPeriodsChartData.emit(
                UIState.Success(
                    ErrorChartData(
                        ExceptionMapper.run { it.asZCRMException }.code, ForecastChartType.COMPARISON_ACROSS_PERIODS
                    ).asCardData()
                )
            )
        }
    }

    fun getDealsModule(context: Context) = GetModuleNameUseCase.getDealsModuleLabel(context)

    fun getChartsData(fromCache: Boolean, context: Context) {
        viewModelScope.launch {
            // emit loading state
            _performanceTrendChartData.emit(UIState.Fetching())
            // Loading states are emitted before anything is fetched, so the cards show progress at
            // once.
            _achievementComparisonChartData.emit(UIState.Fetching())
            if (_comparisonAcrossPeriodsChartData.value !is UIState.Empty) _comparisonAcrossPeriodsChartData.emit(
                UIState.Fetching())
            try {
                // The user fetch is awaited before any chart starts. If it throws, await rethrows
                // into the outer catch and none of the chart loads below are launched.
                ioScope.async {
                    // Runs when the user was never loaded or whenever fromCache is false, so a
                    // refresh always fetches the user again.
                    if (!this@ForecastOverviewViewModel::currentUser.isInitialized || !fromCache) currentUser =
                        userRepository.getCurrentUser(fromCache)
                }.await()
                // These three launches are not awaited, so they run at the same time and can
                // finish in any order. The outer try does not see their errors, because launch
                // does not rethrow into its caller.
                ioScope.launch {
                    // The default range comes from the forecast with the argument 21. Its lower
                    // and upper bounds become a Day granularity built with true as its flag.
                    val default = forecast.getDefaultDateRangeForPerformanceChart(21)
                    val granularity =
                        DateGranularity.Day(true, default.lower, default.upper)
                    getPerformanceTrendChart(context, fromCache, granularity)
                }
                ioScope.launch {
                    getAchievementComparisonChart(context, fromCache, DateGranularity.Day(false))
                }
                ioScope.launch {
                    try {
                        // Example: a group with one forecast leaves chartCount at 2 and skips the
                        // load; a group with two non-custom-period forecasts raises the count to 3
                        // and then loads the chart.
                        val forecastList = forecastRepository.getForecasts(fromCache, forecast.group)
                        if (forecastList.size > 1 && !forecast.isCustomPeriodForecast()) {
                            // The count is emitted before the chart loads, so the screen can add
                            // the third card while its data is still being fetched.
                            _chartCount.emit(3)
                            getComparisonAcrossPeriodsChart(context, fromCache)
                        }
                    } catch (e: Throwable) {
                        // Only a failure to list the forecasts lands here. It is emitted as Failed
                        // with the raw throwable, unlike the loader's own failures, which become
                        // error cards.
                        _comparisonAcrossPeriodsChartData.emit(UIState.Failed(e))
                    }
                }
            } catch (e: Throwable) {
                _overviewCardData.emit(UIState.Failed(e))
            }
        }
    }

    fun getOverviewCardData(context: Context, fromCache: Boolean) {
        viewModelScope.launch {
            try {
                // The organisation is always requested with true, whatever fromCache is, and only
                // on the first call.
                if (!this@ForecastOverviewViewModel::userOrg.isInitialized) userOrg =
                    orgRepository.getCurrentOrganisation(true)
                // If there is no "Closed" item, the coroutine returns before emitting, so the card
                // state stays as it was and never shows Fetching.
                val closedData = data.items.find { it.category.apiName == "Closed" }
                    ?: return@launch
                _overviewCardData.emit(UIState.Fetching())
                // Only categories whose dealCategory is "Open" count toward the open deals label.
                val openDealCategories =
                    forecastCategories.filter { it.dealCategory == "Open" }
                val openDealsLabel = data.getOpenDealsLabel(forecastType, openDealCategories)
                // Matches the prediction records for this forecast and its quota. When there is no
                // quota, -1 is used as its id, so for forecast 42 the clauses become
                // Forecast_Name.id = "42" and Forecast_Quota.id = "-1".
                val zcrmCriteria = ZCRMCriteriaHelper.and(
                    ZCRMCriteriaHelper.equal("Forecast_Name.id", forecast.id.toString()),
                    ZCRMCriteriaHelper.equal(
                        "Forecast_Quota.id",
                        (data.quota?.id ?: -1L).toString()
                    )
                )
                val predictionDataList = try {
                    forecastRepository.getPredictionData(fromCache, zcrmCriteria)
                } catch (e: ZCRMException) {
                    // NO_CONTENT is treated as having no predictions. Any other ZCRMException goes
                    // to the outer catch, which makes the card Failed.
                    if (e.code == "NO_CONTENT") {
                        emptyList()
                    } else {
                        throw e
                    }
                }
                // Only the first prediction record is used, and its percentage is measured against
                // the Closed item's target value. With no records, both the forecast label and the
                // percentage are null.
                val (forecastLabel, forecastPercentage) = if (predictionDataList.isNotEmpty()) {
                    val targetValue = closedData.getTargetValue(forecastType)

                    val percentage =
                        predictionDataList.first().getPercentageLabel(forecastType, targetValue)

                    Pair(predictionDataList.first().getValueLabel(forecastType), percentage)
                } else Pair(null, null)
                val isTargetAchieved = closedData.isTargetAchieved(forecastType)
                // The image is always the organisation placeholder drawable, turned into a bitmap.
                // It is null when the drawable cannot be loaded.
                val ownerImage = ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_org_place_holder
                )?.toBitmap()
                // A null organisation name is shown as an empty string.
                ForecastOverviewCardView.Data(
                    userOrg.name ?: "",
                    closedData.getTargetLabel(forecastType),
                    closedData.getValueLabel(forecastType),
                    closedData.getAchievedPercentageLabel(forecastType),
                    ownerImage,
                    openDealsLabel,
                    isTargetAchieved,
                    forecastLabel,
                    forecastPercentage
                ).let {
                    _overviewCardData.emit(UIState.Success(it))
                }
            } catch (t: Throwable) {
                // Every failure is mapped to a ZCRMException before it is emitted, whereas
                // getChartsData emits the raw throwable on this same flow.
                _overviewCardData.emit(UIState.Failed(ExceptionMapper.run { t.asZCRMException }))
            }
        }
    }

    /**
     * Emits chart data the caller already has, with no fetching. Only the two date-based chart
     * types are handled and any other type is ignored. If filterable is not a DateGranularity, the
     * cast throws, the exception is swallowed and the state is left unchanged.
     */
    fun updateChartData(
        chartType: ForecastChartType,
        chartData: ForecastChartCardData,
        filterable: Filterable
    ) {
        viewModelScope.launch {
            try {
                when (chartType) {
                    ForecastChartType.PERFORMANCE_TREND -> {
                        _performanceTrendChartData.emit(
                            UIState.Success(
                                CardData(
                                    chartType, chartData, filterable as DateGranularity
                                )
                            )
                        )
                    }

                    ForecastChartType.ACHIEVEMENT_COMPARISON -> {
                        _achievementComparisonChartData.emit(
                            UIState.Success(
                                CardData(
                                    chartType, chartData, filterable as DateGranularity
                                )
                            )
                        )
                    }

                    else -> {}
                }
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Fetches the chart again with the given filter through the same loaders as getChartsData, so
     * failures become error cards in the same way. Types other than the two date-based charts do
     * nothing.
     */
    fun updateChartData(
        context: Context,
        fromCache: Boolean,
        chartType: ForecastChartType, filterable: Filterable
    ) {
        viewModelScope.launch {
            when (chartType) {
                ForecastChartType.PERFORMANCE_TREND -> {
                    getPerformanceTrendChart(context, fromCache, filterable as DateGranularity)
                }

                ForecastChartType.ACHIEVEMENT_COMPARISON -> {
                    getAchievementComparisonChart(context, fromCache, filterable as DateGranularity)
                }

                else -> {}
            }
        }
    }

    /**
     * For the two date-based charts, callers must pass a DateGranularity; the default null fails
     * the cast. The comparison chart ignores filterable. Any other type is logged as a non-fatal
     * exception and changes no state.
     */
    fun getChartData(
        context: Context, fromCache: Boolean, chartType: ForecastChartType, filterable: Filterable? = null
    ) {
        viewModelScope.launch {
            when (chartType) {

                ForecastChartType.PERFORMANCE_TREND -> {
                    val granularity = filterable as DateGranularity
                    getPerformanceTrendChart(context, fromCache, granularity)
                }

                ForecastChartType.ACHIEVEMENT_COMPARISON -> {
                    val granularity = filterable as DateGranularity
                    getAchievementComparisonChart(context, fromCache, granularity)
                }

                ForecastChartType.COMPARISON_ACROSS_PERIODS -> {
                    getComparisonAcrossPeriodsChart(context, fromCache)
                }

                else -> logger.recordNonFatalException(
                    ForecastUnHandledCaseException("UNHANDLED_CHART_TYPE", "$chartType is not handled.")
                )
            }
        }
    }
}
