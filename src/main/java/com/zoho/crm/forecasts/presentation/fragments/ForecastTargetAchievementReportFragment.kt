/*
 * Shows a forecast's target achievement: a summary card of achieved, closed-lost and open deals,
 * and a grid of chart and prediction-analysis cards, all fed by a view model. On a first creation
 * the fragment copies its arguments into the view model and then requests the card, chart and
 * prediction data. When it is recreated, it skips both steps and relies on what the view model
 * already holds. Each view-model flow is collected in the view's lifecycle scope and passed to a
 * handler. Taps build a bundle from view-model state and swap in a detail, deal list or entity
 * list screen on the back stack, and chart filter edits return through a fragment result.
 */
package com.zoho.crm.forecasts.presentation.fragments

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.zoho.crm.analytics.utils.presentation.dpInF
import com.zoho.crm.analytics.utils.presentation.orientation.DeviceOrientation
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.data.ZCRMAnalyticsScreenEvents
import com.zoho.crm.analyticslibrary.databinding.ForecastTargetAchievementReportBinding
import com.zoho.crm.analyticslibrary.theme.ZPageTheme
import com.zoho.crm.forecasts.configs.ForecastScreen
import com.zoho.crm.forecasts.configs.ForecastUnHandledCaseException
import com.zoho.crm.forecasts.configs.logger
import com.zoho.crm.forecasts.domain.Filterable
import com.zoho.crm.forecasts.domain.QuotaWithItems
import com.zoho.crm.forecasts.domain.getHierarchyId
import com.zoho.crm.forecasts.domain.utils.isCustomFiscalYearConfigured
import com.zoho.crm.forecasts.presentation.adapters.CardData
import com.zoho.crm.forecasts.presentation.adapters.ForecastOverviewChartsAdapter
import com.zoho.crm.forecasts.presentation.charts.data.ErrorChartData
import com.zoho.crm.forecasts.presentation.charts.data.ForecastChartCardData
import com.zoho.crm.forecasts.presentation.charts.data.ForecastChartData
import com.zoho.crm.forecasts.presentation.charts.data.ForecastChartType
import com.zoho.crm.forecasts.presentation.charts.data.ForecastPredictionAnalysisCardData
import com.zoho.crm.forecasts.presentation.charts.data.OpenDealsByStagesChartData
import com.zoho.crm.forecasts.presentation.charts.errorchartview.ForecastErrorChartView
import com.zoho.crm.forecasts.presentation.charts.viewbuilder.ForecastErrorChartViewBuilder
import com.zoho.crm.forecasts.presentation.customviews.ForecastTargetAchievementCardView
import com.zoho.crm.forecasts.presentation.state.ForecastType
import com.zoho.crm.forecasts.presentation.state.UIState
import com.zoho.crm.forecasts.presentation.theme.getAsThemedInflater
import com.zoho.crm.forecasts.presentation.utils.LabelFormatter
import com.zoho.crm.forecasts.presentation.utils.removeSelf
import com.zoho.crm.forecasts.presentation.utils.setToolbarTypeface
import com.zoho.crm.forecasts.presentation.utils.visible
import com.zoho.crm.forecasts.presentation.viewmodels.ForecastTargetAchievementReportViewModel
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast
import com.zoho.crm.sdk.android.setup.users.ZCRMUser
import java.io.Serializable
import java.util.ArrayList
import java.util.Locale
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.constraintlayout.widget.ConstraintLayout
import com.zoho.crm.analytics.utils.presentation.dp
import com.zoho.crm.forecasts.presentation.charts.ChartViewContainer
import com.zoho.crm.forecasts.presentation.charts.viewbuilder.ForecastChartViewBuilder
import com.zoho.crm.forecasts.presentation.charts.viewbuilder.PredictionAnalysisCardViewBuilder

/**
 * Screen fragment that also acts as the summary card's click listener, so taps on its three deal
 * counts land in the onXxxClicked overrides below.
 */
internal class ForecastTargetAchievementReportFragment :
    ZCRMForecastBaseFragment(),
    ForecastTargetAchievementCardView.ClickListener {

    /**
     * Screen identifier and theme attribute that this fragment supplies to its base class by
     * overriding these properties.
     */
    override val screen: ForecastScreen = ForecastScreen.FORECAST_TARGET_ACHIEVEMENT_REPORT_SCREEN

    override val pageThemeResAttr: Int = R.attr.forecastTargetAchievementScreenTheme

    /**
     * Non-null only between onCreateView and onDestroyView; reads go through binding, which fails
     * fast outside that window.
     */
    private var _binding: ForecastTargetAchievementReportBinding? = null

    /**
     * Assigned in setView on every view creation, so addChart and anything else touching it must
     * run after onViewCreated.
     */
    internal lateinit var adapter: ForecastOverviewChartsAdapter

    /**
     * Throws if used before onCreateView assigns the binding or after onDestroyView clears it.
     */
    internal val binding get() = _binding!!

    /**
     * Scoped to this fragment, so it survives configuration changes and back-stack view
     * recreation; that is what lets onViewCreated skip init and the first request.
     */
    internal val viewModel by viewModels<ForecastTargetAchievementReportViewModel>()

    /**
     * The span callback registered in onViewCreated refers to this instance's method, and the view
     * model can outlive the instance across a configuration change. Clearing it here stops the
     * view model from holding on to a destroyed fragment.
     */
    override fun onDestroy() {
        _binding = null
        viewModel.setOnSpanClicked(null)
        super.onDestroy()
    }

    /**
     * Dropping the binding lets the old view tree be collected while the fragment itself waits on
     * the back stack.
     */
    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only a brand-new screen reads its arguments into the view model; a restored or
        // back-stack instance keeps the view model's existing state instead of resetting it.
        if (savedInstanceState == null && !isRecreatedFromBackStack) {
            initViewModel()
        }
        // Builds the toolbar, adapter and layout manager before the observers start, and does so
        // on every view creation because the views are new each time.
        setView()
        attachStateObservers()
        // Re-registered on each view creation so that prediction span taps reach the current
        // instance.
        viewModel.setOnSpanClicked(::onSpanClicked)
        // Issued after the observers are attached and, like init, only on a first creation, so
        // returning from a detail page does not reload the data.
        if (savedInstanceState == null && !isRecreatedFromBackStack) {
            fireRequest()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflated with a themed inflater and no parent, so the root gets explicit match-parent
        // layout params below.
        _binding =
            ForecastTargetAchievementReportBinding.inflate(inflater.getAsThemedInflater())
        // Registered each time the view is created; a later registration for the same key replaces
        // the earlier listener, so results are not delivered twice.
        setResultListener()
        createAndAttachStatusBar(binding.root.context, binding.root)
        binding.root.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        return binding.root
    }

    /**
     * The root is a motion layout, so visibility is changed in the current state's constraint set
     * and applied with updateState rather than on the views directly. The error view is anchored
     * from the toolbar's bottom to the parent's bottom while the summary card and chart list are
     * hidden.
     */
    override fun handleErrorLayout(state: UIState.Failed<*>, view: View, attachToRoot: Boolean) {
        binding.root.addView(view)
        val constraintSet = binding.root.getConstraintSet(binding.root.currentState)
        constraintSet.constrainWidth(view.id, 0)
        constraintSet.connect(view.id, ConstraintSet.TOP, binding.toolBar.id, ConstraintSet.BOTTOM)
        constraintSet.connect(view.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        constraintSet.setVisibility(binding.cardLayout.id, View.GONE)
        constraintSet.setVisibility(binding.chartListView.id, View.GONE)
        // When the error view is attached to the root, the toolbar is hidden as well, which leaves
        // the error view on its own.
        if (attachToRoot) {
            constraintSet.setVisibility(binding.toolBar.id, View.GONE)
        }
        binding.root.updateState(binding.root.currentState, constraintSet)
    }

    /**
     * Undoes handleErrorLayout by showing the toolbar, card and list both on the views and in the
     * current constraint set. It then requests all three data sets again with false, whereas the
     * first load in fireRequest passes true.
     */
    override fun refresh() {
        binding.toolBar.visible()
        binding.cardLayout.visible()
        binding.chartListView.visible()
        // Setting the views alone would not be enough, because the motion state's constraint set
        // would hide them again on its next apply.
        val constraintSet = binding.root.getConstraintSet(binding.root.currentState)
        constraintSet.setVisibility(binding.toolBar.id, View.VISIBLE)
        constraintSet.setVisibility(binding.cardLayout.id, View.VISIBLE)
        constraintSet.setVisibility(binding.chartListView.id, View.VISIBLE)
        binding.root.updateState(binding.root.currentState, constraintSet)
        // If the fragment is detached, the layout is still restored but no data is requested.
        val applicationContext = context?.applicationContext ?: return
        viewModel.getOverviewCardData(applicationContext, false)
        viewModel.getChartsData(applicationContext, false)
        viewModel.getPredictionAnalysis(applicationContext, false)
    }

    /**
     * Does nothing when there is no context. The overview request gets the application context,
     * while the chart and prediction requests get the fragment's context.
     */
    private fun fireRequest() {
        context?.let {
            viewModel.getOverviewCardData(it.applicationContext, true)
            viewModel.getChartsData(it, true)
            viewModel.getPredictionAnalysis(it, true)
        }
    }

    override fun updateThemeColors(theme: ZPageTheme) {
        binding.toolBar.setBackgroundColor(theme.titleBarColor)
        binding.root.setBackgroundColor(theme.backgroundColor)
        binding.cardLayout.setBackgroundColor(theme.backgroundColor)
    }

    /**
     * Each required argument is checked in turn, and the first one missing makes the fragment
     * remove itself and return before viewModel.init. The view model is then left uninitialised,
     * so no later step in onViewCreated may assume init ran.
     */
    private fun initViewModel() {
        arguments.let { args ->
            if (args == null) {
                removeSelf()
                return
            }
            // Keys must match those written by whoever opens this screen and by
            // getDefaultArguments; a key mismatch reads as missing and closes the screen.
            val forecast =
                args.parcelableCompat<ZCRMForecast>("FORECAST__") ?: run {
                    removeSelf()
                    return
                }

            val configuration =
                args.parcelableCompat<ZCRMForecast.Configuration>("CONFIGURATION")
                    ?: run {
                        removeSelf()
                        return
                    }

            val forecastType = args.parcelableCompat<ForecastType>("FORECAST_TYPE__")
                ?: run {
                    removeSelf()
                    return
                }

            val data = args.parcelableCompat<QuotaWithItems>("QUOTA_WITH_ITEMS__") ?: run {
                removeSelf()
                return
            }

            val forecastCategories = args.parcelableArrayListCompat<ZCRMForecast.Category>(
                "FORECAST_CATEGORIES"
            ) ?: run {
                removeSelf()
                return
            }

            // The deals and leads modules are looked up through the view model with a context, so
            // losing the context also removes the fragment.
            val dealsModule = viewModel.getDealsModule(context ?: run {
                removeSelf()
                return
            })

            val leadsModule = viewModel.getLeadsModule(context ?: run {
                removeSelf()
                return
            })

            val currentUser = args.parcelableCompat<ZCRMUser>("CURRENT_USER") ?: run {
                removeSelf()
                return
            }

            // The view model receives the application context rather than the fragment's, so it
            // keeps no reference to the activity.
            viewModel.init(
                requireContext().applicationContext,
                forecast,
                data,
                forecastType,
                configuration,
                forecastCategories,
                dealsModule,
                leadsModule,
                currentUser
            )
        }
    }

    /**
     * Four core values are shared by every page opened from here. Callers add what their target
     * needs, such as DEALS_TYPE or CHART_DATA; forecast categories, the user and the modules are
     * not included.
     */
    private fun getDefaultArguments(): Bundle {
        return Bundle().apply {
            putParcelable("FORECAST__", viewModel.forecast)
            putParcelable("CONFIGURATION", viewModel.configuration)
            putParcelable("FORECAST_TYPE__", viewModel.forecastType)
            putParcelable("QUOTA_WITH_ITEMS__", viewModel.data)
        }
    }

    /**
     * Uses == true because the flag is nullable: both null and false yield no hierarchy id. Only
     * when it is true is the id looked up from the quota data for the configured hierarchy.
     */
    private fun getHierarchyId(): Long? {
        return if (viewModel.includeHierarchyFilter == true) {
            viewModel.data.getHierarchyId(viewModel.configuration.hierarchy)
        } else {
            null
        }
    }

    /**
     * Sets up navigation, the period subtitle and the info menu item; it reads view-model state,
     * so it must run after init or restoration.
     */
    private fun setToolbar() {
        binding.run {
            with(toolBar) {
                // Goes through the activity's back dispatcher so that the toolbar arrow pops the
                // back stack the same way the system back button does.
                setNavigationOnClickListener {
                    activity?.onBackPressedDispatcher?.onBackPressed()
                }

                // The label is always formatted with an English locale, and its date range is
                // shown only when the configuration has a custom fiscal year.
                subtitle = LabelFormatter.getPeriodLabel(
                    forecast = viewModel.forecast,
                    context = context,
                    locale = Locale.ENGLISH,
                    showDateRange = viewModel.configuration.isCustomFiscalYearConfigured(),
                )
                setToolbarTypeface()
                setOnMenuItemClickListener {
                    when (it.itemId) {
                        R.id.forecast_info -> {
                            // A dialog already showing under this tag means the tap is ignored, so
                            // rapid taps cannot stack several info dialogs.
                            if (childFragmentManager.findFragmentByTag(
                                    "ForecastSummaryDialogFragment"
                                ) == null
                            ) {
                                val bundle = Bundle().apply {
                                    putParcelable("FORECAST__", viewModel.forecast)
                                    putParcelable("CURRENT_USER", viewModel.currentUser)
                                    putString(
                                        "DEALS_MODULE_API_NAME",
                                        viewModel.getDealsModule(binding.root.context).apiName
                                    )
                                }
                                logger.onEvent(
                                    ZCRMAnalyticsScreenEvents.Forecast.ForecastInfoClicked(
                                        hashMapOf<String, Any>(
                                            "Screen" to "TargetAchievementScreen"
                                        )
                                    )
                                )
                                ForecastInfoDialogFragment().apply {
                                    arguments = bundle
                                }.show(
                                    childFragmentManager,
                                    "ForecastSummaryDialogFragment"
                                )
                            }
                            // Reports the info item as handled even when no dialog was opened; any
                            // other item returns false.
                            true
                        }

                        else -> false
                    }
                }
            }
        }
    }

    /**
     * launchWhenStarted pauses collection while the view is below STARTED, and collectLatest
     * cancels a handler still running for an older value when a newer one arrives.
     */
    private fun attachStateObservers() {
        // Each state has its handler; they run while the view is at least started.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.overviewCardData.collectLatest { handleTargetAchievementState(it) }
        }
        // This stream's collection and handling live inside observePerformanceTrendChart.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted { observePerformanceTrendChart() }
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.comparisonAcrossPeriodsChartData.collectLatest { handleComparisonAcrossPeriodsState(it) }
        }
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.openDealsByStagesChartData.collectLatest { handleOpenDealsByStageState(it) }
        }
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.predictionAnalysisCharts.collectLatest { handlePredictionAnalyticsState(it) }
        }
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.cardImage.collectLatest { handleBitmapUpdate(it) }
        }
    }

    /**
     * Returns early if there is no view yet. The column count is 2 only on a tablet with at least
     * 4 charts: a tablet with 3 charts gets 1 column, and with 4 charts gets 2.
     */
    private fun setView() {
        val context = view?.context ?: return
        setStatusAndNavBarColor(context)
        setToolbar()
        invalidateNestedScrollingState()
        // Corner radius is given in dp and converted to pixels as a float; the card as a whole
        // takes no clicks, only its deal sections do.
        binding.cardLayout.setAllCornerRadius(12.dpInF)
        binding.cardLayout.isOverallCardViewClickable = false
        // The factories cast the card data to the builder's type. Each chart view is fixed at 350
        // dp tall and matches the parent's width, and each error view retries with its own chart
        // data.
        adapter = ForecastOverviewChartsAdapter(
            size = viewModel.chartCount,
            dealModule = viewModel.getDealsModule(binding.root.context),
            createChartView = { mContext, chartData ->
                (ForecastChartViewBuilder.build(mContext, chartData as ForecastChartData) as ChartViewContainer).apply {
                    layoutParams = ConstraintLayout.LayoutParams(MATCH_PARENT, 350.dp)
                }
            },
            createErrorChartView = { mContext, errorChartData ->
                (ForecastErrorChartViewBuilder.build(mContext, errorChartData as ErrorChartData) as ForecastErrorChartView).apply {
                    onRetry = { doRetry(this.data) }
                }
            },
            createAnalysisCard = { mContext, analysisData -> PredictionAnalysisCardViewBuilder.build(mContext, analysisData) }
        ).also { cardAdapter ->
            cardAdapter.onChartClicked = {
                if (it.chartsData is ForecastChartData ||
                    it.chartsData is ErrorChartData
                ) {
                    // Only chart and error-chart cards open the detail page; other card data, such
                    // as prediction analysis, is ignored here.
                    openChartDetailPage(it)
                }
            }
            cardAdapter.onPredictionInfoClicked = ::showPredictionInfoPopup
        }
        binding.chartListView.adapter = adapter

        // Uses the same column rule as invalidateNestedScrollingState, which recomputes the span
        // count whenever a chart is added.
        binding.chartListView.layoutManager = StaggeredGridLayoutManager(
            if (isTablet && viewModel.chartCount >= 4) 2 else 1,
            StaggeredGridLayoutManager.VERTICAL
        )

        binding.cardLayout.clickListener = this
    }

    /**
     * Shows the prediction info dialog, titled with the string resource of the card's chart type.
     * It is shown through the parent fragment manager, whereas the forecast info dialog uses the
     * child manager.
     */
    internal fun showPredictionInfoPopup(
        chartData: ForecastPredictionAnalysisCardData,
        view: View
    ) {
        val context = binding.root.context
        val bundle = Bundle().apply {
            putString(
                "FORECAST_PREDICTION_CARD_TITLE",
                context.getString(chartData.chartType.titleRes)
            )
            putParcelable(
                "FORECAST_PREDICTION_INFO",
                viewModel.predictionInfo
            )
        }
        ForecastPredictionInfoDialogFragment().apply {
            arguments = bundle
        }.show(parentFragmentManager, "ForecastPredictionInfoFragment")
    }

    /**
     * The swipe transition is enabled on a phone with more than 2 charts, or on a phone in
     * landscape. For example, a phone in portrait with 2 charts has it disabled, and the same
     * phone with 3 charts has it enabled.
     */
    private fun invalidateNestedScrollingState() {
        val context = context ?: return
        val isTwoColumnInLandscapeMode =
            DeviceOrientation.isMobile(context) && viewModel.chartCount > 2
        binding.root.getTransition(R.id.swipe_animation).apply {
            setEnable(isTwoColumnInLandscapeMode || DeviceOrientation.isMobileLandscape(context))
        }

        // Recomputed here so that addChart can move the list from 1 to 2 columns once a tablet
        // reaches 4 charts.
        val spanCount = if (isTablet && viewModel.chartCount >= 4) 2 else 1

        (binding.chartListView.layoutManager as? StaggeredGridLayoutManager)?.spanCount = spanCount
    }

    /**
     * Opens the achieved-deals list, scoped by the hierarchy id when the hierarchy filter is on
     * and by the delegate user's id when there is one.
     */
    override fun onAchievedDealsClicked(
        view: ForecastTargetAchievementCardView,
        cardData: ForecastTargetAchievementCardView.Data
    ) {
        val args = getDefaultArguments().apply {
            putParcelable(
                "DEALS_TYPE",
                DealsType.AchievedDeals(
                    getHierarchyId(),
                    viewModel.userDelegate?.id
                )
            )
        }
        openDealsListPage(args)
    }

    /**
     * Like the achieved case, but it also passes the card's closed-lost deals value to the list.
     */
    override fun onClosedDealsClicked(
        view: ForecastTargetAchievementCardView,
        cardData: ForecastTargetAchievementCardView.Data
    ) {
        val args = getDefaultArguments().apply {
            putParcelable(
                "DEALS_TYPE",
                DealsType.ClosedLostDeals(
                    getHierarchyId(),
                    viewModel.userDelegate?.id,
                    cardData.closedLostDeals
                )
            )
        }
        openDealsListPage(args)
    }

    /**
     * Opens the open-deals list with the same hierarchy and delegate scoping as the other two
     * cards.
     */
    override fun onOpenDealsClicked(
        view: ForecastTargetAchievementCardView,
        cardData: ForecastTargetAchievementCardView.Data
    ) {
        val args = getDefaultArguments().apply {
            putParcelable(
                "DEALS_TYPE",
                DealsType.OpenDeals(
                    getHierarchyId(),
                    viewModel.userDelegate?.id
                )
            )
        }
        openDealsListPage(args)
    }

    /**
     * Handles the chart detail page's results. If no chart type is sent, or no filterable is sent,
     * nothing changes.
     */
    private fun setResultListener() {
        setFragmentResultListener("UPDATE_CHART_DATA") { requestKey, result ->
            if (requestKey == "UPDATE_CHART_DATA") {
                // Uses the reified serializable helper so that a missing or wrong-typed value ends
                // the listener instead of throwing.
                val chartType = result.serializableCompat<ForecastChartType>("CHART_TYPE") ?: return@setFragmentResultListener
                val filterable = result.parcelableCompat<Filterable>("FILTERABLE")
                val chartData = result.parcelableCompat<ForecastChartCardData>("CHART_DATA")
                // Without returned chart data the view model refetches the chart for the new
                // filter, which needs a context; with returned data it applies the data directly.
                if (filterable != null) {
                    if (chartData == null) {
                        viewModel.updateChartData(
                            context ?: return@setFragmentResultListener,
                            true,
                            chartType,
                            filterable
                        )
                    } else {
                        viewModel.updateChartData(chartType, chartData, filterable)
                    }
                }
            }
        }
    }

    /**
     * Passes everything the detail page needs to redraw and refilter the chart, including the
     * current categories and user. Picklist options are added only for open-deals-by-stages
     * charts, from their pipelines, and may be null.
     */
    private fun openChartDetailPage(data: CardData) {
        val args = getDefaultArguments().apply {
            putParcelable("USER", viewModel.userDelegate)
            putParcelable("FILTERABLE", data.filterable)
            putParcelable("CHART_DATA", data.chartsData)
            putParcelableArrayList(
                "FORECAST_CATEGORIES",
                viewModel.forecastCategories.toCollection(ArrayList())
            )
            putSerializable("CHART_TYPE", data.chartType)
            val chartsData = data.chartsData
            if (chartsData is OpenDealsByStagesChartData) {
                putParcelableArrayList("PICKLIST_OPTIONS", chartsData.pipelines?.toCollection(ArrayList()))
            }
        }

        val dealChartDetailFragment = ForecastChartDetailFragment().apply {
            arguments = args
        }
        val fm = parentFragmentManager
        fm.beginTransaction().apply {
            setCustomAnimations(
                R.anim.forecast_zoom_in,
                R.anim.forecast_no_animation,
                R.anim.forecast_no_animation,
                R.anim.forecast_zoom_out,
            )
            // Replaces by the parent view's id, so this fragment's view must be attached to a
            // container that has an id.
            replace(
                (requireView().parent as ViewGroup).id,
                dealChartDetailFragment,
                "ForecastChartDetailFragment"
            )
            // Added to the back stack under its tag, so back returns here with the zoom-out
            // animation and a recreated view; that recreated view skips init and the request.
            addToBackStack("ForecastChartDetailFragment")
            commit()
        }
    }

    /**
     * Logs the screen event, then slides the deal list up from the bottom in place of this
     * fragment, adding it to the back stack.
     */
    private fun openDealsListPage(args: Bundle) {
        logger.onEvent(
            ZCRMAnalyticsScreenEvents.Forecast.OpenDealsListPage(
                hashMapOf<String, Any>(
                    "Screen" to "TargetAchievementScreen"
                )
            )
        )
        val dealsListFragment = ForecastDealListFragment().apply {
            arguments = args
        }
        val fm = parentFragmentManager
        fm.beginTransaction().apply {
            setCustomAnimations(
                R.anim.forecast_slide_in_from_bottom_to_top,
                R.anim.forecast_no_animation,
                R.anim.forecast_no_animation,
                R.anim.forecast_slide_out_from_top_to_bottom,
            )
            replace(
                (requireView().parent as ViewGroup).id,
                dealsListFragment,
                "ForecastDealListFragment"
            )
            addToBackStack("ForecastDealListFragment")
            commit()
        }
    }

    /**
     * Adds the chart in the view model, then recomputes the swipe transition and column count
     * because both depend on chartCount.
     */
    internal fun addChart(index: Int, chartType: ForecastChartType) {
        viewModel.addChart(index, chartType)
        invalidateNestedScrollingState()
    }

    /**
     * Reloads one chart with the type and filter of the card that failed; it is skipped when the
     * fragment is detached.
     */
    internal fun doRetry(errorChartData: ErrorChartData) {
        viewModel.getChartData(
            context ?: return,
            false,
            errorChartData.chartType,
            errorChartData.filterable
        )
    }

    /**
     * Invoked from the view model when a prediction-analysis span is tapped; what happens depends
     * on the span's resource type.
     */
    internal fun onSpanClicked(
        spanData: ZCRMForecast.PredictionAnalysis,
        resourceType: ZCRMForecast.PredictionAnalysisEntity.ResourceType
    ) {
        when (resourceType) {
            // An unknown type opens nothing; it is reported as a non-fatal exception.
            ZCRMForecast.PredictionAnalysisEntity.ResourceType.UNKNOWN -> {
                logger.recordNonFatalException(ForecastUnHandledCaseException(
                    "UNKNOWN_RESOURCE_TYPE",
                    "Resource Type ${ZCRMForecast.PredictionAnalysisEntity.ResourceType.UNKNOWN} " +
                            "is not handled."
                ))
            }

            // A record-id span opens the deal list for that analysis, together with the prediction
            // info.
            ZCRMForecast.PredictionAnalysisEntity.ResourceType.RECORD_ID -> {
                val args = getDefaultArguments()
                args.putParcelable("DEALS_TYPE", DealsType.PredictionAnalysis(analysis = spanData))
                args.putParcelable("PREDICTION_INFO", viewModel.predictionInfo)
                openDealsListPage(args)
            }

            else -> {
                // Every other resource type opens the entity list page, with the analysis item and
                // resource type added to the default arguments.
                val args = getDefaultArguments()
                args.putParcelable("CONFIGURATION", viewModel.configuration)
                args.putParcelable(
                    "PREDICTION_ANALYSIS_ITEM",
                    spanData
                )
                args.putParcelable(
                    "PREDICTION_ENTITY_RESOURCE_TYPE",
                    resourceType
                )

                logger.onEvent(ZCRMAnalyticsScreenEvents.Forecast.OnPredictionEntityClicked)

                val fragment = ForecastPredictionEntityListFragment().apply {
                    arguments = args
                }

                val fm = parentFragmentManager
                fm.beginTransaction().apply {
                    setCustomAnimations(
                        R.anim.forecast_slide_in_from_bottom_to_top,
                        R.anim.forecast_no_animation,
                        R.anim.forecast_no_animation,
                        R.anim.forecast_slide_out_from_top_to_bottom,
                    )
                    replace(
                        (requireView().parent as ViewGroup).id,
                        fragment,
                        "ForecastAssociatedEntityFragment"
                    )
                    addToBackStack("ForecastAssociatedEntityFragment")
                    commit()
                }
            }
        }
    }
}

/**
 * Reads a parcelable with the typed API on Android 13 and above, the untyped one below.
 */
@Suppress("DEPRECATION")
private inline fun <reified T : Parcelable> Bundle.parcelableCompat(key: String): T? =
    if (Build.VERSION.SDK_INT >= 33) getParcelable(key, T::class.java) else getParcelable(key)

/**
 * Same split by API level as parcelableCompat, for array lists of parcelables.
 */
@Suppress("DEPRECATION")
private inline fun <reified T : Parcelable> Bundle.parcelableArrayListCompat(key: String): ArrayList<T>? =
    if (Build.VERSION.SDK_INT >= 33) getParcelableArrayList(key, T::class.java) else getParcelableArrayList(key)

/**
 * Below API 33 the untyped value is cast with as? against the reified type, so a value of the
 * wrong type yields null rather than a class cast exception.
 */
@Suppress("DEPRECATION")
private inline fun <reified T : Serializable> Bundle.serializableCompat(key: String): T? =
    if (Build.VERSION.SDK_INT >= 33) getSerializable(key, T::class.java) else getSerializable(key) as? T
