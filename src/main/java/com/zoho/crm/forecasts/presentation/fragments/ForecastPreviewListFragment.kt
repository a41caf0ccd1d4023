/*
 * Shows forecast groups in a swipe-to-refresh list with a filter bar and a toolbar, and redraws
 * itself from ForecastPreviewListViewModel flows. onViewCreated starts collectors for group state,
 * per-row table updates, filter options and user images, then builds the adapter and its
 * listeners. It requests groups only when there is no saved state and the fragment is not
 * recreated from the back stack. Adapter callbacks load a group's preview when its cell is first
 * visited and push hierarchy or detail fragments into the parent container. Failures add an error
 * view anchored below the filter bar or the toolbar, and a filter change removes it.
 */
package com.zoho.crm.forecasts.presentation.fragments

import android.graphics.Color
import android.graphics.LightingColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.zoho.crm.analytics.utils.presentation.getAttributeColor
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.data.ZCRMAnalyticsScreenEvents
import com.zoho.crm.analyticslibrary.databinding.ForecastPreviewListLayoutBinding
import com.zoho.crm.analyticslibrary.theme.ZPageTheme
import com.zoho.crm.forecasts.configs.ForecastException
import com.zoho.crm.forecasts.configs.ForecastScreen
import com.zoho.crm.forecasts.configs.ZCRMForecastSDK
import com.zoho.crm.forecasts.configs.configs
import com.zoho.crm.forecasts.configs.logger
import com.zoho.crm.forecasts.presentation.adapters.ForecastGroupListAdapter
import com.zoho.crm.forecasts.presentation.components.UserImageQueueHandler
import com.zoho.crm.forecasts.presentation.state.ForecastListFilter
import com.zoho.crm.forecasts.presentation.state.UIState
import com.zoho.crm.forecasts.presentation.theme.getAsThemedInflater
import com.zoho.crm.forecasts.presentation.utils.gone
import com.zoho.crm.forecasts.presentation.utils.getDimension
import com.zoho.crm.forecasts.presentation.utils.removeSelf
import com.zoho.crm.forecasts.presentation.utils.setToolbarTypeface
import com.zoho.crm.forecasts.presentation.utils.visible
import com.zoho.crm.forecasts.presentation.viewmodels.ForecastPreviewListViewModel
import java.lang.ref.WeakReference
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

internal class ForecastPreviewListFragment : ZCRMForecastBaseFragment() {

    private val viewModel by viewModels<ForecastPreviewListViewModel>()

    private var _binding: ForecastPreviewListLayoutBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView or onDestroy has cleared _binding,
     * so every caller must run while the view exists.
     */
    private val binding: ForecastPreviewListLayoutBinding
        get() = _binding!!

    /**
     * Null until setView builds it; collectors use safe calls, so an emission that arrives before
     * then is dropped.
     */
    private var groupListAdapter: ForecastGroupListAdapter? = null

    override val screen: ForecastScreen
        get() = ForecastScreen.FORECAST_PREVIEW_LIST_SCREEN

    override val pageThemeResAttr: Int
        get() = R.attr.forecastPreviewScreenTheme

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // The themed inflater lets the layout resolve the page theme's attributes.
        _binding = ForecastPreviewListLayoutBinding.inflate(inflater.getAsThemedInflater(), container, false)
        createAndAttachStatusBar(binding.root.context, binding.root)
        return binding.root.also {
                // Inflating with attachToRoot false leaves no parent params, so the root is forced
                // to fill its container.
                it.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attachStateObservers()
        setView()
        // On a configuration change or a return from the back stack, the view model still holds
        // its data, and the collectors redraw it without a new request.
        if (savedInstanceState == null && !isRecreatedFromBackStack) {
            fireRequest()
        }
    }

    private fun attachStateObservers() {

        // launchWhenStarted suspends collection while the view lifecycle is below STARTED and
        // cancels it when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.forecastGroups.collectLatest { state ->
                when (state) {
                    is UIState.Failed -> {
                        binding.progressBar.gone()
                        handleError(state)
                        // A failure can still carry earlier groups; when it does, they stay in the
                        // list next to the error view.
                        state.data?.let { groups ->
                            with(binding) {
                                // Clearing the refresh spinner is posted to the view's message
                                // queue instead of being done inline in the collector.
                                swipeToRefresh.post {
                                    binding.swipeToRefresh.isRefreshing = false
                                }
                                groupListAdapter?.setData(groups)
                                forecastGroupListView.visible()
                            }
                        }
                    }

                    is UIState.Fetching,
                    is UIState.Empty -> {
                        binding.progressBar.visible()
                        binding.swipeToRefresh.isRefreshing = false
                        binding.forecastGroupListView.gone()
                    }

                    is UIState.Success -> {
                        binding.progressBar.gone()
                        groupListAdapter?.setData(state.data)
                        binding.forecastGroupListView.visible()
                        binding.swipeToRefresh.isRefreshing = false
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // Rebinds only the changed row, passing a fixed payload so the adapter can do a
            // partial update instead of a full bind.
            viewModel.tableDataUpdatedPosition.collectLatest { position ->
                groupListAdapter?.notifyItemChanged(position, 2)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle restarts this collection each time the view reaches STARTED and
            // cancels it on STOP.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.filterState.collectLatest { filters ->
                    filters?.let {
                        setFilterView(it)
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Not gated on STARTED, so image updates are applied even while the view is stopped;
            // each Triple becomes a payload tagged 1 for the adapter.
            viewModel.imageUpdatedIndices.collectLatest { (index, user, imagePath) ->
                groupListAdapter?.notifyItemChanged(index, Triple(1, user, imagePath))
            }
        }
    }

    private fun fireRequest() {
        // The first load passes true; refresh and pull-to-refresh pass false.
        viewModel.getForecastGroups(requireContext().applicationContext, true)
    }

    /**
     * Shows the toolbar, filter bar and list container again, since handleErrorLayout may have
     * hidden them, then reloads; it stops before the reload if the fragment is detached.
     */
    override fun refresh() {
        with(binding) {
            toolBarContainer.visible()
            filterView.visible()
            swipeToRefresh.visible()
        }

        val context = context ?: return
        viewModel.getForecastGroups(context.applicationContext, false)
    }

    override fun updateThemeColors(theme: ZPageTheme) {
        with(binding) {
            toolBar.setBackgroundColor(theme.titleBarColor)
            root.setBackgroundColor(theme.backgroundColor)
            swipeToRefresh.setBackgroundColor(theme.backgroundColor)
        }

    }

    private fun openForecastDetailPage(bundle: Bundle?, view: View?) {
        // The parent of this fragment's view is the host container; without a View parent no
        // transaction is made.
        val container: View = this.view?.parent as? View ?: return

        val fragment = ForecastDetailFragment().apply {
            arguments = bundle
        }

        parentFragmentManager.beginTransaction().apply {
            // Order is enter, exit, pop enter, pop exit, so going back slides the pages the other
            // way.
            setCustomAnimations(
                R.anim.forecast_slide_in_from_right,
                R.anim.forecast_slide_out_to_left,
                R.anim.forecast_slide_in_from_left,
                R.anim.forecast_slide_out_to_right
            )
            // Replace plus addToBackStack lets back navigation restore this list.
            replace(container.id, fragment, ForecastDetailFragment::class.java.simpleName)
            addToBackStack(ForecastDetailFragment::class.java.simpleName)
            commit()
        }
    }

    private fun openHierarchyPage(bundle: Bundle?) {
        val container: View = view?.parent as? View ?: return

        val fragment = ForecastHierarchyFragment().apply {
            arguments = bundle
        }

        parentFragmentManager.beginTransaction().apply {
            setCustomAnimations(
                R.anim.forecast_slide_in_from_right,
                R.anim.forecast_slide_out_to_left,
                R.anim.forecast_slide_in_from_left,
                R.anim.forecast_slide_out_to_right
            )
            replace(container.id, fragment, ForecastHierarchyFragment::class.java.simpleName)
            addToBackStack(ForecastHierarchyFragment::class.java.simpleName)
            commit()
        }
    }

    private fun removeErrorView() {
        binding.root.removeView(binding.root.getViewById(R.id.forecast_list_error_view))
    }

    private fun setFilterView(filters: List<ForecastListFilter>) {
        // Labels are built with the deal module from the view model. The selected label falls back
        // to the first filter's label when nothing is selected yet.
        val context = view?.context ?: return

        val module = viewModel.getDealModule(context)

        val filterLabels = filters.map { it.getLabel(context, module) }

        val currentLabel = viewModel.selectedFilter.value?.getLabel(context, module) ?: filterLabels.first()

        binding.filterView.setData(filters = filterLabels, selectedFilter = currentLabel)
        binding.filterView.visible()
    }

    private fun setToolbar() {
        // Without an initialized SDK the fragment removes itself and skips all toolbar setup.
        if (!ZCRMForecastSDK.isInitialized()) {
            removeSelf()
            return
        }

        // A toolbar supplied by configs replaces the layout's default one; when it is null, the
        // default toolbar gets back navigation and the typeface.
        val toolBar = configs.getToolbar(binding.toolBarContainer)

        if (toolBar != null) {
            val navIconTint = toolBar.background
            with(binding.root.context) {
                getAttributeColor(R.attr.backgroundColor).also {
                    // Multiplying by BLACK zeroes every channel and then adds the attribute color,
                    // so each pixel of the background becomes exactly backgroundColor; for
                    // example, red 200 becomes 0 + the theme's red.
                    navIconTint?.colorFilter = LightingColorFilter(Color.BLACK, it)
                }
            }
            // The container is cleared so toolbars do not stack; addView requires the supplied
            // toolbar to have no parent already.
            binding.toolBarContainer.removeAllViews()
            binding.toolBarContainer.addView(toolBar)
        } else {
            binding.toolBar.setNavigationOnClickListener {
                activity?.onBackPressedDispatcher?.onBackPressed()
            }
            binding.toolBar.setToolbarTypeface()
        }
    }

    private fun setView() {
        val context = view?.context ?: return
        setStatusAndNavBarColor(context)

        setToolbar()

        binding.filterView.apply {
            bubbleRadius = context.getDimension(R.dimen.bubbleFilterCornerRadius)
            onFilterChangeWithIndex = onFilterChangeWithIndex@{ _, index ->
                logger.onEvent(ZCRMAnalyticsScreenEvents.Forecast.ForecastListFilterChange(hashMapOf<String, Any>("Screen" to "PreviewListScreen")))
                // The index matches the order of filterState, because setFilterView built the
                // labels from that same list.
                val filter = viewModel.filterState.value?.get(index) ?: return@onFilterChangeWithIndex

                // Reselecting the current filter does nothing. A new filter shows the list again,
                // drops any error view, then asks the view model to load.
                if (viewModel.selectedFilter.value != filter) {
                    binding.swipeToRefresh.visible()
                    val fragmentContext = this@ForecastPreviewListFragment.context ?: return@onFilterChangeWithIndex
                    removeErrorView()
                    viewModel.selectFilter(fragmentContext, filter)
                }
            }
        }

        // The adapter's size lambda holds only a weak reference to the list; it reports 0 by 0
        // once the view is gone or not yet measured.
        val listView = WeakReference(binding.forecastGroupListView)

        groupListAdapter = ForecastGroupListAdapter(
            getParentDimension = {
                (listView.get()?.measuredWidth ?: 0) to (listView.get()?.measuredHeight ?: 0)
            },
            onCellVisited = { _, group ->
                if (!viewModel.visitedForecastGroupIds.contains(group.id)) {
                    // Each group's preview is requested only until its id is in
                    // visitedForecastGroupIds; after a pull-to-refresh sets isPageRefreshed, the
                    // cache is skipped.
                    this@ForecastPreviewListFragment.context?.applicationContext?.let { context ->
                        viewModel.getForecastPreviewData(
                            context,
                            group,
                            fromCache = !viewModel.isPageRefreshed
                        )
                    }
                }
            }
        ).apply {
            requestUserImage = { user ->
                viewModel.getUserImage(user)
            }
            onCardClickListener = { cardData ->
                logger.onEvent(ZCRMAnalyticsScreenEvents.Forecast.ViewFullHierarchy(hashMapOf<String, Any>("Screen" to "PreviewListScreen")))

                val bundle = Bundle().apply {
                    // Card clicks send configuration, forecast type, forecast and current user;
                    // the row click below also adds the quota data.
                    putParcelable("CONFIGURATION", viewModel.configuration)
                    putParcelable("FORECAST_TYPE__", cardData.type)
                    putParcelable("FORECAST__", cardData.currentForecast)
                    putParcelable("CURRENT_USER", viewModel.currentUser)
                }

                openHierarchyPage(bundle)
            }
            onRowClickListener = { cardData, quotaData ->
                logger.onEvent(ZCRMAnalyticsScreenEvents.Forecast.PreviewRowClicked)

                val bundle = Bundle().apply {
                    putParcelable("CONFIGURATION", viewModel.configuration)
                    putParcelable("FORECAST_TYPE__", cardData.type)
                    putParcelable("FORECAST__", cardData.currentForecast)
                    putParcelable("QUOTA_WITH_ITEMS__", quotaData.data)
                    putParcelable("CURRENT_USER", viewModel.currentUser)
                }

                openHierarchyPage(bundle)
            }

            onViewMoreClicked = { view, forecastGroup ->
                logger.onEvent(ZCRMAnalyticsScreenEvents.Forecast.ViewMoreClicked)

                val bundle = Bundle().apply {
                    putParcelable("CONFIGURATION", viewModel.configuration)
                    putParcelable("FORECAST_TYPE__", forecastGroup.type)
                    putParcelable("FORECAST__", forecastGroup)
                    putParcelable("CURRENT_USER", viewModel.currentUser)
                }

                openForecastDetailPage(bundle, view)
            }

            // Retry reloads only the failed group, using the application context so no view
            // context is held.
            onRetry = onRetry@{ _, group ->
                val context = view?.context?.applicationContext ?: return@onRetry
                viewModel.getForecastGroup(context, false, group)
            }

        }

        binding.forecastGroupListView.apply {
            adapter = groupListAdapter
            layoutManager = LinearLayoutManager(context)
        }

        binding.swipeToRefresh.setOnRefreshListener {
            logger.onEvent(ZCRMAnalyticsScreenEvents.Forecast.ForecastPreviewRefresh)

            viewLifecycleOwner.lifecycleScope.launch {
                // Set before reloading so later cell visits fetch previews with fromCache false.
                viewModel.isPageRefreshed = true
                val fragmentContext = this@ForecastPreviewListFragment.context ?: return@launch
                viewModel.getForecastGroups(fragmentContext.applicationContext, false)
            }
        }

    }

    override fun handleErrorLayout(state: UIState.Failed<*>, view: View, attachToRoot: Boolean) {
        // The fixed id lets removeErrorView find this view and lets ConstraintSet address it.
        view.id = R.id.forecast_list_error_view

        with(binding) {
            swipeToRefresh.gone()

            // For a root-level error the filter bar and toolbar hide too, leaving only the error
            // view.
            if (attachToRoot) {
                filterView.gone()
                toolBarContainer.gone()
            }

            // An empty result for a filter keeps the error below the filter bar so another filter
            // can still be picked; all other errors sit below the toolbar.
            val constraintId = when (state.forecastException) {
                ForecastException.ForecastEmptyForFilter -> filterView.id
                else -> toolBarContainer.id
            }

            root.addView(view)
            // Cloned after addView so the set includes the new view; it is centered horizontally
            // and stretched from the anchor's bottom to the parent's bottom.
            ConstraintSet().apply {
                clone(binding.root)
                centerHorizontally(view.id, ConstraintSet.PARENT_ID)
                connect(view.id, ConstraintSet.TOP, constraintId, ConstraintSet.BOTTOM)
                connect(view.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                applyTo(binding.root)
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
        // The shared image queue entry is removed only when the activity is not being recreated
        // for a configuration change.
        if (activity?.isChangingConfigurations != true) {
            UserImageQueueHandler.remove("FORECAST")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is released with the view, so any later binding access throws until
        // onCreateView runs again.
        _binding = null
    }

}
