/*
 * Shows one card per component meta and loads each card's chart lazily, caching built chart views
 * by component id. On bind, a cached view is moved into the card; otherwise the card shows a 350dp
 * loading state while chart data is fetched from the shared chart map, and the view is attached
 * after a 200 ms main-thread delay. The filter method narrows originalList by a case-insensitive
 * name match on a background scope, then swaps the list, clears both caches and dispatches a diff
 * on the main thread. setData fills the lists, and refresh and clearData cancel any pending filter
 * before clearing the caches.
 */
package com.zoho.crm.analyticslibrary.adaptor

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.zoho.crm.analyticslibrary.DataCallback
import com.zoho.crm.analyticslibrary.Module
import com.zoho.crm.analyticslibrary.charts.Chart
import com.zoho.crm.analyticslibrary.charts.Charts
import com.zoho.crm.analyticslibrary.charts.ZCRMChart
import com.zoho.crm.analyticslibrary.controller.AnalyticsController
import com.zoho.crm.analyticslibrary.controller.ViewDesignController
import com.zoho.crm.analyticslibrary.data.CommonDataInteractor
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponentMeta
import com.zoho.crm.analyticslibrary.utilities.runOnMain
import com.zoho.crm.analyticslibrary.view.componentListPage.ComponentsDiffUtilCallback
import com.zoho.crm.sdk.android.exception.ZCRMException

import java.lang.ref.WeakReference

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ComponentsRecyclerViewAdapter(
    private val activityContext: WeakReference<Context>,
    private val module: Module,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var onFilterChanged: ((List<ZCRMBaseComponentMeta>) -> Unit)? = null
    internal var onCellVisited: ((Int, ZCRMBaseComponentMeta) -> Unit)? = null
    /**
     * Keyed by component id, so onCellVisited fires once per id until refresh, clearData or a
     * completed filter clears this map.
     */
    private val visitedCells = HashMap<Long, Boolean>()
    /**
     * Holds built chart views by component id. A View can have only one parent, so a cached view
     * is detached before it is reused.
     */
    internal var currentViewList = HashMap<Long, View>()
    var componentMetas: List<ZCRMBaseComponentMeta> = emptyList()
    /**
     * Built from the still-empty componentMetas at construction and filled only by setData.
     * Filters always start from this full list, while componentMetas holds the subset on screen.
     */
    private var originalList: List<ZCRMBaseComponentMeta> = componentMetas.toMutableList()
    internal var onItemClickListener: OnItemClickListener? = null
    private var filterJob: Job? = null
    private val filterScope by lazy {
        CoroutineScope(Dispatchers.Default)
    }

    init {
        setHasStableIds(true)
    }

    fun setOnFilterChanged(onFilterChanged: ((List<ZCRMBaseComponentMeta>) -> Unit)?) {
        this.onFilterChanged = onFilterChanged
    }

    override fun getItemCount(): Int {
        return componentMetas.size
    }

    /**
     * Ids are positions, not component ids, so an item's id changes when a filter moves it.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ChartViewHolder -> {
                val entry = componentMetas[position]
                val componentId = entry.id
                // For example, if component 42 is bound at position 3 and bound again after
                // scrolling back, the callback fires only the first time.
                if (!visitedCells.containsKey(componentId)) {
                    visitedCells[componentId] = true
                    onCellVisited?.invoke(position, entry)
                }
                holder.view.binding.titleView.text = entry.name.trim()
                // No cached view yet: the card gets a fixed 350dp height with the title hidden and
                // the progress bar shown until the chart arrives.
                if (!currentViewList.containsKey(componentId)) {
                    holder.progressBar.visibility = View.VISIBLE
                    holder.view.binding.titleView.visibility = View.GONE
                    holder.view.binding.chartContainerLayout.removeAllViews()
                    holder.view.binding.cardLayout.layoutParams.height = CommonUtils.dpToPx(350)
                    getChartView(holder, componentId)
                } else {
                    val chartView = currentViewList[componentId]!!
                    // Without this detach, addView would throw because the cached view may still
                    // sit in a card recycled for another position.
                    if (chartView.parent != null) {
                        (chartView.parent as ViewGroup).removeView(chartView)
                    }
                    holder.view.binding.chartContainerLayout.removeAllViews()
                    holder.view.binding.chartContainerLayout.addView(chartView)
                    holder.view.binding.cardLayout.visibility = View.VISIBLE
                    holder.view.binding.titleView.visibility = View.VISIBLE
                    holder.progressBar.visibility = View.GONE
                    holder.view.binding.cardLayout.layoutParams.height =
                        ViewGroup.LayoutParams.WRAP_CONTENT
                }
                // The listener is captured at bind time, so a later change to onItemClickListener
                // only reaches this card after it is bound again.
                val listener = WeakReference(onItemClickListener).get()
                holder.view.setOnClickListener {
                    if (listener != null) {
                        // The position is read at click time. A holder no longer in the list has
                        // none, and the lookup throws and is logged instead of crashing.
                        try {
                            val currentPosition = holder.adapterPosition
                            listener.onClick(it, currentPosition, componentMetas[currentPosition])
                        } catch (e: IndexOutOfBoundsException) {
                            AnalyticsLogger.handleNonFatalException(e)
                        }
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ChartViewHolder(ComponentCardView(parent.context, module))
    }

    private fun attachChartView(holder: ChartViewHolder, zChart: Chart) {
        activityContext.get()?.run activity@{
            WeakReference(this@ComponentsRecyclerViewAdapter).get()?.run {
                // Attaches the chart view after a short delay on the main thread
                Handler(Looper.getMainLooper()).postDelayed({
                    // Only a ZCRMChart yields a view. Any other Chart gives null, nothing is
                    // cached and the card keeps its loading state.
                    val chartView = when (zChart) {
                        is ZCRMChart -> {
                            ViewDesignController.getInstance().getChartView(
                                this@activity,
                                zChart,
                                CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW
                            )
                        }
                        else -> null
                    }
                    if (chartView != null) {
                        currentViewList[zChart.id] = chartView
                        // During the delay the holder may be rebound to another component. Then
                        // the view is only cached and is shown on that component's next bind.
                        // getOrNull returns null for a detached holder's position of -1.
                        if (componentMetas.getOrNull(holder.adapterPosition)?.id == zChart.id) {
                            holder.view.binding.chartContainerLayout.removeAllViews()
                            holder.view.binding.chartContainerLayout.addView(chartView)
                            holder.view.binding.cardLayout.visibility = View.VISIBLE
                            holder.view.binding.titleView.visibility = View.VISIBLE
                            holder.progressBar.visibility = View.GONE
                            holder.view.binding.cardLayout.layoutParams.height =
                                ViewGroup.LayoutParams.WRAP_CONTENT
                        }
                    }
                }, 200)
            }
        }
    }

    private fun getChartView(holder: ChartViewHolder, componentId: Long) {
        // A component id missing from the shared map is never loaded, so its card stays in the
        // loading state.
        if (CommonDataInteractor.zChartsVsId.containsKey(componentId)) {
            val zChart = CommonDataInteractor.zChartsVsId[componentId]!!
            // If data for the chart's current type is already built, the build step is skipped and
            // the view is attached directly.
            if (zChart is Charts && zChart.componentViewData[zChart.chartType] != null) {
                attachChartView(holder, zChart)
                return
            }
            activityContext.get()?.run {
                // The completion callback hops to the main thread before attaching, since
                // attachChartView touches views and the cache.
                AnalyticsController.getInstance().buildChartData(this, zChart, object : DataCallback<Unit> {
                    override fun onCompleted(data: Unit) {
                        runOnMain { attachChartView(holder, zChart) }
                    }
                    // On failure the card keeps its progress bar, and nothing retries until the
                    // card is bound again without a cached view.
                    override fun onFailed(exception: ZCRMException) {
                    }
                })
            }
        }
    }

    inner class ChartViewHolder(val view: ComponentCardView) : RecyclerView.ViewHolder(view) {
        val progressBar: ProgressBar = view.binding.progressBarViewStub.progressBar
    }

    fun setData(list: List<ZCRMBaseComponentMeta>) {
        componentMetas = list
        // componentMetas keeps the caller's list, while originalList gets its own ArrayList copy.
        // Neither call notifies the adapter.
        originalList = list.toCollection(ArrayList())
    }

    internal fun refresh() {
        clearFilterJob()
        currentViewList.clear()
        visitedCells.clear()
        // The data is kept, but the cached views and visits are dropped, so every bound card
        // rebuilds its chart and is reported as visited again.
        this@ComponentsRecyclerViewAdapter.notifyDataSetChanged()
    }

    fun clearData() {
        clearFilterJob()
        componentMetas = emptyList()
        originalList = emptyList()
        visitedCells.clear()
        currentViewList.clear()
        notifyDataSetChanged()
    }

    private fun clearFilterJob() {
        filterJob?.cancel()
        filterJob = null
    }

    // Filters off the main thread, then dispatches the diff on the main thread
    internal fun filter(filterString: String, onComplete: (() -> Unit)? = null) {
        // Cancelling the previous job keeps an older, slower filter from overwriting the result of
        // this one.
        clearFilterJob()
        filterJob = filterScope.launch {
            @Suppress("NAME_SHADOWING")
            val filterString = filterString.trim()
            val comparePattern: (ZCRMBaseComponentMeta) -> Boolean =
                { componentMeta -> componentMeta.name.contains(filterString, true) }
            val list = ArrayList<ZCRMBaseComponentMeta>()
            // A string that is blank after trimming restores the full list, so "  " shows every
            // component.
            if (filterString.isEmpty()) {
                list.addAll(originalList)
            } else {
                list.addAll(originalList.filter(comparePattern))
            }
            // The diff runs from the displayed list to the new one, which matches what the adapter
            // will show once the list is swapped.
            val diffUtilCallback = ComponentsDiffUtilCallback(componentMetas, list)
            val diffResult = DiffUtil.calculateDiff(diffUtilCallback)
            // withContext keeps this step in filterJob, so a newer filter cancels it before it
            // applies a diff computed from the list it replaces.
            withContext(Dispatchers.Main) {
                // Both caches are cleared because cached views and visits are tied to the old
                // list.
                visitedCells.clear()
                currentViewList.clear()
                componentMetas = list
                // onComplete runs after componentMetas holds the new list but before the diff is
                // dispatched, so it sees the new item count.
                onComplete?.invoke()
                diffResult.dispatchUpdatesTo(this@ComponentsRecyclerViewAdapter)
                // onFilterChanged receives the filtered list, which is empty when no name matches.
                onFilterChanged?.invoke(componentMetas)
            }
        }
    }
}
