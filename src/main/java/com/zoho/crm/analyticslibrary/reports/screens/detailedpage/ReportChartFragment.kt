/*
 * Shows a report's chart inside a child fragment that shares its parent fragment's
 * ReportDetailedViewModel. When the view is created, it asks that shared model for the chart. On
 * each resume it starts one collector on the model's reportChartData flow. For a first-page fetch
 * the collector shows a progress bar. On success it builds a detail-view chart and makes it the
 * only child of tableContainer. refresh restarts paging from page one, and deSelectChart clears
 * any selection in the chart or table on screen.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage

import android.content.Context
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.zoho.crm.analyticslibrary.Module
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.views.AnalyticsChartContent
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAScreenAction
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsActivity
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsErrorDialog
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsErrorLayout
import com.zoho.crm.analyticslibrary.controller.ViewDesignController
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.databinding.ReportDetailedPageLayoutBinding
import com.zoho.crm.analyticslibrary.repository.Response
import com.zoho.crm.analyticslibrary.theme.ThemeManager
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.view.base.ZCRMAnalyticsBaseFragment
import com.zoho.crm.analyticslibrary.view.base.ZCRMAnalyticsBaseViewModel
import com.zoho.crm.analyticslibrary.view.dashboardsPage.ErrorState
import com.zoho.crm.charts.zcrmatable.view.ZCRMATableView
import java.lang.ref.WeakReference
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest

class ReportChartFragment : ZCRMAnalyticsBaseFragment<ZCRMAnalyticsBaseViewModel, ReportDetailedPageLayoutBinding>(R.attr.componentDetail), ZCRMAScreenAction {

    override fun getViewModel(): ZCRMAnalyticsBaseViewModel =
        ViewModelProvider(this)[ZCRMAnalyticsBaseViewModel::class.java]

    override val analyticsActivity: ZCRMAnalyticsActivity = ZCRMAnalyticsActivity.REPORTS_DETAILED_ACTIVITY

    /**
     * The model is scoped to the parent fragment, so this fragment reads and writes the same
     * pageNo and chart flow as the parent and any sibling using that owner.
     */
    private val parentViewModel: ReportDetailedViewModel by viewModels(
        ownerProducer = { requireParentFragment() }
    )

    /**
     * Holds the running collector so attachObservers can cancel it before starting another;
     * without this, each resume would stack a further collector on the same flow.
     */
    private var observerJob: Job? = null

    private fun attachObservers(context: WeakReference<Context>) {
        observerJob?.cancel()
        // launchWhenStarted suspends collection while the lifecycle is below STARTED, and
        // collectLatest abandons handling of an older response as soon as a newer one arrives.
        observerJob = lifecycleScope.launchWhenStarted {
            parentViewModel.reportChartData.collectLatest { response ->
                when (response) {
                    is Response.Fetching -> if (parentViewModel.pageNo == 1) {
                        showProgressBar()
                    }

                    is Response.Success -> context.get()?.let { ctx ->
                        showContent()
                        val chartView = ViewDesignController.getInstance()
                            .getChartView(
                                ctx,
                                response.data,
                                CommonUtils.Companion.ComponentViewTypeEnum.DETAIL_VIEW
                            )
                        binding.progressBarViewStub.progressBar.visibility = View.GONE
                        // Clearing first keeps the new chart as the container's only child, which
                        // deSelectChart relies on when it reads child 0.
                        binding.tableContainer.removeAllViews()
                        binding.tableContainer.addView(chartView)
                        parentViewModel.enableChartSwitch(true)
                    }

                    else -> {

                    }
                }
            }
        }
    }


    /**
     * When a context is attached, the inflater is cloned with the themed wrapper; otherwise the
     * given inflater is used unchanged. Both paths throw if the inflater is null.
     */
    override fun getViewBinding(inflater: LayoutInflater?, container: ViewGroup?): ReportDetailedPageLayoutBinding =
        ReportDetailedPageLayoutBinding.inflate(
            context?.let { inflater!!.cloneInContext(it.getContextThemeWrapper()) } ?: inflater!!,
            container,
            false
        )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        shouldSetUpConnectivityListener = false
        // The base view creation runs only with an attached context, inflating with the theme
        // resource that ThemeManager picks for that context.
        context?.let {
            module = Module.REPORTS
            super.onCreateView(
                inflater.cloneInContext(
                    ContextThemeWrapper(
                        activity, ThemeManager.getThemeRes(it)
                    )
                ),
                container,
                savedInstanceState
            )
        }
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        context?.let {
            // Collection restarts on every resume; attachObservers cancels the previous job first,
            // so only one collector stays active.
            attachObservers(WeakReference(it))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The chart is requested once the view exists, and the observer started in onResume then
        // renders whatever the flow emits.
        parentViewModel.getReportChart(requireContext(), true)
    }

    internal fun showContent() {
        binding.progressBarViewStub.progressBar.visibility = View.GONE
        binding.tableContainer.visibility = View.VISIBLE
    }

    internal fun showProgressBar() {
        // Removing the old chart keeps a stale view from reappearing when the container is made
        // visible again.
        binding.tableContainer.removeAllViews()
        binding.tableContainer.visibility = View.GONE
        binding.progressBarViewStub.progressBar.visibility = View.VISIBLE
    }

    /**
     * This handler and the three after it have empty bodies, so errors routed through them produce
     * no UI in this fragment.
     */
    override fun handleLayoutError(errorView: ZCRMAnalyticsErrorLayout, errorState: ErrorState) {
    }

    override fun handleAlertError(alertDialog: ZCRMAnalyticsErrorDialog, errorState: ErrorState) {

    }

    override fun handleToastError(message: String, errorState: ErrorState) {

    }

    override fun handleDefaultError(errorState: ErrorState) {

    }

    /**
     * Resetting pageNo to 1 makes the next Fetching response show the progress bar, and the reload
     * goes through getReportTable with the attached context.
     */
    override fun refresh() {
        context?.let {
            parentViewModel.pageNo = 1
            parentViewModel.getReportTable(it, true, false)
        }
    }

    override fun back() {
        activity?.finish()
    }

    fun deSelectChart() {
        // Returns early when nothing has been added yet. A cast that fails along the wrapper path
        // below leaves every selection as it was.
        if (binding.tableContainer.childCount == 0) {
            return
        }
        // The chart view is wrapped in a container; its first child is either a chart or a table layout
        val child = (binding.tableContainer.getChildAt(0) as? ViewGroup)?.getChildAt(0)
        if (child is AnalyticsChartContent) {
            child.revertSelection()
        } else if (child is ConstraintLayout) {
            (child.getChildAt(0) as? ZCRMATableView)?.unSelectAllRows()
        }
    }

    companion object {
        const val TAG = "ReportChartFragment"
    }

}
