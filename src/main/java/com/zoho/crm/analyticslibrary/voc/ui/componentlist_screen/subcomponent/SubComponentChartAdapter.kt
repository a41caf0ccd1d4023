/*
 * Shows one ChartCardView per sub-chart of a MultiChartData: the keys of a word-cloud map, or the
 * sub-charts of a container. Chart views are built on first bind with ChartsUIBuilder and kept per
 * position in viewCache, so rebinding reuses them. updateChartData swaps the data and rebuilds the
 * cache before refreshing the list. Card clicks reach OnItemClickListener only for container items
 * that are not ErrorChartData.
 */
package com.zoho.crm.analyticslibrary.voc.ui.componentlist_screen.subcomponent

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.client.exceptions.SDKInitializationException
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.dp
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.voc.data.chart.model.ErrorChartData
import com.zoho.crm.analyticslibrary.voc.data.chart.model.MultiChartData
import com.zoho.crm.analyticslibrary.voc.data.chart.model.VOCChartData
import com.zoho.crm.analyticslibrary.voc.ui.charts.ChartsUIBuilder
import com.zoho.crm.analyticslibrary.voc.ui.commons.ChartCardView
import java.lang.ref.WeakReference

class SubComponentChartAdapter(
        var chartData: MultiChartData
) : RecyclerView.Adapter<SubComponentChartAdapter.ChartViewHolder>() {
    internal var onItemClickListener: OnItemClickListener? = null
    /**
     * Falls back to SemiBold when the SDK is not initialized and getInstance throws.
     */
    private val titleTypeFace = try {
        ZCRMAnalyticsSDK.getInstance().mConfigs.uiConfigs.getComponentNameStyle()
    } catch (ex: SDKInitializationException) {
        FontManager.Style.SemiBold
    }

    /**
     * Sized from itemCount, which already sees chartData because constructor properties are set
     * before body initializers; the size must track the data, hence the rebuild in
     * updateChartData.
     */
    private var viewCache = Array(itemCount){ null as View? }

    inner class ChartViewHolder(val view: ChartCardView) : RecyclerView.ViewHolder(view)

    /**
     * Types other than word cloud or container give 0, so the list stays empty.
     */
    override fun getItemCount(): Int {
        return when(chartData){
            is MultiChartData.MultiWordCloudChartData -> (chartData as MultiChartData.MultiWordCloudChartData).chartData.keys.size
            is MultiChartData.ContainerChartData ->(chartData as MultiChartData.ContainerChartData).subChartData.size
            else -> 0
        }
    }

    override fun onBindViewHolder(holder: ChartViewHolder, position: Int) {
        // Fixed 350dp height while the chart is attached, switched back to wrap content once it is
        // in place.
        holder.view.binding.cardView.layoutParams.height = 350.dp

        val title = when (chartData) {
            is MultiChartData.MultiWordCloudChartData -> (chartData as MultiChartData.MultiWordCloudChartData).chartData.entries.toList()[position].key
            is MultiChartData.ContainerChartData -> ((chartData as MultiChartData.ContainerChartData).subChartData[position] as VOCChartData).name
            else -> ""
        }

        holder.view.apply {
            setTitle(title)
            setTitleTypeface(FontManager.getFont(context, titleTypeFace))
            enableShowMoreOption(false)
            // A cached view avoids rebuilding the chart when a card is rebound after scrolling.
            val chartView = viewCache[position] ?: ChartsUIBuilder(CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW).buildMultiChartView(context, chartData, position, CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW).also {
                viewCache[position] = it
            }
            // A cached view may still sit in the card it was last bound to, and Android refuses to
            // add a view that already has a parent.
            if (chartView.parent != null) {
                (chartView.parent as ViewGroup).removeAllViews()
            }
            removeChartAndShowProgressBar()
            chartView.setPadding(12.dp, 0.dp, 0.dp, 0.dp)
            attachChartView(chartView)
            binding.cardView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            // The listener is read at bind time, so setting it later only affects cards bound
            // afterwards; the weak reference keeps the click lambda from holding it alive.
            val reference = WeakReference(onItemClickListener)
            setOnClickListener {
                if (chartData is MultiChartData.ContainerChartData && (chartData as MultiChartData.ContainerChartData).subChartData[position] !is ErrorChartData){
                    reference.get()?.onClick(position, title)
                }
            }
        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChartViewHolder {
        val chartCardView =
            ChartCardView(getContextThemeWrapper(parent.context))
        chartCardView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        chartCardView.binding.root.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        return ChartViewHolder(chartCardView)
    }

    interface OnItemClickListener {
        fun onClick(position: Int, subComponentName: String)
    }

    fun updateChartData(chartData : MultiChartData){
        this.chartData = chartData
        // The cache is replaced before notifyDataSetChanged so rebinds never read views built for
        // the old data.
        viewCache = Array(itemCount){ null }
        notifyDataSetChanged()
    }
}
