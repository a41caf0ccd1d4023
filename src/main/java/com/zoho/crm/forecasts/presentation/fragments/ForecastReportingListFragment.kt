/*
 * Shows a forecast's reporting screen: an overview card for the quota it was opened with, above a
 * swipe-to-refresh list of subordinate entries. On first creation the arguments are read into the
 * view model, then the views are built, collectors are started on the view model's flows, and both
 * loads are requested. When the fragment is recreated or returns from the back stack,
 * initialisation and fetching are skipped and the retained view model state is shown again. Taps
 * on the card or on a list row open a deals list or a target achievement report. Each of these
 * replaces this fragment in its parent container with a back-stack entry and passes the bundle
 * built by getDefaultArguments.
 */
package com.zoho.crm.forecasts.presentation.fragments

import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.zoho.crm.analytics.utils.presentation.RoundedBackgroundSpanV2
import com.zoho.crm.analytics.utils.presentation.getAttributeColor
import com.zoho.crm.analytics.utils.presentation.dpInF
import com.zoho.crm.analytics.utils.presentation.orientation.DeviceOrientation
import com.zoho.crm.analyticslibrary.ResourceIds
import com.zoho.crm.analyticslibrary.data.ZCRMAnalyticsScreenEvents
import com.zoho.crm.analyticslibrary.databinding.ForecastReportingListLayoutBinding
import com.zoho.crm.analyticslibrary.theme.ZPageTheme
import com.zoho.crm.charts.treeview.ZCRMTreeView
import com.zoho.crm.forecasts.configs.ForecastScreen
import com.zoho.crm.forecasts.configs.logger
import com.zoho.crm.forecasts.domain.QuotaWithItems
import com.zoho.crm.forecasts.domain.getHierarchyId
import com.zoho.crm.forecasts.domain.utils.getTargetValue
import com.zoho.crm.forecasts.domain.utils.isCustomFiscalYearConfigured
import com.zoho.crm.forecasts.presentation.adapters.ForecastReportingListAdapter
import com.zoho.crm.forecasts.presentation.customviews.ForecastOverviewCardView
import com.zoho.crm.forecasts.presentation.state.ForecastData
import com.zoho.crm.forecasts.presentation.state.ForecastType
import com.zoho.crm.forecasts.presentation.state.UIState
import com.zoho.crm.forecasts.presentation.theme.getAsThemedInflater
import com.zoho.crm.forecasts.presentation.utils.LabelFormatter
import com.zoho.crm.forecasts.presentation.utils.gone
import com.zoho.crm.forecasts.presentation.utils.removeSelf
import com.zoho.crm.forecasts.presentation.utils.setToolbarTypeface
import com.zoho.crm.forecasts.presentation.utils.visible
import com.zoho.crm.forecasts.presentation.viewmodels.ForecastReportingListViewModel
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import com.zoho.crm.sdk.android.setup.users.ZCRMUser
import java.lang.ref.WeakReference
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.milliseconds

/**
 * Implements the overview card's click listener, so taps on the card reach onOpenDealsClicked,
 * onAchievedDealsClicked and onCardClicked below.
 */
class ForecastReportingListFragment : ZCRMForecastBaseFragment(), ForecastOverviewCardView.ClickListener {
    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws a
     * NullPointerException if it is read outside that window.
     */
    private var _binding: ForecastReportingListLayoutBinding? = null

    override val pageThemeResAttr: Int = ResourceIds.attr.forecastReportingScreenTheme
    private val binding get() = _binding!!
    override val screen: ForecastScreen = ForecastScreen.FORECAST_REPORTING_USERS_LIST_SCREEN
    private lateinit var adapter: ForecastReportingListAdapter
    /**
     * Scoped to this fragment, so the view model outlives the view and configuration changes, and
     * onViewCreated can skip init and fetch when it is recreated.
     */
    private val viewModel: ForecastReportingListViewModel by viewModels()

    /**
     * Reads every value from the view model, so it only works after initViewModel has filled it.
     * The keys match those read in initViewModel, except FORECAST_CATEGORIES, which callers add
     * separately.
     */
    private fun getDefaultArguments(data: QuotaWithItems) = Bundle().apply {
        putParcelable("FORECAST__", viewModel.forecast)
        putParcelable("CONFIGURATION", viewModel.configuration)
        putParcelable("FORECAST_TYPE__", viewModel.forecastType)
        putParcelable("QUOTA_WITH_ITEMS__", data)
        putParcelable("CURRENT_USER", viewModel.currentUser)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflated without a parent, so the root has no layout params of its own; the lines below
        // give it MATCH_PARENT in both directions.
        _binding = ForecastReportingListLayoutBinding.inflate(inflater.getAsThemedInflater())
        createAndAttachStatusBar(binding.root.context, binding.root)
        binding.root.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here stops the fragment from holding the destroyed view hierarchy
        // while it sits on the back stack.
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    override fun updateThemeColors(theme: ZPageTheme) {
        with(theme) {
            binding.toolBar.setBackgroundColor(titleBarColor)
            binding.root.setBackgroundColor(backgroundColor)
            binding.forecastDuration.setBackgroundColor(backgroundColor)
            binding.cardLayout.setBackgroundColor(backgroundColor)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs only on a fresh creation; after a restore or a back-stack return, the view model
        // already holds the forecast data.
        if (savedInstanceState == null && !isRecreatedFromBackStack) {
            initViewModel()
        }

        // setView must come before attachStateObservers, because the collectors call adapter, a
        // lateinit assigned in setView.
        setView()
        attachStateObservers()
        // Requested after the observers are attached, so the first Fetching state reaches the
        // progress bar.
        if (savedInstanceState == null && !isRecreatedFromBackStack) {
            fireRequest()
        }
    }

    /**
     * Every argument is required: if any one is missing, the fragment removes itself and returns
     * before the view model is initialised. API 33 and later use the typed getParcelable
     * overloads; earlier versions use the older untyped form.
     */
    private fun initViewModel() {
        val arguments = arguments
        if (arguments == null) {
            removeSelf()
            return
        }
        val sdkInt = Build.VERSION.SDK_INT

        val forecast: ZCRMForecast = (if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
            arguments.getParcelable("FORECAST__", ZCRMForecast::class.java)
        } else {
            arguments.getParcelable<ZCRMForecast>("FORECAST__")
        }) ?: run {
            removeSelf()
            return
        }

        val configuration: ZCRMForecast.Configuration = (if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
            arguments.getParcelable("CONFIGURATION", ZCRMForecast.Configuration::class.java)
        } else {
            arguments.getParcelable<ZCRMForecast.Configuration>("CONFIGURATION")
        }) ?: run {
            removeSelf()
            return
        }
        val forecastType: ForecastType = (if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
            arguments.getParcelable("FORECAST_TYPE__", ForecastType::class.java)
        } else {
            arguments.getParcelable<ForecastType>("FORECAST_TYPE__")
        }) ?: run {
            removeSelf()
            return
        }
        val data: QuotaWithItems = (if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
            arguments.getParcelable("QUOTA_WITH_ITEMS__", QuotaWithItems::class.java)
        } else {
            arguments.getParcelable<QuotaWithItems>("QUOTA_WITH_ITEMS__")
        }) ?: run {
            removeSelf()
            return
        }
        val currentUser: ZCRMUser = (if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
            arguments.getParcelable("CURRENT_USER", ZCRMUser::class.java)
        } else {
            arguments.getParcelable<ZCRMUser>("CURRENT_USER")
        }) ?: run {
            removeSelf()
            return
        }
        // getDefaultArguments does not write this key, so whoever opens this screen must add it,
        // as openTargetAchievementReport does for its own destination.
        val categoryList: ArrayList<ZCRMForecast.Category> = (if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
            arguments.getParcelableArrayList("FORECAST_CATEGORIES", ZCRMForecast.Category::class.java)
        } else {
            arguments.getParcelableArrayList<ZCRMForecast.Category>("FORECAST_CATEGORIES")
        }) ?: run {
            removeSelf()
            return
        }

        // The application context is passed so the view model does not keep this fragment's
        // context alive.
        viewModel.init(requireContext().applicationContext, forecast, data, forecastType, configuration, currentUser, categoryList)
    }

    private fun attachStateObservers() {
        // Each collector is tied to the view lifecycle and cancelled in onDestroyView.
        // collectLatest cancels the handling of an older state as soon as a newer one arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.cardData.collectLatest {
                when (it) {
                    is UIState.Failed<ForecastOverviewCardView.Data> -> {
                        // A failed state may still carry data; it is drawn before the error layout
                        // is shown.
                        it.data?.let {
                            binding.cardLayout.setData(it)
                        }
                        handleError(it)
                    }

                    is UIState.Fetching,
                    is UIState.Empty -> binding.cardLayout.showLoading()

                    is UIState.Success<ForecastOverviewCardView.Data> -> {
                        binding.cardLayout.setData(it.data)
                    }

                    else -> {}
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Local to this collector. It is set when a fetch starts and read on success. It stays
            // null when Success arrives without a Fetching before it in this collection, for
            // example after recreation, and then no delay is applied.
            var fetchInitiatedTime: Long? = null
            viewModel.subOrdinateData.collectLatest {
                when (it) {
                    is UIState.Failed<List<ForecastData>> -> {
                        // Recomputed on every terminal state, because the swipe transition depends
                        // on how many rows the list holds.
                        invalidateNestedScrollingState()
                        // Stale rows are shown together with the error, so the list, not the
                        // progress bar, stays visible.
                        it.data?.let {
                            binding.progressBar.gone()
                            binding.swipeToRefresh.visible()
                            binding.reportingList.visible()
                            adapter.setData(it)
                        }
                        handleError(it)
                    }

                    is UIState.Fetching,
                    is UIState.Empty -> {
                        binding.progressBar.visible()
                        binding.reportingList.gone()
                        binding.swipeToRefresh.gone()
                        // Marks the start of the fetch for the minimum-display check in the
                        // Success branch.
                        fetchInitiatedTime = System.currentTimeMillis()
                    }

                    is UIState.Success -> {
                        invalidateNestedScrollingState()
                        // Keeps the progress bar visible for at least one second after the fetch began
                        fetchInitiatedTime?.let { time ->
                            val elapsed = System.currentTimeMillis() - time
                            // Example: a fetch that started 300 ms ago waits 700 ms more; one that
                            // started 1200 ms ago shows at once. Because of collectLatest, a newer
                            // state that arrives during the delay cancels this result before it is
                            // drawn.
                            if (elapsed < 1000) {
                                val remainingTime = 1000 - elapsed
                                delay(remainingTime.milliseconds)
                            }
                        }

                        binding.progressBar.gone()
                        binding.reportingList.visible()
                        binding.swipeToRefresh.visible()
                        adapter.setData(it.data)
                    }

                    else -> {
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.userImageUpdatedIndex.collectLatest { index ->
                if (index != -1) {
                    adapter.notifyItemChanged(index, 1)
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.cardImage.collectLatest {
                // A null image is ignored, so the card keeps whatever it already shows.
                if (it != null) {
                    binding.cardLayout.updateImage(it)
                }
            }
        }
    }

    /**
     * Loads the reporting list and the overview card data.
     */
    private fun fireRequest() {
        // Does nothing if the view is gone. Both calls use the application context, and this first
        // load passes true where refresh passes false.
        val context = view?.context ?: return
        viewModel.getData(true, context.applicationContext)
        viewModel.getOverviewCardData(context.applicationContext)
    }

    /**
     * Handles error layout visibility.
     * Adds the error view below the toolbar and hides the card and content views.
     */
    override fun handleErrorLayout(state: UIState.Failed<*>, view: View, attachToRoot: Boolean) {
        // The error view is added to the root and constrained between the toolbar's bottom and the
        // parent's bottom, centred horizontally. Only the constraint set of the current motion
        // state is edited and re-applied through updateState.
        binding.root.addView(view)
        val constraintSet = binding.root.getConstraintSet(binding.root.currentState)

        with (constraintSet) {
            centerHorizontally(view.id, 0)
            connect(view.id, ConstraintSet.TOP, binding.toolBar.id, ConstraintSet.BOTTOM)
            connect(view.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)

            setVisibility(binding.cardLayout.id, View.GONE)
            setVisibility(binding.contentLayout.id, View.GONE)

            // When attachToRoot is true, the toolbar and period label are hidden as well, so the
            // error view is all the screen shows apart from the status bar.
            if (attachToRoot) {
                setVisibility(binding.toolBar.id, View.GONE)
                setVisibility(binding.forecastDuration.id, View.GONE)
            }
        }

        binding.root.updateState(binding.root.currentState, constraintSet)
    }

    private fun setToolbar() {
        val toolBar = binding.toolBar
        toolBar.setNavigationOnClickListener {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
        // The title is the forecast group's name, and the subtitle is a chip holding the group
        // type's label.
        toolBar.title = viewModel.forecast.group.name

        val text = SpannableStringBuilder()
        val backgroundColor = toolBar.context.getAttributeColor(ResourceIds.attr.chipBackgroundColor)
        val textColor = toolBar.context.getAttributeColor(ResourceIds.attr.chipTextColor)
        // The two-space padding on each side widens the rounded background drawn by the span,
        // which covers the whole text from index 0 to its end.
        text.append("  ")
        text.append(
            ForecastType.run { viewModel.forecast.group.type.transform() }
            .getLabel(toolBar.context))
        text.append("  ")
        text.setSpan(
            RoundedBackgroundSpanV2(
            backgroundColor = backgroundColor,
            textColor = textColor,
            cornerRadius = 4.dpInF)
        , 0, text.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        toolBar.subtitle = text
        toolBar.setToolbarTypeface()


        /*
         * When the info menu item is clicked, open the information dialog.
         * Skip it if a dialog with the same tag is already attached.
         */
        toolBar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                ResourceIds.id.forecast_info -> {
                    // The tag lookup keeps repeated taps from stacking several info dialogs.
                    if (childFragmentManager.findFragmentByTag("ForecastSummaryDialogFragment") == null) {
                        val bundle = Bundle().apply {
                            putParcelable("FORECAST__", viewModel.forecast)
                            putParcelable("CURRENT_USER", viewModel.currentUser)
                            // The deals module is looked up through the view model with the view's
                            // context and passed by its API name.
                            putString("DEALS_MODULE_API_NAME", viewModel.getDealsModule(binding.root.context).apiName)
                        }

                        logger.onEvent(ZCRMAnalyticsScreenEvents.Forecast.ForecastInfoClicked(hashMapOf<String, Any>("Screen" to "ReportingScreen")))
                        ForecastInfoDialogFragment().apply {
                            arguments = bundle
                            show(
                                childFragmentManager,
                                "ForecastSummaryDialogFragment"
                            )
                        }
                    }
                    // The click counts as consumed even when a dialog was already open.
                    true
                }

                else -> false
            }
        }

        with(binding) {
            // The period label is made visible in every constraint set, so no motion state or
            // transition hides it.
            root.constraintSetIds.forEach {
                root.getConstraintSet(it).setVisibility(forecastDuration.id, View.VISIBLE)
            }

            // The period label is always formatted with Locale.ENGLISH, and a custom fiscal year
            // changes how it is worded.
            forecastDuration.text = LabelFormatter.getPeriodLabel(
                viewModel.forecast,
                forecastDuration.context,
                Locale.ENGLISH,
                viewModel.configuration.isCustomFiscalYearConfigured(),
            )
        }
    }

    private fun setView() {
        val context = view?.context ?: return
        setStatusAndNavBarColor(context)
        setToolbar()
        // The swipe transition starts disabled; invalidateNestedScrollingState turns it on once
        // list data arrives.
        binding.root.getTransition(ResourceIds.id.swipe_animation).setEnabled(false)
        binding.toolBar.setNavigationOnClickListener {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }

        // Initializes the reporting list adapter.
        // Clicks on a user's card or deals open the matching page; user images are requested on demand.
        adapter = ForecastReportingListAdapter(
            viewModel.getDealsModule(binding.root.context).pluralLabel, this::onReportingUserCardClicked
        ).apply {
            // A suspend function reference; the adapter calls it when a row needs its user's
            // image.
            onRequestImage = this@ForecastReportingListFragment::getUserImage
        }

        binding.reportingList.adapter = adapter
        binding.reportingList.layoutManager = LinearLayoutManager(binding.root.context)

        binding.cardLayout.clickListener = this
        // The refresh spinner is cleared on the next frame. The Fetching branch then hides the
        // whole swipe layout and shows the progress bar instead.
        binding.swipeToRefresh.setOnRefreshListener {
            binding.swipeToRefresh.post {
                binding.swipeToRefresh.isRefreshing = false
            }
            refresh()
        }
    }

    private fun openDealsListPage(args: Bundle) {
        logger.onEvent(ZCRMAnalyticsScreenEvents.Forecast.OpenDealsListPage(hashMapOf<String, Any>("Screen" to "ReportingScreen")))
        val dealPage = ForecastDealListFragment().apply { arguments = args }
        // Enter slides the deals page up from the bottom, and pop-exit slides it back down; this
        // fragment itself is not animated either way.
        parentFragmentManager.commit {
            setCustomAnimations(
                ResourceIds.anim.forecast_slide_in_from_bottom_to_top,
                ResourceIds.anim.forecast_no_animation,
                ResourceIds.anim.forecast_no_animation,
                ResourceIds.anim.forecast_slide_out_from_top_to_bottom
            )
            // The deal page replaces this fragment in its container (a vertical LinearLayout in
            // the app, where an added page gets no height); back brings this fragment back.
            replace((requireView().parent as ViewGroup).id, dealPage, "ForecastDealListFragment")
            addToBackStack("ForecastDealListFragment")
        }
    }

    private fun openTargetAchievementReport(view: View, data: QuotaWithItems) {
        // The quota's items must not be empty and must start with a ZCRMForecast.Data, otherwise
        // first() or the cast throws.
        val target = (data.items.first() as ZCRMForecast.Data).getTargetValue(viewModel.forecastType)
        // A zero target opens nothing. Combined with the target >= 0 check on row taps, a row
        // opens the report only when its target is positive.
        if (target == 0.0) return
        val bundle = getDefaultArguments(data).apply {
            // Copied into an ArrayList because putParcelableArrayList only accepts that type.
            putParcelableArrayList("FORECAST_CATEGORIES", viewModel.forecastCategories.toCollection(ArrayList()))
        }

        ForecastTargetAchievementReportFragment().apply {
            arguments = bundle
        }.also {
            parentFragmentManager.commit {
                setCustomAnimations(
                    ResourceIds.anim.forecast_grow_fade_in_from_bottom,
                    ResourceIds.anim.forecast_no_animation,
                    ResourceIds.anim.forecast_no_animation,
                    ResourceIds.anim.forecast_shrink_fade_out_to_bottom
                )
                // The report replaces this fragment in the same parent container, with grow and
                // shrink animations on enter and pop-exit.
                replace((requireView().parent as ViewGroup).id, it, "ForecastTargetAchievementFragment")
                addToBackStack("ForecastTargetAchievementFragment")
            }
        }
    }

    /**
     * Undoes what handleErrorLayout hid, both on the views and in the current constraint set,
     * since the error layout hid them through the constraint set. It then reloads the list only,
     * with false as the first argument.
     */
    override fun refresh() {
        with(binding) {
            toolBar.visible()
            cardLayout.visible()
            contentLayout.visible()
            forecastDuration.visible()
        }

        val constraintSet = binding.root.getConstraintSet(binding.root.currentState)

        with(binding) {
            with(constraintSet) {
                setVisibility(toolBar.id, View.VISIBLE)
                setVisibility(cardLayout.id, View.VISIBLE)
                setVisibility(contentLayout.id, View.VISIBLE)
                setVisibility(forecastDuration.id, View.VISIBLE)
            }
        }

        binding.root.updateState(binding.root.currentState, constraintSet)

        context?.applicationContext?.let {
            viewModel.getData(false, it)
        }
    }

    /**
     * Requests the user's image from the view model.
     * The application context is passed through a weak reference; errors are logged.
     *
     * @param data Contains the user data required for fetching the image.
     */
    private suspend fun getUserImage(data: ForecastData) {
        // Returns without fetching if the fragment is no longer attached to a context.
        val contextRef = this@ForecastReportingListFragment.context?.applicationContext ?: return

        val weakContext = WeakReference(contextRef)

        try {
            // Any failure from the image fetch is logged and printed, so one failed image does not
            // stop the adapter's other image requests.
            viewModel.getUserImage(weakContext, data)
        } catch (e: Throwable) {
            ZCRMLogger.logError(e)
            e.printStackTrace()
        }
    }

    private fun onReportingUserCardClicked(view: View, data: ForecastData, subNode: ZCRMTreeView.ViewHolder.SubNode) {
        // Rows use their own quota, baseData, for both the bundle and the owner, unlike the
        // overview card, which uses viewModel.data.
        val arguments = getDefaultArguments(data.baseData)
        val ownerData = (data.baseData.items.first() as ZCRMForecast.Data).user
        // Open and achieved deals build the same DealsType data from the hierarchy id and owner
        // id. A tap on the card body opens the target report, and every other sub-node is ignored.
        when (subNode) {
            ZCRMTreeView.ViewHolder.SubNode.OPEN_DEALS -> {
                arguments.putParcelable(
                    "DEALS_TYPE", DealsType.OpenDeals(
                        data.baseData.getHierarchyId(viewModel.configuration.hierarchy), ownerData?.id
                    )
                )
                openDealsListPage(arguments)
            }

            ZCRMTreeView.ViewHolder.SubNode.ACHIEVED_DEALS -> {
                arguments.putParcelable(
                    "DEALS_TYPE", DealsType.AchievedDeals(
                        data.baseData.getHierarchyId(viewModel.configuration.hierarchy), ownerData?.id
                    )
                )
                openDealsListPage(arguments)
            }

            ZCRMTreeView.ViewHolder.SubNode.CARD -> {
                val target =
                    (data.baseData.items.first() as ZCRMForecast.Data).getTargetValue(viewModel.forecastType)
                // A negative target is ignored here. Zero passes this check but is then dropped
                // inside openTargetAchievementReport.
                if (target >= 0) openTargetAchievementReport(view, data.baseData)
            }

            else -> {}
        }
    }

    // Enables the swipe transition on mobile when the list has more than four items, or in mobile landscape.
    private fun invalidateNestedScrollingState() {
        val context = this@ForecastReportingListFragment.context ?: return
        val mobile = DeviceOrientation.isMobile(context)
        val data = if (mobile) viewModel.subOrdinateData.value.optData() else null
        // Example: on a phone in portrait, five rows enable the swipe and four do not. On a
        // non-mobile device the data is not read at all, so more is false.
        val more = (mobile && data != null && data.size > 4)
        binding.root.getTransition(ResourceIds.id.swipe_animation).setEnabled(more || DeviceOrientation.isMobileLandscape(context))
    }

    override fun onOpenDealsClicked(
        view: ForecastOverviewCardView,
        cardData: ForecastOverviewCardView.Data
    ) {
        // The overview card's actions all work on viewModel.data, the quota this screen was opened
        // with, and its owner is the user on its first item.
        val arguments = getDefaultArguments(viewModel.data)
        val data = viewModel.data
        val ownerData = (data.items.first() as ZCRMForecast.Data).user
        arguments.putParcelable(
            "DEALS_TYPE", DealsType.OpenDeals(
                data.getHierarchyId(viewModel.configuration.hierarchy), ownerData?.id
            )
        )
        openDealsListPage(arguments)
    }

    override fun onAchievedDealsClicked(
        view: ForecastOverviewCardView,
        cardData: ForecastOverviewCardView.Data
    ) {
        val arguments = getDefaultArguments(viewModel.data)
        val data = viewModel.data
        val ownerData = (data.items.first() as ZCRMForecast.Data).user
        arguments.putParcelable(
            "DEALS_TYPE", DealsType.AchievedDeals(
                data.getHierarchyId(viewModel.configuration.hierarchy), ownerData?.id
            )
        )
        openDealsListPage(arguments)
    }

    override fun onCardClicked(
        view: ForecastOverviewCardView,
        cardData: ForecastOverviewCardView.Data
    ) {
        // Unlike row taps, there is no negative-target check here; only the zero check inside
        // openTargetAchievementReport applies.
        openTargetAchievementReport(view, viewModel.data)
    }
}
