/*
 * Builds the waterfall chart view for one VOC component and returns it centred inside a
 * VocAnalyticsChartContent card. The chart data goes through ZCRMAChartViewData, which also
 * carries the axis labels, into ZCRMAAxes and then ZCRMAPlotOptions. The steps run in a fixed
 * order: the axes are built, then the data is set, then the plot options are applied. After that
 * the tooltip view and legend are switched off and any selection is cleared. In the detail view,
 * bars get a tap handler when the component meta has tooltip data.
 */
package com.zoho.crm.analyticslibrary.voc.ui.charts

import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.isDetailView
import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.isOverView
import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.builder.data.ZCRMAChartViewData
import com.zoho.crm.analyticslibrary.charts.builder.ui.chartOptions.ZCRMAAxes
import com.zoho.crm.analyticslibrary.charts.builder.ui.chartOptions.ZCRMAPlotOptions
import com.zoho.crm.analyticslibrary.charts.builder.view.ZCRMVOCChartContainer
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.ComponentViewTypeEnum
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponent
import com.zoho.crm.analyticslibrary.voc.data.chart.builder.getXAxisLabel
import com.zoho.crm.analyticslibrary.voc.data.chart.builder.getYAxisLabel
import com.zoho.crm.analyticslibrary.voc.data.chart.builder.hasToolTipData
import com.zoho.crm.analyticslibrary.voc.data.chart.model.MultiChartData
import com.zoho.crm.analyticslibrary.voc.ui.customviews.VocAnalyticsChartContent
import com.zoho.crm.analyticslibrary.voc.ui.taphandler.ZCRMVWaterfallTapHandler

/**
 * Builds the waterfall chart of a waterfall VOC component (the table under it is built by
 * ChartsUIBuilder). Bars are tappable in the detail view when the component has tooltip data.
 */
object WaterfallChartUIBuilder {

    internal fun build(
        context: Context,
        vocChartData: MultiChartData.WaterFallChartData,
        mViewType: ComponentViewTypeEnum,
        actionListener: VOCChartActionListener?,
    ): View {
        val type = ZCRMBaseComponent.Type.WATERFALL
        // In the overview, the container's height is fixed at
        // ChartsUIBuilder.MAX_SINGLE_CARD_SIZE; other view types fill the parent. The generated id
        // is needed because the ConstraintSet below places the container by its id.
        val chartContainer = ZCRMVOCChartContainer(context, type, mViewType).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                if (mViewType.isOverView()) ChartsUIBuilder.MAX_SINGLE_CARD_SIZE else ConstraintLayout.LayoutParams.MATCH_PARENT
            )
        }
        val chart = chartContainer.chart
        // The container's own tooltip view is off for every view type; taps are served only by the
        // handler set below.
        chartContainer.tooltipView.setEnable(false)

        // The axis labels are put on the view data before ZCRMAAxes is created, so buildX and
        // buildY see them.
        val viewData = ZCRMAChartViewData(vocChartData.chartData)
        viewData.xAxisLabel = vocChartData.componentMeta.getXAxisLabel()
        viewData.yAxisLabel = vocChartData.componentMeta.getYAxisLabel()
        ZCRMAAxes(context, mViewType, chart, viewData, type, type).apply {
            buildX()
            buildY()
        }
        chart.setData(vocChartData.chartData, true)
        ZCRMAPlotOptions(context, chart, viewData, type, mViewType).build()
        // A waterfall's bars are its legend, so none is drawn.
        chartContainer.legend.setEnable(false)
        // Passing null leaves no entry selected when the chart first appears.
        chart.selectEntries(null)

        // Both conditions must hold, so overview cards never get the tap handler, even when
        // tooltip data exists.
        if (vocChartData.componentMeta.hasToolTipData() && mViewType.isDetailView()) {
            chart.tapHandler.listener = ZCRMVWaterfallTapHandler(context)
        }

        // The container must be added before clone(this), or the cloned set would not hold its id.
        // The 0 passed to centerVertically and centerHorizontally is ConstraintSet.PARENT_ID, so
        // the chart is centred in the card on both axes.
        return VocAnalyticsChartContent(context, vocChartData.id, chartView = chartContainer).apply {
            id = View.generateViewId()
            setBackgroundColor(getAttributeColor(context, R.attr.componentCardBackgroundColor))
            addView(chartContainer)
            val constraintSet = ConstraintSet()
            constraintSet.clone(this)
            constraintSet.centerVertically(chartContainer.id, 0)
            constraintSet.centerHorizontally(chartContainer.id, 0)
            constraintSet.applyTo(this)
            this.viewType = mViewType
        }
    }
}
