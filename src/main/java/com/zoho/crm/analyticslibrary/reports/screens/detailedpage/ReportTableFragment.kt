/*
 * Shows a report's data as a table inside a parent page, with controls to move between pages. The
 * fragment shares ReportDetailedViewModel with its parent fragment. onViewCreated asks that view
 * model for the first table only when it holds no queried data yet, and onResume starts two
 * collectors on its flows. On queriedReportData, a Fetching state clears the table and shows the
 * progress bar, and a Success builds a new TableView, sets the pagination controls and loads the
 * headers, rows and footer. Each paginatedReportData Success appends rows to the TableView built
 * by the last queried Success, and table taps go back to the view model as drilldowns.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage

import android.content.Context
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.material.snackbar.Snackbar
import com.zoho.crm.analyticslibrary.Module
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAScreenAction
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsActivity
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsErrorDialog
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsErrorLayout
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.ZCRMAnalyticsScreenEvents
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.databinding.ReportDetailedPageLayoutBinding
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.repository.Response
import com.zoho.crm.analyticslibrary.reports.utils.setTableTheme
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.theme.ThemeManager
import com.zoho.crm.analyticslibrary.utilities.ToastHelper
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.utilities.getRoundEdgeBackground
import com.zoho.crm.analyticslibrary.utilities.uiUtils.showToolTip
import com.zoho.crm.analyticslibrary.utilities.uiUtils.showToolTipForTable
import com.zoho.crm.analyticslibrary.view.base.ZCRMAnalyticsBaseFragment
import com.zoho.crm.analyticslibrary.view.base.ZCRMAnalyticsBaseViewModel
import com.zoho.crm.analyticslibrary.view.dashboardsPage.ErrorState
import com.zoho.crm.charts.tableview.ScreenCoordinate
import com.zoho.crm.charts.tableview.TableView
import com.zoho.crm.charts.tableview.ZTableEvent
import com.zoho.crm.charts.tableview.data.TableCell
import com.zoho.crm.charts.tableview.data.TableHeader
import com.zoho.crm.sdk.android.crud.ZCRMReport
import java.lang.ref.WeakReference
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest

/**
 * Passes R.attr.componentDetail to the base fragment. back is forwarded to a ReportDetailedPage
 * parent, while refresh and the four error handlers have empty bodies here.
 */
internal class ReportTableFragment :
    ZCRMAnalyticsBaseFragment<ZCRMAnalyticsBaseViewModel, ReportDetailedPageLayoutBinding>(R.attr.componentDetail),
    ZCRMAScreenAction {

    companion object {
        const val TAG = "ReportsTableFragment"
    }

    /**
     * Scoped to the parent fragment, so this fragment and its parent read and drive the same
     * report state, page number and flows.
     */
    private val parentViewModel: ReportDetailedViewModel by viewModels(ownerProducer = { requireParentFragment() })
    /**
     * Reassigned to a new instance on every successful query in setUpTableView, and extended in
     * place by paginated results.
     */
    private lateinit var mTableView: TableView
    /**
     * Collector jobs from the last attachObservers call, kept so the next call can cancel them
     * before launching new ones and no flow is collected twice.
     */
    private val observerJobs = mutableListOf<Job>()

    override val analyticsActivity: ZCRMAnalyticsActivity = ZCRMAnalyticsActivity.REPORTS_DETAILED_ACTIVITY

    override fun getViewBinding(
        inflater: LayoutInflater?,
        container: ViewGroup?
    ): ReportDetailedPageLayoutBinding {
        // Uses a clone of the inflater bound to the library theme wrapper when a context is
        // available, otherwise the inflater as given; both paths need a non-null inflater.
        val contextThemeWrapper =
            context?.getContextThemeWrapper()?.let { inflater!!.cloneInContext(it) } ?: inflater!!
        return ReportDetailedPageLayoutBinding.inflate(contextThemeWrapper, container, false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        shouldSetUpConnectivityListener = false
        context?.let {
            module = Module.REPORTS
            // The inflater is re-themed with ThemeManager's theme before the base class inflates,
            // so the inflated views resolve the library's theme attributes.
            val contextWrapper = ContextThemeWrapper(activity, ThemeManager.getThemeRes(it))
            super.onCreateView(inflater.cloneInContext(contextWrapper), container, savedInstanceState)
            // The pagination buttons are styled and wired once here, but their enabled state is
            // only set later, in setUpTableView.
            setUpPaginationView(it)
        }
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Collectors are rebuilt on every resume, and attachObservers cancels the earlier ones
        // first. The themed context is held weakly, so the error toasts are skipped if it has been
        // collected.
        attachObservers(WeakReference(ContextThemeWrapper(activity, ThemeManager.getThemeRes(requireContext()))))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        parentViewModel.apply {
            // Only the first load fetches. When the view is recreated and the parent view model
            // still holds data, the collectors redraw from that value. The last argument is true
            // when no network is available.
            if (queriedReportData.value == null) {
                getReportTable(
                    binding.root.context,
                    shouldRefresh = false,
                    !CommonUtils.isNetworkAvailable(context)
                )
            }
        }
    }

    private fun attachObservers(context: WeakReference<Context>) {
        observerJobs.forEach { it.cancel() }
        observerJobs.clear()
        // launchWhenStarted suspends collection while the fragment is below STARTED, so no view
        // updates happen while it is stopped.
        observerJobs += lifecycleScope.launchWhenStarted {
            // collectLatest cancels the handling of an older emission as soon as a newer one
            // arrives.
            parentViewModel.queriedReportData.collectLatest {
                when (it) {
                    is Response.Fetching -> {
                        // Clearing the container and hiding the pagination controls keeps stale
                        // rows and page controls off screen while a new query loads.
                        showProgressBar()
                        binding.tableContainer.removeAllViews()
                        binding.paginationLayout.visibility = View.GONE
                    }

                    is Response.Success -> {
                        // The controls are hidden only for a single page. For example, page 1 with
                        // more records shows them, and page 2 with no more records also shows
                        // them, so the user can go back.
                        if (!parentViewModel.hasMoreRecords && parentViewModel.pageNo <= 1) {
                            binding.paginationLayout.visibility = View.GONE
                        } else {
                            // Joined reports never show the controls. A long snackbar states the
                            // restriction instead.
                            if (parentViewModel.reportType == ZCRMReport.Type.JOINED) {
                                binding.paginationLayout.visibility = View.GONE
                                Snackbar.make(binding.root, R.string.zcrma_joinned_table_pagination_restriction_toast, Snackbar.LENGTH_LONG).show()
                            } else {
                                binding.paginationLayout.visibility = View.VISIBLE
                                binding.setCountLabel.text = parentViewModel.getRecordPaginationText()
                            }
                        }
                        // A new TableView is built for each Success. This also refreshes the
                        // enabled state of the previous and next buttons.
                        setUpTableView(requireContext())
                        showContent()
                        // A failure in setDataSet is logged and shown as a short toast instead of
                        // ending the collector. The chart switch is enabled afterwards in either
                        // case.
                        try {
                            mTableView.setDataSet(
                                it.data.tableHeader,
                                it.data.data,
                                it.data.footer,
                                false
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                            AnalyticsLogger.logFailureOf(e)
                            context.get()?.let {
                                ToastHelper.showShortToast(it, getString(R.string.zcrma_something_went_wrong))
                            }
                        }
                        parentViewModel.enableChartSwitch(true)
                    }
                    is Response.Failed -> {}
                    null -> {}
                }
            }
        }

        observerJobs += lifecycleScope.launchWhenStarted {
            parentViewModel.paginatedReportData.collectLatest {
                when (it) {
                    is Response.Fetching -> {
                        // Only a fetch for page 1 shows the spinner. For other pages the current
                        // table stays visible while the fetch runs.
                        if (parentViewModel.pageNo == 1) {
                            showProgressBar()
                        }
                    }

                    is Response.Success -> {
                        // Adds the rows to the current mTableView and passes hasMoreRecords along.
                        // A false result is reported as a short toast.
                        val isSuccess = mTableView.appendDataSet(it.data, parentViewModel.hasMoreRecords)
                        if (!isSuccess) {
                            context.get()?.let { _context ->
                                ToastHelper.showShortToast(_context, getString(R.string.zcrma_something_went_wrong))
                            }
                        }
                    }
                    is Response.Failed -> {}
                    null -> {}
                }
            }
        }
    }

    private fun setUpPaginationView(context: Context) {
        binding.previousPageBtn.apply {
            // Both buttons get the same rounded outline: a 2dp corner radius and a 1dp stroke in
            // the theme's hintTextColor.
            background = getRoundEdgeBackground(
                CommonUtils.dpToPx(2f),
                0,
                CommonUtils.dpToPx(1),
                getAttributeColor(context.getContextThemeWrapper(), R.attr.hintTextColor)
            )

            val previousPageBtn = ContextCompat.getDrawable(context, R.drawable.analytics_angular_right)
            // LightingColorFilter computes colour times black plus the hint colour. Each RGB
            // channel therefore becomes the hint colour's value, and alpha is kept, which tints
            // the whole icon.
            previousPageBtn?.colorFilter =
                LightingColorFilter(Color.BLACK, getAttributeColor(context.getContextThemeWrapper(), R.attr.hintTextColor))
            setImageDrawable(previousPageBtn)
            setOnClickListener {
                // The click only asks the parent view model for another page. Whatever it emits is
                // then drawn by the collectors in attachObservers.
                parentViewModel.getPrevPageReportData(binding.root.context, shouldRefresh = false, false)
            }
        }

        binding.nextPageBtn.apply {
            background = getRoundEdgeBackground(
                CommonUtils.dpToPx(2f),
                0,
                CommonUtils.dpToPx(1),
                getAttributeColor(context.getContextThemeWrapper(), R.attr.hintTextColor)
            )

            val nextPageBtn = ContextCompat.getDrawable(context, R.drawable.analytics_angular_right)
            nextPageBtn?.colorFilter =
                LightingColorFilter(Color.BLACK, getAttributeColor(context.getContextThemeWrapper(), R.attr.hintTextColor))
            setImageDrawable(nextPageBtn)
            setOnClickListener {
                parentViewModel.getNextPageReportData(binding.root.context, shouldRefresh = false, false)
            }
        }

        binding.setCountLabel.typeface = FontManager.getFont(context, FontManager.Style.Regular)

        // Tablets align the pagination controls to the end and centre them vertically, while
        // phones centre them.
        if (isTablet) {
            binding.paginationLayout.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        } else {
            binding.paginationLayout.gravity = Gravity.CENTER
        }
    }

    private fun setUpTableView(context: Context) {
        // The previous TableView is removed before mTableView is replaced, so the container holds
        // only one table.
        binding.tableContainer.removeAllViews()
        mTableView = TableView(context)
        mTableView.setTableTheme(requireContext().getContextThemeWrapper())
        // The listener captures the context passed in. Drilldown handling is delegated to
        // parentViewModel, and each drilldown is logged as an analytics event.
        mTableView.tableEvent = (object : ZTableEvent {
            override fun onSectionClicked(
                section: TableCell.Section,
                header: TableHeader,
                coordinates: ScreenCoordinate,
                isEllipsized: Boolean
            ) {
                // Section and data taps need a live activity. When the fragment is detached, the
                // tap is dropped and no event is logged.
                activity?.let {
                    // For a section tap, the section itself is passed as the parent section,
                    // together with its own cellData.
                    parentViewModel.handleDataSelection(it, context.getContextThemeWrapper(), section.cellData, section, header)
                    AnalyticsLogger.handleEvent(ZCRMAnalyticsScreenEvents.Reports.DrilldownDataTable)
                }
            }

            override fun onDataClicked(
                cell: TableCell.CellData,
                rootSection: TableCell.Section,
                parentSection: TableCell.Section,
                header: TableHeader,
                coordinates: ScreenCoordinate,
                isEllipsized: Boolean
            ) {
                activity?.let {
                    parentViewModel.handleDataSelection(it, context.getContextThemeWrapper(), cell, parentSection, header)
                    AnalyticsLogger.handleEvent(ZCRMAnalyticsScreenEvents.Reports.DrilldownDataTable)
                }
            }

            override fun onFooterClicked(
                header: TableHeader,
                footer: TableCell.CellData,
                coordinates: ScreenCoordinate,
                isEllipsized: Boolean
            ) {
                // Footer taps do not need an activity and are always forwarded to the view model.
                parentViewModel.handleSelectedFooter(context.getContextThemeWrapper(), header, footer)
                AnalyticsLogger.handleEvent(ZCRMAnalyticsScreenEvents.Reports.DrilldownFooterTable)
            }

            override fun onHeaderLongClicked(
                header: TableHeader,
                coordinates: ScreenCoordinate,
                isEllipsized: Boolean
            ) {
                // A tooltip appears only when the label is ellipsized. It is anchored on
                // binding.root at the touch coordinates, and cells use showToolTipForTable
                // instead.
                if (isEllipsized) showToolTip(
                    header.label,
                    binding.root,
                    coordinates.x,
                    coordinates.y
                )
            }

            override fun onCellLongClicked(
                cell: TableCell.CellData,
                coordinates: ScreenCoordinate,
                isEllipsized: Boolean
            ) {
                if (isEllipsized) showToolTipForTable(
                    cell.label,
                    binding.root,
                    coordinates.x,
                    coordinates.y
                )
            }
        })
        binding.tableContainer.addView(mTableView)
        // Next is enabled only while more records exist. Disabled buttons are dimmed to 40%
        // opacity.
        if (parentViewModel.hasMoreRecords) {
            binding.nextPageBtn.apply {
                alpha = 1.0f
                isEnabled = true
            }
        } else {
            binding.nextPageBtn.apply {
                alpha = 0.4f
                isEnabled = false
            }
        }
        // Previous is enabled only from page 2 onward.
        if (parentViewModel.pageNo > 1) {
            binding.previousPageBtn.apply {
                alpha = 1.0f
                isEnabled = true
            }
        } else {
            binding.previousPageBtn.apply {
                alpha = 0.4f
                isEnabled = false
            }
        }
    }

    /**
     * showContent and showProgressBar switch the same two views in opposite directions.
     */
    private fun showContent() {
        binding.progressBarViewStub.progressBar.visibility = View.GONE
        binding.tableContainer.visibility = View.VISIBLE
    }

    private fun showProgressBar() {
        binding.tableContainer.visibility = View.GONE
        binding.progressBarViewStub.progressBar.visibility = View.VISIBLE
    }

    override fun back() {
        (this.parentFragment as? ReportDetailedPage)?.back()
    }

    override fun refresh() {
    }

    /**
     * This fragment gets its own base view model, while all report data comes from
     * parentViewModel.
     */
    override fun getViewModel(): ZCRMAnalyticsBaseViewModel =
        ViewModelProvider(this)[ZCRMAnalyticsBaseViewModel::class.java]

    override fun handleLayoutError(errorView: ZCRMAnalyticsErrorLayout, errorState: ErrorState) {
    }

    override fun handleAlertError(alertDialog: ZCRMAnalyticsErrorDialog, errorState: ErrorState) {
    }

    override fun handleToastError(message: String, errorState: ErrorState) {
    }

    override fun handleDefaultError(errorState: ErrorState) {
    }
}
