/*
 * Shows a forecast's quota hierarchy as a tree of cards. It reads its inputs from the fragment
 * arguments, hands them to ForecastHierarchyViewModel and draws the UI states that the view model
 * emits. View-model setup and the first request run only on a fresh start, meaning no saved state
 * and not recreated from the back stack; observers, toolbar and tree are rebuilt for every new
 * view. Branches load their children lazily through fetchData, and card taps open the deal list,
 * overview, reporting list or target achievement page, each replacing this fragment in its parent
 * container and joining the back stack. The canHandleClick flag lets only one such navigation
 * start per inflated view.
 */
package com.zoho.crm.forecasts.presentation.fragments

import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.zoho.crm.analytics.utils.presentation.RoundedBackgroundSpanV2
import com.zoho.crm.analytics.utils.presentation.ScreenMetricsCompat
import com.zoho.crm.analytics.utils.presentation.getAttributeColor
import com.zoho.crm.analytics.utils.presentation.dp
import com.zoho.crm.analytics.utils.presentation.dpInF
import com.zoho.crm.analyticslibrary.ResourceIds
import com.zoho.crm.analyticslibrary.data.ZCRMAnalyticsScreenEvents
import com.zoho.crm.analyticslibrary.databinding.ForecastHierarchyLayoutBinding
import com.zoho.crm.analyticslibrary.theme.ZPageTheme
import com.zoho.crm.charts.treeview.ZCRMTreeView
import com.zoho.crm.charts.treeview.ZCRMTreeView.ViewHolder.SubNode
import com.zoho.crm.charts.treeview.model.TreeBranch
import com.zoho.crm.charts.treeview.model.TreeNode
import com.zoho.crm.forecasts.configs.ForecastScreen
import com.zoho.crm.forecasts.configs.getLogger
import com.zoho.crm.forecasts.domain.QuotaWithItems
import com.zoho.crm.forecasts.domain.getHierarchyId
import com.zoho.crm.forecasts.domain.getUserId
import com.zoho.crm.forecasts.domain.utils.getTargetValue
import com.zoho.crm.forecasts.domain.utils.isCustomFiscalYearConfigured
import com.zoho.crm.forecasts.presentation.customviews.treeview.TreeViewFactory
import com.zoho.crm.forecasts.presentation.state.ForecastData
import com.zoho.crm.forecasts.presentation.state.ForecastType
import com.zoho.crm.forecasts.presentation.state.UIState
import com.zoho.crm.forecasts.presentation.theme.getAsThemedContext
import com.zoho.crm.forecasts.presentation.theme.getAsThemedInflater
import com.zoho.crm.forecasts.presentation.utils.LabelFormatter
import com.zoho.crm.forecasts.presentation.utils.gone
import com.zoho.crm.forecasts.presentation.utils.removeSelf
import com.zoho.crm.forecasts.presentation.utils.setToolbarTypeface
import com.zoho.crm.forecasts.presentation.utils.visible
import com.zoho.crm.forecasts.presentation.viewmodels.ForecastHierarchyViewModel
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast
import com.zoho.crm.sdk.android.setup.users.ZCRMUser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import java.util.Locale
import kotlin.math.roundToInt
import kotlin.time.Duration.Companion.milliseconds

class ForecastHierarchyFragment : ZCRMForecastBaseFragment() {

    /** The view model */
    private val viewModel by viewModels<ForecastHierarchyViewModel>()

    /** Resource id attr of the theme to be used in this page */
    override val pageThemeResAttr: Int = ResourceIds.attr.forecastHierarchyScreenTheme
    protected override val screen: ForecastScreen = ForecastScreen.FORECAST_HIERARCHY_SCREEN

    /** A variable to restrict tree view item click events */
    private var canHandleClick = false

    /**  The tree view instance */
    private lateinit var treeView: ZCRMTreeView<ForecastData, ConstraintLayout>

    /** Minimum card width of 350dp */
    private val dp350 = 350.dp

    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws outside that
     * window, which is why posted callbacks go through _binding with safe calls.
     */
    private var _binding: ForecastHierarchyLayoutBinding?
        = null
    /** The data binding */
    private val binding get() = _binding!!


    /**
     * This method inits the view model
     */
    @Suppress("DEPRECATION")
    private fun initViewModel() {
        // Each of the four required arguments, when missing, removes this fragment and returns
        // before the view model is initialised.
        val args = this.arguments

        if (args == null) {
            this.removeSelf()
            return
        }

        // API 33 and later use the typed getParcelable overload; older versions use the untyped
        // one, which is deprecated, hence the suppression on this method.
        val configuration = if (Build.VERSION.SDK_INT >= 33) args.getParcelable("CONFIGURATION", ZCRMForecast.Configuration::class.java) else args.getParcelable<ZCRMForecast.Configuration>("CONFIGURATION")

        if (configuration == null) {
            this.removeSelf()
            return
        }

        val forecast = if (Build.VERSION.SDK_INT >= 33) args.getParcelable("FORECAST__", ZCRMForecast::class.java) else args.getParcelable<ZCRMForecast>("FORECAST__")

        if (forecast == null) {
            this.removeSelf()
            return
        }

        val forecastType = if (Build.VERSION.SDK_INT >= 33) args.getParcelable("FORECAST_TYPE__", ForecastType::class.java) else args.getParcelable<ForecastType>("FORECAST_TYPE__")

        if (forecastType == null) {
            this.removeSelf()
            return
        }

        val currentUser = if (Build.VERSION.SDK_INT >= 33) args.getParcelable("CURRENT_USER", ZCRMUser::class.java) else args.getParcelable<ZCRMUser>("CURRENT_USER")

        if (currentUser == null) {
            this.removeSelf()
            return
        }

        // Unlike the arguments above, a missing QuotaWithItems is not treated as fatal; null is
        // passed on to the view model.
        val quotaWithItems = if (Build.VERSION.SDK_INT >= 33) args.getParcelable("QUOTA_WITH_ITEMS__", QuotaWithItems::class.java) else args.getParcelable<QuotaWithItems>("QUOTA_WITH_ITEMS__")
        val appContext = requireContext().applicationContext

        // The application context is passed so the view model holds no reference to this
        // fragment's context.
        viewModel.init(appContext, forecast, forecastType, configuration, quotaWithItems, currentUser, isTablet)
    }

    /**
     * This method observe the API call status of the view model
     */
    private fun attachStateObservers() {
        // Collection runs only while the view lifecycle is at least STARTED, which is after
        // onViewCreated has called createTreeView, so treeView is initialised before any state
        // reaches setData.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // Stays null until this collector sees an Empty or Fetching state, and is set again by
            // each later loading state.
            var fetchStartedTime: Long? = null
            // collectLatest cancels the handling of a state, including a pending delay, when a
            // newer state arrives, so a delayed stale state never overwrites a newer one.
            viewModel.forecastUIData.collectLatest { uiData ->
                when(uiData) {
                    is UIState.Empty, is UIState.Fetching -> {
                        binding.swipeToRefresh.gone()
                        // Stops the refresh spinner on the next frame; the safe calls cover a view
                        // destroyed before the posted action runs.
                        binding.swipeToRefresh.post { _binding?.swipeToRefresh?.isRefreshing = false }
                        binding.progressBar.visible()
                        fetchStartedTime = System.currentTimeMillis()
                    }
                    is UIState.Success -> {
                        // When the first state seen is Success, it waits 300 ms before showing the
                        // tree; once a loading state has been seen, Success renders immediately.
                        if (fetchStartedTime == null) delay(300.milliseconds)
                        binding.progressBar.gone()
                        binding.swipeToRefresh.visible()
                        binding.swipeToRefresh.isRefreshing = false
                        treeView.setData(uiData.data)
                    }
                    is UIState.Failed -> {
                        // A failure without data only goes to handleError and leaves the tree
                        // alone; a failure that carries data shows that data after 200 ms and then
                        // reports the error.
                        val data = uiData.data ?: return@collectLatest handleError(uiData)
                        delay(200.milliseconds)
                        binding.progressBar.gone()
                        binding.swipeToRefresh.visible()
                        binding.swipeToRefresh.isRefreshing = false
                        treeView.setData(data)
                        handleError(uiData)
                    }
                }
            }
        }

        // Failures while loading more data are reported through handleError; other states of this
        // flow need no change here.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.forecastMoreDataState.collectLatest { uiData ->
                when(uiData) {
                    is UIState.Empty, is UIState.Fetching, is UIState.Success -> { }
                    is UIState.Failed -> handleError(uiData)
                }
            }
        }
    }

    /**
     * This method wil create and add the tree view to content layout.
     */
    private fun createTreeView() {
        // Returns without creating a tree if the view is already gone.
        val context = view?.context ?: return
        val module = viewModel.getDealsModule(context)
        // Tablets get 4 max and 2 min columns, phones 2 and 1.
        val (maxCol, minCol) = if (isTablet) 4 to 2 else 2 to 1
        val themedContext = requireContext().getAsThemedContext()
        val theme = ZCRMTreeView.Theme(
                lineDecoratorColor = context.getAttributeColor(ResourceIds.attr.forecastHierarchyLineDecoratorColor),
        )
        // The layout state is kept in the view model, so scroll position survives view recreation
        // until refresh or onDestroy resets it.
        val treeViewLayoutState = viewModel.treeViewLayoutState
        // The factory gets fetchData to load a branch's children on demand, plus a lambda that
        // recomputes the card width on every call, so the width follows the current screen size.
        val viewFactory = TreeViewFactory(module.pluralLabel, ::fetchData) { calculateCardWidth().toFloat() }
        val rootIds = listOf(1, 2)
        // cacheViewCount is 20, and the view types listed in rootIds are marked as having
        // cacheable dimensions.
        val layoutConfigs = ZCRMTreeView.Configs(maxCol, true, minCol, cacheViewCount = 20, dimensionCacheableViewTypes = rootIds)
        val treeViewInstance = ZCRMTreeView(
                themedContext,
                theme,
                treeViewLayoutState,
                viewFactory,
                layoutConfigs
        ).apply {
            id = View.generateViewId()
            // The tree fills the content frame.
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

            // A tap on a sub node opens a deal list; a tap elsewhere on the card goes to the
            // overview, the reporting list or the target achievement report.
            onClickListener = object : ZCRMTreeView.OnClickListener<ForecastData> {
                override fun onClick(view: View, node: TreeNode<ForecastData>, subNode: SubNode) {
                    val data = node.data
                    val quotaData = data.baseData
                    when {
                        // Both deal sub nodes build the same filter: the hierarchy id (null when
                        // the view model says not to filter by it) and the node's user id.
                        subNode == SubNode.OPEN_DEALS -> {
                            val hierarchyId = getHierarchyId(quotaData)
                            val userId = quotaData.getUserId()
                            openDealListPage(DealsType.OpenDeals(hierarchyId, userId), quotaData)
                        }
                        subNode == SubNode.ACHIEVED_DEALS -> {
                            val hierarchyId = getHierarchyId(quotaData)
                            val userId = quotaData.getUserId()
                            openDealListPage(DealsType.AchievedDeals(hierarchyId, userId), quotaData)
                        }
                        else -> {
                            // In a Territory hierarchy, user nodes are never drilled into the
                            // reporting list.
                            val isTerritorial = viewModel.configuration.hierarchy.apiName == "Territory"
                            val isTerritoryUserBranch = isTerritorial && data.isUser
                            when {
                                // The node with id -1603 always opens the overview page, before
                                // any other check.
                                data.id == -1603L -> openOverviewPage(data)
                                // Only on phones, a non-territory-user branch with at least one
                                // associated user opens the reporting list; on tablets such a
                                // branch falls through to the target report.
                                !viewModel.isTablet && !isTerritoryUserBranch && node is TreeBranch<*> && data.associatedUserCount > 0 -> openReportingListPage(data.baseData)
                                else -> {
                                    // When the first item's target for the current forecast type
                                    // is exactly 0.0, the tap does nothing.
                                    if (quotaData.items.first().getTargetValue(viewModel.forecastType) == 0.0) {
                                        return
                                    }
                                    openTargetAchievementReport(view, node.data.baseData)
                                }
                            }
                        }
                    }

                }
            }
        }

        // Stored before adding it to the layout, so the state observers can call setData on it.
        this.treeView = treeViewInstance
        binding.contentLayout.addView(this.treeView)
    }

    /**
     * This util method will fetch the data of the given tree branch.
     *
     * @param forecastData  The branch whose data is to be fetched
     *
     * @return              The result of the view model's fetch, or false when the fragment has no context.
     */
    private suspend fun fetchData(forecastData: TreeBranch<ForecastData>): Boolean {
        // Returns false when the fragment is detached; the application context keeps the suspended
        // fetch from holding the fragment's context.
        val ctx = context ?: return false
        val appContext = ctx.applicationContext
        return viewModel.getForecastData(true, appContext, forecastData)
    }

    /**
     * This method will request the forecast data after a short delay.
     */
    private fun fireRequest() {
        // The view model's scope outlives a rotation, whose new view fires no request of its own,
        // and ends when the page is left; the application context does not hold the fragment.
        val appContext = requireContext().applicationContext
        viewModel.viewModelScope.launch {
            delay(200L)
            viewModel.getForecastData(true, appContext)
        }
    }

    /**
     * This util fun will return the fragment arguments bundle with [ForecastHierarchyViewModel.forecast],
     * [ForecastHierarchyViewModel.configuration], [ForecastHierarchyViewModel.forecastType],
     * [ForecastHierarchyViewModel.currentUser] and the [QuotaWithItems] already inserted to it.
     *
     * @param data  The node which was clicked
     *
     * @return      The default bundle for the fragment
     */
    private fun getDefaultArguments(data: QuotaWithItems): Bundle {
        // Uses the same keys that initViewModel reads, so the opened pages receive the current
        // forecast, configuration, type and user plus the tapped node's data.
        val arguments = Bundle()
        arguments.putParcelable("FORECAST__", viewModel.forecast)
        arguments.putParcelable("CONFIGURATION", viewModel.configuration)
        arguments.putParcelable("FORECAST_TYPE__", viewModel.forecastType)
        arguments.putParcelable("CURRENT_USER", viewModel.currentUser)
        arguments.putParcelable("QUOTA_WITH_ITEMS__", data)
        return arguments
    }

    /**
     * This method will fetch the quota user/role id for the current view.
     *
     * @param data  The view data
     *
     * @return      The the hierarchy id based on the current hierarchy type or null if it should not be used as a filter
     */
    private fun getHierarchyId(data: QuotaWithItems): Long? {
        // The id taken for the configured hierarchy becomes null when the view model rules it out
        // as a filter.
        val hierarchyId = data.getHierarchyId(viewModel.configuration.hierarchy)
        return hierarchyId.takeIf { viewModel.shouldIncludeHierarchyFilter(it) }
    }

    /**
     * This method will open the forecast deals list page.
     *
     * @param dealType  The type of deals to list
     * @param data      The selected tree view data
     */
    private fun openDealListPage(dealType: DealsType, data: QuotaWithItems) {
        // #Sales Overview Analytics
        getLogger().onEvent(ZCRMAnalyticsScreenEvents.Forecast.OpenDealsListPage(hashMapOf<String, Any>("Screen" to "HierarchyScreen")))

        // The analytics event above is logged even when one of these checks then ignores the tap.
        if (!this.isVisible) return
        if (!canHandleClick) return
        canHandleClick = false

        val arguments = getDefaultArguments(data)
        // The deal list page additionally gets the deals type, which carries the hierarchy filter
        // and the user id.
        arguments.putParcelable("DEALS_TYPE", dealType)

        val fragment = ForecastDealListFragment()
        fragment.arguments = arguments

        // The new page replaces whatever container holds this fragment's view; with no parent id,
        // nothing is committed.
        val parentId = (this.view?.parent as? ViewGroup)?.id ?: return
        parentFragmentManager.beginTransaction().apply {
            // The page slides up on enter and slides down on pop exit; the exit and pop-enter
            // animations do nothing.
            setCustomAnimations(
                ResourceIds.anim.forecast_slide_in_from_bottom_to_top,
                ResourceIds.anim.forecast_no_animation,
                ResourceIds.anim.forecast_no_animation,
                ResourceIds.anim.forecast_slide_out_from_top_to_bottom
            )
            replace(parentId, fragment, "ForecastDealListFragment")
            // Added to the back stack so Back returns here; the return inflates this view again,
            // and onCreateView sets canHandleClick back to true.
            addToBackStack("ForecastDealListFragment")
            commit()
        }
    }

    /**
     * A method which will open a fragment which displays the overview.
     *
     * @param data  The forecast data of the overview tree node
     */
    private fun openOverviewPage(data: ForecastData) {
        if (!this.isVisible) return
        if (!canHandleClick) return
        canHandleClick = false

        val arguments = getDefaultArguments(data.baseData)
        // Copied into an ArrayList because putParcelableArrayList accepts only ArrayList.
        val forecastCategories = viewModel.forecastCategories.toCollection(ArrayList())
        arguments.putParcelableArrayList("FORECAST_CATEGORIES", forecastCategories)

        val fragment = ForecastOverviewFragment()
        fragment.arguments = arguments

        val parentId = (this.view?.parent as? ViewGroup)?.id ?: return
        parentFragmentManager.beginTransaction().apply {
            // The 0 entries mean no animation for this fragment's exit and for its pop re-entry.
            setCustomAnimations(
                ResourceIds.anim.forecast_grow_fade_in_from_bottom,
                0,
                0,
                ResourceIds.anim.forecast_shrink_fade_out_to_bottom,
            )
            replace(parentId, fragment, "ForecastOverviewFragment")
            addToBackStack("ForecastOverviewFragment")
            commit()
        }
    }

    /**
     * This method which will open the reporting list page.
     *
     * @param data  The selected tree view data
     */
    private fun openReportingListPage(data: QuotaWithItems) {
        if (!this.isVisible) return
        if (!canHandleClick) return
        canHandleClick = false

        val arguments = getDefaultArguments(data)
        arguments.putParcelable("CURRENT_USER", viewModel.currentUser)
        val forecastCategories = viewModel.forecastCategories.toCollection(ArrayList())
        arguments.putParcelableArrayList("FORECAST_CATEGORIES", forecastCategories)

        val fragment = ForecastReportingListFragment()
        fragment.arguments = arguments

        val parentId = (this.view?.parent as? ViewGroup)?.id ?: return
        parentFragmentManager.beginTransaction().apply {
            setCustomAnimations(
                ResourceIds.anim.forecast_grow_fade_in_from_bottom,
                0,
                0,
                ResourceIds.anim.forecast_shrink_fade_out_to_bottom,
            )
            replace(parentId, fragment, "ForecastReportingListFragment")
            addToBackStack("ForecastReportingListFragment")
            commit()
        }
    }

    /**
     * This method will open the target achievement report.
     *
     * @param data  The view data
     */
    private fun openTargetAchievementReport(view: View, data: QuotaWithItems) {
        if (!this.isVisible) return
        if (!canHandleClick) return
        canHandleClick = false

        val arguments = getDefaultArguments(data)
        val forecastCategories = viewModel.forecastCategories.toCollection(ArrayList())
        arguments.putParcelableArrayList("FORECAST_CATEGORIES", forecastCategories)

        val fragment = ForecastTargetAchievementReportFragment()
        fragment.arguments = arguments

        val parentId = (this.view?.parent as? ViewGroup)?.id ?: return
        parentFragmentManager.beginTransaction().apply {
            setCustomAnimations(
                ResourceIds.anim.forecast_grow_fade_in_from_bottom,
                0,
                0,
                ResourceIds.anim.forecast_shrink_fade_out_to_bottom,
            )
            replace(parentId, fragment, "ForecastTargetAchievementFragment")
            addToBackStack("ForecastTargetAchievementFragment")
            commit()
        }
    }

    /**
     * This method will calculate the chip min max width of the card in tree view.
     *
     * @return The card width
     */
    private fun calculateCardWidth(): Int {
        // Returns 0 when the fragment has no context.
        val context = this.context ?: return 0
        val screenSize = ScreenMetricsCompat.getScreenSize(context)
        val screenShortSide = minOf(screenSize.width, screenSize.height)
        // Tablets use the short side divided by 2.5 and rounded (1600 becomes 640), while phones
        // use the full short side; maxOf then keeps the result no smaller than dp350.
        val screenMaxSide = if (isTablet) {
            (screenShortSide / 2.5).roundToInt()
        } else {
            screenShortSide
        }
        return maxOf(dp350, screenMaxSide)
    }

    /**
     * This util method will set the toolbar listeners, show the forecast type in subtitle and the forecast duration.
     */
    private fun setToolbar() {
        val toolBar = binding.toolBar
        // Goes through the activity's back dispatcher, so the back-stack pop and any registered
        // callbacks apply.
        toolBar.setNavigationOnClickListener {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
        // The title is the forecast group's name.
        toolBar.title = viewModel.forecast.group.name

        val builder = SpannableStringBuilder()
        val bgColor = toolBar.context.getAttributeColor(ResourceIds.attr.chipBackgroundColor)
        val textColor = toolBar.context.getAttributeColor(ResourceIds.attr.chipTextColor)
        // Two spaces on each side pad the chip, so the rounded background extends past the type
        // label.
        builder.append("  ")
        // run brings ForecastType's scope into reach so transform() can be called on the group
        // type.
        val typeText = ForecastType.run { viewModel.forecast.group.type.transform() }
            .getLabel(toolBar.context)
        builder.append(typeText)
        builder.append("  ")
        val roundedBg = RoundedBackgroundSpanV2(bgColor, textColor, 4.dpInF)
        // The span covers the whole builder, padding included.
        builder.setSpan(roundedBg, 0, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        toolBar.subtitle = builder

        toolBar.setToolbarTypeface()
        toolBar.setOnMenuItemClickListener { item ->
            when(item.itemId) {
                ResourceIds.id.forecast_info -> {
                    // The tag lookup stops repeated taps from stacking a second info dialog.
                    if (childFragmentManager.findFragmentByTag("ForecastSummaryDialogFragment") == null) {
                        val arguments = Bundle()
                        arguments.putParcelable("FORECAST__", viewModel.forecast)
                        arguments.putParcelable("CURRENT_USER", viewModel.currentUser)
                        val context = binding.root.context
                        arguments.putString("DEALS_MODULE_API_NAME", viewModel.getDealsModule(context).apiName)

                        // #Sales Overview Analytics
                        getLogger().onEvent(ZCRMAnalyticsScreenEvents.Forecast.ForecastInfoClicked(hashMapOf<String, Any>("Screen" to "HierarchyScreen")))

                        val fragment = ForecastInfoDialogFragment()
                        fragment.arguments = arguments
                        fragment.show(childFragmentManager, "ForecastSummaryDialogFragment")
                    }
                    // Returning true marks the info item as handled; other items return false.
                    true
                }
                else -> false
            }
        }

        val periodTV = binding.forecastDuration
        periodTV.visible()
        // The period label is always formatted with Locale.ENGLISH and takes the custom fiscal
        // year setting into account.
        val periodLabel = LabelFormatter.getPeriodLabel(
            viewModel.forecast,
            periodTV.context,
            Locale.ENGLISH,
            viewModel.configuration.isCustomFiscalYearConfigured()
        )
        periodTV.text = periodLabel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The base implementation is called, but its returned view is not used.
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflated with a themed inflater and no parent, so layout params are set on the root
        // explicitly below.
        _binding = ForecastHierarchyLayoutBinding.inflate(inflater.getAsThemedInflater())
        // Each new view accepts clicks again, including after returning from a page pushed on the
        // back stack.
        canHandleClick = true
        createAndAttachStatusBar(binding.root.context, binding.root)
        binding.root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view model is set up only on a fresh start; after a configuration change or a
        // back-stack return it already holds its state.
        if (savedInstanceState == null && !isRecreatedFromBackStack) {
            initViewModel()
        }
        // Observers are attached for every new view because they are scoped to the view lifecycle,
        // which ends in onDestroyView.
        attachStateObservers()
        setView()
        if (savedInstanceState == null && !isRecreatedFromBackStack)
            // The initial request is fired only on a fresh start, just like initViewModel.
            fireRequest()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs on configuration changes too, while the view model survives, so the tree's scroll
        // position is reset whenever this instance is destroyed.
        viewModel.treeViewLayoutState.resetScrollState()
        _binding = null
    }

    /**
     * This method will setup UI logic for custom view bindings and click listeners
     */
    private fun setView() {
        // Without a view there is nothing to set up, so toolbar, tree and refresh listener are all
        // skipped.
        val context = this.view?.context ?: return
        setStatusAndNavBarColor(context)
        setToolbar()
        // The toolbar is set up before the tree, which is built last.
        createTreeView()

        binding.swipeToRefresh.setOnRefreshListener {
            // #Sales Overview Analytics
            getLogger().onEvent(ZCRMAnalyticsScreenEvents.Forecast.ForecastHierarchyRefresh)

            refresh()
        }
    }

    override fun refresh() {
        // Shows again the views that handleErrorLayout may have hidden, and shows the progress
        // bar, before requesting fresh data.
        binding.swipeToRefresh.visible()
        binding.progressBar.visible()
        binding.toolBar.visible()
        binding.forecastDuration.visible()
        // Requests data with false as the first argument, where the initial load and branch
        // fetches pass true, and then resets the scroll position.
        viewModel.getForecastData(false, binding.root.context)
        viewModel.treeViewLayoutState.resetScrollState()
    }

    override fun updateThemeColors(theme: ZPageTheme) {
        // Applies the page theme's title bar and background colours.
        binding.toolBar.setBackgroundColor(theme.titleBarColor)
        binding.root.setBackgroundColor(theme.backgroundColor)
    }

    /**
     * This method will handle the error observable in the bottom view with retry layout
     * and handle the layout by constraint added with retry layout
     *
     * @param state The Error state
     * @param view  The retry layout view to be added
     */
    override fun handleErrorLayout(state: UIState.Failed<*>, view: View, attachToRoot: Boolean) {
        // Hides the tree and progress bar and adds the retry view to the root ConstraintLayout.
        binding.swipeToRefresh.gone()
        binding.progressBar.gone()
        binding.root.addView(view)
        // With attachToRoot set, the toolbar and period label are hidden too, so only the retry
        // view remains.
        if (attachToRoot) {
            binding.toolBar.gone()
            binding.forecastDuration.gone()
        }
        // The current constraints are cloned so only the retry view's constraints change when the
        // set is applied.
        val set = ConstraintSet()
        set.clone(binding.root)
        set.setVisibility(view.id, View.VISIBLE)
        // The retry view spans from the period label's bottom to the parent's bottom; a gone
        // period label collapses to zero size, so the view then starts at the label's collapsed
        // position.
        set.connect(view.id, ConstraintSet.TOP, binding.forecastDuration.id, ConstraintSet.BOTTOM)
        set.connect(view.id, ConstraintSet.BOTTOM, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintSet.BOTTOM)
        set.applyTo(binding.root)
    }
}
