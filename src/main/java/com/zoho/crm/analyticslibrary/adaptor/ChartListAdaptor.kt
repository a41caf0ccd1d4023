/*
 * Shows one chart card per component id in a RecyclerView. The first bind of an id with no cached
 * view shows a progress bar and asks AnalyticsController to load data for the ZChart found in
 * CommonDataInteractor.zChartsVsId. When loading completes, a coroutine builds an overview view
 * and caches it in currentViewList. Later binds reuse the cached view, moving it from whatever
 * layout still holds it. A position check keeps a late result out of a holder that has since been
 * rebound to another position.
 */
package com.zoho.crm.analyticslibrary.adaptor

import android.content.Context
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zoho.crm.analyticslibrary.DataCallback
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.ErrorChart
import com.zoho.crm.analyticslibrary.charts.ZChart
import com.zoho.crm.analyticslibrary.controller.AnalyticsController
import com.zoho.crm.analyticslibrary.controller.ViewDesignController
import com.zoho.crm.analyticslibrary.data.CommonDataInteractor
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.theme.ZTheme
import com.zoho.crm.analyticslibrary.uiComponents.customLayouts.ChartListLayout
import com.zoho.crm.analyticslibrary.utilities.launchCoroutine
import com.zoho.crm.sdk.android.exception.ZCRMException
import java.lang.ref.WeakReference

class ChartListAdaptor(
    private val context: Context,
    val componentIds: List<Long>,
    private var theme: ZTheme,
    var itemClickListener: OnItemClickListener?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Called with a position the first time that position is bound while its view is not yet
     * cached; loadedFlags limits this to once per position.
     */
    var positionCallback:((Int) -> Unit) ?=null

    /**
     * Built chart views keyed by component id; its presence decides which branch onBindViewHolder
     * takes.
     */
    var currentViewList: HashMap<Long, View> = hashMapOf()

    // positions for which positionCallback has already been invoked
    private val loadedFlags = Array(componentIds.size) { false }

    /**
     * Does nothing when the id has no chart in zChartsVsId, so the holder keeps showing its
     * progress bar and nothing is cached.
     */
    private fun addChartView(holder: ChartViewHolder, componentId: Long, position: Int) {
        if (CommonDataInteractor.zChartsVsId.contains(componentId)) {
            val chart:ZChart = (CommonDataInteractor.zChartsVsId[componentId]!! as ZChart)
            AnalyticsController.getInstance().loadChartData(context,chart, object : DataCallback<Unit> {
                override fun onCompleted(data: Unit) {
                    launchCoroutine {
                        WeakReference(this@ChartListAdaptor).get()?.let {
                            val view = ViewDesignController.getInstance().createChartView(context = context, zChart = chart, viewType = CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW)
                            // The holder may have been rebound while data loaded; for example,
                            // loading for position 3 finishes after the holder now shows position
                            // 7, so the view is cached but not attached.
                            val stillBound = holder.adapterPosition == position
                            if (stillBound) {
                                it.attachChartView(holder, view, position)
                                it.applyChartFrame(holder, chart = chart, position = position)
                            }
                            // Cached even when not attached, so the next bind of this id takes the
                            // cached branch and attaches it directly.
                            currentViewList[componentId] = view
                            if (stillBound) holder.progressBar.visibility = View.GONE
                        }
                    }
                }

                override fun onFailure(exception: ZCRMException) {
                    TODO("not implemented")
                }
            })
        }
    }

    /**
     * A View can have only one parent, and a cached view may still sit in another holder's layout,
     * so it is detached first; addView would otherwise throw IllegalStateException.
     */
    private fun attachChartView(holder: ChartViewHolder, view: View, position: Int) {
        if (view.parent != null) {
            val parent: ViewGroup = view.parent as ViewGroup
            parent.removeView(view)
        }
        // Children are rebuilt in a fixed order (progress bar, placeholder, chart), then
        // setViewConstraints positions the chart.
        holder.layout.removeAllViews()
        holder.layout.addView(holder.progressBar)
        holder.progressBar.visibility = View.GONE
        holder.layout.addView(holder.getPlaceHolderView2())
        holder.layout.addView(view)
        holder.layout.setViewConstraints(view)
    }

    /**
     * A null chart means the loading state, with a fixed 320dp height and margins of 10dp on top
     * for the first item and 14dp below for the last, or 4dp and 6dp otherwise. With a chart, only
     * the height switches to wrap content, keeping any existing margins.
     */
    private fun applyChartFrame(holder: ChartViewHolder, chart: ZChart?, position: Int) {
        if (chart == null) {
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                CommonUtils.dpToPx(320)
            )
            params.setMargins(
                CommonUtils.dpToPx(12), CommonUtils.dpToPx(if (position == 0) 10 else 4),
                CommonUtils.dpToPx(12), CommonUtils.dpToPx(if (position == itemCount - 1) 14 else 6)
            )
            holder.layout.layoutParams = params
        } else {
            if (holder.layout.layoutParams != null) {
                holder.layout.layoutParams.height =
                    FrameLayout.LayoutParams.WRAP_CONTENT
            } else {
                holder.layout.layoutParams =
                    FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    )
            }
        }

        val frame = ContextCompat.getDrawable(context, R.drawable.chart_frame)

        // Multiplying by black zeroes the drawable's colour and adding dividerColor replaces it,
        // so the frame is drawn in the theme's divider colour.
        frame?.colorFilter = LightingColorFilter(Color.BLACK, theme.dividerColor )
        holder.layout.background = frame
    }

    override fun getItemCount(): Int {
        return componentIds.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ChartViewHolder

        // Not cached yet: show the loading frame and progress bar, then start loading.
        if (!currentViewList.contains(componentIds[position])) {
            if (loadedFlags[position].not()) {
                loadedFlags[position] = true
                positionCallback?.invoke(position)
            }

            holder.layout.removeAllViews()
            holder.layout.addView(holder.progressBar)
            applyChartFrame(holder, null, position)
            holder.progressBar.visibility = View.VISIBLE
            addChartView(holder, componentIds[position], position)
        } else {
            holder.layout.removeAllViews()
            holder.layout.addView(holder.progressBar)
            // The cached branch attaches the stored view even when no chart is found, skipping
            // only the frame.
            val chart:ZChart? = (CommonDataInteractor.zChartsVsId[componentIds[position]] as ZChart?)
            chart?.let{ applyChartFrame(holder, chart, position) }
            attachChartView(holder, currentViewList[componentIds[position]]!!, position)
        }
        // The placeholder is hidden only for an ErrorChart whose error type is not 0; all other
        // charts and ids with no chart show it.
        if (CommonDataInteractor.zChartsVsId.contains(componentIds[position])) {
            if (CommonDataInteractor.zChartsVsId[componentIds[position]]!! is ErrorChart) {
                if ((CommonDataInteractor.zChartsVsId[componentIds[position]]!! as ErrorChart).getErrorType() == 0) {
                    holder.layout.placeHolderView.visibility = View.VISIBLE
                } else {
                    holder.layout.placeHolderView.visibility = View.GONE
                }
            } else {
                holder.layout.placeHolderView.visibility = View.VISIBLE
            }
        } else {
            holder.layout.placeHolderView.visibility = View.VISIBLE
        }
        // A bounds outline gives the card a rectangular shadow at this elevation.
        holder.layout.elevation = 16f
        holder.layout.outlineProvider = ViewOutlineProvider.BOUNDS
    }

    /**
     * viewType is ignored, so every holder gets the same layout, built with the theme's dark flag
     * current at creation.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ChartViewHolder(
            ChartListLayout(parent.context, theme.isDark),
            itemClickListener
        )
    }

    // stores and recycles views as they are scrolled off screen
    inner class ChartViewHolder(view: ChartListLayout) : RecyclerView.ViewHolder(view) {
        /**
         * Cached from the layout in init, so later binds reach the progress bar and placeholder
         * without looking them up.
         */
        val progressBar: ProgressBar
        private var itemClickListener: OnItemClickListener? = null
        var layout: ChartListLayout
        private val placeHolderView: View
        fun getPlaceHolderView2(): View {
            return placeHolderView
        }

        init {
            layout = view
            progressBar = layout.progressBar
            placeHolderView = layout.placeHolderView
        }

        /**
         * Registers the listener on the placeholder, so a tap reports the layout and the holder's
         * current adapter position.
         */
        constructor(g: ChartListLayout, itemClickListener: OnItemClickListener?) : this(g) {
            this.itemClickListener = itemClickListener
            layout = g
            g.placeHolderView.setOnClickListener {
                WeakReference(this).get()?.
                itemClickListener?.onItemClick(g, WeakReference(adapterPosition).get()!!)
            }
        }
    }
}
