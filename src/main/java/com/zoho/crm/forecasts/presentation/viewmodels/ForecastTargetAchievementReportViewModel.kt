/*
 * A ViewModel for one forecast target's achievement report, publishing an overview card, three
 * chart cards, prediction-analysis cards and a profile image through StateFlows that the UI
 * collects. init must run first, because it assigns the lateinit forecast context and builds the
 * use-case objects that every fetch relies on. Fetch methods launch coroutines on viewModelScope
 * or on ioScope and call the use cases or repositories. They then emit Fetching and later Success
 * or Failed, and chart failures become error cards emitted as Success. Shared state is the lazily
 * loaded user, guarded by userCallMutex, and the cached hierarchy-filter decision made by
 * shouldIncludeHierarchyFilter.
 */
package com.zoho.crm.forecasts.presentation.viewmodels

import android.content.Context
import android.graphics.Bitmap
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zoho.crm.analytics.utils.presentation.getAttributeColor
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.data.isNetworkError
import com.zoho.crm.forecasts.configs.ForecastUnHandledCaseException
import com.zoho.crm.forecasts.configs.getLogger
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
import com.zoho.crm.forecasts.domain.GetKPIMetricData
import com.zoho.crm.forecasts.domain.GetModuleNameUseCase
import com.zoho.crm.forecasts.domain.GetPredictionAnalysisCardData
import com.zoho.crm.forecasts.domain.QuotaWithItems
import com.zoho.crm.forecasts.domain.getOpenDealsLabel
import com.zoho.crm.forecasts.domain.queryhelper.ForecastChartsQueryHelper
import com.zoho.crm.forecasts.domain.utils.ZCRMCriteriaHelper
import com.zoho.crm.forecasts.domain.utils.getAchievedPercentage
import com.zoho.crm.forecasts.domain.utils.getAchievedPercentageLabel
import com.zoho.crm.forecasts.domain.utils.getHierarchyId
import com.zoho.crm.forecasts.domain.utils.getHierarchyImage
import com.zoho.crm.forecasts.domain.utils.getLabel
import com.zoho.crm.forecasts.domain.utils.openCategories
import com.zoho.crm.forecasts.domain.utils.getPercentageLabel
import com.zoho.crm.forecasts.domain.utils.getTargetLabel
import com.zoho.crm.forecasts.domain.utils.getTargetValue
import com.zoho.crm.forecasts.domain.utils.getUserAndHierarchyFilter
import com.zoho.crm.forecasts.domain.utils.getValueLabel
import com.zoho.crm.forecasts.domain.utils.isTargetAchieved
import com.zoho.crm.forecasts.presentation.adapters.CardData
import com.zoho.crm.forecasts.presentation.charts.data.ErrorChartData
import com.zoho.crm.forecasts.presentation.charts.data.ForecastChartCardData
import com.zoho.crm.forecasts.presentation.charts.data.ForecastChartType
import com.zoho.crm.forecasts.presentation.charts.data.ForecastPredictionAnalysisCardData
import com.zoho.crm.forecasts.presentation.charts.data.Pipeline
import com.zoho.crm.forecasts.presentation.charts.data.asCardData
import com.zoho.crm.forecasts.presentation.components.UserImageQueueHandler
import com.zoho.crm.forecasts.presentation.customviews.ForecastTargetAchievementCardView
import com.zoho.crm.forecasts.presentation.state.ForecastType
import com.zoho.crm.forecasts.presentation.state.UIState
import com.zoho.crm.forecasts.presentation.theme.getAsThemedContext
import com.zoho.crm.forecasts.presentation.utils.LabelFormatter
import com.zoho.crm.sdk.android.crud.ZCRMReportData
import com.zoho.crm.sdk.android.crud.ZCRMTerritory
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast
import com.zoho.crm.sdk.android.setup.users.ZCRMUser
import com.zoho.crm.sdk.android.setup.users.ZCRMUserDelegate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class ForecastTargetAchievementReportViewModel: ViewModel() {
    /**
     * Filled in by the background status call in getPredictionAnalysis, so it stays null until
     * that call completes.
     */
    internal var predictionInfo: ZCRMForecast.PredictionInfo? = null
    /**
     * These lateinit fields are assigned only in init, and reading any of them before init has run
     * throws UninitializedPropertyAccessException.
     */
    internal lateinit var forecast: ZCRMForecast
    internal lateinit var data: QuotaWithItems
    internal lateinit var configuration: ZCRMForecast.Configuration
    /**
     * Loaded from userRepository using the delegate's id under userCallMutex, then reused while
     * callers pass fromCache = true.
     */
    private var user: ZCRMUser? = null
    internal lateinit var forecastType: ForecastType
    /**
     * Both values are derived in init from the first item: its user, or else its reportingTo with
     * isUserTeamLead set to true.
     */
    internal var userDelegate: ZCRMUserDelegate? = null
    internal var isUserTeamLead = false
    internal lateinit var currentUser: ZCRMUser
    //Forecast Report - Start
    internal lateinit var forecastCategories: List<ZCRMForecast.Category>
    /**
     * The module details are used in init to build the use cases; dealsModule is also read when
     * building the overview deals query.
     */
    private lateinit var dealsModule: Module
    private lateinit var leadsModule: Module
    //Forecast Report - End
    private lateinit var getForecastCharts: GetForecastCharts
    internal lateinit var getKPIMetricData: GetKPIMetricData
    internal val orgRepository: OrgRepository = OrgRepositoryImpl
    /**
     * Tri-state cache where null means not yet decided; it is reset to null by init and onCleared.
     */
    internal var includeHierarchyFilter: Boolean? = null
    /**
     * Starts Empty, then parseOverviewCardData moves it to Fetching and then to Success or Failed.
     */
    private val _overviewCardData = MutableStateFlow<UIState<ForecastTargetAchievementCardView.Data>>(UIState.Empty())
    internal val overviewCardData = _overviewCardData.asStateFlow()
    /**
     * The mutable chart flows are internal, so other code in this module can emit into them
     * directly.
     */
    internal val _performanceTrendChartData = MutableStateFlow<UIState<CardData>>(UIState.Empty())
    internal val performanceTrendChartData = _performanceTrendChartData.asStateFlow()
    internal val _comparisonAcrossPeriodsChartData = MutableStateFlow<UIState<CardData>>(UIState.Empty())
    internal val comparisonAcrossPeriodsChartData = _comparisonAcrossPeriodsChartData.asStateFlow()
    internal val _openDealsByStagesChartData = MutableStateFlow<UIState<CardData>>(UIState.Empty())
    internal val openDealsByStagesChartData = _openDealsByStagesChartData.asStateFlow()
    private val _predictionAnalysisCharts = MutableStateFlow<UIState<List<CardData>>>(UIState.Empty())
    internal val predictionAnalysisCharts = _predictionAnalysisCharts.asStateFlow()
    /**
     * Read at click time by the lambda built in init, so a listener set after init still receives
     * span clicks.
     */
    private var onSpanClicked: ((ZCRMForecast.PredictionAnalysis, ZCRMForecast.PredictionAnalysisEntity.ResourceType) -> Unit)? = null
    private lateinit var getPredictionAnalysisCharts: GetPredictionAnalysisCardData
    internal val _cardImage = MutableStateFlow<Bitmap?>(null)
    internal val cardImage = _cardImage.asStateFlow()
    /**
     * Holds the territory lookup that is in flight, so a later shouldIncludeHierarchyFilter call
     * can wait for it instead of starting a second decision alongside it.
     */
    private var getTerritoryCall: Deferred<ZCRMTerritory?>? = null
    /**
     * Starts with two chart types; addChart inserts more, and getChartIndex and addChart both lock
     * on the view model while touching the list.
     */
    internal val chartOrder = arrayListOf(
        ForecastChartType.PERFORMANCE_TREND,
        ForecastChartType.OPEN_DEALS_BY_STAGE,
    )
    internal val chartCount: Int
        get() = chartOrder.size
    internal val reportsRepository: ReportsRepository = ReportsRepositoryImpl
    internal val forecastRepository: ForecastRepository = ZCRMForecastRepository

    // User Call related
    private val userCallMutex by lazy { Mutex() }
    private val userRepository: UsersRepository = UsersRepositoryImpl
    private val moduleRepository: ModuleRepository = ModuleRepositoryImpl
    //Thread Scope
    private var ioScope = CoroutineScope(viewModelScope.coroutineContext + Dispatchers.IO)
    fun getOverviewCardData(): StateFlow<UIState<ForecastTargetAchievementCardView.Data>> {
        return overviewCardData
    }

    /**
     * Wraps the supplied chart data and filter in a CardData and emits it as Success to the flow
     * for that chart type; any other chart type is ignored.
     */
    fun updateChartData(chartType: ForecastChartType, chartData: ForecastChartCardData, filterable: Filterable){
        viewModelScope.launch {
            val cardData = CardData(chartType, chartData, filterable)
            when(chartType){
                ForecastChartType.PERFORMANCE_TREND -> {
                    _performanceTrendChartData.emit(UIState.Success(cardData))
                }
                ForecastChartType.COMPARISON_ACROSS_PERIODS -> {
                    _comparisonAcrossPeriodsChartData.emit(UIState.Success(cardData))
                }
                ForecastChartType.OPEN_DEALS_BY_STAGE -> {
                    _openDealsByStagesChartData.emit(UIState.Success(cardData))
                }
                else -> {}
            }
        }
    }

    /**
     * parseOverviewCardData emits its own Fetching, Success and Failed states; this catch turns
     * anything thrown out of that call into a Failed state.
     */
    fun getOverviewCardData(context: Context, fromCache: Boolean){
        viewModelScope.launch {
            try {
                parseOverviewCardData(context, fromCache)
            } catch (t: Throwable) {
                _overviewCardData.emit(UIState.Failed(t))
            }
        }
    }

    /**
     * Refetches one chart after its filter changes. filterable must be a DateGranularity for
     * PERFORMANCE_TREND and a Pipeline for OPEN_DEALS_BY_STAGE, otherwise the cast throws; other
     * chart types do nothing.
     */
    fun updateChartData(
        context: Context,
        fromCache: Boolean,
        chartType: ForecastChartType,
        filterable: Filterable
    ){
        viewModelScope.launch {
            // data.items must not be empty, or first() throws. The hierarchy filter applies only
            // when that item has a hierarchy id and shouldIncludeHierarchyFilter agrees.
            val id = data.items.first().getHierarchyId(configuration.hierarchy)
            val includeHierarchyFilter =
                id != null && shouldIncludeHierarchyFilter(fromCache, id)
            when(chartType){
                ForecastChartType.PERFORMANCE_TREND -> {
                    filterable as DateGranularity
                    getPerformanceTrendChart(context,fromCache,filterable, includeHierarchyFilter)
                }
                ForecastChartType.OPEN_DEALS_BY_STAGE -> {
                    val openCategories = forecastCategories.openCategories
                    filterable as Pipeline
                    getOpenDealsByStageChart(context,fromCache,openCategories, includeHierarchyFilter, id, filterable)

                }
                else -> {}
            }
        }
    }

    /**
     * Initial load of one chart. Open deals are fetched with no pipeline, performance trend needs
     * a non-null DateGranularity for the cast to succeed, and any other type is recorded as a
     * non-fatal exception instead of being thrown.
     */
    fun getChartData(context: Context, fromCache: Boolean, chartType: ForecastChartType, filterable: Filterable? = null) {
        viewModelScope.launch {
            val id = data.items.first().getHierarchyId(configuration.hierarchy)
            val includeHierarchyFilter =
                id != null && shouldIncludeHierarchyFilter(fromCache, id)
            when (chartType) {
                ForecastChartType.COMPARISON_ACROSS_PERIODS -> getComparisonAcrossPeriodsChart(
                    context,
                    fromCache,
                    includeHierarchyFilter
                )

                ForecastChartType.OPEN_DEALS_BY_STAGE -> {
                    val openCategories = forecastCategories.openCategories
                    getOpenDealsByStageChart(context, fromCache, openCategories, includeHierarchyFilter, id)
                }

                ForecastChartType.PERFORMANCE_TREND -> {
                    getPerformanceTrendChart(
                        context,
                        fromCache,
                        filterable as DateGranularity,
                        includeHierarchyFilter
                    )
                }

                else -> getLogger().recordNonFatalException(
                    ForecastUnHandledCaseException(
                        "UNHANDLED_CHART_TYPE",
                        "$chartType is not handled."
                    )
                )

            }
        }
    }

    /**
     * Emits only the final state, with no Fetching first. Any failure is reduced to its ZCRM
     * exception code and shown as an error card wrapped in Success, so the card slot renders the
     * error itself.
     */
    internal suspend fun getComparisonAcrossPeriodsChart(context: Context, fromCache: Boolean, includeHierarchyFilter: Boolean){
        getForecastCharts.getComparisonAcrossPeriodsChartData(
            context = context,
            fromCache = fromCache,
            forecast = forecast,
            forecastType = forecastType,
            includeHierarchyFilter = includeHierarchyFilter,
            hierarchyId = data.items.first().getHierarchyId(configuration.hierarchy),
            user = user,
            isUserTeamLead = isUserTeamLead
        ).onSuccess { data ->
            val cardData = CardData(
                ForecastChartType.COMPARISON_ACROSS_PERIODS,
                data
            )
            _comparisonAcrossPeriodsChartData.emit(UIState.Success(cardData))
        }.onFailure{
            val chartData = ErrorChartData(
                with(ExceptionMapper) { it.asZCRMException }.code,
                ForecastChartType.COMPARISON_ACROSS_PERIODS
            )
            _comparisonAcrossPeriodsChartData.emit(UIState.Success(chartData.asCardData()))
        }
    }

    /**
     * Builds the since-last-week text. Null gives "-", and Empty gives the bare label. Negative
     * and Positive prepend a string resource icon and colour the whole text with the theme's gap
     * colour, so a Positive "12%" becomes the increase icon followed by "12%" in
     * gapPositiveTextColor.
     */
    private fun getKPIMetricsLabel(context: Context, metrics: GetKPIMetricData.KPIMetrics?):CharSequence{
        if (metrics == null) return "-"
        val ssb = SpannableStringBuilder()
        when (metrics) {
            is GetKPIMetricData.KPIMetrics.Empty -> ssb.append(metrics.label)
            is GetKPIMetricData.KPIMetrics.Negative -> {
                val decreaseColor =
                    context.getAttributeColor(R.attr.gapNegativeTextColor)
                val decreaseIcon = context.getString(R.string.kpi_decrease_icon)
                // SPAN_INCLUSIVE_EXCLUSIVE spans the full text built so far; text inserted later
                // at the start takes the colour, while text appended at the end does not.
                ssb.append(decreaseIcon).append(metrics.label).setSpan(
                    ForegroundColorSpan(decreaseColor), 0, ssb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE,
                )
            }

            is GetKPIMetricData.KPIMetrics.Positive -> {
                val increaseColor =
                    context.getAttributeColor(R.attr.gapPositiveTextColor)
                val increaseIcon = context.getString(R.string.kpi_increase_icon)
                ssb.append(increaseIcon).append(metrics.label).setSpan(
                    ForegroundColorSpan(increaseColor), 0, ssb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE,
                )
            }

            else -> {}
        }
        return ssb
    }
    internal suspend fun getOpenDealsByStageChart(
        context: Context,
        fromCache: Boolean,
        openCategories: List<ZCRMForecast.Category>,
        includeHierarchyFilter: Boolean,
        hierarchyId: Long?,
        pipeline: Pipeline? = null
    ){
        // Fetching is emitted first, so the card shows loading while the request runs.
        _openDealsByStagesChartData.emit(UIState.Fetching())
        // The hierarchy id is passed only when includeHierarchyFilter is true; otherwise the chart
        // is scoped through forecastUserDelegate and isUserTeamLead.
        getForecastCharts.getOpenDealsByStageChartData(
            context = context,
            fromCache = fromCache,
            forecast = forecast,
            forecastType = forecastType,
            openCategories = openCategories,
            forecastUserDelegate = userDelegate,
            hierarchyId = if (includeHierarchyFilter) hierarchyId else null,
            pipeline = pipeline,
            isUserTeamLead = isUserTeamLead
        ).onSuccess {
            // The pipeline filter is attached only when more than one pipeline exists. With one
            // pipeline or a null list the size counts as 0 or 1, so the card gets no pipeline.
            val pipeline = if((it.pipelines?.size ?: 0) > 1) it.currentPipeline else null
            val cardData = CardData(
                ForecastChartType.OPEN_DEALS_BY_STAGE,
                it,
                pipeline
            )
            _openDealsByStagesChartData.emit(UIState.Success(cardData))
        }.onFailure{
            // The error card keeps the pipeline that was requested, so the selected pipeline is
            // still shown next to the error.
            val chartData = ErrorChartData(
                with(ExceptionMapper) { it.asZCRMException }.code,
                ForecastChartType.OPEN_DEALS_BY_STAGE,
                pipeline
            )
            _openDealsByStagesChartData.emit(UIState.Success(chartData.asCardData()))
        }
    }

    internal suspend fun getPerformanceTrendChart(context: Context, fromCache: Boolean, granularity: DateGranularity, includeHierarchyFilter: Boolean) {
        _performanceTrendChartData.emit(UIState.Fetching())
        // Unlike the open-deals chart, this passes the hierarchy id from the first item together
        // with the flag and leaves it to the use case to apply it.
        getForecastCharts.getPerformanceTrendChartData(
            context = context,
            fromCache = fromCache,
            forecast = forecast,
            forecastType = forecastType,
            granularity = granularity,
            includeHierarchyFilter = includeHierarchyFilter,
            hierarchyId = data.items.first().getHierarchyId(configuration.hierarchy),
            user = user,
            isUserTeamLead = isUserTeamLead
        ).onSuccess {
            // The chosen granularity goes into both the success and the error card, so the filter
            // selection survives a failed fetch.
            val cardData = CardData(
                ForecastChartType.PERFORMANCE_TREND,
                it,
                granularity
            )
            _performanceTrendChartData.emit(UIState.Success(cardData))
        }.onFailure{
            val chartData = ErrorChartData(
                with(ExceptionMapper) { it.asZCRMException }.code,
                ForecastChartType.PERFORMANCE_TREND,
                granularity
            )
            _performanceTrendChartData.emit(UIState.Success(chartData.asCardData()))
        }
    }

    /**
     * The image arrives through a callback from the "FORECAST" queue handler, and each bitmap is
     * emitted on viewModelScope into cardImage; the callback's first argument is ignored.
     */
    internal suspend fun getUserImage(userId: Long) {
        UserImageQueueHandler.getInstance("FORECAST")
            .getImage(userId) { _, bitmap ->
                viewModelScope.launch {
                    _cardImage.emit(bitmap)
                }
            }
    }

    private suspend fun parseOverviewCardData(context: Context, fromCache: Boolean) {
        // The whole overview build runs on ioScope, and any throwable in it is caught below and
        // emitted as Failed.
        ioScope.launch {
            try {
                userCallMutex.withLock {
                    // The user is refetched when it has never been loaded or when the caller asks
                    // for fresh data; with no delegate, user stays as it is.
                    if (user == null || !fromCache) {
                        getUserDelegate()?.let {
                            user = userRepository.getUser(fromCache, it.id)
                        }
                    }
                }

                val items = data.items
                _overviewCardData.emit(UIState.Fetching())
                val openCategories = forecastCategories.openCategories
                // Without an item whose category apiName is "Closed", the coroutine returns and
                // the overview stays in Fetching.
                val closeCategory =
                    items.find { it.category.apiName == "Closed" } ?: return@launch

                val targetLabelText = data.getOpenDealsLabel(
                    forecastType = forecastType,
                    openCategories = openCategories
                )
                val id = data.items.first().getHierarchyId(configuration.hierarchy)
                val includeHierarchyFilter = id != null && shouldIncludeHierarchyFilter(fromCache, id)

                // The report is scoped either by hierarchy id or by user, never by both. For
                // example, id 42 with the filter on gives (42, null), while the filter off gives
                // (null, user).
                val baseTarget = if (includeHierarchyFilter) {
                    data.items.first().getHierarchyId(configuration.hierarchy) to null
                } else {
                    null to user
                }

                val hierarchyId = baseTarget.first
                // This local shadows the user field for the rest of the block, so the deals query
                // and the KPI call use the scoped user, which is null when filtering by hierarchy.
                val user = baseTarget.second
                val dealGroup = configuration.getUserAndHierarchyFilter(
                    user = user,
                    hierarchyId = hierarchyId,
                    isUserTeamLead = isUserTeamLead
                )
                val reportUserDelegate = dealGroup.first
                val reportHierarchyId = dealGroup.second
                val dealsQuery = ForecastChartsQueryHelper.getDealsByForecastCategoryQuery(
                    configuration = configuration,
                    period = forecast.period,
                    forecast = forecast,
                    forecastType = forecastType,
                    dealsModuleAPIName = dealsModule.apiName,
                    user = reportUserDelegate,
                    value = reportHierarchyId
                )
                // Selects prediction records for this forecast and this quota; a missing quota is
                // sent as id -1.
                val targetCriteria = ZCRMCriteriaHelper.and(
                    ZCRMCriteriaHelper.equal("Forecast_Name.id", forecast.id.toString()),
                    ZCRMCriteriaHelper.equal("Forecast_Quota.id", (data.quota?.id ?: -1L).toString())
                )

                // The deals report, KPI and prediction requests start together on ioScope. Deals
                // and predictions are awaited here, and KPI is awaited only after the image is
                // chosen.
                val dealsDataGroup: Deferred<ZCRMReportData?> = ioScope.async {
                    reportsRepository.getReports(dealsQuery)
                }

                val kpiDataGetQuery = ioScope.async {
                    getKPIMetricData.getSinceLastWeekData(user, hierarchyId, isUserTeamLead)
                }

                val targetQuery = ioScope.async {
                    forecastRepository.getPredictionData(fromCache, targetCriteria)
                }

                //Waiting for jobs to complete
                val dealsData = dealsDataGroup.await()
                val target = targetQuery.await()
                // Uses the label of the first aggregate in the "Omitted" row grouping, or "-" when
                // the report, the grouping or its aggregates are missing.
                val omittedTotal = dealsData?.rowGroupings?.find { it.label == "Omitted" }
                    ?.data?.aggregates?.firstOrNull()?.label ?: "-"

                // Predicted value and its share of the target, taken from the first prediction
                val (predictedTotalCost, predictedTotalPercentage) = if (target.isNotEmpty()) {
                    // The first prediction's percentage label is measured against the Closed
                    // item's target, so the predicted share is relative to the target of this
                    // forecast type.
                    val targetValue = closeCategory.getTargetValue(forecastType)
                    val percentageLabel = target.first().getPercentageLabel(forecastType, targetValue)
                    target.first().getValueLabel(forecastType) to percentageLabel
                } else {
                    null to null
                }

                // With a delegate, the card starts with the noprofile placeholder, and the real
                // photo is loaded separately and arrives through cardImage. Without one, the
                // configuration's hierarchy image is used.
                val userImageDeferred = if (getUserDelegate() != null) {
                    ioScope.launch { getUserImage(getUserDelegate()!!.id) }
                    ContextCompat.getDrawable(
                        context,
                        R.mipmap.noprofile
                    )?.toBitmap()
                } else{
                    configuration.getHierarchyImage(context)?.toBitmap()
                }
                //Target Data
                val achievedPercentage = closeCategory.getAchievedPercentage(forecastType)
                // The goal counts as met at 100% or more, so 99.9 gives false and 100.0 gives
                // true; a null percentage gives false.
                val isGoalsAchieved = achievedPercentage != null && achievedPercentage >= 100.0
                val kpiData = kpiDataGetQuery.await()
                val targetAchieved = closeCategory.isTargetAchieved(forecastType)
                val label = closeCategory.getLabel(context, configuration.hierarchy) ?: "-1"
                val targetLabel = closeCategory.getTargetLabel(forecastType)
                val valueLabel = closeCategory.getValueLabel(forecastType)
                val achievedPercentageLabel = closeCategory.getAchievedPercentageLabel(forecastType)

                // Uses the context from getAsThemedContext so that getAttributeColor resolves the
                // gap colour attributes from it.
                val kpiDataLabel = getKPIMetricsLabel(context.getAsThemedContext(),kpiData)
                // True only when the Closed item carries a user, and false for hierarchy-level
                // items.
                val hasImageUrl = closeCategory.user != null
                _overviewCardData.emit(
                    UIState.Success(
                        ForecastTargetAchievementCardView.Data(
                            label,
                            targetLabel,
                            valueLabel,
                            achievedPercentageLabel,
                            userImageDeferred,
                            targetLabelText,
                            omittedTotal,
                            kpiDataLabel,
                            targetAchieved,
                            predictedTotalCost,
                            predictedTotalPercentage,
                            isGoalsAchieved,
                            hasImageUrl,
                            false
                        )
                    )
                )

            } catch (t: Throwable) {
                // Failures from the user lookup, the query building or any awaited request all end
                // up here.
                _overviewCardData.emit(UIState.Failed(t))
            }
        }
    }

    /**
     * Decides whether charts are filtered by hierarchy. A non-Territory hierarchy is always true.
     * For Territory, the answer is true only when the territory has a reportingTo parent, and that
     * answer is cached. A null territory returns false without caching, so the next call asks
     * again.
     */
    private suspend fun shouldIncludeHierarchyFilter(fromCache: Boolean, id: Long): Boolean {
        // Let a territory lookup that is still running finish before deciding again
        getTerritoryCall?.join()
        // Cleared after the join, so a completed lookup is not awaited again.
        getTerritoryCall = null
        includeHierarchyFilter?.let {
            return it
        }
        if (configuration.hierarchy.apiName != "Territory") {
            return true
        }

        getTerritoryCall = ioScope.async {
            orgRepository.getTerritory(fromCache = fromCache, id = id)
        }
        // Kept in the field while awaiting, so a concurrent caller joins this lookup before
        // reading the cache.
        val territory = getTerritoryCall!!.await()
        if(territory == null) return false
        val include = territory.reportingTo != null
        includeHierarchyFilter = include
        return include
    }

    fun getComparisonAcrossPeriodsChartData(): StateFlow<UIState<CardData>> {
        return comparisonAcrossPeriodsChartData
    }
    fun getOpenDealsByStagesChartData(): StateFlow<UIState<CardData>> {
        return openDealsByStagesChartData
    }
    fun getPredictionAnalysisCharts(): StateFlow<UIState<List<CardData>>> {
        return predictionAnalysisCharts
    }

    /**
     * Without a quota nothing is fetched and the flow stays as it is. The prediction status
     * request runs alongside the chart request, and both branches wait for it, so predictionInfo
     * is set before any cards are emitted.
     */
    fun getPredictionAnalysis(context: Context, fromCache: Boolean) {
        if (data.quota == null) return
        viewModelScope.launch {
            val predictionStatusCall = ioScope.async {
                predictionInfo = forecastRepository.getPredictionStatus(fromCache, forecast)
            }
            // The last argument tells the use case whether the report belongs to a user delegate
            // or to a hierarchy.
            getPredictionAnalysisCharts.getData(fromCache, context, data, getUserDelegate() != null)
                .onSuccess { charts ->
                    if (!predictionStatusCall.isCompleted) {
                        predictionStatusCall.await()
                    }
                    _predictionAnalysisCharts.emit(
                        UIState.Success(
                            charts.map { chartData ->
                                val chartType = if (chartData is ForecastPredictionAnalysisCardData) {
                                    chartData.chartType
                                } else {
                                    (chartData as ErrorChartData).chartType
                                }
                                CardData(chartType, chartData)
                            }
                        )
                    )
                }
                .onFailure {
                    if (!predictionStatusCall.isCompleted) {
                        predictionStatusCall.await()
                    }
                    getLogger().recordNonFatalException(it)
                    // A failure is logged and shown as an empty list wrapped in Success.
                    _predictionAnalysisCharts.emit(UIState.Success(emptyList<CardData>()))
                }
        }
    }

    //Forecast Configs - Start
    @JvmName("includeHierarchyFilterOf") internal fun getIncludeHierarchyFilter(): Boolean?{
        // Null means the territory decision has not been made, or was reset by init or onCleared.
        return includeHierarchyFilter
    }
    fun getForecast(): ZCRMForecast {
        return forecast
    }
    fun getData(): QuotaWithItems{
        return data
    }
    fun getForecastType(): ForecastType {
        return forecastType
    }
    fun getConfiguration(): ZCRMForecast.Configuration {
        return configuration
    }
    fun getUserDelegate(): ZCRMUserDelegate? {
        return userDelegate
    }
    fun getCurrentUser(): ZCRMUser{
        return currentUser
    }
    fun getForecastCategories(): List<ZCRMForecast.Category>{
        return forecastCategories
    }
    /**
     * Returns the label provided by GetModuleNameUseCase for the context, not the dealsModule
     * passed to init.
     */
    fun getDealsModule(context: Context): Module{
        return GetModuleNameUseCase.getDealsModuleLabel(context)
    }
    fun getLeadsModule(context: Context): Module{
        return GetModuleNameUseCase.getLeadsModuleLabel(context)
    }
    /**
     * The listener is read when a span is clicked, through the lambda given to
     * GetPredictionAnalysisCardData in init.
     */
    fun getOnSpanClicked() = onSpanClicked
    fun setOnSpanClicked(onSpanClicked: ((ZCRMForecast.PredictionAnalysis, ZCRMForecast.PredictionAnalysisEntity.ResourceType) -> Unit)?){
        this.onSpanClicked = onSpanClicked
    }
    fun getPredictionInfo(): ZCRMForecast.PredictionInfo?{
        return predictionInfo
    }
    //Forecast Configs - End
    fun getPerformanceTrendChartData(): StateFlow<UIState<CardData>> {
        return performanceTrendChartData
    }
    //Main api
    fun init(
        context: Context,
        forecast: ZCRMForecast,
        data: QuotaWithItems,
        forecastType: ForecastType,
        forecastConfiguration: ZCRMForecast.Configuration,
        forecastCategories: List<ZCRMForecast.Category>,
        dealsModule: Module,
        leadsModule: Module,
        currentUser: ZCRMUser
    ) {
        // Must run before any fetch. Calling it again replaces the whole forecast context,
        // rebuilds the use cases and clears the hierarchy-filter cache.
        this.forecast = forecast
        this.data = data
        this.forecastType = forecastType
        configuration = forecastConfiguration
        // The first item decides whose numbers are shown. An item with a user is a single user,
        // and an item with only reportingTo is a team reported to that user. An item with neither
        // has a null delegate and gets the hierarchy image.
        val target = data.items.first()
        when {
            target.user != null -> {
                isUserTeamLead = false
                userDelegate =   target.user
            }

            target.reportingTo != null -> {
                isUserTeamLead = true
                userDelegate =   target.reportingTo
            }

            else -> {
                isUserTeamLead = false
                userDelegate = null
            }
        }
        this.forecastCategories = forecastCategories
        this.dealsModule = dealsModule
        this.leadsModule = leadsModule
        this.currentUser  = currentUser
        // Reset so that a new forecast or configuration re-evaluates the territory decision.
        includeHierarchyFilter = null
        getForecastCharts = GetForecastCharts(
            reportsRepository = reportsRepository,
            forecastRepository = forecastRepository,
            moduleRepository = moduleRepository,
            configuration = configuration,
            dealsModule = dealsModule,
            coroutineContext = Dispatchers.IO
        )
        // The use cases are built here because they capture the configuration, forecast and module
        // labels that were just assigned.
        getPredictionAnalysisCharts = GetPredictionAnalysisCardData(
            forecastRepository = forecastRepository,
            dealsModulePluralLabel = dealsModule.pluralLabel,
            dealsModuleSingularLabel = dealsModule.singularLabel,
            leadsModulePluralLabel = leadsModule.pluralLabel,
            leadsModuleSingularLabel = leadsModule.singularLabel,
            configuration = configuration,
            currencyFormatter = LabelFormatter.currencyFormatter,
            forecast = forecast,
            coroutineContext = Dispatchers.IO,
            onSpanClicked = { predictionAnalysis, resourceType ->
                getOnSpanClicked()?.let { click ->
                    click(predictionAnalysis, resourceType)
                }
            }
        )
        // Built after the fields are set; parseOverviewCardData calls it for the since-last-week
        // comparison.
        getKPIMetricData = GetKPIMetricData(
            reportsRepository = reportsRepository,
            configuration = configuration,
            forecast = forecast,
            forecastType = forecastType,
            dealsModuleAPIName = dealsModule.apiName
        )
    }

    override fun onCleared() {
        super.onCleared()
        // Clears the cached decision; coroutines on viewModelScope and ioScope are cancelled when
        // the view model is cleared.
        this.includeHierarchyFilter = null
    }



    fun getCardImage(): StateFlow<Bitmap?> {
        return cardImage
    }
    fun getChartOrder() = chartOrder
    fun getChartCount() = chartOrder.size
    /**
     * Locked on the view model, like addChart; returns -1 when the type is not in the list.
     */
    fun getChartIndex(type: ForecastChartType) = synchronized(this){
        chartOrder.indexOf(type)
    }
    /**
     * The index must be between 0 and the current size, or add throws. Charts already at or after
     * that index shift one place later.
     */
    fun addChart(index: Int, chartType: ForecastChartType) = synchronized(this){
        chartOrder.add(index, chartType)
    }

    /**
     * Loads all three charts after refreshing the user. A network error on the user lookup is
     * shown on the overview card, and other errors are rethrown out of the coroutine.
     */
    fun getChartsData(context: Context, fromCache: Boolean) {
        viewModelScope.launch {
            userCallMutex.withLock {
                try {
                    if (user == null || !fromCache) {
                        getUserDelegate()?.let {
                            user = userRepository.getUser(fromCache, it.id)
                        }
                    }
                } catch (t: Throwable) {
                    val exception = with(ExceptionMapper) { t.asZCRMException }
                    if (exception.isNetworkError()) {
                        val uiState = _overviewCardData.value
                        // If the overview already shows a failure with the same code, it returns
                        // without emitting again, so the same error is not shown twice.
                        if (uiState is UIState.Failed && uiState.exception.code == exception.code) {
                            return@launch
                        } else {
                            _overviewCardData.emit(UIState.Failed(exception))
                        }
                    } else throw t
                    return@launch
                }
            }
            // The hierarchy decision is made once and shared by the three chart requests launched
            // below.
            val id = data.items.first().getHierarchyId(configuration.hierarchy)
            val includeHierarchyFilter =
                id != null && shouldIncludeHierarchyFilter(fromCache, id)
            // Each chart loads in its own coroutine, so a slow or failing chart does not hold back
            // the others. Performance trend starts at monthly granularity, and open deals starts
            // with no pipeline.
            ioScope.launch {
                getComparisonAcrossPeriodsChart(context, fromCache, includeHierarchyFilter)
            }
            ioScope.launch {
                getPerformanceTrendChart(context, fromCache, DateGranularity.Month, includeHierarchyFilter)
            }
            ioScope.launch {
                getOpenDealsByStageChart(
                    context,
                    fromCache,
                    forecastCategories.openCategories,
                    includeHierarchyFilter,
                    id
                )
            }
        }
    }
}
