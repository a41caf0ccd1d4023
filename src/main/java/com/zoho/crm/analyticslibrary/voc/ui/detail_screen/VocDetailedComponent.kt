/*
 * Shows one VOC dashboard component at full size and handles its refresh, tooltip and share
 * actions. On create it reads a component id and sub-component index from the intent data and asks
 * the view model for that chart. A collector on chartResponse swaps a progress bar for a view
 * built by ChartsUIBuilder, and it also sets the title and the visibility of the toolbar items.
 * Tapping chart data fills and opens a tooltip bottom sheet; collapsing the sheet walks the
 * chart's view tree to clear selections. Image and PDF exports report on downloadFileResponse and
 * end in a share chooser. Local broadcasts are received only between onResume and onPause.
 */
package com.zoho.crm.analyticslibrary.voc.ui.detail_screen

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zoho.crm.analytics.utils.extensions.isNetworkAvailable
import com.zoho.crm.analytics.utils.presentation.Typefaces
import com.zoho.crm.analytics.utils.presentation.customviews.alert.ZCRMAnalyticsAlertDialogBuilder
import com.zoho.crm.analytics.utils.presentation.orientation.DeviceOrientation
import com.zoho.crm.analyticslibrary.Module
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.builder.view.ZCRMVOCChartContainer
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsUIUtils
import com.zoho.crm.analyticslibrary.client.configs.ScreenEvent
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAScreenAction
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsActivity
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsScreen
import com.zoho.crm.analyticslibrary.client.exceptions.SDKInitializationException
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsErrorDialog
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsErrorLayout
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsException
import com.zoho.crm.analyticslibrary.common.error.chart.ChartErrorCode
import com.zoho.crm.analyticslibrary.data.CommonDataInteractor
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.FULL_SCREEN_LAYOUT
import com.zoho.crm.analyticslibrary.data.ZCRMAnalyticsScreenEvents
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.data.handleSessionExpired
import com.zoho.crm.analyticslibrary.data.isNetworkError
import com.zoho.crm.analyticslibrary.data.isNull
import com.zoho.crm.analyticslibrary.data.setTypefaceForOverflowMenuItem
import com.zoho.crm.analyticslibrary.databinding.VocActivityDetailedComponentBinding
import com.zoho.crm.analyticslibrary.drilldown.ToolTipRow
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.uiComponents.customviews.bottomsheet.ZCRMBottomSheet
import com.zoho.crm.analyticslibrary.uiComponents.popupCard.VOCToolTipAdapter
import com.zoho.crm.analyticslibrary.utilities.ToastHelper
import com.zoho.crm.analyticslibrary.utilities.getBoldTypeface
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.utilities.getRegularTypeface
import com.zoho.crm.analyticslibrary.utilities.getSemiBoldTypeface
import com.zoho.crm.analyticslibrary.view.base.ZCRMAnalyticsBaseActivity
import com.zoho.crm.analyticslibrary.view.dashboardsPage.ErrorState
import com.zoho.crm.analyticslibrary.voc.data.chart.model.ErrorChartData
import com.zoho.crm.analyticslibrary.voc.data.chart.model.MultiChartData
import com.zoho.crm.analyticslibrary.voc.data.chart.model.SingleChartData
import com.zoho.crm.analyticslibrary.voc.data.chart.model.VOCChartData
import com.zoho.crm.analyticslibrary.voc.domain.repository.state.Response
import com.zoho.crm.analyticslibrary.voc.ui.charts.ChartsUIBuilder
import com.zoho.crm.analyticslibrary.voc.ui.charts.VOCChartActionListener
import com.zoho.crm.analyticslibrary.voc.ui.customviews.VocAnalyticsChartContent
import com.zoho.crm.analyticslibrary.voc.ui.customviews.ZCRMBubblePieChartContainer
import com.zoho.crm.analyticslibrary.voc.ui.customviews.ZCRMDropdownChartContainer
import com.zoho.crm.charts.tableview.TableView
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent
import kotlinx.coroutines.launch

/**
 * The base class is given R.attr.componentDetail along with the view model and binding types.
 * ZCRMAScreenAction supplies back() and refresh(), which are overridden below.
 */
class VocDetailedComponent : ZCRMAnalyticsBaseActivity<VocDetailedPageViewModel, VocActivityDetailedComponentBinding>(R.attr.componentDetail),
    ZCRMAScreenAction {

    /**
     * Inflates from the activity's own layoutInflater; the inflater and container parameters are
     * not used.
     */
    override fun getViewBinding(inflater: LayoutInflater?, container: ViewGroup?): VocActivityDetailedComponentBinding {
        return VocActivityDetailedComponentBinding.inflate(layoutInflater)
    }

    override val analyticsActivity: ZCRMAnalyticsActivity
        get() = ZCRMAnalyticsActivity.VOC_DETAIL_COMPONENT_ACTIVITY

    /**
     * ViewModelProvider(this) scopes the view model to this activity, so it lives across
     * recreation until onDestroy clears viewModelStore on a real finish.
     */
    override fun getViewModel(): VocDetailedPageViewModel {
        return ViewModelProvider(this)[VocDetailedPageViewModel::class.java]
    }

    /**
     * Root view from the latest attachChartView call, or null before the first Success.
     * setScrollToTopButton, the bottom-sheet collapse handler and refresh() all read it.
     */
    private var chartView: View? = null
    /**
     * True while an export for sharing is in progress. It is set on Fetching and cleared on
     * Success, on a null value, or when the dialog's Cancel button is pressed.
     */
    internal var isSharing = false
    /**
     * Set by refresh() and cleared on both Success and Failed of chartResponse. handleDefaultError
     * reads it to choose NoNetworkOnRefresh over NoNetwork.
     */
    internal var mIsRefreshing = false

    /**
     * Because show() is called inside the lazy block, the first read of this property both builds
     * the dialog and displays it. The dialog cannot be dismissed by tapping outside it. Its Cancel
     * button resets isSharing and tells the view model to stop preparing the screenshot.
     */
    internal val mPopupWindow: AlertDialog by lazy {
        ZCRMAnalyticsAlertDialogBuilder(context = getContextThemeWrapper(context = this)).apply {
            setTypeface(
                Typefaces(
                    regular = getRegularTypeface(context = context),
                    semiBold = getSemiBoldTypeface(context = context),
                    bold = getBoldTypeface(context = context)
                )
            )
            setLoadingLayout(R.string.zcrma_preparing_to_share)
            setNegativeButton(R.string.zcrma_cancel) { _, _ ->
                isSharing = false
                mViewModel.cancelScreenShot()
            }
            setCancelable(false)
        }.show()!!
    }

    /**
     * Filled with its two actions in onCreate, before onResume first registers mListener with it.
     */
    private val filter = IntentFilter()

    /**
     * Registered through LocalBroadcastManager, so it only sees broadcasts sent inside this app
     * process.
     */
    private val mListener = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "tooltipClose" -> {
                    mViewModel.toolTipGrouping = null
                    binding.bottomSheet.hide()
                }

                "FILTER_CHANGE" -> {

                    // The cast assumes the current chartResponse value is a Success. The safe cast
                    // to DropDownChartData yields null for every other chart kind.
                    val data = (mViewModel.chartResponse.value as Response.Success<Pair<Int, VOCChartData>>)
                        .data.second as? MultiChartData.DropDownChartData

                    // Picks the entry whose key's first element equals selectedChartData. The
                    // result is null when there is no dropdown data or no key matches.
                    val chartData = data?.subChartData?.let {
                        it.keys.find { pair -> pair.first == data.selectedChartData }?.let { key ->
                            it[key]
                        }
                    }

                    // A null chartData is not an ErrorChartData, so the share item stays visible
                    // for non-dropdown charts.
                    val shouldShowShare = chartData !is ErrorChartData

                    binding.detailedPageToolBar.menu?.findItem(R.id.component_share_options)?.isVisible =
                        shouldShowShare
                }
            }
        }
    }

    /**
     * Kept nullable so onDestroy can drop it. ChartsUIBuilder receives whatever value it holds at
     * the moment attachChartView runs.
     */
    private var chartActionListener: VOCChartActionListener? = object : VOCChartActionListener {
        // Stores the tapped grouping keys on the view model; the "tooltipClose" broadcast clears
        // them. If the view model returns tooltip data, an extra row is inserted at index 0 of
        // that data's params, so it shows first. The data is then passed as a one-element list and
        // the sheet is opened.
        override fun onDataClicked(groupingKeys: List<String>, extraToolTip: ToolTipRow?) {
            AnalyticsLogger.handleEvent(ZCRMAnalyticsScreenEvents.VoC.OpenShowDataCard)
            mViewModel.toolTipGrouping = groupingKeys
            mViewModel.getToolTipData(
                getContextThemeWrapper(this@VocDetailedComponent), groupingKeys
            )?.let { it ->
                binding.bottomSheet.setData(
                    extraToolTip?.let {tooltiprow ->
                        it.params.add(0, tooltiprow)
                        listOf(it)
                    } ?: listOf(it)
                    , false
                )
                binding.bottomSheet.show()
            }
        }
    }

    /**
     * Replaces whatever is in the container with a freshly built view for the given data and
     * sub-component index. chartView must be assigned before setScrollToTopButton runs, because
     * that method reads it.
     */
    internal fun attachChartView(chartData: VOCChartData, subComponentIndex: Int) {
        binding.chartContainerLayout.removeAllViews()
        val builder =
            ChartsUIBuilder(
                viewType = CommonUtils.Companion.ComponentViewTypeEnum.DETAIL_VIEW,
                actionListener = chartActionListener
            )
        chartView = builder.build(
            context = binding.root.context,
            vocChartData = chartData,
            subComponentIndex = subComponentIndex
        )
        setScrollToTopButton()
        binding.chartContainerLayout.addView(chartView)
        // After addView the last child is the view just added. Its saved state (selection, scroll)
        // is restored by walking its subtree.
        if(binding.chartContainerLayout.childCount > 0) {
            restoreChartState(binding.chartContainerLayout.getChildAt(binding.chartContainerLayout.childCount - 1))
        }
    }

    private fun attachListeners() {
        // Blends the navigation bar colour while the sheet moves, then sets it outright when a
        // move finishes.
        binding.bottomSheet.listener = (object : ZCRMBottomSheet.BottomSheetListener {
            override fun onTransitionChange(
                progress: Float,
                startState: ZCRMBottomSheet.State,
                endState: ZCRMBottomSheet.State
            ) {
                // Leaving COLLAPSED fades from the page background to the sheet colour, and
                // entering COLLAPSED fades back. Moves between HALF_EXPANDED and EXPANDED leave
                // the bar unchanged.
                if (startState == ZCRMBottomSheet.State.COLLAPSED) {
                    changeNavigationBarColor(
                        zPageTheme.backgroundColor,
                        getAttributeColor(
                            getContextThemeWrapper(this@VocDetailedComponent),
                            R.attr.bottomSheetBackgroundColor
                        ),
                        progress = progress
                    )
                } else if (endState == ZCRMBottomSheet.State.COLLAPSED) {
                    changeNavigationBarColor(
                        getAttributeColor(
                            getContextThemeWrapper(this@VocDetailedComponent),
                            R.attr.bottomSheetBackgroundColor
                        ),
                        zPageTheme.backgroundColor,
                        progress = progress
                    )
                }
            }

            override fun onTransitionComplete(state: ZCRMBottomSheet.State) {
                @Suppress("LocalVariableName") val _state = state
                when (_state) {
                    ZCRMBottomSheet.State.HALF_EXPANDED, ZCRMBottomSheet.State.EXPANDED -> {
                        window.navigationBarColor = getAttributeColor(
                            getContextThemeWrapper(this@VocDetailedComponent),
                            R.attr.bottomSheetBackgroundColor
                        )
                    }

                    // A collapsed sheet means the tooltip is gone, so the chart's highlighted
                    // selection is cleared along with the bar colour.
                    ZCRMBottomSheet.State.COLLAPSED -> {
                        window.navigationBarColor = zPageTheme.navigationBarColor
                        revertChart(chartView)
                    }

                    else -> {
                    }
                }
            }
        })
    }

    /**
     * Each collector runs only while the activity is at least STARTED. repeatOnLifecycle restarts
     * the collection on every start, so a value can be handled again after returning to the
     * screen.
     */
    private fun attachObservers() {
        /**
         * To observe the Fetching of the chart
         */
        lifecycleScope.launch {
            repeatOnLifecycle(state = Lifecycle.State.STARTED) {
                mViewModel.chartResponse.collect {
                    when (it) {

                        is Response.Failed -> {
                            // On failure the share entry is hidden and the spinner is stopped
                            // before the error is routed through handleError.
                            mIsRefreshing = false
                            binding.progressBarViewStub.progressBar.visibility = View.GONE
                            binding.detailedPageToolBar.menu
                                ?.findItem(R.id.component_share_options)
                                ?.isVisible = false
                            handleError(it.error)
                        }
                        is Response.Fetching -> {
                            binding.chartContainerLayout.removeAllViews()
                            binding.progressBarViewStub.progressBar.visibility = View.VISIBLE
                        }
                        is Response.Success -> {
                            // it.data pairs the sub-component index (first) with the chart data
                            // (second).
                            val chartData = it.data.second
                            // Only ErrorChartData passes isErrorChart = true, which hides the
                            // share item in setMenuItemVisibility.
                            when (chartData) {
                                is SingleChartData -> {
                                    setMenuItemVisibility(chartData.componentMeta, false)
                                }

                                is MultiChartData -> {
                                    setMenuItemVisibility(chartData.componentMeta, false)
                                }

                                is ErrorChartData -> {
                                    setMenuItemVisibility(chartData.componentMeta, true)
                                }
                            }
                            // The tooltip adapter is rebuilt on every Success, so its colours
                            // follow the current theme attributes.
                            configureBottomSheet()
                            // For a container chart, the title is the name of the sub-chart at the
                            // pair's index, or null if that index has no entry. Every other chart
                            // uses its own name.
                            binding.detailedPageToolBar.title = if(it.data.second is MultiChartData.ContainerChartData) {
                                (it.data.second as MultiChartData.ContainerChartData).subChartData[it.data.first]?.name
                            } else it.data.second.name
                            mIsRefreshing = false
                            attachChartView(it.data.second, it.data.first)
                            binding.progressBarViewStub.progressBar.visibility = View.GONE
                        }
                        // A null value means nothing has been requested yet, so nothing is done.
                        null -> {}
                    }
                }
            }
        }

        /**
         * To observe the Downloading of file
         */
        lifecycleScope.launch {
            repeatOnLifecycle(state = Lifecycle.State.STARTED) {
                mViewModel.downloadFileResponse.collect {
                    when (it) {
                        is Response.Failed -> {
                            // Errors whose isCleared flag is set are not shown again.
                            // handleAlertError and handleToastError set that flag, which keeps an
                            // already seen share error from reappearing when collection restarts.
                            if (mPopupWindow?.isShowing == true) {
                                mPopupWindow?.dismiss()
                            }
                            if (!it.error.isCleared) {
                                handleError(it.error)
                            }
                        }
                        is Response.Fetching -> {
                            // Reading mPopupWindow here also creates it on first use.
                            mPopupWindow?.show()
                            isSharing = true
                        }
                        is Response.Success -> {
                            if (mPopupWindow?.isShowing == true) {
                                mPopupWindow?.dismiss()
                            }
                            isSharing = false
                            // The pair holds the download type first and the file Uri second, so
                            // the arguments are swapped to match convertStreamAndShare.
                            convertStreamAndShare(it.data.second, it.data.first)
                        }

                        // A reset value only ends the sharing flag; the dialog is left as it is.
                        null -> {
                            isSharing = false
                        }
                    }
                }
            }
        }
    }

    /**
     * Linearly interpolates each RGB channel by progress, from 0 to 1. For example, start red 0,
     * end red 200 and progress 0.25 give 0 + 0.25 × 200 = 50. The result comes from Color.rgb, so
     * it is always fully opaque.
     */
    private fun changeNavigationBarColor(
        startColor: Int, endColor: Int, progress: Float
    ) {
        val red = (Color.red(startColor) + progress * (Color.red(endColor) - Color.red(startColor))).toInt()
        val green = (Color.green(startColor) + progress * (Color.green(endColor) - Color.green(startColor))).toInt()
        val blue = (Color.blue(startColor) + progress * (Color.blue(endColor) - Color.blue(startColor))).toInt()
        window.navigationBarColor = Color.rgb(red, green, blue)
    }

    /**
     * Installs a new VOCToolTipAdapter styled from theme attributes. The header text is 15 and the
     * data text 14, the title and value typefaces are semi-bold, the label typeface is regular,
     * and the table border is 1 dp wide.
     */
    internal fun configureBottomSheet() {
        binding.bottomSheet.setAdapter(
            VOCToolTipAdapter().apply {
                headerBackgroundColor =
                    getAttributeColor(
                        getContextThemeWrapper(this@VocDetailedComponent),
                        R.attr.tableTitleBackgroundColor
                    )
                dataBackgroundColor = getAttributeColor(
                    getContextThemeWrapper(this@VocDetailedComponent),
                    R.attr.tableCellBackgroundColor
                )
                tableHeaderTextColor = getAttributeColor(
                    getContextThemeWrapper(this@VocDetailedComponent),
                    R.attr.primaryTextColor
                )
                tableDataTextColor = getAttributeColor(
                    getContextThemeWrapper(this@VocDetailedComponent),
                    R.attr.primaryTextColor
                )
                headerTextSize = 15f
                dataTextSize = 14f
                headerTypeface = getSemiBoldTypeface(this@VocDetailedComponent)
                dataTitleTypeface = getSemiBoldTypeface(this@VocDetailedComponent)
                dataLabelTypeface = getRegularTypeface(this@VocDetailedComponent)
                dataValueTypeface = getSemiBoldTypeface(this@VocDetailedComponent)
                borderWidth = CommonUtils.dpToPx(1)
                borderColor = getAttributeColor(
                    getContextThemeWrapper(this@VocDetailedComponent),
                    R.attr.tableTitleBorderColor
                )
            })
    }

    internal fun convertStreamAndShare(uri: Uri, downloadType: ZCRMVOCDashboardComponent.DownloadType) {

        val intent = Intent().apply {
            action = Intent.ACTION_SEND
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            setDataAndType(uri, contentResolver.getType(uri))
            putExtra(Intent.EXTRA_STREAM, uri)
            type =
                if (downloadType == ZCRMVOCDashboardComponent.DownloadType.IMAGE) "image/*" else this.type
        }
        // The progress dialog is closed before the chooser opens. The screenshot state in the view
        // model is then reset.
        mPopupWindow?.cancel()
        startActivity(
            Intent.createChooser(
                intent,
                "Choose an app"
            )
        )
        mViewModel.cancelScreenShot()
    }

    /**
     * Methods related to UI
     */

    override fun back() {
        finish()
    }

    /**
     * Every exit path, including the toolbar's back arrow, back() and the error handlers, goes
     * through here and so gets the slide-out animation.
     */
    @SuppressLint("CommitPrefEdits")
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right)
    }

    /**
     * The icon is tinted and the dashboard context is read from preferences before the toolbar is
     * built and the chart is requested.
     */
    private fun createAndAttachUI() {
        setScrollToTop()
        getContextThemeWrapper(context = this).getSharedPreferences(
            "themePref", Context.MODE_PRIVATE
        ).run {
            // Both values come from the "themePref" preferences. When a key is missing, the
            // defaults given here are used.
            mViewModel.dashboardId =
                getLong("currentVocDashboardID", -555L)
            mViewModel.isSystemGenerated =
                getBoolean("isCurrentDashboardSystemGenerated", false)
        }
        setToolbarMenuItems()
        // The handler is left empty, so the show-data button does nothing on this screen.
        binding.bottomSheet.onShowDataButtonClicked = {
        }
        binding.detailedPageToolBar.setNavigationOnClickListener {
            finish()
        }
        // Tapping the container itself, outside any child that handles the click, hides the
        // tooltip sheet.
        binding.chartContainerLayout.setOnClickListener {
            binding.bottomSheet.hide()
        }
        if (ZCRMAnalyticsSDK.getInstance().mConfigs.uiConfigs.shouldShowNetworkStatusBar()) {
            setNetworkPromptViewTo(binding.detailPage)
        }
        // Any exception while reading intentData or requesting the chart closes the screen rather
        // than showing an empty page.
        try {
            with(intentData) {
                mViewModel.componentId = componentId
                mViewModel.getChart(
                    componentId = componentId,
                    subComponentIndex = this.subComponentIndex
                )
            }
        } catch (e: Exception) {
            finish()
        }
    }

    /**
     * The passed activity is used only to build the themed context for the toast text.
     */
    private fun handleComponentNotFound(context: ComponentActivity) {
        ToastHelper.showLongToast(
            context = getContextThemeWrapper(context = context),
            msg = getContextThemeWrapper(context = context).getString(R.string.zcrma_component_deleted)
        )
    }

    private fun invalidateToolbar() {
        binding.detailedPageToolBar.invalidate()
    }

    /**
     * The conditions are tested in order and the first match wins. GRID child render mode always
     * disables sharing. A system-created word cloud grouped by exactly 3 fields is disabled. A
     * system-created TRENDS chart is disabled only with exactly 2 groupings, so 1 grouping or a
     * null groupBy gives true. Everything else allows sharing.
     */
    private fun isShareEnabled(component: ZCRMVOCDashboardComponent): Boolean {
        return when {
            component.componentProperties?.childComponentRenderMode == ZCRMVOCDashboardComponent.RenderMode.GRID -> {
                false
            }

            component.componentProperties?.visualizationType == ZCRMVOCDashboardComponent.VisualizationType.WORD_CLOUD && component.groupBy?.size == 3 && component.category == ZCRMVOCDashboardComponent.Category.SYSTEM_CREATED -> {
                false
            }

            component.type == ZCRMVOCDashboardComponent.ChartType.TRENDS && component.category == ZCRMVOCDashboardComponent.Category.SYSTEM_CREATED -> {
                !(component.groupBy != null && component.groupBy?.size == 2)
            }

            else -> {
                true
            }
        }
    }

    /**
     * Walks the view tree recursively. A VocAnalyticsChartContent restores its state and scroll on
     * a post, after layout, and its children are not visited. The listed container types recurse
     * into their children, and all other views are skipped.
     */
    private fun restoreChartState(view: View) {
        if (view is VocAnalyticsChartContent) {
            view.post {
                view.restoreState()
                view.restoreScrollState()
            }
        } else if (view is NestedScrollView) {
            restoreViewGroup(view as ViewGroup)
        } else if (view is LinearLayout) {
            restoreViewGroup(view as ViewGroup)
        } else if (view is ZCRMBubblePieChartContainer) {
            restoreViewGroup(view as ViewGroup)
        } else if (view is ZCRMDropdownChartContainer) {
            restoreViewGroup(view as ViewGroup)
        } else if (view is ConstraintLayout) {
            restoreViewGroup((view as ViewGroup))
        } else if (view is FrameLayout) {
            restoreViewGroup((view as ViewGroup))
        }
    }

    private fun restoreViewGroup(viewGroup: ViewGroup) {
        for (index in 0 until viewGroup.childCount) {
            val childView = viewGroup.getChildAt(index)
            restoreChartState(childView)
        }
    }

    /**
     * The whole revert runs on a post, and the first matching branch wins. A
     * VocAnalyticsChartContent reverts its children before its own selection. A
     * ZCRMVOCChartContainer reverts itself without recursing. A TableView deselects all cells, and
     * the plain containers only recurse.
     */
    private fun revertChart(chartView: View?) {
        chartView?.post {
            when (chartView) {
                is VocAnalyticsChartContent -> {
                    revertViewGroupChartView(
                        chartView as ViewGroup
                    )
                    chartView.revertSelection()
                }

                is ZCRMVOCChartContainer -> {
                    chartView.revertChart()
                }

                is NestedScrollView -> {
                    revertViewGroupChartView(chartView as ViewGroup)
                }

                is LinearLayout -> {
                    revertViewGroupChartView(chartView as ViewGroup)
                }

                is ZCRMBubblePieChartContainer -> {
                    revertViewGroupChartView(chartView as ViewGroup)
                }

                is TableView -> {
                    chartView.deselectAllCells()
                }

                is ConstraintLayout -> {
                    revertViewGroupChartView((chartView as ViewGroup))
                }

                is FrameLayout -> {
                    revertViewGroupChartView((chartView as ViewGroup))
                }
            }
        }
    }

    /**
     * Each child is reverted in its own posted runnable, so nested reverts run after the parent's
     * post has finished.
     */
    private fun revertViewGroupChartView(viewGroup: ViewGroup) {
        for (index in 0 until viewGroup.childCount) {
            val childView = viewGroup.getChildAt(index)
            revertChart(childView)
        }
    }

    /**
     * The refresh item's visibility follows allowedAction.isEditable, and it is left untouched
     * when that value is null. The share item is hidden for an error chart, for a component that
     * isShareEnabled rejects, or for a dropdown whose selected sub-chart is an error. Its submenu
     * entries are then given the overflow typeface.
     */
    @Suppress("LocalVariableName", "KotlinConstantConditions")
    internal fun setMenuItemVisibility(
        componentMeta: ZCRMVOCDashboardComponent?,
        isErrorChart: Boolean
    ) {

        componentMeta?.apply {

            var shouldEnableRefresh = allowedAction?.isEditable

            shouldEnableRefresh?.let {
                binding.detailedPageToolBar.menu?.findItem(R.id.component_refresh)
                    ?.also { item ->
                        item.isVisible = it
                    }?.also {
                        this@VocDetailedComponent.setTypefaceForOverflowMenuItem(it)
                    }
            }

        }

        // Called while a Success is being handled, where the current chartResponse value is
        // expected to be that Success.
        val data = (mViewModel.chartResponse.value as Response.Success<Pair<Int, VOCChartData>>)
            .data.second as? MultiChartData.DropDownChartData

        val chartData = data?.subChartData?.let {
            it.keys.find { pair -> pair.first == data.selectedChartData }?.let { key ->
                it[key]
            }
        }

        val shouldShowShare = chartData !is ErrorChartData

        // Share options visibility
        if (componentMeta != null) {
            with(binding.detailedPageToolBar.menu?.findItem(R.id.component_share_options)) {
                // For example, a dropdown (data not null) whose selected sub-chart is an
                // ErrorChartData gives !(false || false || (true && true)) = false, so the item is
                // hidden. With no dropdown data the last term is false, so only the first two
                // conditions matter.
                this?.isVisible = !(isErrorChart || !isShareEnabled(componentMeta) || (!data.isNull() && !shouldShowShare))
                this?.subMenu
            }?.run {
                // The with block returns the submenu, so this loop runs only when both the share
                // item and its submenu exist.
                val size = this.size()
                for (i in 0 until size) {
                    this@VocDetailedComponent.setTypefaceForOverflowMenuItem(getItem(i));
                }
            };
        }
    }

    private fun setScrollToTop() {
        val upIcon = binding.tableScrollToTop.drawable
        // Mutating first gives this button its own drawable state, so the tint does not spread to
        // other users of the same drawable.
        upIcon.mutate()
        upIcon.colorFilter = PorterDuffColorFilter(
            getAttributeColor(this, R.attr.fabIconColor), PorterDuff.Mode.SRC_ATOP
        )
        binding.tableScrollToTop.setImageDrawable(upIcon);
    }

    /**
     * Only applies when the chart view is a TableView. The button appears once the scroll offset
     * is above 4 and hides otherwise. Its click clears the saved scroll state, scrolls to the top
     * and hides the button. A saved scroll state is applied now, and later saves go back to the
     * view model.
     */
    private fun setScrollToTopButton() {

        val tableView = if (chartView is TableView) chartView as TableView else null

        tableView?.run {
            this.onScrollListener = { offset ->
                if(offset > 4) binding.tableScrollToTop.show() else binding.tableScrollToTop.hide()
            }
            binding.tableScrollToTop.setOnClickListener {
                AnalyticsLogger.handleEvent(ZCRMAnalyticsScreenEvents.VoC.TableScrollToTop)
                mViewModel.revertScrollState()
                scrollToTop()
                binding.tableScrollToTop.hide()
            }
            mViewModel.scrollState?.let{
                restoreScrollState(it)
            }
            onSaveInstanceState = {
                mViewModel.saveScrollState(it)
            }
        }

    }

    /**
     * Inflates the detail menu, tints its icons and routes item clicks. component_share is
     * removed, so sharing is offered only through the share-options submenu.
     */
    private fun setToolbarMenuItems() {

        val menuIconColor = getAttributeColor(this, R.attr.toolbarMenuIconColor)

        with(binding.detailedPageToolBar)
        {
            inflateMenu(R.menu.detailed_page_menu)
            setNavigationIcon(R.drawable.zcrma_back_arrow)
            this.setNavigationIconColor(menuIconColor)
            // A LightingColorFilter multiplies by black, which zeroes RGB, then adds
            // menuIconColor. Every pixel therefore takes that colour while keeping its alpha.
            overflowIcon?.mutate()?.colorFilter = LightingColorFilter(Color.BLACK, menuIconColor)
            menu.removeItem(R.id.component_share)
            for (index in 0 until (menu?.size() ?: 0)) {
                menu?.getItem(index)?.icon?.let {
                    it.mutate()
                    it.colorFilter = LightingColorFilter(Color.BLACK, menuIconColor)
                }
            }
            invalidateToolbar()
            setOnMenuItemClickListener { menuItem ->
                when (menuItem.itemId) {
                    R.id.component_refresh -> {
                        refresh()
                    }

                    R.id.image_share -> {
                        // When offline, no request is made. NoNetworkOnRefresh is pushed into the
                        // share response, which reaches the download collector's Failed branch.
                        if (isNetworkAvailable) {
                            mViewModel.getDownloadFile(
                                getContextThemeWrapper(this@VocDetailedComponent),
                                ZCRMVOCDashboardComponent.DownloadType.IMAGE
                            )
                        } else {
                            mViewModel.updateErrorOnShareResponse(
                                ZCRMAnalyticsException.NoNetworkOnRefresh, null
                            )
                        }
                    }

                    R.id.pdf_share -> {
                        if (isNetworkAvailable) {
                            mViewModel.getDownloadFile(
                                getContextThemeWrapper(this@VocDetailedComponent),
                                ZCRMVOCDashboardComponent.DownloadType.PDF
                            )
                        } else {
                            mViewModel.updateErrorOnShareResponse(
                                ZCRMAnalyticsException.NoNetworkOnRefresh, null
                            )
                        }
                    }
                }
                // Returning true marks every click as handled, including ids that match no branch.
                true
            }
            // This replaces the listener set in createAndAttachUI; both just call finish().
            setNavigationOnClickListener { finish() }
        }

    }

    /**
     * Shows either the content or the error view, never both at once.
     */
    private fun toggleContentLayout(isVisible: Boolean) {
        if (isVisible) {
            binding.container.visibility = View.VISIBLE
            binding.errorView.visibility = View.GONE
        } else {
            binding.container.visibility = View.GONE
            binding.errorView.visibility = View.VISIBLE
        }
    }

    /**
     * ZCRMAnalytics Base Methods
     */
    override fun handleAlertError(alertDialog: ZCRMAnalyticsErrorDialog, errorState: ErrorState) {
        // When the dialog is dismissed the error is marked cleared, so collectors that check
        // isCleared do not show it again.
        alertDialog.dialog.setOnDismissListener { errorState.isCleared = true }
        alertDialog.show(this, analyticsActivity)
    }

    /**
     * A deleted component is replaced in the shared cache by an ErrorChartData with the same name
     * and code ComponentNotFound. The change flag is raised and the screen closes.
     */
    override fun handleDefaultError(errorState: ErrorState) {

        if (errorState.analyticsException is ZCRMAnalyticsException.ComponentNotFound) {
            handleComponentNotFound(this)
            CommonDataInteractor.DetailPage.isComponentChanged = true
            val componentId = mViewModel.componentId
            with(CommonDataInteractor) {
                val errorChart = ErrorChartData(
                    id = componentId,
                    name = (vocIdsVsCharts[mViewModel.componentId])?.name.orEmpty(),
                    errorCode = ChartErrorCode.ComponentNotFound
                )
                // Removing and then putting the same key leaves one entry that now holds the error
                // chart.
                vocIdsVsCharts.remove(mViewModel.componentId)
                vocIdsVsCharts[mViewModel.componentId] = errorChart
            }
            finish()
        }

        // A network failure with no analytics exception yet is mapped to the refresh or
        // non-refresh variant, depending on mIsRefreshing.
        if (errorState.analyticsException == null && errorState.exception.isNetworkError()) {
            errorState.analyticsException = if (mIsRefreshing) {
                ZCRMAnalyticsException.NoNetworkOnRefresh
            } else {
                ZCRMAnalyticsException.NoNetwork
            }
        }

        when (errorState.analyticsException) {
            ZCRMAnalyticsException.NoNetworkOnRefresh -> {
                showAlert(
                    dialogTitle = getString(R.string.zcrma_no_network),
                    dialogMessage = getString(R.string.zcrma_unable_to_connect_try_again_later)
                ) {
                    errorState.isCleared = true
                }
            }

            // Matches when analyticsException equals a ShareFailure built from the exception's
            // code. An INVALID_TOKEN code goes to the session-expired flow; any other code shows a
            // generic share-failure alert.
            ZCRMAnalyticsException.ShareFailure(errorState.exception?.code.orEmpty()) -> {
                when (errorState.exception?.code) {
                    "INVALID_TOKEN" -> {
                        handleSessionExpired(context = this) {
                            errorState.isCleared = true
                        }
                    }

                    else -> {
                        showAlert(
                            dialogTitle = null,
                            dialogMessage = getString(R.string.zcrma_unable_to_share_component_try_later)
                        ) {
                            errorState.isCleared = true
                        }
                    }
                }
            }

            // The error is remapped to a network error and the method runs again. That second pass
            // lands in one of the network branches, so it recurses only once.
            ZCRMAnalyticsException.APIRequestFailure(errorState.exception?.message.orEmpty()) -> {
                errorState.analyticsException = if (mIsRefreshing) {
                    ZCRMAnalyticsException.NoNetworkOnRefresh
                } else {
                    ZCRMAnalyticsException.NoNetwork
                }
                handleDefaultError(errorState)
            }

            ZCRMAnalyticsException.NoNetwork -> {
                showAlert(
                    dialogTitle = getString(R.string.zcrma_no_network),
                    dialogMessage = getString(R.string.zcrma_unable_to_connect_try_again_later)
                ) {
                    errorState.isCleared = true
                }
            }

            ZCRMAnalyticsException.NoContent -> {
                //ignore no content
            }

            else -> {
                if (errorState.exception?.code == "INVALID_TOKEN") {
                    handleSessionExpired(context = this) {
                        errorState.isCleared = true
                    }
                }
            }
        }
    }

    /**
     * A NoPermissionDependantModule error first clears the shared interactor data. The error view
     * then fills the error container, and the content is hidden.
     */
    override fun handleLayoutError(
        errorView: ZCRMAnalyticsErrorLayout,
        errorState: ErrorState
    ) {

        if (errorState.analyticsException == ZCRMAnalyticsException.NoPermissionDependantModule) {
            CommonDataInteractor.clearData()
        }

        errorView.view.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT
        )
        toggleContentLayout(isVisible = false)
        // Removing the view first lets the same error view be shown again without being added
        // twice.
        binding.errorView.removeView(errorView.view)
        binding.errorView.addView(errorView.view)

        // A full-screen error also hides the toolbar, and the base class is told the screen is in
        // full-screen mode.
        if (errorView.isFullScreen) {
            binding.detailedPageToolBar.visibility = View.GONE
            notifyFullScreenView()
        }
    }

    override fun handleToastError(message: String, errorState: ErrorState) {
        // The toast needs no dismissal, so the error is marked cleared right away.
        ToastHelper.showLongToast(this, message)
        errorState.isCleared = true
    }

    /**
     * Overridden Methods from Activity LifeCycle
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // An NPE while reading intentData is logged as non-fatal and closes the screen. An
        // SDKInitializationException closes it without logging.
        try {
            ZCRMAnalyticsUIUtils.getInstance()
            module = intentData.module
        } catch (nullPointer: NullPointerException) {
            AnalyticsLogger.handleNonFatalException(nullPointer)
            finish()
            return
        } catch (exception: SDKInitializationException) {
            finish()
            return
        }

        if (!ZCRMAnalyticsSDK.isInitialized()) {
            finish()
            return
        }
        // The UI is set up and the chart requested before the broadcast filter, listeners and
        // collectors are attached. The collectors only start at STARTED, after setContentView has
        // run.
        createAndAttachUI()
        with(filter) {
            addAction("tooltipClose")
            addAction("FILTER_CHANGE")
        }

        attachListeners()
        attachObservers()
        setContentView(binding.root)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleanup happens only on a real finish, not on recreation, so the view model and its
        // state survive configuration changes.
        if (isFinishing) {
            mViewModel.clear()
            viewModelStore.clear()
            chartActionListener = null
        }
    }

    override fun onPause() {
        super.onPause()

        // Paired with the registration in onResume, so tooltip and filter broadcasts are ignored
        // while the screen is paused.
        LocalBroadcastManager.getInstance(this)
            .unregisterReceiver(mListener)

        onScreenChange(ZCRMAnalyticsScreen.VocComponentDetailScreen(ScreenEvent.SCREEN_OUT))
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()

        onScreenChange(ZCRMAnalyticsScreen.VocComponentDetailScreen(ScreenEvent.SCREEN_IN))

        LocalBroadcastManager.getInstance(this)
            .registerReceiver(mListener, filter)
        // The theme is applied again on every resume.
        renderUI()

        // Mobile landscape hides the system bars. onWindowFocusChanged applies the same flags
        // again unless the overflow menu is open.
        if (DeviceOrientation.isMobileLandscape(this)) {
            window.decorView.systemUiVisibility = FULL_SCREEN_LAYOUT
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (DeviceOrientation.isMobileLandscape(this) &&
            !binding.detailedPageToolBar.isOverflowMenuShowing
        ) {
            window.decorView.systemUiVisibility = FULL_SCREEN_LAYOUT
        }
    }

    /**
     * When online, it clears the chart selection, marks the refresh so errors use
     * NoNetworkOnRefresh, flags the component as changed, and reloads. When offline, it only
     * pushes NoNetworkOnRefresh into chartResponse.
     */
    override fun refresh() {
        if (isNetworkAvailable) {
            revertChart(chartView = chartView)
            mIsRefreshing = true
            CommonDataInteractor.DetailPage.isComponentChanged = true
            mViewModel.refreshChart()
        } else {
            mViewModel.updateErrorOnChartResponse(ZCRMAnalyticsException.NoNetworkOnRefresh, null)
        }
    }

    override fun renderUI() {
        super.renderUI()
        with(binding) {
            // The toolbar is redrawn after its title typeface and colours change.
            detailedPageToolBar.setTitleTypeFace(getSemiBoldTypeface(this@VocDetailedComponent))
            root.setBackgroundColor(zPageTheme.backgroundColor)
            detailedPageToolBar.setBackgroundColor(zPageTheme.titleBarColor)
            invalidateToolbar()
        }
    }

    /**
     * subComponentIndex defaults to 0 when the caller does not set one.
     */
    data class IntentData(
        val componentId: Long,
        val subComponentIndex: Int = 0,
        val module: Module,
    )

    companion object {

        /**
         * Writes the three values under the keys "currentVocComponentID", "subComponentIndex" and
         * "module". Module goes through putSerializable, so it must be Serializable.
         */
        internal fun getIntentBundle(
            data: IntentData
        ): Bundle {
            return Bundle().apply {
                putLong("currentVocComponentID", data.componentId)
                putInt("subComponentIndex", data.subComponentIndex)
                putSerializable("module", data.module)
            }
        }
    }
}
