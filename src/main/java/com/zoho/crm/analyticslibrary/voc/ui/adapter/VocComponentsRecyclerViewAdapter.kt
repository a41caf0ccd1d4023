/*
 * Shows a dashboard's components as chart cards in a RecyclerView, one card per component, keyed
 * by the component's parent id. On bind, the card looks up the component's chart data in
 * CommonDataInteractor.vocIdsVsCharts. It reuses a chart view cached in currentViewList, or builds
 * and caches a new one, and shows a progress bar while no data exists. The first bind of each id
 * calls onCellVisited, so the caller can load that chart lazily. Filtering builds a result list
 * from originalList on a background coroutine, then diffs and swaps it into componentMetas on the
 * main thread. refresh and clearData cancel any pending filter and reset both caches.
 */
package com.zoho.crm.analyticslibrary.voc.ui.adapter

import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.client.exceptions.SDKInitializationException
import com.zoho.crm.analyticslibrary.common.error.chart.ChartErrorCode
import com.zoho.crm.analyticslibrary.common.error.chart.ChartErrorCodeHelper
import com.zoho.crm.analyticslibrary.data.CommonDataInteractor
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.findWithIndex
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.utilities.runOnMain
import com.zoho.crm.analyticslibrary.voc.data.chart.model.ErrorChartData
import com.zoho.crm.analyticslibrary.voc.data.chart.model.MultiChartData
import com.zoho.crm.analyticslibrary.voc.data.chart.model.VOCChartData
import com.zoho.crm.analyticslibrary.voc.ui.charts.ChartsUIBuilder
import com.zoho.crm.analyticslibrary.voc.ui.commons.ChartCardView
import com.zoho.crm.analyticslibrary.voc.ui.componentlist_screen.VocComponentsDiffUtilCallback
import com.zoho.crm.analyticslibrary.voc.util.queue.VOCMergedComponentMeta
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference
import kotlin.math.roundToInt

class VocComponentsRecyclerViewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The filter that is currently running. clearFilterJob cancels it before each new filter,
     * refresh and clearData, so an older query cannot apply its results after a newer one.
     */
    private var filterJob: Job? = null
    /**
     * Scope on Dispatchers.Default for filtering, created on the first call to filter.
     */
    private val filterScope by lazy {
        CoroutineScope(
            Dispatchers.Default
        )
    }

    internal var onItemClickListener: ItemEventClickListener? = null

    /**
     * Called with the adapter position and the meta the first time an id is bound, and again only
     * after visitedCells is cleared.
     */
    internal var onCellVisited: ((Int, VOCMergedComponentMeta) -> Unit)? = null

    /**
     * Receives the remaining item count and the removed id after a component whose chart reports
     * ComponentNotFound is dropped.
     */
    var onComponentDeleted: ((leftCount: Int, deletedId: Long) -> Unit)? = null

    private var onFilterChanged: ((MutableList<VOCMergedComponentMeta>) -> Unit)? = null

    /**
     * The list currently displayed, possibly filtered; every adapter position and getItemId index
     * into it.
     */
    var componentMetas: MutableList<VOCMergedComponentMeta> = ArrayList()

    /**
     * Unfiltered source that filter searches. setData stores it as a separate copy, so removeAt
     * and filtering change componentMetas but not this list.
     */
    private var originalList: List<VOCMergedComponentMeta> = componentMetas

    /**
     * Ids already reported through onCellVisited.
     */
    private val visitedCells = HashMap<Long, Boolean>() //For Lazy Loading on Charts

    /**
     * Built chart views by id, reused when a card is rebound instead of rebuilding the chart.
     */
    internal var currentViewList = HashMap<Long, View>()

    /**
     * Last error string per component id; an "INVALID_DATA" entry stops a ComponentNotFound chart
     * from removing its card.
     */
    private var lastErrorCode = HashMap<Long, String?>()

    /**
     * Falls back to SemiBold when the SDK instance is not initialised and getInstance throws
     * SDKInitializationException.
     */
    private val titleTypeFace: FontManager.Style = try {
        ZCRMAnalyticsSDK.getInstance().mConfigs.uiConfigs.getComponentNameStyle()
    } catch (e: SDKInitializationException) {
        FontManager.Style.SemiBold
    }


    init {
        // Stable ids are the parent meta ids returned by getItemId, which lets RecyclerView match
        // cards to components across diffs.
        setHasStableIds(true)
    }

    override fun getItemCount(): Int {
        return componentMetas.size
    }

    override fun getItemId(position: Int): Long {
        return componentMetas[position].parentMeta.id
    }

    internal inner class ChartViewHolder(val view: ChartCardView) : RecyclerView.ViewHolder(view)

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        /**
         * The cast holds because onCreateViewHolder only creates ChartViewHolder. The card gets a
         * fixed placeholder height, e.g. at densityDpi 480 it is 350 × 3 = 1050 px, until
         * setChartView switches it to WRAP_CONTENT.
         */
        val holder = viewHolder as ChartViewHolder
        // 350dp converted to pixels
        holder.view.binding.root.layoutParams.height =
            (350 * (Resources.getSystem().displayMetrics.densityDpi / 160f)).roundToInt()
        /**
         * The title stays hidden until a chart view is attached.
         */
        holder.view.binding.titleView.visibility = View.GONE
        val chartMeta = componentMetas[position]
        val id = chartMeta.parentMeta.id
        /**
         * Each id triggers onCellVisited only once per cache lifetime, so scrolling back does not
         * reload data.
         */
        if (!visitedCells.containsKey(id)) {
            visitedCells[id] = true //For Lazy Loading
            onCellVisited?.invoke(position, chartMeta)
        }

        /**
         * A cached view was built from the stored chart data, so the data lookup below is expected
         * to succeed.
         */
        if (currentViewList.containsKey(id)) {
            //Retrieve from Cache
            val chartView = currentViewList[id]!!
            val chartData = CommonDataInteractor.vocIdsVsCharts[id]!! as VOCChartData

            // A View may have only one parent, and the cached view may still sit in a recycled
            // card, so it is detached first.
            if (chartView.parent != null) {
                (chartView.parent as ViewGroup).removeView(chartView)
            }
            setChartView(
                holder.view,
                chartData,
                chartView,
                ChartErrorCodeHelper.isNetworkErrorChartData(chartData)
            )
            holder.view.binding.titleView.visibility = View.VISIBLE

        } else {
            //View/Data not in Cache yet :/
            holder.view.removeChartAndShowProgressBar()
            attachChartViewFromViewCache(holder, chartMeta)
        }

        val onItemClickListener = WeakReference(onItemClickListener).get()
        holder.view.setOnClickListener { cardView ->
            if (holder.view.interceptTouchEvent) {
                try {
                    (CommonDataInteractor.vocIdsVsCharts[id] as VOCChartData?)?.let { chartData ->
                        if (chartData is ErrorChartData && chartData.componentMeta?.allowedAction?.isEditable != true) {
                            return@setOnClickListener
                        }

                        // Uses the position captured at bind time; removeAt rebinds later items so
                        // this stays current.
                        onItemClickListener?.onClick(
                            cardView,
                            position,
                            chartMeta.parentMeta.dashboardId,
                            chartMeta.parentMeta.id,
                            isMultiChart(chartData)
                        )
                    }
                } catch (e: IndexOutOfBoundsException) {
                    // An out-of-range index is logged as non-fatal instead of crashing the click.
                    AnalyticsLogger.handleNonFatalException(e)
                }
            }
        }
    }

    /**
     * Does nothing when the chart data has not been fetched yet, leaving the progress bar shown.
     */
    private fun attachChartViewFromViewCache(
        holder: ChartViewHolder,
        componentMeta: VOCMergedComponentMeta
    ) {
        if (CommonDataInteractor.vocIdsVsCharts.containsKey(componentMeta.parentMeta.id)) { // Chart data already fetched. Just need to render view
            val chartData = CommonDataInteractor.vocIdsVsCharts[componentMeta.parentMeta.id]!! as VOCChartData

            holder.view.context?.let { context ->

                //Building Chart View
                var reTryEvent: (() -> Unit)? = null
                // Only network-error charts get a retry action; it asks the listener to reload the
                // component and puts the card back into its loading state.
                if (ChartErrorCodeHelper.isNetworkErrorChartData(chartData)) {
                    val onItemClickRef = WeakReference(onItemClickListener)
                    reTryEvent = {
                        onItemClickRef.get()?.onErrorChartRetryTriggered(componentMeta)
                        holder.view.removeChartAndShowProgressBar()
                    }
                }

                // A missing component is removed from the list on the main thread. If it has
                // already gone, findWithIndex yields -1, which removeAt ignores.
                if (chartData is ErrorChartData && chartData.errorCode is ChartErrorCode.ComponentNotFound && lastErrorCode[componentMeta.parentMeta.id] != "INVALID_DATA") {
                    runOnMain {
                        val componentIndex =
                            componentMetas.findWithIndex { it.parentMeta.id == componentMeta.parentMeta.id }.index
                        removeAt(componentIndex)
                        onComponentDeleted?.invoke(componentMetas.size, componentMeta.parentMeta.id)
                    }
                }

                // The view is still built and cached for this bind even when the removal above was
                // scheduled.
                val chartView = ChartsUIBuilder(CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW).build(
                    context,
                    chartData,
                    onRetryTriggered = reTryEvent
                )

                currentViewList[chartData.id] =
                    chartView //Store return chartView into List for currently building charts.

                setChartView(
                    holder.view,
                    chartData,
                    chartView,
                    isNetworkErrorView = ChartErrorCodeHelper.isNetworkErrorChartData(chartData)
                )
                holder.view.binding.titleView.visibility = View.VISIBLE
            }


        }
    }

    /**
     * Registers a callback that receives the new displayed list after each filter.
     */
    fun setOnFilterChanged(onFilterChanged: ((MutableList<VOCMergedComponentMeta>) -> Unit)?) {
        this.onFilterChanged = onFilterChanged
    }

    private fun clearFilterJob() {
        filterJob?.cancel()
        filterJob = null
    }

    /**
     * Trims the query; an empty query restores the whole originalList, otherwise it keeps names
     * containing the query case-insensitively. For example, "  sales " matches "Monthly Sales".
     */
    internal fun filter(filterString: String, onComplete: (() -> Unit)? = null) {

        clearFilterJob()

        filterJob = filterScope.launch {

            val filterResults = mutableListOf<VOCMergedComponentMeta>()

            val query = filterString.trim()
            if (query.isEmpty()) {
                filterResults.addAll(originalList)
            } else {
                filterResults.addAll(originalList.filter {
                    it.parentMeta.name.contains(query, ignoreCase = true)
                })
            }

            // Adapter notifications must happen on the main thread. The result list is built on
            // Dispatchers.Default; the diff is taken on the main thread, where removeAt also changes
            // componentMetas, and the list is swapped there together with the notification, so no
            // layout pass sees the new list before it. withContext keeps this step in filterJob, so
            // a newer filter cancels it before it applies a stale diff.
            withContext(Dispatchers.Main) {
                val diff = DiffUtil.calculateDiff(
                    VocComponentsDiffUtilCallback(
                        componentMetas,
                        filterResults
                    )
                )
                // Positions change after filtering, so the caches are dropped and every card is
                // visited and built again.
                visitedCells.clear()
                currentViewList.clear()
                componentMetas = filterResults
                // onComplete runs after componentMetas is swapped but before the diff is
                // dispatched.
                onComplete?.invoke()
                diff.dispatchUpdatesTo(this@VocComponentsRecyclerViewAdapter)
                onFilterChanged?.invoke(componentMetas)
            }
        }
    }

    /**
     * There is only one view type, and each card is created with the themed context wrapper.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val wrapper = context.getContextThemeWrapper()
        val chartView = ChartCardView(wrapper)
        return ChartViewHolder(chartView)
    }

    /**
     * Forces every card to rebind, rebuild its chart view and report its visit again.
     */
    internal fun refresh() {
        clearFilterJob()
        currentViewList.clear()
        visitedCells.clear()
        notifyDataSetChanged()
    }

    /**
     * Fills a card with a chart view, its title and fonts, and its click and show-more behaviour.
     */
    private fun setChartView(
        cardView: ChartCardView,
        chartData: VOCChartData,
        chartView: View,
        isNetworkErrorView: Boolean
    ) {
        cardView.attachChartView(chartView)
        cardView.setTitle(chartData.name)
        cardView.setTitleTypeface(
            FontManager.getFont(
                chartView.context,
                titleTypeFace
            )
        )
        cardView.setShowMoreTypeface(
            FontManager.getFont(
                chartView.context,
                FontManager.Style.Regular
            )
        )
        // The show-more option appears only for multi charts that actually hold sub-charts.
        cardView.enableShowMoreOption(isMultiChart(chartData))
        cardView.shouldInterceptTouchEvent(!isNetworkErrorView)
        // Replaces the fixed loading height from onBindViewHolder now that real content is
        // present.
        cardView.binding.root.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    private fun isMultiChart(chartData: VOCChartData): Boolean {
        return chartData is MultiChartData && chartData.containsSubCharts
    }


    /**
     * @param data List of components in the dashboard
     */
    fun setData(data: List<VOCMergedComponentMeta>, lastErrorState: HashMap<Long, String?>) {
        // Keeps the caller's map by reference, and does not notify the adapter.
        this.lastErrorCode = lastErrorState
        this.componentMetas = data.toMutableList()
        this.originalList = this.componentMetas.toCollection(ArrayList())
    }


    /**
     * Empties both lists and caches and cancels filtering, so no stale filter result can
     * repopulate the list.
     */
    fun clearData() {
        clearFilterJob()
        this.componentMetas = ArrayList()
        this.originalList = emptyList()
        visitedCells.clear()
        currentViewList.clear()
        notifyDataSetChanged()
    }

    private fun removeAt(position: Int) {
        // -1 means the component was not found.
        if (position != -1) {
            componentMetas.removeAt(position)
            notifyItemRemoved(position)
            // Rebinds items after the removed one so their click handlers capture shifted
            // positions.
            notifyItemRangeChanged(position, originalList.size)
        }
    }

}
