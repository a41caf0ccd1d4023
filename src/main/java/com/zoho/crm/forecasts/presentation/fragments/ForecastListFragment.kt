/*
 * Shows the forecast list, loads it through ForecastListViewModel and shares the chosen forecast
 * with a host through ForecastSplitScreenViewModel. onCreateView inflates the binding, and
 * onViewCreated wires the views, starts the collectors and sends a cached request only on a fresh
 * start. The collectors turn list, filter, selection and configuration states into view
 * visibility, adapter data and shared selection. The binding only exists between onCreateView and
 * onDestroyView, so every binding access must fall inside that window.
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
import com.zoho.crm.analyticslibrary.databinding.ForecastListLayoutBinding
import com.zoho.crm.analyticslibrary.theme.ZPageTheme
import com.zoho.crm.forecasts.configs.ForecastException
import com.zoho.crm.forecasts.configs.ForecastScreen
import com.zoho.crm.forecasts.configs.ZCRMForecastSDK
import com.zoho.crm.forecasts.configs.configs
import com.zoho.crm.forecasts.configs.logger
import com.zoho.crm.forecasts.presentation.adapters.ForecastListAdapter
import com.zoho.crm.forecasts.presentation.components.UserImageQueueHandler
import com.zoho.crm.forecasts.presentation.itemdecorators.ForecastListSeparator
import com.zoho.crm.forecasts.presentation.state.ForecastListFilter
import com.zoho.crm.forecasts.presentation.state.UIState
import com.zoho.crm.forecasts.presentation.theme.getAsThemedInflater
import com.zoho.crm.forecasts.presentation.utils.getDimension
import com.zoho.crm.forecasts.presentation.utils.gone
import com.zoho.crm.forecasts.presentation.utils.removeSelf
import com.zoho.crm.forecasts.presentation.utils.setToolbarTypeface
import com.zoho.crm.forecasts.presentation.utils.visible
import com.zoho.crm.forecasts.presentation.viewmodels.ForecastListViewModel
import com.zoho.crm.forecasts.presentation.viewmodels.ForecastSplitScreenViewModel
import java.lang.ref.WeakReference
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

internal class ForecastListFragment : ZCRMForecastBaseFragment() {

    override val screen = ForecastScreen.FORECAST_LIST_SCREEN
    override val pageThemeResAttr: Int = R.attr.forecastListScreenTheme

    /**
     * Set in onCreateView and cleared in onDestroyView and onDestroy; reading binding outside that
     * window throws a NullPointerException.
     */
    private var _binding: ForecastListLayoutBinding? = null
    internal val binding get() = _binding!!

    internal val viewModel: ForecastListViewModel by viewModels()

    /**
     * Scoped to the parent fragment when there is one, otherwise to this fragment, so a list and a
     * detail pane under the same parent see the same selection.
     */
    internal val sharedViewModel: ForecastSplitScreenViewModel by viewModels(ownerProducer = { parentFragment ?: this })

    internal val listAdapter: ForecastListAdapter by lazy {
        // The click handler reaches the fragment through a weak reference and ignores the click
        // once that reference has been cleared.
        val weakReference = WeakReference(this@ForecastListFragment)
        ForecastListAdapter().apply {
            onClickListener = onClickListener@{ forecastGroup ->
                val currentInstance = weakReference.get() ?: return@onClickListener
                // Only select when no other fragment is stacked on top
                currentInstance.activity?.supportFragmentManager?.backStackEntryCount?.let { entryCount ->
                    if (entryCount == 0) sharedViewModel.selectForecast(forecastGroup)
                }
            }
        }
    }

    /**
     * Hides the refresh and progress views and adds the error view under a fixed id so
     * removeErrorView can find it later. When attachToRoot is set, the toolbar and filter are
     * hidden too. The ConstraintSet is cloned after addView so it includes the new view, then
     * centres it horizontally between the bottom of filterView and the parent bottom.
     */
    override fun handleErrorLayout(state: UIState.Failed<*>, view: View, attachToRoot: Boolean) {
        view.id = R.id.forecast_list_error_view
        binding.apply {
            swipeToRefresh.gone()
            progressBar.gone()
            root.addView(view)
            if (attachToRoot) {
                toolBar.gone()
                filterView.gone()
            }
            ConstraintSet().apply {
                clone(root)
                centerHorizontally(view.id, ConstraintSet.MATCH_CONSTRAINT)
                connect(view.id, ConstraintSet.TOP, filterView.id, ConstraintSet.BOTTOM)
                connect(view.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                applyTo(root)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The layout is inflated without a parent, so match-parent layout params are set by hand
        // on the root.
        _binding = ForecastListLayoutBinding.inflate(inflater.getAsThemedInflater())
        binding.root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return binding.root
    }

    override fun notifyScreenIn() {
    }

    override fun notifyScreenOut() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        super.onViewCreated(view, savedInstanceState)
        setView()
        attachStateObservers()
        // The view model keeps its state across recreation and back-stack returns, so the cached
        // fetch only runs on a truly fresh start.
        if(savedInstanceState == null && !isRecreatedFromBackStack) {
            fireRequest()
        }
    }

    /**
     * Re-shows the views that handleErrorLayout may have hidden and reloads with fromCache false,
     * so the cache is skipped.
     */
    override fun refresh() {
        binding.apply {
            toolBar.visible()
            filterView.visible()
            swipeToRefresh.visible()
            progressBar.visible()
        }

        context?.let { viewModel.getForecasts(it, false) }
    }

    override fun updateThemeColors(theme: ZPageTheme) {
        binding.apply {
            toolBar.setBackgroundColor(theme.titleBarColor)
            root.setBackgroundColor(theme.backgroundColor)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
        // A configuration change keeps the image queue and the shared selection; only a real
        // destroy clears the "FORECAST" queue and the selection.
        if (activity?.isChangingConfigurations != true) {
            UserImageQueueHandler.remove("FORECAST")
            sharedViewModel.removeSelection()
        }
    }

    /**
     * Every collector runs in the view lifecycle scope, so all of them are cancelled when the view
     * is destroyed.
     */
    private fun attachStateObservers() {
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.forecastList.collectLatest { state ->
                when (state) {
                    is UIState.Fetching, is UIState.Empty -> {
                        // While a list is loading or empty, the shared selection is cleared so the
                        // detail side shows no stale forecast.
                        sharedViewModel.removeSelection()
                        binding.apply {
                            progressBar.visible()
                            forecastListView.gone()
                            swipeToRefresh.isRefreshing = false
                        }
                    }

                    is UIState.Success -> {
                        binding.apply {
                            swipeToRefresh.isRefreshing = false
                            progressBar.gone()
                            forecastListView.visible()
                            swipeToRefresh.visible()
                            listAdapter.setData(state.data)
                            // A forecast is selected automatically only when nothing is selected.
                            // For example, after a filter change clears the selection, the first
                            // group of the new list becomes selected.
                            if (sharedViewModel.selectedForecast.value is UIState.Empty) {
                                state.data.firstOrNull()?.also {
                                    sharedViewModel.selectForecast(it)
                                }
                            }
                        }
                    }

                    is UIState.Failed -> when (state.forecastException) {
                        // These three cases are only forwarded to the shared view model; the list
                        // views are left as they are.
                        ForecastException.ForecastNotMigrated,
                        ForecastException.ForecastNotConfigured,
                        ForecastException.ForecastEmptyForCurrentPeriod -> {
                            sharedViewModel.postException(state.forecastException, state.exception)
                        }

                        else -> {
                            binding.swipeToRefresh.isRefreshing = false
                            binding.progressBar.gone()
                            // A failed state can still carry data, which is shown next to the
                            // error.
                            state.data?.let {
                                binding.forecastListView.visible()
                                listAdapter.setData(it)
                            }
                            handleError(state)
                            when (state.forecastException) {
                                // An empty result for a filter keeps the filter bar visible so
                                // that another filter can still be chosen.
                                ForecastException.ForecastEmptyForFilter -> {
                                    sharedViewModel.postException(state.forecastException, state.exception)
                                    binding.filterView.visible()
                                }

                                ForecastException.NoNetwork -> sharedViewModel.postException(state.forecastException, state.exception)
                                else -> {}
                            }
                        }
                    }
                }
            }
        }

        // Filters are collected again every time the fragment is started
        viewLifecycleOwner.lifecycleScope.launch {
            // The filter list is collected again on every start and stops on every stop.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.filterState.collectLatest {
                    it?.let(::setFilterView)
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // Mirrors the shared selection into the adapter highlight. Empty or fetching states
            // clear the highlight.
            sharedViewModel.selectedForecast.collectLatest { state ->
                when (state) {
                    is UIState.Empty, is UIState.Fetching -> listAdapter.revertSelection()
                    is UIState.Success -> listAdapter.select(state.data)
                    is UIState.Failed -> {}
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // Passes each non-null configuration on to the shared view model.
            viewModel.configuration.collectLatest { configuration ->
                configuration?.let(sharedViewModel::setConfiguration)
            }
        }
    }

    private fun fireRequest() {
        context?.let {
            // The first load may be served from cache; refresh and swipe always pass false.
            viewModel.getForecasts(context = it, fromCache = true)
        }
    }

    private fun removeErrorView() {
        // Looks up the view added by handleErrorLayout by its fixed id.
        binding.root.removeView(binding.root.getViewById(R.id.forecast_list_error_view))
    }

    private fun setToolbar() {
        // Without an initialized SDK the fragment removes itself and skips all toolbar setup.
        if (!ZCRMForecastSDK.isInitialized()) {
            removeSelf()
            return
        }
        val featureConfigs = configs
        binding.apply {
            featureConfigs.getToolbar(toolBarContainer)?.also { toolBar ->
                toolBarContainer.apply {
                    // With LightingColorFilter, the black multiply zeroes each source channel, so
                    // the background becomes the card background colour. The supplied toolbar then
                    // replaces whatever the container held.
                    toolBar.background?.colorFilter = LightingColorFilter(Color.BLACK, binding.root.context.getAttributeColor(R.attr.componentCardBackgroundColor))
                    removeAllViews()
                    addView(toolBar)
                }
            } ?: this.toolBar.apply {
                setNavigationOnClickListener {
                    this@ForecastListFragment.activity?.onBackPressedDispatcher?.onBackPressed()
                }
                this.setToolbarTypeface()
            }
        }
    }

    private fun setView() {
        setToolbar()
        setRecyclerView()
        context?.let { context ->
            binding.filterView.bubbleRadius = context.getDimension(R.dimen.bubbleFilterCornerRadius)
        }
        // The index picks the filter from filterState. The identity check skips reselecting the
        // same instance. Otherwise the selection is cleared and the old error view is removed
        // before the new filter loads.
        binding.filterView.onFilterChangeWithIndex = onFilterChangeWithIndex@{ _, filterIndex ->
            logger.onEvent(ZCRMAnalyticsScreenEvents.Forecast.ForecastListFilterChange(hashMapOf<String, Any>("Screen" to "ListScreen")))
            viewModel.filterState.value?.get(filterIndex)?.also { newFilter ->
                if (viewModel.selectedFilter.value !== newFilter) {
                    sharedViewModel.removeSelection()
                    removeErrorView()
                    viewModel.selectFilter(newFilter)
                }
            }
        }

        // A swipe clears the selection and posts an uncached fetch to run after the current
        // message.
        binding.swipeToRefresh.setOnRefreshListener {
            logger.onEvent(ZCRMAnalyticsScreenEvents.Forecast.ForecastListRefresh)
            sharedViewModel.removeSelection()
            binding.swipeToRefresh.post {
                viewModel.getForecasts(binding.root.context, false)
            }
        }
    }

    private fun setRecyclerView() {
        binding.forecastListView.apply {
            adapter = listAdapter
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(
                ForecastListSeparator(
                    dividerColor = context.getAttributeColor(R.attr.secondaryDividerColor),
                    dividerHeight = context.getDimension(R.dimen.forecast_list_separator_height)
                )
            )
        }
    }

    /**
     * Labels depend on the deal module name. The default shown is the selected filter's label or,
     * when none is selected, the first label, so an empty filter list makes first() throw.
     */
    internal fun setFilterView(filters: List<ForecastListFilter>) {
        context?.also { context ->
            val dealModuleName = viewModel.getDealModule(context)
            val filterEntries = filters.map { it.getLabel(context, dealModuleName) }
            val currentFilter = viewModel.selectedFilter.value
            val defaultFilterName = currentFilter?.getLabel(context, dealModuleName) ?: filterEntries.first()
            binding.filterView.setData(filterEntries, defaultFilterName)
            binding.filterView.visible()
        }
    }
}
