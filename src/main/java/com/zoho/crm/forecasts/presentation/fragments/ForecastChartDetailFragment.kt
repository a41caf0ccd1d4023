/*
 * Shows one forecast chart full-screen and keeps it in step with filter changes and back
 * navigation. On a fresh creation it reads the fragment arguments into
 * ForecastChartDetailViewModel. It then collects the view model's chart state flow and swaps the
 * built chart or error view into chartContainer. Chart selections show their tooltip data in a
 * bottom sheet, and the navigation bar colour blends as the sheet slides. New filters arrive
 * through the activity-scoped filterViewModel and trigger updateChartData. Pressing back while
 * this fragment is the top back stack entry can publish an "UPDATE_CHART_DATA" fragment result
 * before the fragment removes itself.
 */
package com.zoho.crm.forecasts.presentation.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.annotation.VisibleForTesting
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.zoho.charts.model.data.DataEntry2
import com.zoho.crm.analytics.utils.presentation.getAttributeColor
import com.zoho.crm.analytics.utils.presentation.customviews.bottomsheet.ZCRMBottomSheet
import com.zoho.crm.analytics.utils.presentation.customviews.bottomsheet.ZCRMBottomSheet.State.COLLAPSED
import com.zoho.crm.analytics.utils.presentation.customviews.bottomsheet.tooltip.ToolTipDataSet
import com.zoho.crm.analytics.utils.presentation.orientation.DeviceOrientation
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.databinding.ForecastChartDetailBinding
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.theme.ZPageTheme
import com.zoho.crm.forecasts.configs.ForecastScreen
import com.zoho.crm.forecasts.configs.logger
import com.zoho.crm.forecasts.domain.Filterable
import com.zoho.crm.forecasts.domain.QuotaWithItems
import com.zoho.crm.forecasts.presentation.charts.ChartViewContainer
import com.zoho.crm.forecasts.presentation.charts.data.ErrorChartData
import com.zoho.crm.forecasts.presentation.charts.data.ForecastChartCardData
import com.zoho.crm.forecasts.presentation.charts.data.ForecastChartData
import com.zoho.crm.forecasts.presentation.charts.data.ForecastChartType
import com.zoho.crm.forecasts.presentation.charts.errorchartview.ForecastErrorChartView
import com.zoho.crm.forecasts.presentation.charts.viewbuilder.ForecastChartViewBuilder
import com.zoho.crm.forecasts.presentation.charts.viewbuilder.ForecastErrorChartViewBuilder
import com.zoho.crm.forecasts.presentation.state.ForecastType
import com.zoho.crm.forecasts.presentation.state.UIState
import com.zoho.crm.forecasts.presentation.theme.getAsThemedContext
import com.zoho.crm.forecasts.presentation.theme.getAsThemedInflater
import com.zoho.crm.forecasts.presentation.utils.getLastBackStack
import com.zoho.crm.forecasts.presentation.utils.gone
import com.zoho.crm.forecasts.presentation.utils.removeSelf
import com.zoho.crm.forecasts.presentation.utils.setToolbarTypeface
import com.zoho.crm.forecasts.presentation.utils.visible
import com.zoho.crm.forecasts.presentation.viewmodels.ForecastChartDetailViewModel
import com.zoho.crm.forecasts.presentation.viewmodels.ForecastChartFilterChangeViewModel
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast
import com.zoho.crm.sdk.android.setup.users.ZCRMUserDelegate
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * A Fragment responsible for showing the details of a forecast chart.
 *
 * This fragment utilizes view binding to manage its views. The [_binding] property is readable as [binding].
 *
 */
internal class ForecastChartDetailFragment : ZCRMForecastBaseFragment(), ChartViewContainer.ChartActionListener {

    /** _binding is a nullable variable thats used for view binding. DO NOT ACCESS THIS DIRECTLY, use the [binding] property instead */
    private var _binding : ForecastChartDetailBinding? = null
    /** A safe getter to access the _binding property.
     * @throws NullPointerException if _binding is null. Make sure view properties including binding is available only after view is created and not destroyed.
     */
    private val binding get() = _binding!!

    /**
     * Set only when a Success state is rendered and the built view is a ChartViewContainer,
     * otherwise null. revertSelection reads it to clear the chart highlight.
     */
    @VisibleForTesting
    var chartView: ChartViewContainer? = null

    override val pageThemeResAttr: Int = R.attr.forecastChartDetailScreenTheme
    override val screen: ForecastScreen = ForecastScreen.FORECAST_CHART_DETAIL_SCREEN

    // Objects
    private val onBackStackChanged = FragmentManager.OnBackStackChangedListener {
        // Keeps the back callback enabled only while the top back stack entry is named
        // "ForecastChartDetailFragment". When another entry, such as the phone filter screen, is
        // pushed above it, back presses fall through to other handlers.
        onBackPressedCallback.isEnabled = isOnLastStack()
    }

    /**
     * Lazy, so isOnLastStack first runs when onViewCreated registers the callback, after the
     * fragment is attached to parentFragmentManager.
     */
    private val onBackPressedCallback: OnBackPressedCallback by lazy {
        object : OnBackPressedCallback(isOnLastStack()) {
            override fun handleOnBackPressed() {
                // A result is built only when updatedFilter is non-null. Otherwise the fragment
                // just removes itself.
                viewModel.updatedFilter?.let { filter ->
                    val bundle = Bundle().apply {
                        putSerializable("CHART_TYPE", viewModel.chartType)
                        putParcelable("FILTERABLE", filter)
                        // The else branch returns from handleOnBackPressed itself, not just from
                        // the lambda. While the state is Fetching or Empty, neither the fragment
                        // result nor removeSelf runs.
                        viewModel.chartData.value.let {
                            when(it) {
                                is UIState.Success -> putParcelable("CHART_DATA", it.data)
                                is UIState.Failed -> putParcelable("CHART_DATA", it.data)
                                else -> return
                            }
                        }
                    }
                    // The bundle carries CHART_TYPE, FILTERABLE and CHART_DATA under the same keys
                    // that initViewModel reads, so a receiving screen can reuse the rebuilt data.
                    setFragmentResult("UPDATE_CHART_DATA", bundle)
                }

                // Runs after the result is set, so the listener gets the bundle before this
                // fragment leaves the stack.
                this@ForecastChartDetailFragment.removeSelf()
            }
        }
    }


    // ViewModels
    private val viewModel: ForecastChartDetailViewModel by viewModels()
    /**
     * With an activity present, this view model is shared by every fragment of that activity, so
     * filters chosen on another screen reach this one. It falls back to this fragment only when
     * activity is null.
     */
    private val filterViewModel: ForecastChartFilterChangeViewModel by viewModels(ownerProducer = { activity ?: this })

    @SuppressLint("InflateParams")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Called for the base class side effects only; its returned view is ignored.
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflated with the themed inflater and no parent, which is why InflateParams is
        // suppressed and why layout params are set by hand below.
        _binding = ForecastChartDetailBinding.inflate(inflater.getAsThemedInflater())
        val context = binding.root.context

        createAndAttachStatusBar(context, binding.root)
        // A root inflated without a parent has no layout params, so MATCH_PARENT is assigned
        // explicitly.
        binding.root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = view.context ?: return

        // Runs only for a genuinely new instance, one neither restored from saved state nor
        // returning from the back stack. Resetting the shared filter to null keeps a value left in
        // the activity-scoped view model from being applied once the filter observer starts.
        if (savedInstanceState == null && !isRecreatedFromBackStack) {
            initViewModel()
            filterViewModel.updateFilter(null)
        }

        // Configures the bottom sheet and toolbar before any observer can touch binding.
        setView(context)

        // After state restoration, observers attach only after a 1000 ms delay on the view
        // lifecycle scope. If the view is destroyed first, the coroutine is cancelled and nothing
        // attaches.
        if (savedInstanceState != null) {
            viewLifecycleOwner.lifecycleScope.launch {
                delay(1000)
                attachStateObservers()
            }
        } else {
            attachStateObservers()
        }

        // Same fresh-instance condition as above. fireRequest additionally builds data only while
        // the state is still Empty.
        if (savedInstanceState == null && !isRecreatedFromBackStack) {
            fireRequest()
        }

        // Bound to viewLifecycleOwner, so the dispatcher drops the callback when the view is
        // destroyed.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, onBackPressedCallback)
        // Removing before adding prevents a second registration when the view is recreated while
        // the fragment instance survives.
        parentFragmentManager.removeOnBackStackChangedListener(onBackStackChanged)
        parentFragmentManager.addOnBackStackChangedListener(onBackStackChanged)
    }

    /**
     * Detaches the back stack listener and the callback for good once the fragment instance itself
     * ends.
     */
    override fun onDestroy() {
        super.onDestroy()
        parentFragmentManager.removeOnBackStackChangedListener(onBackStackChanged)
        onBackPressedCallback.remove()
        _binding = null
    }

    /**
     * Binding is cleared with the view; observers launched on viewLifecycleOwner stop with it too.
     * Full-screen mode is undone only while still attached to an activity.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        if (activity != null) {
            removeFullScreenMode()
        }
    }

    /**
     * Retrieves a view for the specified `ForecastChartCardData`.
     *
     * This function determines whether the provided `ForecastChartCardData` is a `ForecastChartData` or an `ErrorChartData`.
     * Based on this determination, it builds and returns the corresponding chart or error view.
     *
     * @param context The context in which to create the view.
     * @param data The `ForecastChartCardData` to be displayed, which can either be a `ForecastChartData` or an `ErrorChartData`.
     * @return A `ConstraintLayout` containing the built chart view or error view.
     */
    @VisibleForTesting
    fun getChartView(context: Context, data: ForecastChartCardData) : ConstraintLayout {
        // Any data that is not ForecastChartData is cast to ErrorChartData, and the built error
        // view to ForecastErrorChartView. Other types would throw ClassCastException.
        return when(data) {
            is ForecastChartData -> ForecastChartViewBuilder.build(context, data)
            else -> {
                // On retry the error view removes itself from its parent, then rebuilds data with
                // false as the first argument, whereas fireRequest passes true. Nothing is rebuilt
                // if the fragment has lost its context.
                ForecastErrorChartViewBuilder.build(context, data as ErrorChartData).apply {
                    (this as ForecastErrorChartView).onRetry = {
                        (it.parent as? ViewGroup)?.removeView(it)
                        this@ForecastChartDetailFragment.context?.getAsThemedContext()?.let { context ->
                            viewModel.buildChartData(false, context)
                        }
                    }
                }
            }
        }
    }
    /**
     * A non-null list is stored as the selection; null reverts it. Either way, the bottom sheet is
     * filled with the tooltip data, drill-down is disabled, and the sheet is shown.
     */
    override fun onDataSelected(
        selectedEntries: List<DataEntry2>?,
        toolTipDataSets: List<ToolTipDataSet>
    ) {
        if (selectedEntries != null) viewModel.selectEntries(selectedEntries) else viewModel.revertSelectedState()
        with(binding.bottomSheet) {
            setData(toolTipDataSets, isDrillDownAvailable = false)
            show()
        }
    }

    /**
     * Clears the stored selection and hides the sheet; fromUser is not consulted.
     */
    override fun onChartSelectionReverted(fromUser: Boolean) {
        viewModel.revertSelectedState()
        binding.bottomSheet.hide()
    }

    /**
     * Re-applied on every resume in mobile landscape, paired with removeFullScreenMode in
     * onDestroyView.
     */
    override fun onResume() {
        super.onResume()
        val activity = activity
        if (activity != null && DeviceOrientation.isMobileLandscape(activity)) {
            enableFullScreenMode()
        }
    }

    /**
     * Only delegates to the base implementation.
     */
    override fun refresh() {
        super.refresh()
    }

    /**
     * Applies the theme's title bar colour to the toolbar and its background colour to the root.
     */
    override fun updateThemeColors(theme: ZPageTheme) {
        with(binding) {
            toolBar.setBackgroundColor(theme.titleBarColor)
            root.setBackgroundColor(theme.backgroundColor)
        }
    }

    /**
     * Initializes the ViewModel and sets up the necessary arguments for the chart detail fragment.
     * This function retrieves the arguments passed to the fragment and validates them.
     * If any required argument is missing, it removes the fragment from the stack.
     * After retrieving the arguments, it initializes the ViewModel with those arguments.
     */
    private fun initViewModel() {
        // Six arguments are required: forecast, configuration, forecast type, quota, chart type
        // and categories. A missing one removes the fragment and skips viewModel.init entirely.
        val arguments = arguments
        if (arguments == null) {
            removeSelf()
            return
        }

        // From API 33 the typed getParcelable overload is used; older releases fall back to the
        // deprecated untyped one. Every read below follows this pattern.
        val forecast: ZCRMForecast? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            arguments.getParcelable("FORECAST__", ZCRMForecast::class.java)
        else @Suppress("DEPRECATION") arguments.getParcelable("FORECAST__")

        if (forecast == null) {
            removeSelf()
            return
        }

        val configuration: ZCRMForecast.Configuration? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            arguments.getParcelable("CONFIGURATION", ZCRMForecast.Configuration::class.java)
        else @Suppress("DEPRECATION") arguments.getParcelable("CONFIGURATION")

        if (configuration == null) {
            removeSelf()
            return
        }
        val forecastType: ForecastType? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            arguments.getParcelable("FORECAST_TYPE__", ForecastType::class.java)
        else @Suppress("DEPRECATION") arguments.getParcelable("FORECAST_TYPE__")

        if (forecastType == null) {
            removeSelf()
            return
        }

        val quota: QuotaWithItems? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            arguments.getParcelable("QUOTA_WITH_ITEMS__", QuotaWithItems::class.java)
        else @Suppress("DEPRECATION") arguments.getParcelable("QUOTA_WITH_ITEMS__")

        if (quota == null) {
            removeSelf()
            return
        }

        val chartType: ForecastChartType? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                arguments.getParcelable("CHART_TYPE", ForecastChartType::class.java)
            else @Suppress("DEPRECATION") arguments.getParcelable("CHART_TYPE")

        if (chartType == null) {
            removeSelf()
            return
        }

        val categories: ArrayList<ZCRMForecast.Category>? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                arguments.getParcelableArrayList("FORECAST_CATEGORIES", ZCRMForecast.Category::class.java)
            else @Suppress("DEPRECATION") arguments.getParcelableArrayList("FORECAST_CATEGORIES")

        if (categories == null) {
            removeSelf()
            return
        }

        // FILTERABLE, PICKLIST_OPTIONS, USER and CHART_DATA are optional and are passed to init
        // even when null.
        val precomputedFilter: Filterable? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            arguments.getParcelable("FILTERABLE", Filterable::class.java)
        else @Suppress("DEPRECATION") arguments.getParcelable("FILTERABLE")

        val explicitOptions: ArrayList<Filterable>? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            arguments.getParcelableArrayList("PICKLIST_OPTIONS", Filterable::class.java)
        else @Suppress("DEPRECATION") arguments.getParcelableArrayList("PICKLIST_OPTIONS")

        val delegate: ZCRMUserDelegate?  = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            arguments.getParcelable("USER", ZCRMUserDelegate::class.java)
        else @Suppress("DEPRECATION") arguments.getParcelable("USER")

        // CHART_DATA may carry already built chart data. If init leaves the state Empty,
        // fireRequest builds it afterwards.
        val chartData: ForecastChartCardData? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            arguments.getParcelable("CHART_DATA", ForecastChartCardData::class.java)
        else @Suppress("DEPRECATION") arguments.getParcelable("CHART_DATA")

        // Checked only after every argument has been read. A detached fragment removes itself
        // instead of initialising.
        val context = context ?: run {
            removeSelf()
            return
        }

        val dealsModule = viewModel.getDealsModule(context)

        @Suppress("UNCHECKED_CAST")
        viewModel.init(configuration, forecastType, forecast, quota, precomputedFilter, chartType, categories, delegate, dealsModule, chartData, explicitOptions)
    }

    /**
     * Initiates the process to build chart data.
     * This function attempts to retrieve the application context from the current
     * context of the fragment. If successful, it then checks if the current chart
     * data state is empty and, if so, triggers the building of the chart data.
     */
    private fun fireRequest() {
        // Returns silently when detached. Otherwise it builds with the application context, and
        // only if nothing has been loaded yet.
        val appContext = context?.applicationContext ?: return
        if (viewModel.chartData.value is UIState.Empty) viewModel.buildChartData(true, appContext)
    }

    /**
     * Attaches state observers to the ViewModel's flows.
     *
     * These observers collect state changes over time, allowing the UI to respond accordingly.
     * The observers manage the visibility of the progress bar and chart container, and log any errors encountered.
     *
     * Observers are added respectively for the following:-
     * - [viewModel.chartData]: Collects chart data state and updates the UI based on whether data is loading, succeeded, or failed.
     * - [viewModel.currentFilterable]: Collects the current filter state to update the toolbar subtitle based on selected performer/team.
     * - [filterViewModel.filterable]: Collects filter change events and triggers the update of chart data when a new filter is selected.
     */
    private fun attachStateObservers() {

        // launchWhenStarted pauses collection while the view is below STARTED. collectLatest
        // cancels an unfinished render when a newer state arrives.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.chartData.collectLatest { state ->
                when(state) {
                    is UIState.Fetching, is UIState.Empty -> {
                        // Both Fetching and Empty show the spinner and hide the container. Failed
                        // below changes no visibility and only logs the exception.
                        binding.progressBar.visible()
                        binding.chartContainer.gone()
                    }
                    is UIState.Failed -> {
                        logger.logError("Something went wrong while building performance trend chart data")
                        logger.recordNonFatalException(state.exception)
                    }
                    is UIState.Success -> {
                        binding.progressBar.gone()
                        binding.chartContainer.visible()

                        // The outer view supplies the context. The inner view is the newly built
                        // chart, which shadows it.
                        view?.context?.let { context ->
                            val view = getChartView(context, state.data)
                            view.layoutParams = FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT
                            )
                            (view as? ChartViewContainer)?.setListener(this@ForecastChartDetailFragment)
                            // restoreSelection reapplies the selection kept in the view model, so
                            // a rebuilt chart keeps its highlight.
                            chartView = view as? ChartViewContainer
                            chartView?.restoreSelection(viewModel.selectedState)
                            // Replaces whatever chart was shown before; the title is then
                            // refreshed, since the new data may change it.
                            attachChartView(view)
                            binding.toolBar.title = viewModel.getChartTitle(context)
                        }
                    }
                }
            }
        }

        // A null filter, or a missing context, leaves the previous subtitle in place.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted { // This coroutine deals with updating subtitle everytime user select a performer/team
            viewModel.currentFilterable.collectLatest { newFilter: Filterable? ->
                val appContext = context?.applicationContext
                if (newFilter != null && appContext != null) {
                    binding.toolBar.subtitle = newFilter.getLabel(appContext)
                    binding.toolBar.setToolbarTypeface()
                }
            }
        }

        // Null values, such as the reset done in onViewCreated, are ignored. Each non-null filter
        // rebuilds the chart data through updateChartData.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted { // This coroutine updates the chart data when user changes the performer or team
            filterViewModel.filterable.collectLatest { newFilterable: Filterable? ->
                if (newFilterable != null) {
                    val appContext = context?.applicationContext ?: return@collectLatest
                    viewModel.updateChartData(true, appContext, newFilterable)
                }
            }
        }
    }

    /**
     * Clearing first keeps exactly one chart child in the container.
     */
    private fun attachChartView(view: View) {
        binding.chartContainer.apply {
            removeAllViews()
            addView(view)
        }
    }

    /**
     * Uses the same keys initViewModel reads, so the filter screen gets the forecast, types,
     * configuration, current filter and options. PICKLIST_OPTIONS is null when filterableOptions
     * is null.
     */
    private fun openFilterFragment() {
        val arguments = Bundle().apply {
            putParcelable("FORECAST__", viewModel.forecast)
            putParcelable("FORECAST_TYPE__", viewModel.forecastType)
            putParcelable("CHART_TYPE", viewModel.chartType)
            putParcelable("CONFIGURATION", viewModel.configuration)
            putParcelable("FILTERABLE", viewModel.currentFilterable.value)
            putParcelableArrayList("PICKLIST_OPTIONS", viewModel.filterableOptions?.toCollection(ArrayList()))
        }

        val fragment = ForecastChartFilterFragment().apply {
            this.arguments = arguments
        }

        // On tablets the filter is shown as a dialog in childFragmentManager. On phones it
        // replaces the container holding this fragment's view, with slide animations.
        if (isTablet) {
            fragment.show(childFragmentManager, "ForecastChartFilterFragment")
        } else {
            parentFragmentManager.beginTransaction().apply {
                setCustomAnimations(R.anim.forecast_slide_in_from_bottom_to_top, R.anim.forecast_no_animation, R.anim.forecast_no_animation, R.anim.forecast_slide_out_from_top_to_bottom)
                // The container id comes from this view's parent, so requireView throws if called
                // without a view.
                replace((requireView().parent as View).id, fragment, "ForecastChartFilterFragment")
                // The entry is pushed as "ForecastPreviewListFragment". While it sits on top,
                // isOnLastStack is false and this fragment's back callback stays disabled.
                addToBackStack("ForecastPreviewListFragment")
                commit()
            }
        }
    }

    /**
     * Clears the chart highlight; it does nothing when no ChartViewContainer is attached.
     */
    private fun revertSelection() {
        chartView?.revertSelection()
    }

    /**
     * Any Throwable from getLastBackStack, for example with no entries, counts as not being on
     * top.
     */
    private fun isOnLastStack(): Boolean {
        return try { parentFragmentManager.getLastBackStack().name == "ForecastChartDetailFragment" } catch (e : Throwable) { false }
    }

    /**
     * Colours the status and navigation bars with the card background attribute before wiring the
     * bottom sheet and toolbar.
     */
    private fun setView(context: Context) {
        val pageTheme = getPageTheme(context)
        setStatusAndNavBarColor(
            context = context,
            statusBarColor = context.getAttributeColor(R.attr.componentCardBackgroundColor),
            navigationBarColor = context.getAttributeColor(R.attr.componentCardBackgroundColor)
        )
        binding.bottomSheet.apply {
            typefaces = FontManager.getTypefaces(context)
            listener = object : ZCRMBottomSheet.BottomSheetListener {

                // Both colours are resolved once, when the listener is created, and reused for
                // every transition.
                val backgroundColor = context.getAttributeColor(pageTheme.backgroundColor)
                val bottomSheetBackgroundColor = context.getAttributeColor(R.attr.showDataCardBackgroundColor)

                override fun onTransitionChange(
                    progress: Float,
                    startState: ZCRMBottomSheet.State,
                    endState: ZCRMBottomSheet.State,
                    isStillDragging: Boolean
                ) {
                    // Opening and closing both interpolate from the page background to the sheet
                    // colour by the progress the sheet reports. Other transitions leave the bar
                    // unchanged.
                    if (startState == COLLAPSED) { // if bottomSheet is opening (previously collapsed)
                        changeNavigationBarColor(
                            startColor = backgroundColor,
                            endColor = bottomSheetBackgroundColor,
                            progress = progress
                        )
                    } else if (endState == COLLAPSED) { // if bottomSheet is closing (next state is collapsed)
                        changeNavigationBarColor(
                            startColor = backgroundColor,
                            endColor = bottomSheetBackgroundColor,
                            progress = progress
                        )
                    }
                }

                override fun onTransitionComplete(state: ZCRMBottomSheet.State, isStillDragging: Boolean) {
                    when(state) {
                        // Once the sheet settles collapsed and the drag has ended, the chart
                        // selection is cleared so the highlight matches the hidden sheet.
                        COLLAPSED -> if (!isStillDragging) revertSelection()
                        else -> {}
                    }
                }
            }
        }
        setToolbar()

        // Checked here as well as in onResume, so full-screen mode applies as soon as the view is
        // set up.
        if (DeviceOrientation.isMobileLandscape(context) && activity != null) {
            enableFullScreenMode()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setToolbar() {
        binding.toolBar.apply {
            setToolbarTypeface()
            // Routes through the dispatcher, so the toolbar arrow runs the same back handling,
            // fragment result included.
            setNavigationOnClickListener { activity?.onBackPressedDispatcher?.onBackPressed() }

            title = viewModel.getChartTitle(context)
            // The filter menu item shows only for charts the view model marks as filterable.
            menu.findItem(R.id.chart_filter).isVisible = viewModel.isFilterableChart

            setOnMenuItemClickListener {
                when(it.itemId) {
                    R.id.chart_filter -> {
                        // The selection is cleared before the filter screen covers the chart.
                        revertSelection()
                        openFilterFragment()
                        true
                    }
                    else -> false
                }
            }
        }
    }

    /**
     * Interpolates each RGB channel linearly and truncates with toInt. For example, red from 0 to
     * 200 at progress 0.25 gives 0 + 200 × 0.25 = 50. Color.rgb drops alpha, so the bar colour is
     * always opaque.
     */
    private fun changeNavigationBarColor(startColor: Int, endColor: Int, progress: Float) {
        val red = (Color.red(startColor) + (Color.red(endColor) - Color.red(startColor)) * progress).toInt()
        val green = (Color.green(startColor) + (Color.green(endColor) - Color.green(startColor)) * progress).toInt()
        val blue = (Color.blue(startColor) + (Color.blue(endColor) - Color.blue(startColor)) * progress).toInt()

        activity?.window?.navigationBarColor = Color.rgb(red, green, blue)
    }
}
