/*
 * RecyclerView adapter that renders each homepage component (a custom view table, dashboard chart,
 * widget preview or kiosk preview) inside a HomepageComponentCardView. When a row is bound,
 * onBindViewHolder decides whether this is the first visit and fires a visit callback so the host
 * can load data. It then either reattaches a built view from currentViewList through
 * attachComponent, or builds one through getComponent, which sends every failure into
 * attachErrorChartView. Loaded data comes back through the notify*ItemChange methods: they store
 * the table, widget info or error on the meta, drop the cached view and notify the row so it
 * rebinds. currentViewList and visitedCells are keyed by componentId and shared by all these
 * paths. filter diffs against originalList on a background coroutine and swaps in the result on
 * the main thread. updateDataSet sets hasWebView, so it has to run before widget rows are bound.
 */
package com.zoho.crm.analyticslibrary.home.adaptor

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.get
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsUIUtils
import com.zoho.crm.analyticslibrary.client.configs.WidgetInfo
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsException
import com.zoho.crm.analyticslibrary.common.DelayOnClickListener
import com.zoho.crm.analyticslibrary.charts.ErrorChart
import com.zoho.crm.analyticslibrary.data.CommonDataInteractor
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.findWithIndex
import com.zoho.crm.analyticslibrary.home.HomepageComponentMeta
import com.zoho.crm.analyticslibrary.home.ZCRMAErrorState
import com.zoho.crm.analyticslibrary.home.models.ZCRMATable
import com.zoho.crm.analyticslibrary.home.uiutils.HomepageComponentsDiffUtilCallback
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.uiComponents.customviews.ErrorChartView
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.utilities.runOnMain
import com.zoho.crm.charts.zcrmatable.view.ZCRMATableData
import com.zoho.crm.charts.zcrmatable.view.ZCRMATableView
import com.zoho.crm.sdk.android.crud.ZCRMHomepageComponent
import com.zoho.crm.sdk.android.exception.ZCRMException
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class HomepageAdaptor :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Fixed card height in pixels, computed once per adapter, used for widget cards while a
     * WebView preview loads.
     */
    private val dp350 = CommonUtils.dpToPx(350)
    /**
     * The running filter coroutine. It is cancelled before every new filter and in clearData, so
     * only the newest search result is applied.
     */
    private var filterJob: Job? = null
    /**
     * Scope on the Default dispatcher where filter computes its DiffUtil result off the main
     * thread; it is created on the first filter call.
     */
    private val filterScope by lazy { CoroutineScope(Dispatchers.Default) }

    /**
     * Set in updateDataSet to whether CookieManager.getInstance() returns without throwing. When
     * false, getComponent shows an error chart for widgets instead of requesting a preview.
     */
    private var hasWebView = false

    /**
     * Called after attachErrorChartView removes a component that reported INVALID_DATA; the
     * argument is the number of components left.
     */
    var onComponentDeleted: ((Int) -> Unit)? = null

    /**
     * Invoked the first time a widget cell is bound while the network is available.
     */
    var onWidgetCellVisited: ((resId: Long, compId: Long) -> Unit)? = null

    /**
     * Fires once per componentId for CUSTOM_VIEW rows whose moduleApiName is non-null, and fires
     * again only after that id is removed from visitedCells.
     */
    var onCustomViewCellVisited: ((resId: Long, compId: Long, moduleApiName: String, resName: String) -> Unit)? =
        null

    /**
     * Receives the filtered list after its DiffUtil updates have been dispatched.
     */
    var onFilterChanged: ((homepageComponents: MutableList<HomepageComponentMeta>) -> Unit)? = null

    /**
     * Rows currently displayed. updateDataSet, filter and clearData replace it as a whole, and
     * click handlers read it at click time.
     */
    var homepageComponents = mutableListOf<HomepageComponentMeta>()

    var onActivityResultLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Built content view per componentId. A hit lets onBindViewHolder reattach the view instead of
     * rebuilding it, and every data change for a component removes its entry.
     */
    val currentViewList = HashMap<Long, View>()
    /**
     * ComponentIds whose first-visit callback has already fired. Removing an entry makes the next
     * bind of that row fire the callback again.
     */
    val visitedCells = HashMap<Long, Boolean>()
    var onItemClickListener: OnItemClickListener? = null
    /**
     * Error code from the previous load. An INVALID_DATA error removes its component only when
     * this value is different.
     */
    var lastErrorCode: String? = null
    /**
     * Maps moduleApiName to display name; getComponent passes the matching entry into the
     * NO_CONTENT error message.
     */
    var moduleDisplayNames = mapOf<String, String>()
    /**
     * Unfiltered list that filter searches. updateDataSet points it at the same list object it
     * installs as homepageComponents.
     */
    var originalList = homepageComponents.toList()

    /**
     * Passed to the dashboard chart request as its cache flag.
     */
    var fromCache : Boolean = true


    /**
     * Shows a custom view table in the card and makes the card clickable. The table is wrapped in
     * a NestedScrollView so it can scroll inside the scrolling list.
     */
    private fun attachTable(
        holder: ChartViewHolder,
        tableData: ZCRMATable,
        componentName: String,
        componentId: Long,
    ) {
        holder.onclick()
        holder.view.shouldHandleTouchEvent = true
        // The wrapper, not the bare table, is cached, so attachComponent later reattaches the
        // whole scroll container.
        val tableView = getNestedScrollTableView(holder.view.context, getTableView(holder.view.context,tableData))
        holder.view.apply {
            binding.chartContainerLayout.removeAllViews()
            binding.titleView.visibility = View.VISIBLE
            binding.titleView.text = componentName
        }
        currentViewList[componentId] = tableView
        holder.view.binding.chartContainerLayout.addView(tableView)
        holder.view.binding.progressBarViewStub.progressBar.visibility = View.GONE
        // The card wraps its content; getTableView already caps tables with many sections at
        // 350dp.
        holder.view.binding.cardLayout.layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT

    }

    /**
     * Requests the dashboard chart asynchronously. On success the chart is cached and the row is
     * notified, so the next bind takes the cached path through attachComponent. The second lambda
     * retries by calling this method again with the same holder. When dashboardId is null, nothing
     * is requested.
     */
    private fun attachDashboardComponent(
        currentHomepageComponent: HomepageComponentMeta,
        holder: ChartViewHolder
    ) {
        currentHomepageComponent.dashboardId?.toLong()?.let { dashboardId ->
            ZCRMAnalyticsUIUtils.getInstance().getChartViewForHomeDashboards(
                holder.view.context,
                dashboardId,
                currentHomepageComponent.resourceId,
                fromCache,
                currentHomepageComponent.componentName,
                true,
                { chartView ->
                    currentViewList[currentHomepageComponent.componentId] = chartView
                    // The component may have been removed or filtered out during the load, so its
                    // index is looked up again and the row is notified only if the component is
                    // still present.
                    if (homepageComponents.indexOf(
                            currentHomepageComponent
                        ) != -1
                    )
                        this.notifyItemChanged(homepageComponents.indexOf(currentHomepageComponent))
                },
                {
                    // Retry callback: repeats the same request into the same holder.
                    attachDashboardComponent(currentHomepageComponent, holder)
                },
                onActivityResultLauncher,
            )
        }
    }

    /**
     * Reattaches a cached view and adjusts touch handling, title and height by type. Precondition:
     * currentViewList holds an entry for this componentId, which onBindViewHolder checks before
     * calling; the !! below throws otherwise.
     */
    private fun attachComponent(
        currentHomepageComponent: HomepageComponentMeta,
        holder: ChartViewHolder
    ) {
        val view = currentViewList[currentHomepageComponent.componentId]!!
        // A View can have only one parent, and a recycled holder may still contain this view, so
        // it is detached before being added here.
        if (view.parent != null) (view.parent as ViewGroup).removeView(view)
        holder.view.binding.cardLayout.visibility = View.VISIBLE
        holder.view.binding.chartContainerLayout.removeAllViews()
        holder.view.binding.chartContainerLayout.addView(view)
        when (currentHomepageComponent.type) {

            ZCRMHomepageComponent.Type.CUSTOM_VIEW -> {
                // Whether the card stays clickable depends on the error code of the cached view,
                // if it is an error view.
                handleCustomViewTouchIntercept(view, holder)
                holder.view.binding.titleView.text = currentHomepageComponent.componentName
                holder.view.binding.titleView.visibility = View.VISIBLE
                holder.view.binding.cardLayout.layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
            }

            ZCRMHomepageComponent.Type.DASHBOARD_COMPONENT -> {
                holder.view.shouldHandleTouchEvent = false
                holder.view.binding.titleView.visibility = View.GONE
                holder.view.binding.progressBarViewStub.progressBar.visibility = View.GONE
                holder.view.binding.cardLayout.layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
            }

            ZCRMHomepageComponent.Type.WIDGET -> {
                // Index 0 is the view added two lines above, so its type tells which kind of
                // widget content is shown.
                if (holder.view.binding.chartContainerLayout[0] is ErrorChartView) {
                    holder.view.binding.cardLayout.layoutParams.height =
                        LinearLayout.LayoutParams.WRAP_CONTENT
                } else if (holder.view.binding.chartContainerLayout[0] is WebView) {
                    // A widget WebView keeps the fixed 350dp height instead of wrapping its
                    // content.
                    holder.view.binding.cardLayout.layoutParams.height = dp350
                    holder.onclick()
                    holder.view.shouldHandleTouchEvent = true
                } else {
                    holder.onclick()
                    holder.view.shouldHandleTouchEvent = true
                    holder.view.binding.cardLayout.layoutParams.height =
                        LinearLayout.LayoutParams.WRAP_CONTENT
                }
                holder.view.binding.titleView.visibility = View.VISIBLE
                holder.view.binding.titleView.text = currentHomepageComponent.componentName
            }

            ZCRMHomepageComponent.Type.KIOSK -> {
                holder.onclick()
                holder.view.shouldHandleTouchEvent = true
                holder.view.binding.cardLayout.layoutParams.height =
                    LinearLayout.LayoutParams.WRAP_CONTENT
                holder.view.binding.titleView.visibility = View.GONE
            }

            else -> {
                // Any other type is shown as a NOT_SUPPORTED error.
                attachErrorChartView(
                    holder,
                    currentHomepageComponent.componentName,
                    currentHomepageComponent.componentId,
                    currentHomepageComponent.resourceId,
                    ZCRMException(
                        "NOT_SUPPORTED",
                        "NOT_SUPPORTED"
                    )
                )
            }

        }
        // progressBar is the same view as binding.progressBarViewStub.progressBar.
        holder.progressBar.visibility = View.GONE
    }

    /**
     * Replaces the card content with an error view chosen by exception.code and caches it in
     * currentViewList, so later binds reuse it through attachComponent. Work is posted through
     * runOnMain because callers include WebViewClient callbacks and async load results. The
     * moduleApiName argument only feeds the NO_CONTENT message; getComponent passes a display name
     * into it.
     */
    private fun attachErrorChartView(
        holder: ChartViewHolder,
        componentName: String,
        componentId: Long, resourceId: Long,
        exception: ZCRMException,
        moduleApiName: String? = null
    ) {
        runOnMain {
            holder.view.apply {
                val binding = this.binding
                binding.chartContainerLayout.removeAllViews()
                shouldHandleTouchEvent = false
                val ctx = getContextThemeWrapper(context)
                binding.progressBarViewStub.progressBar.visibility = View.GONE
                binding.titleView.apply {
                    text = componentName
                    visibility = View.VISIBLE
                }

                // A component whose data has newly become invalid is dropped from the list
                if (exception.code != lastErrorCode && exception.code == "INVALID_DATA") {
                    val pos =
                        findWithIndex(this@HomepageAdaptor.homepageComponents) { homepageComponent ->
                            homepageComponent.componentId == componentId
                        }.index
                    // The lookup is by componentId because the row's position may have shifted;
                    // removeAt ignores an index of -1.
                    this@HomepageAdaptor.removeAt(pos)
                    onComponentDeleted?.invoke(this@HomepageAdaptor.homepageComponents.size)
                }

                // ErrorChartView codes set here are 8, 2, 1, 4, 5 and 3.
                // handleCustomViewTouchIntercept later reads codes 1 and 2 (NO_CONTENT and
                // NO_PERMISSION) to keep a custom view card clickable.
                val view = when (exception.code) {
                    "INVALID_DATA" -> {
                        holder.view.setOnClickListener(null)
                        ErrorChartView(
                            ctx,
                            ctx.getString(R.string.zcrma_no_permission_to_view_this_component),
                            CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW,
                            code = 8
                        )
                    }

                    "NO_PERMISSION" -> {
                        holder.onclick()
                        holder.view.shouldHandleTouchEvent = true
                        // A table marked as not permitted is stored in the shared
                        // CommonDataInteractor.zCustomViewTablesVsId under resourceId, so other
                        // readers of that map see the denial.
                        val errorTable = ZCRMATable(resourceId)
                        errorTable.isPermissionGranted = false
                        CommonDataInteractor.zCustomViewTablesVsId[resourceId] = errorTable
                        ErrorChartView(
                            ctx,
                            ctx.getString(R.string.zcrma_no_permission_to_view_this_component),
                            CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW,
                            code = 2
                        )
                    }

                    "NO_CONTENT" -> {
                        holder.onclick()
                        holder.view.shouldHandleTouchEvent = true
                        ErrorChartView(
                            ctx,
                            ErrorChart.getLocalizedMsg(
                                ctx, 8, moduleApiName
                            ), CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW,
                            code = 1
                        )
                    }

                    "API Request Failed", "NO_NETWORK_AVAILABLE" -> {
                        holder.view.setOnClickListener(null)
                        // Network error chart with a retry action. onCounterMeasure removes the
                        // visitedCells entry and rebinds the row, so onBindViewHolder fires the
                        // visit callback again and reloads the component.
                        val chart = ErrorChart(componentName, 4)
                        chart.let {
                            it.isNetworkIssue = true
                            it.onCounterMeasure = {
                                visitedCells.remove(componentId)
                                if (findWithIndex(this@HomepageAdaptor.homepageComponents) { homepageComponent ->
                                        homepageComponent.componentId == componentId
                                    }.index != -1)
                                    this@HomepageAdaptor.notifyItemChanged(
                                        findWithIndex(this@HomepageAdaptor.homepageComponents) { homepageComponent ->
                                            homepageComponent.componentId == componentId
                                        }.index
                                    )
                            }
                        }
                        val v = ErrorChartView(
                            ctx,
                            ctx.getString(R.string.zcrma_unable_to_connect_try_again_later),
                            CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW,
                            chart,
                            false,
                            4
                        )
                        // This branch sets the height of cardLayoutRoot; cardLayout is also set to
                        // wrap content after the when.
                        binding.cardLayoutRoot.layoutParams.height =
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        v
                    }

                    "CUSTOM_VIEW_NOT_SUPPORTED" -> {
                        holder.view.setOnClickListener(null)
                        // The error view comes from the SDK's custom view handler. It is not an
                        // ErrorChartView, so handleCustomViewTouchIntercept treats a cached copy
                        // as normal content and makes the card clickable.
                        ZCRMAnalyticsSDK.getInstance().mConfigs.featureConfigs.customViewHandler.getErrorView(
                            ctx
                        )
                    }

                    "NOT_SUPPORTED" -> {
                        holder.view.setOnClickListener(null)
                        ErrorChartView(
                            ctx,
                            ErrorChart.getLocalizedMsg(
                                ctx,
                                9
                            ), CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW,
                            code = 5
                        )
                    }

                    else -> {
                        holder.view.setOnClickListener(null)
                        ErrorChartView(
                            ctx,
                            ErrorChart.getLocalizedMsg(
                                ctx,
                                3
                            ), CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW,
                            code = 3
                        )
                    }
                }
                // Caching the error view makes later binds reattach it instead of rebuilding it,
                // until a notify*ItemChange call removes the entry.
                currentViewList[componentId] = view
                binding.chartContainerLayout.addView(view)
                binding.cardLayout.layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
            }
        }
    }

    /**
     * Builds fresh content when nothing is cached. For CUSTOM_VIEW, an error state takes
     * precedence over table data; with neither, the card stays empty with the spinner that
     * onBindViewHolder showed. DASHBOARD_COMPONENT loads asynchronously. WIDGET and KIOSK ask SDK
     * handlers for a preview view. Every other type gets a NOT_SUPPORTED error.
     */
    private fun getComponent(holder: ChartViewHolder, currentHomepageComponent: HomepageComponentMeta) {

        when (currentHomepageComponent.type) {

            ZCRMHomepageComponent.Type.CUSTOM_VIEW -> {
                val tableData = currentHomepageComponent.tableData
                val errorState = currentHomepageComponent.errorState
                if (errorState != null) {
                    this.attachErrorChartView(
                        holder,
                        currentHomepageComponent.componentName,
                        currentHomepageComponent.componentId,
                        currentHomepageComponent.resourceId,
                        errorState.zcrmException,
                        try {
                            // A missing key yields null. The catch substitutes a single space only
                            // if the lookup itself throws.
                            this.moduleDisplayNames[currentHomepageComponent.moduleApiName]
                        } catch (e: Exception) {
                            " "
                        }
                    )
                } else tableData?.let {
                    attachTable(holder, it, currentHomepageComponent.componentName, currentHomepageComponent.componentId)
                }
            }

            ZCRMHomepageComponent.Type.DASHBOARD_COMPONENT -> {
                holder.view.binding.apply {
                    // Dashboard cards never handle touch; attachComponent keeps this false as
                    // well.
                    holder.view.shouldHandleTouchEvent = false
                    progressBarViewStub.progressBar.visibility = View.VISIBLE
                    chartContainerLayout.removeAllViews()
                    titleView.visibility = View.GONE
                }
                attachDashboardComponent(currentHomepageComponent, holder)
            }

            ZCRMHomepageComponent.Type.WIDGET -> {
                holder.view.binding.apply {
                    chartContainerLayout.removeAllViews()
                    titleView.visibility = View.GONE
                    titleView.text = currentHomepageComponent.componentName
                }
                holder.view.shouldHandleTouchEvent = true
                // The card starts at 350dp with the title hidden. A preview is requested only when
                // hasWebView is set and both widgetInfo and a context are present.
                holder.view.binding.cardLayout.layoutParams.height = dp350
                val weakReferenceHolder = WeakReference(holder).get()
                if(hasWebView) {
                    val widgetInfo = currentHomepageComponent.widgetInfo
                    val context = weakReferenceHolder?.view?.context
                    val widgetPreview = if (widgetInfo != null && context != null) {
                        ZCRMAnalyticsSDK.getInstance().mConfigs.featureConfigs.customWidgetHandler.getWidgetPreview(
                            context,
                            widgetInfo,
                            getWebViewClient(holder, currentHomepageComponent)
                        )
                    } else null
                    if (widgetPreview != null) {
                        // Mobile-compatible widgets open on click. Others get removeClick's
                        // listener, which does nothing.
                        if (widgetInfo?.isMobileCompatible == true) {
                            weakReferenceHolder?.onclick()
                        } else {
                            weakReferenceHolder?.removeClick()
                        }
                        holder.view.binding.chartContainerLayout.addView(widgetPreview)
                        // A non-WebView preview is complete as soon as it is added, so the spinner
                        // is hidden and the card wraps. A WebView keeps 350dp until onPageFinished
                        // in getWebViewClient hides the spinner.
                        if (widgetPreview !is WebView) {
                            holder.view.binding.progressBarViewStub.progressBar.visibility =
                                View.GONE
                            holder.view.binding.cardLayout.layoutParams.height =
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        }
                        holder.view.binding.titleView.visibility = View.VISIBLE
                        currentViewList[currentHomepageComponent.componentId] = widgetPreview
                    }
                } else {
                    // Without WebView support, the stored error is shown, or else a generic
                    // exception built from the localized something-went-wrong text.
                    holder.onclick()
                    attachErrorChartView(
                        holder,
                        currentHomepageComponent.componentName,
                        currentHomepageComponent.componentId,
                        currentHomepageComponent.resourceId,
                        currentHomepageComponent.errorState?.zcrmException
                            ?: ZCRMException(
                                holder.view.context.getString(R.string.zcrma_something_went_wrong),
                                    holder.view.context.getString(R.string.zcrma_something_went_wrong)
                                )
                        )
                }
                // Runs after the preview step. If the device is online and the stored error is not
                // a no-network or API-failure error, a stored error with no widgetInfo replaces
                // the content. Otherwise a NO_NETWORK_AVAILABLE error replaces whatever was added,
                // including a preview. Example: online, widgetInfo null, errorState present → that
                // error is shown; online with widgetInfo set → the preview stays.
                if (CommonUtils.isNetworkAvailable(holder.view.context) && currentHomepageComponent.errorState?.exception !is ZCRMAnalyticsException.NoNetwork && currentHomepageComponent.errorState?.exception !is ZCRMAnalyticsException.APIRequestFailure )
                    {
                        if (currentHomepageComponent.widgetInfo == null && currentHomepageComponent.errorState != null)
                        attachErrorChartView(
                            holder,
                            currentHomepageComponent.componentName,
                            currentHomepageComponent.componentId,
                            currentHomepageComponent.resourceId,
                            currentHomepageComponent.errorState?.zcrmException
                                ?: ZCRMException(
                                    holder.view.context.getString(R.string.zcrma_something_went_wrong),
                                    holder.view.context.getString(R.string.zcrma_something_went_wrong)
                                )
                        )
                    } else {
                    attachErrorChartView(
                        holder,
                        currentHomepageComponent.componentName,
                        currentHomepageComponent.componentId,
                        currentHomepageComponent.resourceId,
                        ZCRMException(
                            "NO_NETWORK_AVAILABLE",
                            "NO_NETWORK_AVAILABLE"
                        )
                    )
                }
            }

            ZCRMHomepageComponent.Type.KIOSK -> {
                // The configuration is invalid when previewComponentInfo is null or the feature
                // configs reject it; either case shows an error chart.
                var invalidConfig = false

                currentHomepageComponent.previewComponentInfo?.let {
                    if (!ZCRMAnalyticsSDK.getInstance().mConfigs.featureConfigs.isPreviewComponentEnabled(
                            it
                        )
                    ) {
                        invalidConfig = true
                    }
                } ?: run {
                    invalidConfig = true
                }

                if (invalidConfig) {
                    this.attachErrorChartView(
                        holder, currentHomepageComponent.componentName,
                        currentHomepageComponent.componentId,
                        currentHomepageComponent.resourceId,
                        currentHomepageComponent.errorState?.zcrmException
                            ?: ZCRMException(
                                holder.view.context.getString(R.string.zcrma_something_went_wrong),
                                holder.view.context.getString(R.string.zcrma_something_went_wrong)
                            )
                    )
                } else {
                    holder.onclick()
                    val binding = holder.view.binding

                    binding.chartContainerLayout.removeAllViews()
                    holder.view.shouldHandleTouchEvent = true
                    holder.view.binding.cardLayout.layoutParams.height =
                        LinearLayout.LayoutParams.WRAP_CONTENT

                    val holder = WeakReference(holder).get()
                    // Returns without adding a preview if the holder or its context is
                    // unavailable.
                    val context = holder?.view?.context ?: return

                    // previewComponentInfo cannot be null here, because the null case set
                    // invalidConfig.
                    val previewComponent =
                        ZCRMAnalyticsSDK.getInstance().mConfigs.featureConfigs.previewComponentHandler.getPreview(
                            context,
                            currentHomepageComponent.previewComponentInfo!!,
                        )

                    binding.chartContainerLayout.addView(previewComponent)

                    // The title is shown only when the preview handler returned an error view.
                    if (previewComponent is ErrorChartView) {
                        binding.titleView.visibility = View.VISIBLE
                        binding.titleView.text = currentHomepageComponent.componentName
                    } else binding.titleView.visibility = View.GONE
                    binding.progressBarViewStub.progressBar.visibility = View.GONE

                    currentViewList[currentHomepageComponent.componentId] = previewComponent
                }
            }

            else -> {
                attachErrorChartView(
                    holder,
                    currentHomepageComponent.componentName,
                    currentHomepageComponent.componentId,
                    currentHomepageComponent.resourceId,
                    ZCRMException(
                        "NOT_SUPPORTED",
                        "NOT_SUPPORTED"
                    )
                )
            }
        }
    }

    /**
     * Puts the table inside a LinearLayout inside a NestedScrollView with 8dp horizontal margins,
     * both matching parent width and wrapping content height.
     */
    private fun getNestedScrollTableView(context:Context,tableView: View): View {
        val linearLayout = LinearLayout(context)
        linearLayout.id = View.generateViewId()
        linearLayout.layoutParams = FrameLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        linearLayout.addView(tableView)
        val nestedScrollView = NestedScrollView(context)
        nestedScrollView.id = View.generateViewId()
        val layoutParamsNestedScroll = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParamsNestedScroll.setMargins(
            CommonUtils.dpToPx(8), 0, CommonUtils.dpToPx(8), 0
        )
        nestedScrollView.layoutParams = layoutParamsNestedScroll
        nestedScrollView.addView(linearLayout)
        return nestedScrollView
    }

    /**
     * Builds the table with tooltips off and nested scrolling on. More than 8 sections fixes the
     * height at 350dp, so the table scrolls inside the card: 9 sections → 350dp, 8 sections → wrap
     * content.
     */
    private fun getTableView(context: Context, tableData: ZCRMATable): View {
        val tableView = ZCRMATableView(
            context,
            CommonUtils.getZCRMATableTheme(
                context,
                CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW
            )
        )
        tableView.isTooltipEnabled = false
        tableView.data =
            ZCRMATableData(
                tableData.tableHeaders,
                tableData.sections
            )
        tableView.isNestedScrollingEnabled = true
        tableView.layoutParams =
            if ((tableData.sections.size) > 8) {
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    CommonUtils.dpToPx(350)
                )
            } else {
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            }
        return tableView
    }

    /**
     * WebViewClient passed to the widget preview. On page start it shows the spinner. On finish it
     * hides the spinner, sets the WebView to 300dp inside the 350dp card and requests layout. If
     * the device is offline at finish or during navigation, a NO_NETWORK_AVAILABLE error replaces
     * the content.
     */
    private fun getWebViewClient(
        holder: ChartViewHolder,
        currentHomepageComponent: HomepageComponentMeta
    ): WebViewClient {
        val weakReferenceHolder = WeakReference(holder).get()
        return object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                // Offline at finish swaps in the network error chart, whose retry rebinds the row;
                // online makes the card clickable.
                if (!CommonUtils.isNetworkAvailable(holder.view.context)) {
                    attachErrorChartView(
                        weakReferenceHolder ?: holder,
                        currentHomepageComponent.componentName,
                        currentHomepageComponent.componentId,
                        currentHomepageComponent.resourceId,
                        ZCRMException(
                            "NO_NETWORK_AVAILABLE",
                            "NO_NETWORK_AVAILABLE"
                        )
                    )
                } else weakReferenceHolder?.onclick()
                weakReferenceHolder?.view?.binding?.progressBarViewStub?.progressBar?.visibility = View.GONE
                view?.layoutParams?.height = CommonUtils.dpToPx(300)
                view?.requestLayout()
                holder.view.binding.cardLayout.requestLayout()
                super.onPageFinished(view, url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                weakReferenceHolder?.view?.binding?.progressBarViewStub?.progressBar?.visibility = View.VISIBLE
                super.onPageStarted(view, url, favicon)
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                if (!CommonUtils.isNetworkAvailable(holder.view.context)) {
                    attachErrorChartView(
                        weakReferenceHolder ?: holder,
                        currentHomepageComponent.componentName,
                        currentHomepageComponent.componentId,
                        currentHomepageComponent.resourceId,
                        ZCRMException(
                            "NO_NETWORK_AVAILABLE",
                            "NO_NETWORK_AVAILABLE"
                        )
                    )
                }
                // Returning the default result leaves URL loading to the WebView's normal
                // behaviour.
                return super.shouldOverrideUrlLoading(view, request)
            }

        }
    }

    /**
     * Error views with code 1 or 2 (NO_CONTENT and NO_PERMISSION from attachErrorChartView) keep
     * the card clickable, and other error codes clear the listener. Any non-error view makes the
     * card clickable.
     */
    private fun handleCustomViewTouchIntercept(chartView: View, holder: ChartViewHolder) {
        if (chartView is ErrorChartView) {
            when (chartView.code) {
                1, 2 -> {
                    holder.onclick()
                    holder.view.shouldHandleTouchEvent = true
                }
                else -> holder.view.setOnClickListener(null)
            }
        } else {
            holder.onclick()
            holder.view.shouldHandleTouchEvent = true
        }
    }

    /**
     * Finds the row by resourceId when isDashBoardComponent is set, otherwise by componentId. It
     * then overwrites widgetInfo and errorState (null clears them) and drops the cached view. For
     * non-widgets it also clears visitedCells, so the rebind fires the visit callback again;
     * widgets stay visited, so the rebind just renders. Example: isDashBoardComponent true with id
     * 42 matches the row whose resourceId is 42. Returns the index, or -1 with no notification.
     */
    internal fun notifyComponentItemChange(
        componentId: Long,
        isDashBoardComponent: Boolean = false,
        isWidgetComponent: Boolean = false,
        widgetInfo: WidgetInfo? = null,
        zcrmaErrorState: ZCRMAErrorState? = null
    ): Int {
        val pair =
            if (isDashBoardComponent) findWithIndex(this.homepageComponents) { homepageComponent ->
                homepageComponent.resourceId == componentId
            } else findWithIndex(this.homepageComponents) { homepageComponent ->
                homepageComponent.componentId == componentId
            }
        pair.data?.widgetInfo = widgetInfo
        pair.data?.errorState = zcrmaErrorState
        pair.data?.componentId?.let { this.currentViewList.remove(it) }
        if(!isWidgetComponent) pair.data?.componentId?.let { this.visitedCells.remove(it) }
        if (pair.index != -1) this.notifyItemChanged(pair.index)
        return pair.index
    }

    /**
     * Replaces the row with a fresh CUSTOM_VIEW meta with no table and no error. It clears the
     * cache and the visited flag, so the rebind fires onCustomViewCellVisited again. The cache and
     * flag are cleared even when the id is not found. The Unit payload still reaches the
     * two-argument onBindViewHolder through RecyclerView's default payload overload.
     */
    internal fun notifyClassicComponentItemChange(
        componentId: Long,
        componentName: String,
        resourceId: Long,
        moduleApiName: String,
        resourceName: String
    ): Int {
        val pos = findWithIndex(this.homepageComponents) { homepageComponent ->
            homepageComponent.componentId == componentId
        }.index

        val component =
            HomepageComponentMeta(
                moduleApiName,
                null,
                resourceId,
                componentId,
                componentName,
                ZCRMHomepageComponent.Type.CUSTOM_VIEW,
                resourceName
            )
        if (pos != -1) this.homepageComponents[pos] = component
        this.currentViewList.remove(componentId)
        this.visitedCells.remove(componentId)
        if (pos != -1) this.notifyItemChanged(pos, Unit)
        return pos
    }

    /**
     * Stores the table or error and drops the cached view. visitedCells is left as is, so the
     * rebind goes through getComponent and renders the data without firing the visit callback
     * again.
     */
    internal fun notifyCustomViewComponentItemChange(
        componentId: Long,
        zcrmaTable: ZCRMATable? = null,
        zcrmaErrorState: ZCRMAErrorState? = null
    ): Int {
        val pair = findWithIndex(this.homepageComponents) { homepageComponent ->
            homepageComponent.componentId == componentId
        }
        pair.data?.tableData = zcrmaTable
        pair.data?.errorState = zcrmaErrorState
        pair.data?.componentId?.let { this.currentViewList.remove(it) }
        if (pair.index != -1) this.notifyItemChanged(pair.index)
        return pair.index
    }

    /**
     * An index of -1 means not found and is ignored.
     */
    private fun removeAt(position: Int) {
        if (position != -1) {
            this.homepageComponents.removeAt(position)
            this.notifyItemRemoved(position)
            // Later rows are rebound so they reflect their new positions.
            this.notifyItemRangeChanged(position, this.homepageComponents.size)
        }
    }

    /**
     * Cancels the pending filter first, then clears the rows, both caches and originalList, and
     * refreshes every row.
     */
    fun clearData(){
        clearFilterJob()
        this.homepageComponents = mutableListOf()
        this.visitedCells.clear()
        this.originalList = emptyList()
        this.currentViewList.clear()
        this.notifyDataSetChanged()
    }

    /**
     * Trims the query. An empty query restores all of originalList; otherwise it keeps names
     * containing the query, ignoring case: " sales " matches "Monthly Sales". The diff is computed
     * on a background thread. On the main thread both caches are then cleared, so every row
     * rebuilds and fires its visit callback. onComplete runs before updates are dispatched.
     * originalList is never narrowed, so each filter searches the full set.
     */
    internal fun filter(filterString: String, onComplete: (() -> Unit)? = null) {
        val trimmedFilterString = filterString.trim()
        val newList = mutableListOf<HomepageComponentMeta>()
        clearFilterJob()
        filterJob = filterScope.launch {
            if (trimmedFilterString.isEmpty()) newList.addAll(this@HomepageAdaptor.originalList)
            else {
                newList.addAll(
                    this@HomepageAdaptor.originalList.filter {
                        it.componentName.contains(
                            trimmedFilterString,
                            true
                        )
                    }
                )
            }
            val result = DiffUtil.calculateDiff(
                HomepageComponentsDiffUtilCallback(
                    this@HomepageAdaptor.homepageComponents,
                    newList
                )
            )
            runOnMain {
                this@HomepageAdaptor.currentViewList.clear()
                this@HomepageAdaptor.visitedCells.clear()
                this@HomepageAdaptor.homepageComponents = newList
                onComplete?.invoke()
                result.dispatchUpdatesTo(this@HomepageAdaptor)
                this@HomepageAdaptor.onFilterChanged?.invoke(homepageComponents)
            }
        }
    }


    /**
     * Count of the rows currently shown, filtered or not.
     */
    override fun getItemCount(): Int {
        return homepageComponents.size
    }

    /**
     * Clears the container, then checks for a first visit. A first CUSTOM_VIEW visit marks the row
     * and fires its callback. A first WIDGET visit while online does the same and sets
     * isWebWidget, which forces getComponent even when a view is cached. Otherwise a dashboard row
     * loses its click listener. Example: first online widget bind → callback plus getComponent;
     * the next bind with a cached view → attachComponent.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val currentHomepageComponent = homepageComponents[position]
        val viewHolder = holder as ChartViewHolder
        with(viewHolder.view.binding) {
            chartContainerLayout.removeAllViews()
            titleView.visibility = View.GONE
            val isWebWidget = if (!visitedCells.containsKey(currentHomepageComponent.componentId) && currentHomepageComponent.type == ZCRMHomepageComponent.Type.CUSTOM_VIEW && currentHomepageComponent.moduleApiName!=null) {
                visitedCells[currentHomepageComponent.componentId] = true
                this@HomepageAdaptor.onCustomViewCellVisited?.invoke(
                    currentHomepageComponent.resourceId,
                    currentHomepageComponent.componentId, currentHomepageComponent.moduleApiName,
                    currentHomepageComponent.resourceName
                )
                false
            } else if (currentHomepageComponent.type==ZCRMHomepageComponent.Type.WIDGET && !visitedCells.containsKey(currentHomepageComponent.componentId)&&CommonUtils.isNetworkAvailable(viewHolder.view.context)) {
                visitedCells[currentHomepageComponent.componentId] = true
                this@HomepageAdaptor.onWidgetCellVisited?.invoke(currentHomepageComponent.resourceId, currentHomepageComponent.componentId)
                true
            } else {
                if(currentHomepageComponent.type == ZCRMHomepageComponent.Type.DASHBOARD_COMPONENT) viewHolder.view.setOnClickListener(null)
                false
            }

            // The cached view is reused unless this bind is a widget's first visit.
            if (currentViewList.containsKey(currentHomepageComponent.componentId) && !isWebWidget) {
                val view = this@HomepageAdaptor.currentViewList[currentHomepageComponent.componentId]!!
                if (view.parent != null) (view.parent as ViewGroup).removeView(view)
                this@HomepageAdaptor.attachComponent(currentHomepageComponent, viewHolder)
            } else {
                // The spinner stays visible until one of the attach paths hides it.
                viewHolder.progressBar.visibility = View.VISIBLE
                this@HomepageAdaptor.getComponent(viewHolder, currentHomepageComponent)
            }

        }
    }

    /**
     * Every row uses the same card type, so viewType is not read.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = HomepageComponentCardView(parent.context)
        return ChartViewHolder(view)
    }

    /**
     * Makes the given list both the displayed list and originalList, records the last error code
     * and recomputes hasWebView. It does not notify the adapter.
     */
    fun updateDataSet(mHomepageComponents: MutableList<HomepageComponentMeta>, mLastErrorCode: String?) {
        this.homepageComponents = mHomepageComponents as ArrayList<HomepageComponentMeta>
        this.originalList = homepageComponents
        this.lastErrorCode = mLastErrorCode
        hasWebView = runCatching {
            CookieManager.getInstance()
        }.isSuccess

    }

    /**
     * Cancels any running filter job and forgets it.
     */
    private fun clearFilterJob() {
        this.filterJob?.cancel()
        this.filterJob = null
    }

    /**
     * Holds one card. progressBar is the card's spinner, and the two methods switch the card
     * between an active click handler and one that ignores taps.
     */
    inner class ChartViewHolder(val view: HomepageComponentCardView) : RecyclerView.ViewHolder(view) {
        val progressBar = view.binding.progressBarViewStub.progressBar
        fun onclick() {
            // The position is read at click time, so rows moved or shifted keep opening their own
            // component; a stale index past the end is caught and logged.
            val onClickListenerWeakRef =
                WeakReference(this@HomepageAdaptor.onItemClickListener)
            view.setOnClickListener(DelayOnClickListener.DoubleClickAvoidListener {
                // NO_POSITION is returned while the row is removed or waiting for layout, and the
                // click is ignored then.
                val clickedPosition = bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }
                if (clickedPosition != null) {
                    try {
                        onClickListenerWeakRef.get()
                            ?.onClick(this@HomepageAdaptor.homepageComponents[clickedPosition])
                    } catch (e: IndexOutOfBoundsException) {
                        AnalyticsLogger.handleNonFatalException(e)
                    }
                }
            })
        }
        /**
         * Replaces any listener set by onclick with one that does nothing, so taps no longer reach
         * onItemClickListener.
         */
        fun removeClick(){
            view.setOnClickListener {
                //Do Nothing
            }
        }
    }

}
