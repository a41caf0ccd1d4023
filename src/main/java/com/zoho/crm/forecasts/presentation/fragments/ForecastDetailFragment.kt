/*
 * Shows one forecast as a table inside a card, with a toolbar and an info dialog, and opens a
 * hierarchy page when a row or the header is tapped. The arguments seed ForecastDetailViewModel
 * once, and fireRequest then loads the table. Coroutine collectors tied to the view lifecycle copy
 * view-model flows into the toolbar, the adapter and the header column widths. The split-screen
 * view model is shared with the parent fragment: choosing a forecast there reloads this screen,
 * and in split screen this screen sends hierarchy navigation back through it. handleErrorLayout
 * adds an error view as the root's last child, which removeErrorView takes away again once the
 * data loads.
 */
package com.zoho.crm.forecasts.presentation.fragments

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.crm.analytics.utils.extensions.isNetworkAvailable
import com.zoho.crm.analytics.utils.presentation.getAttributeColor
import com.zoho.crm.analytics.utils.presentation.dp
import com.zoho.crm.analytics.utils.presentation.dpInF
import com.zoho.crm.analytics.utils.presentation.orientation.DeviceOrientation
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.data.ZCRMAnalyticsScreenEvents.Forecast
import com.zoho.crm.analyticslibrary.databinding.ForecastDetailFragmentBinding
import com.zoho.crm.analyticslibrary.theme.ZPageTheme
import com.zoho.crm.forecasts.configs.ForecastException
import com.zoho.crm.forecasts.configs.ForecastScreen
import com.zoho.crm.forecasts.configs.configs
import com.zoho.crm.forecasts.configs.logger
import com.zoho.crm.forecasts.domain.ExceptionMapper
import com.zoho.crm.forecasts.presentation.adapters.ForecastPreviewListAdapter
import com.zoho.crm.forecasts.presentation.itemdecorators.ForecastHeaderConnector
import com.zoho.crm.forecasts.presentation.itemdecorators.ForecastRowSeparator
import com.zoho.crm.forecasts.presentation.state.ForecastGroup
import com.zoho.crm.forecasts.presentation.state.ForecastTableData
import com.zoho.crm.forecasts.presentation.state.ForecastType
import com.zoho.crm.forecasts.presentation.state.UIState
import com.zoho.crm.forecasts.presentation.theme.getAsThemedInflater
import com.zoho.crm.forecasts.presentation.utils.gone
import com.zoho.crm.forecasts.presentation.utils.removeSelf
import com.zoho.crm.forecasts.presentation.utils.setToolbarTypeface
import com.zoho.crm.forecasts.presentation.utils.visible
import com.zoho.crm.forecasts.presentation.viewmodels.ForecastDetailViewModel
import com.zoho.crm.forecasts.presentation.viewmodels.ForecastSplitScreenViewModel
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast
import com.zoho.crm.sdk.android.setup.users.ZCRMUser
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class ForecastDetailFragment : ZCRMForecastBaseFragment() {

    override val pageThemeResAttr: Int = R.attr.forecastDetailScreenTheme
    override val screen = ForecastScreen.FORECAST_DETAIL_SCREEN

    private var _binding: ForecastDetailFragmentBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so it is only safe to use while
     * the view exists.
     */
    internal val binding: ForecastDetailFragmentBinding
        get() = _binding!!

    internal val viewModel: ForecastDetailViewModel by viewModels()
    /**
     * The view model is scoped to the parent fragment when there is one, so a sibling pane in
     * split screen sees the same instance; without a parent it is scoped to this fragment.
     */
    private val sharedViewModel: ForecastSplitScreenViewModel by viewModels(ownerProducer = { parentFragment ?: this })

    /**
     * Set back to true on each onViewCreated; while it is false, openHierarchyPage does nothing.
     */
    internal var canHandleClick = true

    /**
     * Created lazily so that binding is first touched after the view exists; the size lambda reads
     * the RecyclerView's measured size each time the adapter calls it.
     */
    internal val adapter by lazy {
        ForecastPreviewListAdapter(-1, { binding.recyclerView.measuredWidth to binding.recyclerView.measuredHeight }).apply {
            requestUserImage = { user -> viewModel.getUserImage(user) }
            // A row tap passes the current view-model state plus that row's data under
            // QUOTA_WITH_ITEMS__, while a header tap opens the full hierarchy without it.
            onRowClickListener = { row ->
                openHierarchyPage(Bundle().apply {
                    putParcelable("CONFIGURATION", viewModel.configuration)
                    putParcelable("FORECAST_TYPE__", viewModel.forecastType)
                    putParcelable("FORECAST__", viewModel.forecast)
                    putParcelable("QUOTA_WITH_ITEMS__", row.data)
                    putParcelable("CURRENT_USER", viewModel.currentUser)
                })
            }
            onHeaderClickListener = { viewFullHierarchy() }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = ForecastDetailFragmentBinding.inflate(inflater.getAsThemedInflater())
        val context = binding.root.context
        createAndAttachStatusBar(context, binding.root)
        binding.root.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Reset on each view creation, because the fragment object can outlive its view when it
        // returns from the back stack.
        canHandleClick = true

        // The view model is seeded from arguments only on a fresh start; after recreation or a
        // return from the back stack it keeps its own state.
        if (savedInstanceState == null && !this.isRecreatedFromBackStack) {
            initViewModel()
        }
        // Observers are attached on every view creation, because their scope is the view lifecycle
        // and ends when the view is destroyed.
        attachStateObservers()

        setView()

        if (savedInstanceState == null && !this.isRecreatedFromBackStack) {
            // Called after setView so the adapter and decorations exist before the first result
            // arrives; fireRequest skips the load if initViewModel bailed out.
            fireRequest()
        }
    }

    override fun refresh() {
        if (!this.isNetworkAvailable) {
            // With no network, the view model gets an exception to report and no request is made.
            viewModel.throwException(ForecastException.NoNetwork, ExceptionMapper.NETWORK_EXCEPTION)
            return
        }

        // Undoes handleErrorLayout, which hides the card and sometimes the toolbar.
        binding.toolBar.visible()
        binding.cardView.visible()

        val context = context
        if (context == null) {
            this.removeSelf()
            return
        }
        // Passes false here, while the first load in fireRequest passes true.
        viewModel.getTableData(context.applicationContext, false)
    }

    override fun handleErrorLayout(state: UIState.Failed<*>, view: View, attachToRoot: Boolean) {
        binding.cardView.gone()
        if (attachToRoot) {
            binding.toolBar.gone()
        }
        // The error view becomes the root's last child, which is the position removeErrorView
        // checks.
        binding.root.addView(view)
        // The clone copies the constraints currently set on the root, and the error view is then
        // pinned between the toolbar's bottom and the parent's bottom.
        ConstraintSet().apply {
            clone(binding.root)
            setVisibility(view.id, View.VISIBLE)
            connect(view.id, ConstraintSet.TOP, binding.toolBar.id, ConstraintSet.BOTTOM)
            connect(view.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            applyTo(binding.root)
        }
    }

    override fun updateThemeColors(theme: ZPageTheme) {
        binding.toolBar.setBackgroundColor(theme.titleBarColor)
        binding.root.setBackgroundColor(theme.backgroundColor)
    }

    private fun attachStateObservers() {
        // Shared by the two collectors below: the selection collector sets the start time and the
        // table collector reads it and clears it.
        var fetchInitiatedTime: Long? = null
        val minimumInterval = 500L

        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels a pending delay when a newer state arrives; the start time has
            // not been cleared yet, so the newer state waits only for the rest of the interval.
            viewModel.tableData.collectLatest { state ->
                // Keeps the loading state visible for at least the minimum interval
                fetchInitiatedTime?.let { startTime ->
                    val remaining = minimumInterval - (System.currentTimeMillis() - startTime)
                    if (remaining > 0) delay(remaining)
                }
                fetchInitiatedTime = null
                binding.swipeToRefresh.isRefreshing = false
                // Only Success updates the table, and any error view is removed first. Every
                // state, whatever its kind, stops the refresh spinner.
                if (state is UIState.Success) {
                    removeErrorView()
                    // Column widths are worked out before the adapter gets the data, so rows bind
                    // with the new widths.
                    measureAndSetWidth(state.data)
                    adapter.tableData = state
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            sharedViewModel.selectedForecast.collectLatest { forecast ->
                val group = forecast.optData() ?: return@collectLatest
                fetchInitiatedTime = System.currentTimeMillis()
                viewModel.setForecast(binding.root.context, group.currentForecast, group.type)
                refresh()
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Each emitted pair maps to adapter position first + second + 1, so (2, 3) refreshes
            // position 6; the payload 1 is passed to the adapter's bind.
            viewModel.imageUpdatedIndices.collectLatest { index ->
                adapter.notifyItemChanged(index.first + index.second + 1, 1)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.toolbarTitle.collectLatest { title ->
                binding.toolBar.title = title?.first
                binding.toolBar.subtitle = title?.second
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Null configurations are skipped, so the view model keeps its last non-null
            // configuration.
            sharedViewModel.configuration.collectLatest { configuration ->
                configuration ?: return@collectLatest
                viewModel.setConfiguration(configuration)
            }
        }
    }

    override fun notifyScreenIn() {
        // In split screen the screen-in and screen-out notifications of the base class are
        // suppressed for this fragment.
        if (!this.isInSplitScreen) {
            super.notifyScreenIn()
        }
    }

    override fun notifyScreenOut() {
        if (!this.isInSplitScreen) {
            super.notifyScreenOut()
        }
    }

    private fun fireRequest() {
        // False when initViewModel returned early because an argument was missing; in that case
        // nothing is loaded.
        if (viewModel.isInitialized()) {
            val context = context
            if (context == null) {
                this.removeSelf()
                return
            }
            viewModel.getTableData(context.applicationContext, true)
        }
    }

    private fun initViewModel() {
        // Each of the four arguments is required; if any is absent the fragment removes itself and
        // the view model stays uninitialized. API 33 and above use the typed getParcelable
        // overload.
        val arguments = arguments ?: return
        val configuration =
            if (Build.VERSION.SDK_INT >= 33) arguments.getParcelable("CONFIGURATION", ZCRMForecast.Configuration::class.java)
            else arguments.getParcelable<ZCRMForecast.Configuration>("CONFIGURATION")
        if (configuration == null) {
            this.removeSelf()
            return
        }

        val forecast = if (Build.VERSION.SDK_INT >= 33) arguments.getParcelable("FORECAST__", ForecastGroup::class.java)
        else arguments.getParcelable<ForecastGroup>("FORECAST__")
        if (forecast == null) {
            this.removeSelf()
            return
        }

        val forecastType = if (Build.VERSION.SDK_INT >= 33) arguments.getParcelable("FORECAST_TYPE__", ForecastType::class.java)
        else arguments.getParcelable<ForecastType>("FORECAST_TYPE__")
        if (forecastType == null) {
            this.removeSelf()
            return
        }

        val currentUser = if (Build.VERSION.SDK_INT >= 33) arguments.getParcelable("CURRENT_USER", ZCRMUser::class.java)
        else arguments.getParcelable<ZCRMUser>("CURRENT_USER")
        if (currentUser == null) {
            this.removeSelf()
            return
        }

        viewModel.init(requireContext(), configuration, forecast, forecastType, currentUser)
    }

    /**
     * Uses requireContext, so it throws if read while the fragment is not attached.
     */
    internal val isInSplitScreen get() = DeviceOrientation.isTablet(requireContext()) && configs.isSplitScreenSupported()

    internal fun viewFullHierarchy() {
        logger.onEvent(Forecast.ViewFullHierarchy(hashMapOf<String, Any>("Screen" to "DetailScreen")))
        // Same keys as a row tap but without QUOTA_WITH_ITEMS__.
        val bundle = Bundle().apply {
            putParcelable("CONFIGURATION", viewModel.configuration)
            putParcelable("FORECAST_TYPE__", viewModel.forecastType)
            putParcelable("FORECAST__", viewModel.forecast)
            putParcelable("CURRENT_USER", viewModel.currentUser)
        }
        openHierarchyPage(bundle)
    }

    private fun setToolbar() {
        binding.toolBar.apply {
            setNavigationOnClickListener {
                activity?.onBackPressedDispatcher?.onBackPressed()
            }
            setToolbarTypeface()

            if (viewModel.isInitialized()) {
                val context = context ?: return
                viewModel.setToolbarTitle(context, viewModel.forecast)
            }
            setOnMenuItemClickListener { menuItem ->
                if (menuItem.itemId == R.id.forecast_info) {
                    // The tag lookup stops repeated taps from stacking several info dialogs.
                    if (childFragmentManager.findFragmentByTag("ForecastSummaryDialogFragment") == null) {
                        val bundle = Bundle().apply {
                            putParcelable("FORECAST__", viewModel.forecast)
                            putParcelable("CURRENT_USER", viewModel.currentUser)
                            // getDealsModule is called when the menu item is tapped, and it is
                            // given the context of the root view.
                            putString("DEALS_MODULE_API_NAME", viewModel.getDealsModule(binding.root.context).apiName)
                        }
                        logger.onEvent(Forecast.ForecastInfoClicked(hashMapOf<String, Any>("Screen" to "DetailScreen")))
                        ForecastInfoDialogFragment().apply {
                            arguments = bundle
                        }.show(childFragmentManager, "ForecastSummaryDialogFragment")
                    }
                    // Returns true only for forecast_info, so other menu items go on to default
                    // handling.
                    true
                } else false
            }
        }
    }

    internal fun openHierarchyPage(arguments: Bundle) {
        if (!canHandleClick) {
            return
        }
        if (isInSplitScreen) {
            sharedViewModel.openHierarchyPage(arguments)
        } else {
            val fragment = ForecastHierarchyFragment().apply {
                this.arguments = arguments
            }

            // The hierarchy page replaces whatever fills the container that holds this fragment's
            // view; if the view is detached there is no container and nothing happens.
            val container = view?.parent as? View ?: return

            activity?.supportFragmentManager?.run {
                beginTransaction().apply {
                    setCustomAnimations(
                        R.anim.forecast_slide_in_from_right, R.anim.forecast_slide_out_to_left,
                        R.anim.forecast_slide_in_from_left, R.anim.forecast_slide_out_to_right
                    )
                    replace(container.id, fragment, "ForecastHierarchyFragment")
                    // Added to the back stack, so Back returns to this fragment, which then takes
                    // the isRecreatedFromBackStack path in onViewCreated.
                    addToBackStack("ForecastHierarchyFragment")
                    commit()
                }
            }
        }
    }

    private fun setView() {
        setToolbar()
        val context = view?.context ?: return
        if (!isInSplitScreen) {
            setStatusAndNavBarColor(
                context,
                context.getAttributeColor(R.attr.componentCardBackgroundColor),
                context.getAttributeColor(R.attr.componentCardBackgroundColor),
            )
        }
        binding.recyclerView.apply {
            adapter = this@ForecastDetailFragment.adapter
            layoutManager = LinearLayoutManager(context)
            // A running sum of vertical scroll deltas, read by ForecastHeaderConnector through
            // getScrollY while it draws.
            var scrollY = 0
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    scrollY += dy
                }
            })
            addItemDecoration(
                ForecastHeaderConnector(context.getAttributeColor(R.attr.primaryDividerColor)).apply {
                    getScrollY = { scrollY.toFloat() }
                }
            )
            addItemDecoration(
                ForecastRowSeparator(context.getAttributeColor(R.attr.secondaryDividerColor))
            )
        }

        // In split screen the card gets margins and elevation, the toolbar loses its back icon,
        // and the header becomes a shortcut to the full hierarchy.
        if (isInSplitScreen) {
            (binding.cardView.layoutParams as ConstraintLayout.LayoutParams).apply {
                val margin = 8.dp
                setMargins(margin, margin, margin, margin)
            }
            binding.cardView.elevation = 12.dpInF
            binding.toolBar.setContentInsetsRelative(12.dp, 12.dp)
            binding.toolBar.navigationIcon = null
            binding.header.setOnClickListener { viewFullHierarchy() }
        } else {
            binding.cardView.elevation = 0f
        }

        binding.swipeToRefresh.setOnRefreshListener {
            logger.onEvent(Forecast.ForecastDetailRefresh)
            refresh()
        }
        binding.viewFullHierarchyBtn.setOnClickListener { viewFullHierarchy() }
    }

    internal fun measureAndSetWidth(data: ForecastTableData) {
        val context = context ?: return
        // Reads the measured width, so it gives 0 before the card's first layout.
        val cardWidth = binding.cardView.measuredWidth
        val padding = 8.dp * 6
        val reach = 24.dp
        // Width left for the columns inside the card
        val fixed = cardWidth - padding - reach
        val columnWidth = adjustWidth(
            fixed,
            ForecastPreviewListAdapter.CellWidthMeasurer(context).measure(context, fixed / 3, data)
        )
        // The header cells get the same widths as the adapter, so the header columns line up with
        // the row columns.
        adapter.setColumnWidth(columnWidth)
        fun lp(view: View) = view.layoutParams as LinearLayout.LayoutParams
        lp(binding.forecastTarget).width = columnWidth.target
        lp(binding.forecastRowLabel).width = columnWidth.title
        lp(binding.forecastAchievement).width = columnWidth.achievement
        lp(binding.forecastGap).width = columnWidth.gap
        lp(binding.forecastPrediction).width = columnWidth.prediction
        // Changing the width in layout params has no effect until the header is laid out again.
        binding.header.requestLayout()
    }

    // Spreads the unused width evenly over the columns
    private fun adjustWidth(
        parentWidth: Int,
        columnWidth: ForecastPreviewListAdapter.ColumnWidth
    ): ForecastPreviewListAdapter.ColumnWidth {
        // Example: a parent width of 856 and a column sum of 816 give a difference of 40, so plus
        // receives 10. When the columns are wider than the parent, the widths are returned
        // unchanged.
        val difference = parentWidth - ForecastPreviewListAdapter.ColumnWidth.run { columnWidth.sum() }
        return if (difference >= 0) columnWidth.plus((difference / 4f).toInt()) else columnWidth
    }

    internal fun removeErrorView() {
        // Only the root's last child is checked; the card itself is never removed.
        val lastChild = binding.root.getChildAt(binding.root.childCount - 1)
        if (lastChild != null && lastChild.id != binding.cardView.id) {
            binding.root.removeView(lastChild)
        }
    }
}
