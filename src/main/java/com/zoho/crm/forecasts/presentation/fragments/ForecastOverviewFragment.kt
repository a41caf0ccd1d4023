/*
 * Shows the forecast overview page: a summary card above a vertical list of three chart slots, all
 * fed by a fragment-scoped view model. onCreateView inflates the binding and registers the
 * chart-update result listener. onViewCreated loads the arguments into the view model only on a
 * fresh start, then builds the toolbar and adapter, attaches the state collectors and fires the
 * first requests. The collectors route card state to the card and chart states to adapter
 * positions 0, 1 and 2. Taps replace this fragment in its parent container with a chart-detail or
 * deal-list fragment. Errors overlay an error view in the constraint layout, and refresh removes
 * it and fetches again.
 */
package com.zoho.crm.forecasts.presentation.fragments

import android.annotation.SuppressLint
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.zoho.crm.analytics.utils.presentation.dp
import com.zoho.crm.analytics.utils.presentation.dpInF
import com.zoho.crm.analytics.utils.presentation.orientation.DeviceOrientation
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.data.ZCRMAnalyticsScreenEvents
import com.zoho.crm.analyticslibrary.databinding.ForecastOverviewLayoutBinding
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
import com.zoho.crm.forecasts.presentation.charts.ChartViewContainer
import com.zoho.crm.forecasts.presentation.charts.data.ErrorChartData
import com.zoho.crm.forecasts.presentation.charts.data.ForecastChartCardData
import com.zoho.crm.forecasts.presentation.charts.data.ForecastChartData
import com.zoho.crm.forecasts.presentation.charts.data.ForecastChartType
import com.zoho.crm.forecasts.presentation.charts.errorchartview.ForecastErrorChartView
import com.zoho.crm.forecasts.presentation.charts.viewbuilder.ForecastChartViewBuilder
import com.zoho.crm.forecasts.presentation.charts.viewbuilder.ForecastErrorChartViewBuilder
import com.zoho.crm.forecasts.presentation.customviews.ForecastOverviewCardView
import com.zoho.crm.forecasts.presentation.state.ForecastType
import com.zoho.crm.forecasts.presentation.state.UIState
import com.zoho.crm.forecasts.presentation.theme.getAsThemedInflater
import com.zoho.crm.forecasts.presentation.utils.LabelFormatter
import com.zoho.crm.forecasts.presentation.utils.removeSelf
import com.zoho.crm.forecasts.presentation.utils.setToolbarTypeface
import com.zoho.crm.forecasts.presentation.utils.visible
import com.zoho.crm.forecasts.presentation.viewmodels.ForecastOverviewViewModel
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast
import com.zoho.crm.sdk.android.setup.users.ZCRMUser
import kotlinx.coroutines.flow.collectLatest
import java.util.Locale

/**
 * Acts as the click listener of the summary card, so taps on its open-deals and achieved-deals
 * parts arrive in the overrides further down.
 */
internal class ForecastOverviewFragment : ZCRMForecastBaseFragment(), ForecastOverviewCardView.ClickListener{

    /**
     * Scoped to the fragment, so it outlives view recreation; that is why the arguments are loaded
     * into it only on first creation.
     */
    private val viewModel by viewModels<ForecastOverviewViewModel>()
    /**
     * Set in onCreateView and cleared in onDestroyView; reading binding outside that window throws
     * a NullPointerException.
     */
    private var _binding : ForecastOverviewLayoutBinding? = null
    private val binding get() = _binding!!
    /**
     * Nulled in onDestroyView, which is why every collector reaches it through adapter?.
     */
    private var adapter : ForecastOverviewChartsAdapter? = null
    override val pageThemeResAttr: Int
        get() = R.attr.forecastOverviewScreenTheme
    override val screen: ForecastScreen
        get() = ForecastScreen.FORECAST_OVERVIEW_SCREEN

    private fun attachStateObservers(){
        // Each collector is tied to the view lifecycle, so it pauses while the view is stopped and
        // ends when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // collectLatest drops the handling of an older state as soon as a newer one arrives.
            viewModel.overviewCardData.collectLatest{ state ->
                when(state){
                    is UIState.Empty,
                    is UIState.Fetching -> {
                        // Empty and Fetching both show the card's loading state.
                        binding.cardLayout.showLoading()
                    }
                    is UIState.Success -> {
                        binding.cardLayout.setData(state.data)
                    }
                    is UIState.Failed -> {
                        // Failed card data goes to the base class error handling.
                        handleError(state)
                    }
                    else -> {
                        // unhandled cases
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // The chart count may grow after the adapter exists, for example when chart data
            // arrives later.
            viewModel.chartCount.collectLatest{ currentItemCount ->
                adapter?.let { chartListAdapter ->
                    val existingItemCount = chartListAdapter.itemCount
                    // Only the new tail is inserted: with 1 existing item and a count of 3,
                    // insertElements(1, 2) adds positions 1 and 2. A smaller count removes
                    // nothing.
                    if(existingItemCount < currentItemCount){ //Inserting only if the above condition is satisfied saves from unnecessary calls.
                        adapter?.insertElements(existingItemCount,currentItemCount - existingItemCount)
                    }
                    // The swipe transition depends on the chart count, so it is recomputed on
                    // every count change.
                    invalidateNestedScrollingState()
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.performanceTrendChartData.collectLatest { state ->
                when(state){
                    is UIState.Empty, is UIState.Fetching ->{
                        // Position 0 is fixed to the performance trend chart; positions 1 and 2
                        // below hold the other two charts.
                        adapter?.updateData(0,state)
                    }
                    is UIState.Failed -> {
                        // A failure is only logged and recorded, so slot 0 keeps whatever state it
                        // showed before.
                        logger.logError("Something went wrong while building performance trend chart data")
                        logger.recordNonFatalException(state.exception)
                    }
                    is UIState.Success -> {
                        // The payload is rewrapped in a new Success before it is handed to the
                        // adapter.
                        adapter?.updateData(0, UIState.Success(state.data))
                    }
                    else -> {
                        // unhandled cases
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.achievementComparisonChartData.collectLatest { state ->
                when(state){
                    is UIState.Empty, is UIState.Fetching ->{
                        // Same handling as slot 0, applied to position 1.
                        adapter?.updateData(1, state)
                    }
                    is UIState.Failed -> {
                        logger.logError("Something went wrong while building achievement comparison chart data")
                        logger.recordNonFatalException(state.exception)
                    }
                    is UIState.Success -> {
                        adapter?.updateData(1, UIState.Success(state.data))
                    }
                    else -> {
                        // unhandled cases
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // Unlike the other two charts, Empty is ignored here, so slot 2 keeps its earlier
            // state until Fetching or Success arrives.
            viewModel.comparisonAcrossPeriodsChartData.collectLatest { state ->
                when(state){
                    is UIState.Empty -> {
                        //Do nothing
                    }
                    is UIState.Fetching ->{
                        adapter?.updateData(2, state)
                    }
                    is UIState.Failed -> {
                        logger.logError("Something went wrong while building comparison across periods chart data")
                        logger.recordNonFatalException(state.exception)
                    }
                    is UIState.Success -> {
                        adapter?.updateData(2, UIState.Success(state.data))
                    }
                }
            }
        }
    }

    /**
     * Builds the toolbar, summary card and chart list. It returns early if the view is not yet
     * available.
     */
    @SuppressLint("NestedScrollingEnabled")
    private fun setView(){
        val context = this.view?.context ?: return
        setStatusAndNavBarColor(context)
        setToolbar()
        binding.apply {
            // Runs before the adapter is built and reads the chart count straight from the view
            // model.
            invalidateNestedScrollingState()
            // Taps on the card as a whole are turned off; only the clickListener callbacks react.
            cardLayout.setOverallCardViewClickable(false)
            cardLayout.setAllCornerRadius(12.dpInF)
            cardLayout.clickListener = this@ForecastOverviewFragment


            // Sized from the current chart count. Normal charts get a ForecastChartView, error
            // charts get an error view with retry, and any other chart type is rejected by the
            // trailing factory.
            adapter = ForecastOverviewChartsAdapter(
                size = viewModel.chartCount.value,
                dealModule = viewModel.getDealsModule(root.context),
                createChartView = { context, containerBuilder->
                    (ForecastChartViewBuilder.build(context, containerBuilder as ForecastChartData) as ChartViewContainer).apply {
                        // Every chart cell gets a fixed 350dp height and matches the parent's
                        // width.
                        layoutParams = ConstraintLayout.LayoutParams(MATCH_PARENT,350.dp)
                    }
                }, createErrorChartView = { context, containerBuilder->
                    (ForecastErrorChartViewBuilder.build(context, containerBuilder as ErrorChartData) as ForecastErrorChartView).apply {
                        // Retry sends the error view's own data back, so the same chart type and
                        // filter are requested again.
                        onRetry = {
                            doRetry(this.data)
                        }
                    }
                }){ _, containerBuilder->
                    throw ForecastUnHandledCaseException("INVALID_PROCESS", "Prediction ChartType = ${containerBuilder.chartType} is not supported in Forecast Overview Page.")
            }.apply {
                // Only cards that hold ForecastChartData open the detail page; error cards and
                // other data are ignored.
                onChartClicked = { containerBuilder->
                    when(containerBuilder.chartsData){
                        is ForecastChartData -> {
                            openChartDetailPage(containerBuilder)
                        }
                        else -> Unit
                    }
                }
            }
            chartListView.setAdapter(adapter)
            // One span, vertical, so the charts stack in a single column.
            chartListView.setLayoutManager(StaggeredGridLayoutManager(1, RecyclerView.VERTICAL))
        }
    }

    /**
     * Every required argument must be present. If any is missing, or the context is gone, the
     * fragment removes itself and the view model stays uninitialised.
     */
    private fun initViewModel() {
        val args = arguments ?: return removeSelf()

        // API 33 and newer use the type-checked getParcelable; older releases fall back to the
        // untyped overload.
        val forecast = if(SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            args.getParcelable("FORECAST__",ZCRMForecast::class.java) ?: return removeSelf()
        }
        else args.getParcelable<ZCRMForecast>("FORECAST__") ?: return removeSelf()

        val configuration = if(SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            args.getParcelable("CONFIGURATION",ZCRMForecast.Configuration::class.java) ?: return removeSelf()
        } else args.getParcelable<ZCRMForecast.Configuration>("CONFIGURATION") ?: return removeSelf()

        val forecastType = if(SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            args.getParcelable("FORECAST_TYPE__", ForecastType::class.java) ?: return removeSelf()
        }else args.getParcelable<ForecastType>("FORECAST_TYPE__") ?: return removeSelf()

        val data = if(SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            args.getParcelable("QUOTA_WITH_ITEMS__",QuotaWithItems::class.java) ?: return removeSelf()
        }else args.getParcelable<QuotaWithItems>("QUOTA_WITH_ITEMS__") ?: return removeSelf()

        val forecastCategories = if(SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            args.getParcelableArrayList("FORECAST_CATEGORIES", ZCRMForecast.Category::class.java) ?: return removeSelf()
        } else args.getParcelableArrayList<ZCRMForecast.Category>("FORECAST_CATEGORIES") ?: return removeSelf()

        val currentUser = if(SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            args.getParcelable("CURRENT_USER", ZCRMUser::class.java) ?: return removeSelf()
        } else args.getParcelable<ZCRMUser>("CURRENT_USER") ?: return removeSelf()

        val dealsModule = viewModel.getDealsModule(context ?: return removeSelf())
        viewModel.init(forecast, data, forecastType, configuration, forecastCategories, currentUser, dealsModule)
    }

    private fun setToolbar() {
        binding.toolBar.apply {
            setNavigationOnClickListener {
                // Back navigation goes through the activity's back dispatcher, so registered back
                // callbacks still run.
                activity?.onBackPressedDispatcher?.onBackPressed()
            }
            // The period label is always built with the English locale and with the
            // configuration's custom fiscal year flag.
            subtitle = LabelFormatter.getPeriodLabel(viewModel.forecast, context, Locale.ENGLISH, viewModel.configuration.isCustomFiscalYearConfigured())
            this.setToolbarTypeface()

            setOnMenuItemClickListener { item: MenuItem ->
                when (item.itemId) {
                    R.id.forecast_info -> {
                        // The tag lookup stops repeated taps from stacking several info dialogs.
                        val fragment = childFragmentManager.findFragmentByTag("ForecastSummaryDialogFragment")
                        if (fragment == null) {
                            val bundle = Bundle()
                            bundle.putParcelable("FORECAST__", viewModel.forecast)
                            bundle.putParcelable("CURRENT_USER", viewModel.currentUser)
                            bundle.putString("DEALS_MODULE_API_NAME",viewModel.getDealsModule(binding.root.context).apiName)

                            logger.onEvent(ZCRMAnalyticsScreenEvents.Forecast.ForecastInfoClicked(hashMapOf<String, Any>("Screen" to "OverviewScreen")))

                            ForecastInfoDialogFragment().apply {
                                arguments = bundle
                            }.show(
                                childFragmentManager,
                                "ForecastSummaryDialogFragment"
                            )
                        }
                        // Returns true to consume the info item; any other item returns false and
                        // is left to other handlers.
                        true
                    }
                    else -> {
                        false
                    }
                }
            }
        }
    }

    /**
     * Passes the same keys that initViewModel reads, plus the chosen card's filter, chart type and
     * chart data.
     */
    private fun openChartDetailPage(containerBuilder: CardData) {
        val bundle = Bundle()
        bundle.putParcelable("CONFIGURATION",viewModel.configuration)
        bundle.putParcelable("FORECAST__",viewModel.forecast)
        bundle.putParcelable("FORECAST_TYPE__",viewModel.forecastType)
        bundle.putParcelable("QUOTA_WITH_ITEMS__",viewModel.data)
        bundle.putParcelable("FILTERABLE",containerBuilder.filterable)
        // The categories are copied into an ArrayList because putParcelableArrayList only accepts
        // that type.
        bundle.putParcelableArrayList("FORECAST_CATEGORIES",viewModel.forecastCategories.toCollection(ArrayList()))
        bundle.putSerializable("CHART_TYPE",containerBuilder.chartType)
        bundle.putParcelable("CHART_DATA", containerBuilder.chartsData)

        val chartDetailFragment = ForecastChartDetailFragment().apply {
            arguments = bundle
        }

        val fragmentTransaction = parentFragmentManager.beginTransaction()
        fragmentTransaction.setCustomAnimations(
            R.anim.forecast_zoom_in, R.anim.forecast_no_animation,
            R.anim.forecast_no_animation, R.anim.forecast_zoom_out)

        // The detail page replaces this fragment inside the same parent container; requireView
        // throws if the view is already gone.
        val container = requireView().parent as ViewGroup
        fragmentTransaction.replace(container.id, chartDetailFragment, "ForecastChartDetailFragment")
        // Adding to the back stack lets back return here. The view is then recreated without
        // reloading, because of the isRecreatedFromBackStack checks.
        fragmentTransaction.addToBackStack("ForecastChartDetailFragment")
        fragmentTransaction.commit()
    }


    /**
     * These four keys are shared by both deal-list entries; each caller adds its own DEALS_TYPE.
     */
    private fun getDefaultArguments() = Bundle().apply {
        putParcelable("FORECAST__",viewModel.forecast)
        putParcelable("CONFIGURATION",viewModel.configuration)
        putParcelable("FORECAST_TYPE__",viewModel.forecastType)
        putParcelable("QUOTA_WITH_ITEMS__",viewModel.data)
    }

    /**
     * Territory hierarchies get a null id; any other hierarchy takes its id from the quota data.
     */
    private fun getHierarchyId() = if(viewModel.configuration.hierarchy.apiName == "Territory"){
        null
    }else viewModel.data.getHierarchyId(viewModel.configuration.hierarchy)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Skipped after recreation or a back-stack return, because the view model already holds
        // the state.
        if (savedInstanceState == null && !isRecreatedFromBackStack) {
            initViewModel()
        }

        // Runs on every view creation, since each creation brings a new binding and a new adapter.
        setView()
        attachStateObservers()

        // The first requests are fired only after the collectors are attached, and only on a fresh
        // start.
        if (savedInstanceState == null && !isRecreatedFromBackStack) {
            fireRequest()
        }
    }

    private fun doRetry(errorViewData: ErrorChartData){
        val appContext = context ?: return
        // Reloads the one failed chart with false as the second argument, the same value refresh
        // passes.
        viewModel.getChartData(appContext,false,errorViewData.chartType,errorViewData.filterable)
    }

    @SuppressLint("NestedScrollingEnabled")
    private fun invalidateNestedScrollingState() {
        val context = context ?: return
        // Swiping is enabled on mobile with more than two charts, and always in mobile landscape.
        // For example, a tablet with 3 charts stays disabled.
        val enable = DeviceOrientation.isMobile(context) && viewModel.chartCount.value > 2
        binding.apply {
            root.getTransition(R.id.swipe_animation).setEnabled(enable || DeviceOrientation.isMobileLandscape(context))
        }
    }

    private fun setResultListener(){
        // Registered in onCreateView, so each new view replaces the listener for this key.
        setFragmentResultListener("UPDATE_CHART_DATA"){ requestKey, result ->
            if(requestKey == "UPDATE_CHART_DATA"){
                // A result without a valid chart type is ignored.
                val chartType = result.getSerializable("CHART_TYPE") as? ForecastChartType ?: return@setFragmentResultListener
                val filterable = if(SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                    result.getParcelable("FILTERABLE",Filterable::class.java)
                } else result.getParcelable<Filterable>("FILTERABLE")
                val chartData = if(SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                    result.getParcelable("CHART_DATA",ForecastChartCardData::class.java)
                } else result.getParcelable<ForecastChartCardData>("CHART_DATA")

                // Without a filterable, the result is dropped.
                filterable?.let { f ->
                    val localChartData = chartData
                    // If no chart data came back, the chart is fetched again with the context;
                    // otherwise the returned data is applied directly.
                    if(localChartData == null){
                        viewModel.updateChartData(context ?: return@setFragmentResultListener, true, chartType, f)
                    }else viewModel.updateChartData(chartType,localChartData,f)
                }
            }
        }
    }

    override fun handleErrorLayout(state: UIState.Failed<*>, view: View, attachToRoot : Boolean) {
        binding.apply {
            // A fixed id lets refresh find and remove this error view later.
            view.id = R.id.forecast_error_view
            root.addView(view)

            // Visibility is set through the current state's constraint set, because the root
            // layout would otherwise reapply its own visibility.
            val set = root.getConstraintSet(root.currentState)
            set.centerHorizontally(view.id, ConstraintSet.PARENT_ID)
            set.connect(view.id, TOP,toolBar.id, BOTTOM)
            // The error view is centred horizontally and spans from below the toolbar to the
            // bottom of the parent.
            set.connect(view.id, BOTTOM, ConstraintSet.PARENT_ID, BOTTOM)

            set.setVisibility(cardLayout.id, View.GONE)
            set.setVisibility(chartListView.id, View.GONE)
            // When attachToRoot is true, the toolbar is hidden too, so the error view is the only
            // content.
            if(attachToRoot){
                set.setVisibility(toolBar.id, View.GONE)
            }

            root.updateState(root.currentState, set)
        }
    }

    private fun fireRequest() {
        // Both first requests use the application context and pass true.
        val context = context?.applicationContext ?: return
        viewModel.getOverviewCardData(context,true)
        viewModel.getChartsData(true,context)
    }

    override fun onOpenDealsClicked(view: ForecastOverviewCardView,cardData: ForecastOverviewCardView.Data) {
        val arguments = getDefaultArguments()
        // The hierarchy id is null for Territory hierarchies, as explained at getHierarchyId.
        val dealType = DealsType.OpenDeals(getHierarchyId(), null)
        arguments.putParcelable("DEALS_TYPE",dealType)
        openDealsListPage(arguments)
    }

    private fun openDealsListPage(bundle: Bundle) {
        // Logs the event, then replaces this fragment with the deal list using the same container
        // and back-stack pattern as the chart detail page.
        logger.onEvent(ZCRMAnalyticsScreenEvents.Forecast.OpenDealsListPage(hashMapOf<String, Any>("Screen" to "OverviewScreen")))
        val dealsListFragment = ForecastDealListFragment().apply {
            arguments = bundle
        }

        val fragmentTransaction = parentFragmentManager.beginTransaction()

        fragmentTransaction.setCustomAnimations(
            R.anim.forecast_slide_in_from_bottom_to_top,R.anim.forecast_no_animation,
            R.anim.forecast_no_animation,R.anim.forecast_slide_out_from_top_to_bottom)

        val container = requireView().parent as ViewGroup
        fragmentTransaction.replace(container.id,dealsListFragment,"ForecastDealListFragment")
        fragmentTransaction.addToBackStack("ForecastDealListFragment")
        fragmentTransaction.commit()
    }

    override fun onAchievedDealsClicked(view: ForecastOverviewCardView,cardData: ForecastOverviewCardView.Data) {
        val arguments = getDefaultArguments().apply {
            // Same as the open-deals path, except the deal type is AchievedDeals.
            val dealType = DealsType.AchievedDeals(getHierarchyId(), null)
            putParcelable("DEALS_TYPE",dealType)
        }
        openDealsListPage(arguments)
    }

    override fun onCardClicked(view: ForecastOverviewCardView, cardData: ForecastOverviewCardView.Data) {
        super.onCardClicked(view, cardData)
    }

    /**
     * Restores the views both directly and in the constraint set, because handleErrorLayout hid
     * them through the set.
     */
    override fun refresh() {
        binding.apply {
            toolBar.visible()
            cardLayout.visible()
            chartListView.visible()
            val set = root.getConstraintSet(root.currentState)
            set.setVisibility(toolBar.id, View.VISIBLE)
            set.setVisibility(cardLayout.id,View.VISIBLE)
            set.setVisibility(chartListView.id, View.VISIBLE)

            root.findViewById<View>(R.id.forecast_error_view)?.let { view ->
                root.removeView(view)
                // The removed error view's id is also set to gone in the constraint set, so the
                // set does not keep it visible.
                set.setVisibility(view.id,View.GONE)
            }
            root.updateState(binding.root.currentState, set)
        }
        // If the fragment has no context, the layout is restored but nothing is fetched again.
        val context = context?.applicationContext ?: return
        viewModel.getOverviewCardData(context,false)
        viewModel.getChartsData(false,context)
    }

    override fun updateThemeColors(theme: ZPageTheme) {
        binding.apply {
            toolBar.setBackgroundColor(theme.titleBarColor)
            root.setBackgroundColor(theme.backgroundColor)
            cardLayout.setBackgroundColor(theme.backgroundColor)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflated without a parent container, so the root's layout params are set by hand below.
        _binding = ForecastOverviewLayoutBinding.inflate(inflater.getAsThemedInflater())
        setResultListener()
        // The status bar view is created and attached inside the root before the view is returned.
        createAndAttachStatusBar(binding.root.context, binding.root)
        binding.root.layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the adapter and binding here releases their references to the destroyed views.
        adapter = null
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the binding again in case onDestroy runs without a preceding onDestroyView.
        _binding = null
    }
}
