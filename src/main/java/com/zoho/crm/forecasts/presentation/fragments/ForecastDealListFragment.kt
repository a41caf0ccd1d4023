/*
 * Shows the deals behind a forecast as a paged table, with category tabs, a description line and a
 * scroll-to-top button above it. On first creation the fragment reads its parcelable arguments
 * into the view model and asks it for table data. Four flows from the view model then drive the
 * screen while the view is started: table state, tabs, toolbar titles and appended rows. Each
 * successful table state replaces the table view with a newly built one, while appended pages go
 * into the existing one. Table callbacks send paging, scroll position and record taps back to the
 * view model or to configs.
 */
package com.zoho.crm.forecasts.presentation.fragments

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.zoho.crm.analytics.utils.presentation.TableViewExtension
import com.zoho.crm.analytics.utils.presentation.customviews.showToolTip
import com.zoho.crm.analytics.utils.presentation.dp
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.data.ZCRMAnalyticsScreenEvents
import com.zoho.crm.analyticslibrary.databinding.ForecastDealListLayoutBinding
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.theme.ZPageTheme
import com.zoho.crm.charts.tableview.ScreenCoordinate
import com.zoho.crm.charts.tableview.TableView
import com.zoho.crm.charts.tableview.ZTableEvent
import com.zoho.crm.charts.tableview.data.TableCell
import com.zoho.crm.charts.tableview.data.TableHeader
import com.zoho.crm.forecasts.configs.ForecastScreen
import com.zoho.crm.forecasts.configs.configs
import com.zoho.crm.forecasts.configs.logger
import com.zoho.crm.forecasts.domain.QuotaWithItems
import com.zoho.crm.forecasts.domain.utils.isCustomFiscalYearConfigured
import com.zoho.crm.forecasts.presentation.customviews.tablayout.DealsCategoryTabLayout
import com.zoho.crm.forecasts.presentation.state.ForecastType
import com.zoho.crm.forecasts.presentation.state.UIState
import com.zoho.crm.forecasts.presentation.table.TableData
import com.zoho.crm.forecasts.presentation.theme.getAsThemedInflater
import com.zoho.crm.forecasts.presentation.utils.LabelFormatter
import com.zoho.crm.forecasts.presentation.utils.gone
import com.zoho.crm.forecasts.presentation.utils.invisible
import com.zoho.crm.forecasts.presentation.utils.removeSelf
import com.zoho.crm.forecasts.presentation.utils.setToolbarTypeface
import com.zoho.crm.forecasts.presentation.utils.visible
import com.zoho.crm.forecasts.presentation.viewmodels.ForecastDealListViewModel
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast
import kotlinx.coroutines.flow.collectLatest
import java.util.Locale

class ForecastDealListFragment : ZCRMForecastBaseFragment() {
    /**
     * Holds the view binding from onCreateView until onDestroy; the binding getter below throws if
     * it is read while this is null.
     */
    private var _binding: ForecastDealListLayoutBinding? = null
    private val binding: ForecastDealListLayoutBinding
        get() = _binding!!

    private val viewModel: ForecastDealListViewModel by viewModels()

    /**
     * Built only when a table state arrives, so it is unset before then; code that may run earlier
     * checks isInitialized first.
     */
    private lateinit var tableView: TableView

    override val pageThemeResAttr: Int = R.attr.forecastDealListScreenTheme

    override val screen: ForecastScreen = ForecastScreen.FORECAST_DEAL_LIST_SCREEN

    override fun updateThemeColors(theme: ZPageTheme) {
        binding.toolBar.setBackgroundColor(theme.titleBarColor)
        binding.root.setBackgroundColor(theme.backgroundColor)
    }

    /**
     * Shows the loading views and forces a new table fetch; if the fragment has no view, the views
     * are made visible but no request is sent.
     */
    override fun refresh() {
        binding.toolBar.visible()
        binding.contentLayout.visible()
        binding.progressBar.visible()
        viewModel.getTableData(view?.context ?: return, true)
    }

    /**
     * Sends the first table request the same way refresh does, and does nothing if the view is
     * already gone.
     */
    private fun fireRequest() {
        val context = view?.context ?: return
        viewModel.getTableData(context, true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflates with the themed inflater and no parent, so the match-parent layout params are
        // set by hand below.
        _binding = ForecastDealListLayoutBinding.inflate(inflater.getAsThemedInflater())
        createAndAttachStatusBar(binding.root.context, binding.root)
        binding.root.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is set up and the first request sent only on a fresh creation; after
        // recreation or a return from the back stack the observers attached below re-collect the
        // view model's existing flows instead.
        if(savedInstanceState == null && !isRecreatedFromBackStack) {
            initViewModel()
        }
        // setView reaches setToolbar, which reads viewModel.forecast and configuration, so it must
        // run after initViewModel on first creation.
        setView()
        attachStateObservers()
        if(savedInstanceState == null && !isRecreatedFromBackStack) {
            fireRequest()
        }
    }

    /**
     * Reads every argument the view model needs; if the bundle or any required entry is missing,
     * the fragment removes itself and returns before init. PREDICTION_INFO alone is optional and
     * is passed on as null when absent.
     */
    private fun initViewModel() {
        val bundle = arguments ?: run {
            removeSelf()
            return
        }
        // API 33 (TIRAMISU) added the class-typed getParcelable overload; older releases fall back
        // to the untyped one.
        val configuration = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            bundle.getParcelable("CONFIGURATION", ZCRMForecast.Configuration::class.java)
        } else {
            bundle.getParcelable("CONFIGURATION")
        } ?: run {
            removeSelf()
            return
        }
        val forecast = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            bundle.getParcelable("FORECAST__", ZCRMForecast::class.java)
        } else {
            bundle.getParcelable("FORECAST__")
        } ?: run {
            removeSelf()
            return
        }
        val forecastType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            bundle.getParcelable("FORECAST_TYPE__", ForecastType::class.java)
        } else {
            bundle.getParcelable("FORECAST_TYPE__")
        } ?: run {
            removeSelf()
            return
        }
        val dealsType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            bundle.getParcelable("DEALS_TYPE", DealsType::class.java)
        } else {
            bundle.getParcelable("DEALS_TYPE")
        } ?: run {
            removeSelf()
            return
        }
        val quotaWithItems = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            bundle.getParcelable("QUOTA_WITH_ITEMS__", QuotaWithItems::class.java)
        } else {
            bundle.getParcelable("QUOTA_WITH_ITEMS__")
        } ?: run {
            removeSelf()
            return
        }
        val predictionInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            bundle.getParcelable("PREDICTION_INFO", ZCRMForecast.PredictionInfo::class.java)
        } else {
            bundle.getParcelable("PREDICTION_INFO")
        }
        // Returns without calling init if the fragment has no context.
        val dealModule = viewModel.getDealModule(context ?: return)
        viewModel.init(requireContext(), configuration, forecast, forecastType, quotaWithItems, dealModule, dealsType, predictionInfo)
    }

    /**
     * Wires the toolbar, scroll-to-top button and tab listener; the table itself is not built here
     * but when a table state arrives.
     */
    private fun setView() {
        val context = view?.context ?: return
        setStatusAndNavBarColor(context)
        setToolbar()
        binding.scrollToTop.invisible()
        binding.scrollToTop.setOnClickListener {
            if (::tableView.isInitialized) {
                tableView.scrollToTop()
            }
        }
        // For open deals, a tab change scrolls the current table to the top and reverts the saved
        // scroll state before the view model loads the new category, so the new table does not
        // reuse the old position. For any other deals type the tab row is hidden instead.
        binding.tabLayout.setTabChangeListener {
            logger.onEvent(ZCRMAnalyticsScreenEvents.Forecast.DealListForecastCategoryChange)
            if(viewModel.dealsType is DealsType.OpenDeals) {
                binding.tabLayoutContainer.visible()
                if (::tableView.isInitialized) {
                    tableView.scrollToTop()
                    viewModel.revertScrollState()
                }
                binding.scrollToTop.hide()
                viewModel.selectTab(context, it)
            } else {
                binding.tabLayoutContainer.gone()
            }
        }
    }

    /**
     * Reapplies the view model's remembered selection after setting tabs, so a recreated view
     * shows the same category.
     */
    private fun setTabLayout(tabs: List<DealsCategoryTabLayout.TabData>) {
        binding.tabLayout.setTabs(tabs)
        viewModel.selectedTab?.let {
            binding.tabLayout.selectTab(it)
        }
    }

    /**
     * Prediction analysis shows a message built from the deal module's plural label and the last
     * prediction run date; every other deals type shows the generic data-mismatch notice.
     */
    private fun setTableDescription(context: Context) {
        val dealModule = viewModel.getDealModule(context)
        dealModule.singularLabel
        val dealModuleLabel = dealModule.pluralLabel
        val msg = if(viewModel.dealsType is DealsType.PredictionAnalysis) {
            context.getString(R.string.analysis_info_deals, dealModuleLabel, viewModel.getPredictionLastRanDateLabel())
        } else {
            context.getString(R.string.chance_of_mismatch_in_data)
        }
        val spannableStringBuilder = SpannableStringBuilder(msg)
        binding.description.text = spannableStringBuilder
    }


    /**
     * Clears the content layout, including any error view, and adds a newly built table, so only
     * one table is shown at a time. The tab row is hidden only for prediction analysis.
     */
    private fun setTableData(tableData: TableData, hasNextPage: Boolean) {
        binding.contentLayout.visible()
        binding.progressBar.gone()
        if(viewModel.dealsType is DealsType.PredictionAnalysis) {
            binding.tabLayoutContainer.gone()
        } else {
            binding.tabLayoutContainer.visible()
        }
        binding.contentLayout.removeAllViews()
        binding.contentLayout.context?.let {
            createTableView(it) // Remove the existing table view and add a new table view
        } ?: return
        binding.contentLayout.addView(tableView)
        // hasNextPage tells the table whether more rows can still be requested through
        // onPaginationTriggered.
        tableView.setDataSet(tableData.headers, tableData.sections, null, hasNextPage)
    }

    private fun attachStateObservers() {
        // Each collector runs only while the view lifecycle is at least started and stops with the
        // view; collectLatest cancels work on a value once a newer one arrives.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.tableData.collectLatest {
                when (it) {
                    is UIState.Empty, is UIState.Fetching -> {
                        binding.contentLayout.gone()
                        binding.progressBar.visible()
                    }
                    is UIState.Success -> {
                        binding.contentLayout.visible()
                        binding.progressBar.gone()

                        setTableData(it.data.tableData, it.data.hasMoreData)
                        // Must follow setTableData, which replaces tableView; a scroll state the
                        // old table saved is applied to the new one.
                        viewModel.scrollState?.let {
                            tableView.restoreScrollState(it)
                        }
                    }
                    is UIState.Failed -> {
                        binding.contentLayout.visible()
                        binding.progressBar.gone()
                        it.data?.let {
                            binding.contentLayout.visible()
                            binding.progressBar.gone()
                            binding.contentLayout.removeAllViews()
                            if (!::tableView.isInitialized) {
                                createTableView(binding.contentLayout.context)
                            }
                            binding.contentLayout.addView(tableView)
                            if(viewModel.dealsType is DealsType.PredictionAnalysis) {
                                binding.tabLayoutContainer.gone()
                            } else {
                                binding.tabLayoutContainer.visible()
                            }
                            // onNetworkAvailable can switch paging back on later from the latest
                            // table state.
                            tableView.isPaginationEnabled = false
                        } ?: run {
                            if (::tableView.isInitialized) {
                                binding.contentLayout.removeView(tableView)
                            }
                            if (viewModel.dealsType is DealsType.OpenDeals) {
                                // No category tabs while all open categories are selected
                                if (viewModel.selectedOpenForecastCategoryAPIName == "ALL_OPEN_CATEGORIES-@\$1234") {
                                    binding.tabLayoutContainer.gone()
                                } else {
                                    binding.tabLayoutContainer.visible()
                                }
                            } else {
                                binding.tabLayoutContainer.gone()
                            }
                        }
                        // handleError gets the failed state in both branches, after the table and
                        // tab row have been settled.
                        handleError(it)
                    }
                }
            }
        }

        // Success shows the tab row and description and fills the tabs; Fetching hides both; Empty
        // and Failed leave them unchanged.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.tabs.collectLatest {
                when (it) {
                    is UIState.Success -> {
                        binding.tabLayout.visible()
                        binding.descriptionContainer.visible()
                        setTableDescription(binding.root.context)

                        setTabLayout(it.data)
                    }
                    is UIState.Fetching -> {
                        binding.tabLayout.gone()
                        binding.descriptionContainer.gone()
                    }
                    else -> Unit
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // The pair's first value becomes the title and its second the subtitle; a null value
            // keeps the titles set by setToolbar.
            viewModel.toolbarTitles.collectLatest {
                it?.let { titles ->
                    binding.toolBar.let { toolbar ->
                        toolbar.title = titles.first
                        toolbar.subtitle = titles.second
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // Appended rows are passed straight to appendDataSet and dropped if no table exists
            // yet.
            viewModel.notifyDataAppended.collectLatest {
                if (::tableView.isInitialized) {
                    tableView.appendDataSet(it.first, it.second)
                }
            }
        }
    }

    /**
     * Builds a new table and assigns it to tableView, replacing the reference without removing any
     * old view; callers clear the content layout before adding it.
     */
    private fun createTableView(context: Context) {
        val tableStyle = TableViewExtension.getStyle(
            context,
            FontManager.getTypefaces(context),
        )
        tableView = TableView(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT,
            ).apply {
                setMargins(0, 12.dp, 0, 0)
            }
            style = tableStyle
            setBackgroundColor(getPageTheme(context).backgroundColor)
            // The index and count from the table are not used; fetchNextPage is called with only
            // the context and true.
            onPaginationTriggered = { fromIndex, count ->
                viewModel.fetchNextPage(context, true)
            }
            onScrollListener = { scrollY ->
                if (scrollY > 4) {
                    binding.scrollToTop.show()
                } else {
                    binding.scrollToTop.hide()
                }
            }
            tableEvent = (object : ZTableEvent {
                override fun onDataClicked(
                    cell: TableCell.CellData,
                    section: TableCell.Section,
                    parentSection: TableCell.Section,
                    header: TableHeader,
                    coordinates: ScreenCoordinate,
                    isEllipsized: Boolean,
                ) {
                    logger.onEvent(ZCRMAnalyticsScreenEvents.Forecast.OnRecordDeepLinking)
                    val tableContext = this@apply.context ?: return
                    // Looks up the record from the tapped row's section cell: its value is used as
                    // a record id when it is a Long, otherwise -1, along with the section's text
                    // and the column label. Navigation happens only when the view model returns a
                    // module and record.
                    val recordAndModuleInfo = viewModel.getRecordAndModuleInfo(
                        tableContext,
                        section.cellData.value as? Long ?: -1L,
                        section.cellData.toString(),
                        header.label.toString()
                    )
                    if(recordAndModuleInfo != null) {
                        val (moduleAPIName, record) = recordAndModuleInfo
                        configs.handleSelectedRecord(tableContext, moduleAPIName, record.id)
                    }
                }

                // Long presses show a tooltip only when the label is ellipsized; see showPopup.
                override fun onHeaderLongClicked(
                    header: TableHeader,
                    coordinates: ScreenCoordinate,
                    isEllipsized: Boolean,
                ) {
                    if (this@apply.context != null) {
                        context.showPopup(header.label, coordinates, isEllipsized)
                    }
                }

                override fun onCellLongClicked(
                    cell: TableCell.CellData,
                    coordinates: ScreenCoordinate,
                    isEllipsized: Boolean,
                ) {
                    if (this@apply.context != null) {
                        context.showPopup(cell.label, coordinates, isEllipsized)
                    }
                }

                // Same lookup and deep link as onDataClicked, started from the clicked section.
                override fun onSectionClicked(
                    section: TableCell.Section,
                    header: TableHeader,
                    coordinates: ScreenCoordinate,
                    isEllipsized: Boolean,
                ) {
                    logger.onEvent(ZCRMAnalyticsScreenEvents.Forecast.OnRecordDeepLinking)
                    val tableContext = this@apply.context ?: return
                    val recordAndModuleInfo = viewModel.getRecordAndModuleInfo(
                        tableContext,
                        section.cellData.value as? Long ?: -1L,
                        section.cellData.toString(),
                        header.label.toString()
                    )
                    if(recordAndModuleInfo != null) {
                        val (moduleAPIName, record) = recordAndModuleInfo
                        configs.handleSelectedRecord(tableContext, moduleAPIName, record.id)
                    }
                }
            }
            )
            // The table hands its scroll state to the view model when it saves instance state,
            // which lets the Success branch above restore it on the next table.
            onSaveInstanceState = {
                viewModel.saveScrollState(it)
            }
        }
    }

    /**
     * Shows the full text in a tooltip anchored to the root at the touch point, using the regular
     * font; nothing is shown when the text fits in its cell.
     */
    private fun Context.showPopup(message: CharSequence, coordinate: ScreenCoordinate, isEllipzed: Boolean) {
        if (isEllipzed) {
            showToolTip(
                message,
                binding.root,
                coordinate.x,
                coordinate.y,
                FontManager.get(this, FontManager.Style.Regular)
            )
        }
    }

    /**
     * Sets the initial title to the forecast's group name and the subtitle to its period label in
     * Locale.ENGLISH, taking a custom fiscal year into account; toolbarTitles may replace both
     * later. Back navigation goes through the activity's back-pressed dispatcher.
     */
    private fun setToolbar() {
        binding.toolBar.let { toolbar ->
            toolbar.setNavigationOnClickListener {
                activity?.onBackPressedDispatcher?.onBackPressed()
            }
            toolbar.title = viewModel.forecast.group.name
            toolbar.subtitle = LabelFormatter.getPeriodLabel(
                viewModel.forecast,
                toolbar.context,
                Locale.ENGLISH,
                viewModel.configuration.isCustomFiscalYearConfigured()
            )
            toolbar.setToolbarTypeface()
        }
    }

    /**
     * Replaces the content with the given error view; when attachToRoot is true the toolbar, tabs
     * and description are hidden as well, so the error takes the whole screen.
     */
    override fun handleErrorLayout(
        state: UIState.Failed<*>,
        view: View,
        attachToRoot: Boolean,
    ) {
        binding.progressBar.gone()
        binding.scrollToTop.gone()
        binding.contentLayout.removeAllViews()
        if (attachToRoot) {
            binding.toolBar.gone()
            binding.tabLayoutContainer.gone()
            binding.descriptionContainer.gone()
        }
        binding.contentLayout.addView(view)
        // Constraints are cloned from the root layout and applied to contentLayout to centre the
        // error view by its id on both axes.
        ConstraintSet().let {
            it.clone(binding.root)
            it.centerHorizontally(view.id, 0)
            it.centerVertically(view.id, 0)
            it.applyTo(binding.contentLayout)
        }
    }

    /**
     * Clears the binding; any binding access after this throws.
     */
    override fun onDestroy() {
        _binding = null
        super.onDestroy()
    }

    override fun onNetworkAvailable() {
        if (::tableView.isInitialized) {
            // After the network returns, paging is enabled only if the latest table state has data
            // with more pages; without data it stays off.
            tableView.isPaginationEnabled = viewModel.tableData.value.optData()?.hasMoreData ?: false
        }
    }
}
