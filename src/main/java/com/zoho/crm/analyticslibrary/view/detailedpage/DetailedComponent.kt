/*
 * Runs the full-screen page of one dashboard component on top of DetailedPageViewModel. onCreate
 * reads the component and dashboard ids, sets up the toolbar and the observers, and asks the view
 * model to load. Each chart response attaches the chart view and decides which toolbar items,
 * chart-type tabs and anomaly period chooser appear. Share responses drive a loading dialog and
 * the system share sheet. Errors go through the base activity's handlers, which mark each
 * ErrorState cleared so it is not handled twice. Tooltip and drill-down events arrive as local
 * broadcasts, which are received only between onResume and onPause.
 */
package com.zoho.crm.analyticslibrary.view.detailedpage

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zoho.crm.analyticslibrary.Module
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.Charts
import com.zoho.crm.analyticslibrary.charts.HIChartType
import com.zoho.crm.analyticslibrary.charts.ZCRMChart
import com.zoho.crm.analyticslibrary.charts.ZChartAnomalyDetector
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.client.configs.ScreenEvent
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsActivity
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsScreen
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsErrorDialog
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsErrorLayout
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsException
import com.zoho.crm.analyticslibrary.controller.ViewDesignController
import com.zoho.crm.analyticslibrary.data.CommonDataInteractor
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.ZCRMAnalyticsScreenEvents
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.databinding.DetailedComponentActivityBinding
import com.zoho.crm.analyticslibrary.drilldown.Reports
import com.zoho.crm.analyticslibrary.drilldown.ToolTip
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.uiComponents.customviews.ZCRMAnalyticsAlertDialogBuilder
import com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.presentation.ComponentFiltersBottomSheet
import com.zoho.crm.analyticslibrary.utilities.ToastHelper
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.utilities.getSemiBoldTypeface
import com.zoho.crm.analyticslibrary.view.base.ZCRMAnalyticsBaseActivity
import com.zoho.crm.analyticslibrary.view.dashboardsPage.ErrorState
import com.zoho.crm.analyticslibrary.view.dashboardsPage.Response
import com.zoho.crm.analyticslibrary.view.dashboardsPage.State
import com.zoho.crm.analyticslibrary.view.reports.ReportsActivity
import com.zoho.crm.sdk.android.common.CommonUtil
import kotlinx.coroutines.launch

/**
 * Detail page of one dashboard component: the chart in full, with refresh, chart type, anomaly
 * period, filters, share as image and drill-down into the records behind a tapped point.
 */
class DetailedComponent : ZCRMAnalyticsBaseActivity<DetailedPageViewModel, DetailedComponentActivityBinding>(R.attr.componentDetail) {

    /**
     * Identifies this screen to the base class, and to error dialogs through show(this,
     * analyticsActivity).
     */
    override val analyticsActivity: ZCRMAnalyticsActivity
        get() = ZCRMAnalyticsActivity.DETAILED_COMPONENT_ACTIVITY

    /**
     * ViewModelProvider returns the same instance across configuration changes, which lets
     * onCreate skip reloading on recreation.
     */
    override fun getViewModel(): DetailedPageViewModel = ViewModelProvider(this)[DetailedPageViewModel::class.java]

    override fun getViewBinding(inflater: LayoutInflater?, container: ViewGroup?): DetailedComponentActivityBinding =
        DetailedComponentActivityBinding.inflate(layoutInflater)

    /**
     * True from the FETCHING share state until success, failure, cancel or any other state; while
     * it is true, shareComponent ignores taps.
     */
    internal var isSharing = false
    /**
     * Set only when the chart-type tabs are made visible, to the type of the chart shown.
     */
    internal var chartType: HIChartType? = null
    /**
     * Created the first time showFilters runs and reused afterwards; it cannot be cancelled by the
     * user.
     */
    internal var componentFilterProgressDialog: AlertDialog? = null
    /**
     * Holds the last attached chart view. It stays null until a chart is shown, which
     * handleDefaultError checks before toasting a generic error.
     */
    private var chartView: View? = null
    /**
     * Set when a refresh starts and reset by the next SUCCESS or FAILED chart response.
     */
    private var mIsRefreshing = false

    /**
     * Shown while the component image is prepared; cancelling it stops the download.
     */
    private val mShareDialog: AlertDialog by lazy {
        // Built on first use, so the dialog exists only once a share has started.
        ZCRMAnalyticsAlertDialogBuilder(getContextThemeWrapper(this))
            .setLoadingLayout(getString(R.string.zcrma_preparing_to_share))
            .setCancelable(true)
            .setOnCancelListener {
                // Clearing the flag lets the next share tap start a new request.
                isSharing = false
                mViewModel.cancelScreenShot()
            }.create()
    }

    /**
     * Receives the local broadcasts from the chart's tooltip and the reports card; onResume
     * registers exactly these four actions.
     */
    private val mListener = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "tooltipData" -> {
                    AnalyticsLogger.handleEvent(ZCRMAnalyticsScreenEvents.Analytics.OpenShowDataCard)
                    // The broadcast only signals a change; the data itself is read from the
                    // ToolTip instance, and the card is also told whether drill-down is available.
                    binding.reportsCard.setData(ToolTip.getInstance().getData(), mViewModel.isDrillDownAvailable())
                    binding.reportsCard.show()
                }
                "tooltipClose", "reportsCancel" -> binding.reportsCard.hide()
                "InstantOpen" -> openDrillDown()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reset first, even when the page then returns early because the SDK is not initialized.
        CommonDataInteractor.DetailPage.isNavigationInProcess = false
        // Without an initialized SDK the page stops here with no content view set.
        if (!ZCRMAnalyticsSDK.isInitialized()) return
        setContentView(binding.root)
        val preferences = getSharedPreferences("themePref", Context.MODE_PRIVATE)
        module = (intent.getSerializableExtra("module") as? Module) ?: Module.ANALYTICS
        // The intent extra comes first, then the stored preference, then -111. For example, with
        // no extra and a stored 42, componentId is 42.
        val componentId = intent.getLongExtra("currentComponentID", preferences.getLong("currentComponentID", -111L))
        val dashboardId = intent.getLongExtra("currentDashboardID", preferences.getLong("currentDashboardID", -111L))
        // Defaults to true when the host passes no extra.
        shouldReflectSystemThemeChange = intent.getBooleanExtra("reflectSystemThemeChange", true)

        setToolbar()
        if (ZCRMAnalyticsSDK.getInstance().mConfigs.uiConfigs.shouldShowNetworkStatusBar()) {
            setNetworkPromptViewTo(binding.detailPage)
        }
        // The card's own button and the InstantOpen broadcast both end in openDrillDown.
        binding.reportsCard.onShowDataButtonClicked = { openDrillDown() }
        binding.chartContainerLayout.setOnClickListener { binding.reportsCard.hide() }
        attachObservers()
        // A new component (or the first start) loads; a recreated page keeps its view model data.
        if (savedInstanceState == null || mViewModel.componentId != componentId) {
            mViewModel.init(getContextThemeWrapper(this), dashboardId, componentId, module)
        }
    }

    /**
     * Icons are tinted here. Filter and share visibility is set later in attachChart, once a chart
     * is known.
     */
    private fun setToolbar() {
        val menuIconColor = getAttributeColor(this, R.attr.toolbarMenuIconColor)
        with(binding.detailedPageToolBar) {
            inflateMenu(R.menu.detailed_page_menu)
            setNavigationIcon(R.drawable.zcrma_back_arrow)
            setNavigationIconColor(menuIconColor)
            // LightingColorFilter computes each channel as source times multiply plus add. With
            // black as the multiply, every pixel becomes menuIconColor and keeps its alpha, giving
            // a flat tint. mutate keeps the tint off other users of the same drawable.
            overflowIcon?.mutate()?.colorFilter = LightingColorFilter(Color.BLACK, menuIconColor)
            menu.removeItem(R.id.component_share_options)
            for (index in 0 until menu.size()) {
                menu.getItem(index).icon?.mutate()?.colorFilter = LightingColorFilter(Color.BLACK, menuIconColor)
            }
            // Hidden only when the host passes enableComponentRefresh as false.
            menu.findItem(R.id.component_refresh)?.isVisible = intent.getBooleanExtra("enableComponentRefresh", true)
            setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.component_refresh -> refresh()
                    R.id.component_filter -> showFilters()
                    R.id.component_share -> shareComponent()
                }
                // Every click counts as handled, including ids not matched above.
                true
            }
            setNavigationOnClickListener { finish() }
        }
    }

    private fun attachObservers() {
        // SUCCESS and FAILED both end a refresh and attach any chart the response carries;
        // FETCHING and other states are ignored here.
        mViewModel.zChartResponse.observe(this) { response ->
            when (response?.state) {
                State.SUCCESS -> {
                    mIsRefreshing = false
                    (response.data as? ZCRMChart)?.let { attachChart(it) }
                    // The extra is removed once it has been used, so later successful loads such
                    // as a refresh or a filter change don't open the filters again.
                    if (intent.getBooleanExtra("SHOULD_OPEN_FILTER", false)) {
                        intent.removeExtra("SHOULD_OPEN_FILTER")
                        showFilters()
                    }
                }
                State.FAILED -> {
                    mIsRefreshing = false
                    (response.data as? ZCRMChart)?.let { attachChart(it) }
                    // A state already cleared is skipped, so a LiveData value redelivered after
                    // recreation shows no error again. The second argument says whether the failed
                    // response still carried a chart.
                    response.errorState?.let { if (!it.isCleared) handleError(it, response.data != null) }
                }
                else -> {}
            }
        }
        // Drives sharing: FETCHING shows the loading dialog, SUCCESS hands the URI to shareImage,
        // FAILED shows the share error, and any other state only resets isSharing.
        mViewModel.shareImageURI.observe(this) { response ->
            when (response?.state) {
                State.FETCHING -> {
                    isSharing = true
                    mShareDialog.show()
                }
                State.SUCCESS -> {
                    if (mShareDialog.isShowing) mShareDialog.dismiss()
                    isSharing = false
                    (response.data as? Uri)?.let { shareImage(it) }
                }
                State.FAILED -> {
                    if (mShareDialog.isShowing) mShareDialog.dismiss()
                    isSharing = false
                    response.errorState?.let { if (!it.isCleared) handleError(it, true) }
                }
                else -> isSharing = false
            }
        }
        // repeatOnLifecycle collects only while the activity is at least STARTED. It cancels
        // collection on stop and starts it again on the next start.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                mViewModel.showComponentFilterProgress.collect {
                    @Suppress("UNCHECKED_CAST")
                    ResponseStateHandler(this@DetailedComponent).invoke(it as Response<Boolean>?)
                }
            }
        }
    }

    /**
     * Draws the chart in full and sets the toolbar items and the chart type and period choosers
     * for it.
     */
    private fun attachChart(chart: ZCRMChart) {
        binding.detailedPageToolBar.title = chart.name
        val view = ViewDesignController.getInstance().getChartView(
            getContextThemeWrapper(this), chart, CommonUtils.Companion.ComponentViewTypeEnum.DETAIL_VIEW
        )
        (view.parent as? ViewGroup)?.removeView(view)
        // The line above detaches the view from any earlier parent, because addView throws for a
        // view that still has one. Old content is then cleared.
        binding.chartContainerLayout.removeAllViews()
        binding.chartContainerLayout.addView(
            view, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        chartView = view

        // Type tabs show only for a Charts instance with sufficient data, and only when the host
        // has not passed enableChangeChartView as false.
        if (chart is Charts && intent.getBooleanExtra("enableChangeChartView", true) && chart.isDataSufficient) {
            binding.chartTabContainer.visibility = View.VISIBLE
            binding.chartTabLayout.setChartTypes(Charts.getChartTypes(chart.axisType), chart.chartType)
            binding.chartTabLayout.onTabSelected = ChartTypeChangeListener(chart, this)
            chartType = chart.chartType
        } else {
            binding.chartTabContainer.visibility = View.GONE
        }

        // Anomaly charts get a period chooser whose label shows the current period.
        if (chart is ZChartAnomalyDetector) {
            binding.anomalyDurationLayout.visibility = View.VISIBLE
            binding.anomalyDurationTextView.text = getPeriodLabel(chart.periodType)
            binding.anomalyDurationLayout.setOnClickListener { showPeriodChooser(it) }
        } else {
            binding.anomalyDurationLayout.visibility = View.GONE
        }

        // Share needs all three flags at once: the view model's, the SDK's share setting and the
        // feature config. Both items are recomputed on every attach.
        with(binding.detailedPageToolBar.menu) {
            findItem(R.id.component_filter)?.isVisible = mViewModel.shouldShowFilterMenu()
            val configs = ZCRMAnalyticsSDK.getInstance().mConfigs
            findItem(R.id.component_share)?.isVisible = mViewModel.shouldEnableShareOption &&
                    configs.shouldEnableShareComponent() && configs.featureConfigs.enableComponentShare()
        }
        // Shows the content and hides any error layout left from an earlier failure.
        toggleContentLayout(true)
    }

    /**
     * Any period other than WEEK or MONTH is labelled daily.
     */
    private fun getPeriodLabel(period: CommonUtil.Period): String = when (period) {
        CommonUtil.Period.WEEK -> getString(R.string.zcrma_weekly)
        CommonUtil.Period.MONTH -> getString(R.string.zcrma_monthly)
        else -> getString(R.string.zcrma_daily)
    }

    private fun showPeriodChooser(anchor: View) {
        // Each menu item's id is its index in this list, and the click handler maps it back; for
        // example, id 1 means WEEK.
        val periods = listOf(CommonUtil.Period.DAY, CommonUtil.Period.WEEK, CommonUtil.Period.MONTH)
        PopupMenu(getContextThemeWrapper(this), anchor).apply {
            periods.forEachIndexed { index, period -> menu.add(0, index, index, getPeriodLabel(period)) }
            setOnMenuItemClickListener { item ->
                val period = periods[item.itemId]
                // Picking the current period does nothing. Otherwise the open card and the cached
                // reports are dropped before the chart is rebuilt for the new period.
                if (period != mViewModel.period) {
                    binding.anomalyDurationTextView.text = getPeriodLabel(period)
                    binding.reportsCard.hide()
                    Reports.clearReportsCache()
                    CommonDataInteractor.DetailPage.isComponentChanged = true
                    mViewModel.changeAndBuildAnomalyChartData(getContextThemeWrapper(this@DetailedComponent), period)
                }
                true
            }
        }.show()
    }

    private fun showFilters() {
        // Returns when a filter sheet is already shown, so repeated taps don't stack sheets.
        if (supportFragmentManager.findFragmentByTag(ComponentFiltersBottomSheet.TAG) != null) return
        if (componentFilterProgressDialog == null) {
            componentFilterProgressDialog = ZCRMAnalyticsAlertDialogBuilder(getContextThemeWrapper(this))
                .setLoadingLayout(getString(R.string.zcrma_loading))
                .setCancelable(false)
                .create()
        }
        // Set before the sheet shows; only the sheet's dismiss callback resets it.
        mViewModel.isFilterShowing = true
        ComponentFiltersBottomSheet().apply {
            setData(mViewModel.getFilters())
            onPositiveButtonClicked = { query -> mViewModel.applyFilters(query) }
            onClearButtonClicked = { mViewModel.clearFilters() }
            onDismissClicked = { mViewModel.isFilterShowing = false }
        }.show(supportFragmentManager, ComponentFiltersBottomSheet.TAG)
    }

    private fun shareComponent() {
        // Ignores taps while a share is in progress.
        if (isSharing) return
        AnalyticsLogger.handleEvent(ZCRMAnalyticsScreenEvents.Analytics.ComponentShare)
        if (!CommonUtils.isNetworkAvailable(this)) {
            // Offline, the failure is posted to the share response, so the FAILED branch shows the
            // share error alert.
            mViewModel.postErrorOnURIResponse(ZCRMAnalyticsException.ShareFailure("NO_NETWORK_AVAILABLE"), null)
            return
        }
        mViewModel.getScreenShot(getContextThemeWrapper(this), ZCRMAnalyticsSDK.getInstance().mFileProviderAuthorities.authorities)
    }

    private fun shareImage(uri: Uri) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            // Lets the receiving app read the content URI that the file provider issued.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            putExtra(Intent.EXTRA_STREAM, uri)
            type = "image/*"
        }
        startActivity(Intent.createChooser(intent, getString(R.string.zcrma_share_chart)))
        mViewModel.cancelScreenShot()
    }

    /**
     * Opens the records behind the tapped point; Reports holds the selection that was broadcast.
     */
    private fun openDrillDown() {
        // Does nothing when the view model reports that no drill-down is available.
        if (!mViewModel.isDrillDownAvailable()) return
        AnalyticsLogger.handleEvent(ZCRMAnalyticsScreenEvents.Analytics.Drilldown)
        binding.reportsCard.hide()
        startActivity(Intent(this, ReportsActivity::class.java).apply {
            putExtra("currentDashboardID", mViewModel.dashboardId)
            putExtra("module", module)
        })
    }

    /**
     * Exactly one of the content and error layouts is visible at a time.
     */
    private fun toggleContentLayout(isVisible: Boolean) {
        binding.container.visibility = if (isVisible) View.VISIBLE else View.GONE
        binding.errorView.visibility = if (isVisible) View.GONE else View.VISIBLE
    }

    /**
     * Offline, NoNetworkOnRefresh is posted with no data instead. handleDefaultError then shows
     * the no-network alert, and the chart already shown stays in place.
     */
    override fun refresh() {
        if (CommonUtils.isNetworkAvailable(this)) {
            // Marks the refresh so that a generic failure is toasted even though a chart is
            // already on screen.
            mIsRefreshing = true
            binding.reportsCard.hide()
            Reports.clearReportsCache()
            CommonDataInteractor.DetailPage.isComponentChanged = true
            mViewModel.refresh(getContextThemeWrapper(this))
        } else {
            mViewModel.postErrorOnZChartResponse(ZCRMAnalyticsException.NoNetworkOnRefresh, null)
        }
    }

    override fun back() {
        finish()
    }

    override fun handleAlertError(alertDialog: ZCRMAnalyticsErrorDialog, errorState: ErrorState) {
        // Dismissing the dialog clears the error state, so it is not shown again.
        alertDialog.dialog.setOnDismissListener { ClearErrorStateOnDismiss(errorState).invoke() }
        alertDialog.show(this, analyticsActivity)
    }

    /**
     * Every branch marks the error cleared. Deletion and generic errors are cleared at once;
     * network, share and filter errors are cleared when their alert closes.
     */
    override fun handleDefaultError(errorState: ErrorState) {
        when (errorState.analyticsException) {
            is ZCRMAnalyticsException.ComponentNotFound -> {
                ToastHelper.showLongToast(this, getString(R.string.zcrma_component_deleted))
                CommonDataInteractor.DetailPage.isComponentChanged = true
                // The deleted component is dropped from the shared chart map, and then the page
                // closes.
                CommonDataInteractor.zChartsVsId.remove(mViewModel.componentId)
                errorState.isCleared = true
                finish()
            }
            ZCRMAnalyticsException.NoNetworkOnRefresh, ZCRMAnalyticsException.NoNetwork -> {
                showAlert(getString(R.string.zcrma_no_network), getString(R.string.zcrma_unable_to_connect_try_again_later)) {
                    errorState.isCleared = true
                }
            }
            is ZCRMAnalyticsException.ShareFailure -> {
                showAlert(null, getString(R.string.zcrma_unable_to_share_component_try_later)) {
                    errorState.isCleared = true
                }
            }
            is ZCRMAnalyticsException.ComponentFilterFailure -> {
                showAlert(null, getString(R.string.zcrma_something_went_wrong)) {
                    errorState.isCleared = true
                }
            }
            else -> {
                // Generic errors are toasted only during a refresh or before any chart has been
                // shown. Otherwise they pass silently over the existing chart.
                if (mIsRefreshing || chartView == null) {
                    ToastHelper.showLongToast(this, getString(R.string.zcrma_something_went_wrong))
                }
                errorState.isCleared = true
            }
        }
    }

    override fun handleLayoutError(errorView: ZCRMAnalyticsErrorLayout, errorState: ErrorState) {
        errorView.view.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT
        )
        toggleContentLayout(false)
        // Removing the view first keeps a repeated error from adding the same view to errorView
        // twice.
        binding.errorView.removeView(errorView.view)
        binding.errorView.addView(errorView.view)
        if (errorView.isFullScreen) {
            // A full-screen error also hides the toolbar.
            binding.detailedPageToolBar.visibility = View.GONE
            notifyFullScreenView()
        }
    }

    override fun handleToastError(message: String, errorState: ErrorState) {
        ToastHelper.showLongToast(this, message)
        errorState.isCleared = true
    }

    override fun renderUI() {
        super.renderUI()
        with(binding) {
            detailedPageToolBar.setTitleTypeFace(getSemiBoldTypeface(this@DetailedComponent))
            root.setBackgroundColor(zPageTheme.backgroundColor)
            detailedPageToolBar.setBackgroundColor(zPageTheme.titleBarColor)
        }
    }

    override fun onResume() {
        super.onResume()
        onScreenChange(ZCRMAnalyticsScreen.ComponentDetailedScreen(ScreenEvent.SCREEN_IN))
        // Registered only while resumed, so broadcasts sent while paused are not received. onPause
        // unregisters the same receiver instance.
        LocalBroadcastManager.getInstance(this).registerReceiver(mListener, IntentFilter().apply {
            addAction("tooltipData")
            addAction("tooltipClose")
            addAction("reportsCancel")
            addAction("InstantOpen")
        })
    }

    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mListener)
        onScreenChange(ZCRMAnalyticsScreen.ComponentDetailedScreen(ScreenEvent.SCREEN_OUT))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Caches and tooltip data are cleared only when the page is really closing, not when it is
        // recreated.
        if (isFinishing) {
            Reports.clearReportsCache()
            ToolTip.getInstance().clearData()
            mViewModel.clear()
        }
    }

    override fun finish() {
        // Always returns RESULT_OK to the caller; the slide animation replaces the default exit
        // transition.
        setResult(RESULT_OK)
        super.finish()
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right)
    }
}
