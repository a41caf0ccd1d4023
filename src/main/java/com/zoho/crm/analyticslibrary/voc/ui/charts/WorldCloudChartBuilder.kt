/*
 * Builds the word cloud chart view for VOC dashboard components, for both the overview card and
 * the detail view. Both build overloads pass to getChartView, which makes a ZCRMVOCChartContainer
 * and sets it up in a fixed order: no-data text, axes, data, plot options, sizing, legend and
 * theme. It then wraps the container in a VocAnalyticsChartContent card and centres it there.
 * Last, it attaches the tap and chart listeners, but only when the component has tooltip data and
 * the view type is detail. The helpers share no state with each other; each one works on the
 * container or chart it is handed.
 */
package com.zoho.crm.analyticslibrary.voc.ui.charts

import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.isDetailView
import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.isOverView
import android.content.Context
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.rangeslider.LegendView2
import legend.LegendStyle
import chart.options.MarkerOptions
import chart.render.Size2
import chart.view.ChartView
import chart.view.PlotChartView
import com.zoho.charts.model.data.ChartData
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.model.data.DataSet2
import com.zoho.charts.model.data.Highlight
import com.zoho.charts.model.datasetoption.ShapeProperties
import com.zoho.charts.shape.MarkerShape
import com.zoho.crm.analytics.utils.presentation.getAttributeColor
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.builder.data.ZCRMAChartViewData
import com.zoho.crm.analyticslibrary.charts.builder.ui.UI
import com.zoho.crm.analyticslibrary.charts.builder.ui.chartOptions.ZCRMAAxes
import com.zoho.crm.analyticslibrary.charts.builder.view.ZCRMVOCChartContainer
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.listener.ZCRMLegendActionListener
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponent
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.utilities.charts.ZChartsUtils
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.utilities.getRegularTypeface
import com.zoho.crm.analyticslibrary.voc.data.chart.builder.hasToolTipData
import com.zoho.crm.analyticslibrary.voc.data.chart.model.SingleChartData
import com.zoho.crm.analyticslibrary.voc.ui.chartRenderer.ZCRMVWordCloudChartRenderer
import com.zoho.crm.analyticslibrary.voc.ui.customviews.VocAnalyticsChartContent
import com.zoho.crm.analyticslibrary.voc.ui.taphandler.ZCRMVWordCloudTapHandler
import com.zoho.crm.analyticslibrary.voc.ui.taphandler.closeBottomSheet
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent
import java.lang.ref.WeakReference

object WorldCloudChartBuilder {

    /**
     * Unpacks the chart data and component metadata from a SingleChartData.WordCloudChartData and
     * passes them on.
     */
    internal fun build(
        context: Context,
        vocChartData: SingleChartData.WordCloudChartData,
        mViewType: CommonUtils.Companion.ComponentViewTypeEnum,
        actionListener: VOCChartActionListener?
    ): View {
        return getChartView(
            context,
            mViewType,
            vocChartData.chartData,
            actionListener,
            vocChartData.componentMeta
        )
    }

    /**
     * For callers that hold the ChartData and component metadata separately; the result is the
     * same as the other overload.
     */
    internal fun build(
        context: Context,
        chartData: ChartData,
        mViewType: CommonUtils.Companion.ComponentViewTypeEnum,
        actionListener: VOCChartActionListener?,
        componentMeta: ZCRMVOCDashboardComponent
    ): View {
        return getChartView(context, mViewType, chartData, actionListener, componentMeta)
    }


    /**
     * Colours the legend text and the X and Y axis labels with primaryTextColor, read through the
     * themed context wrapper, and sets the regular font on them. The null checks skip any legend
     * or chart the container lacks. This runs after setLegends, so its LegendStyle replaces the
     * one set there, and the legend text ends up in primaryTextColor rather than legendValueColor.
     */
    private fun applyTheme(mContext: Context, chartContainer: ZCRMVOCChartContainer) {
        val typeface = FontManager.getFont(mContext, FontManager.Style.Regular)
        val chartView = chartContainer.chart
        val legendView = chartContainer.legend
        val axisTitleColor =
            mContext.getContextThemeWrapper().getAttributeColor(R.attr.primaryTextColor)
        // legend text
        if (legendView != null) {
            val legendStyle = LegendStyle()
            legendStyle.color = axisTitleColor
            legendStyle.textSize = 14f
            legendStyle.typeface = FontManager.getFont(mContext, FontManager.Style.Regular)
            legendView.textStyle = legendStyle
        }
        // Y axis label text
        if (chartView != null) {
            chartView.yAxisList?.forEach { axis ->
                axis.setTextColor(axisTitleColor)
                axis.typeface2 = typeface
            }
        }
        // X axis label text
        if (chartView != null) {
            chartView.xAxis?.let { xAxis ->
                xAxis.setTextColor(axisTitleColor)
                xAxis.typeface2 = typeface
            }
        }
    }

    /**
     * Assembles the chart and returns the outer card view rather than the container. The data has
     * to be set on the chart before the plot options, legend and theme are applied to it.
     */
    private fun getChartView(
        context: Context,
        mViewType: CommonUtils.Companion.ComponentViewTypeEnum,
        chartData: ChartData,
        actionListener: VOCChartActionListener?,
        componentMeta: ZCRMVOCDashboardComponent
    ): View {
        val chartContainer = ZCRMVOCChartContainer(
            context,
            ZCRMBaseComponent.Type.WORD_CLOUD,
            mViewType
        )
        // ConstraintSet finds children by id, so the container needs a real generated id before it
        // is centred further down.
        chartContainer.id = View.generateViewId()
        // An overview starts at the fixed MAX_SINGLE_CARD_SIZE height, and setDimensions trims it
        // after the first layout. A detail view fills its parent.
        val height = if (mViewType.isOverView()) ChartsUIBuilder.MAX_SINGLE_CARD_SIZE else ViewGroup.LayoutParams.MATCH_PARENT
        val chartParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        chartContainer.layoutParams = chartParams
        // The !! throws if the container was built without a chart view.
        val chartView = chartContainer.getChart()!!

        setNoDataView(context, chartView)
        // The built-in tooltip view is off in every mode. Taps are only handled when setListeners
        // installs the word cloud tap handler.
        chartContainer.tooltipView.setEnable(false)
        setAxes(context, mViewType, chartView, ZCRMAChartViewData(chartData))
        chartView.setData(chartData, true)
        setPlotOptions(chartView)
        setDimensions(mViewType, chartContainer)
        // The legend is hidden only when there is exactly one data set.
        setLegends(context, chartContainer, chartData.dataSets.size)
        applyTheme(context, chartContainer)
        val vocAnalyticsChartContent =
            VocAnalyticsChartContent(context, componentMeta.id, chartContainer)
        vocAnalyticsChartContent.id = View.generateViewId()
        vocAnalyticsChartContent.setBackgroundColor(context.getAttributeColor(R.attr.componentCardBackgroundColor))
        vocAnalyticsChartContent.addView(chartContainer)
        val constraintSet = ConstraintSet()
        constraintSet.clone(vocAnalyticsChartContent)
        // A target id of 0 is ConstraintSet.PARENT_ID, so the container is centred both ways
        // inside the card.
        constraintSet.centerVertically(chartContainer.id, 0)
        constraintSet.centerHorizontally(chartContainer.id, 0)
        constraintSet.applyTo(vocAnalyticsChartContent)
        vocAnalyticsChartContent.viewType = mViewType
        // Listeners are attached only when both conditions hold. In an overview, or when there is
        // no tooltip data, the chart gets no tap handler or action listener from this code.
        setListeners(context, chartContainer, vocAnalyticsChartContent, actionListener, componentMeta.hasToolTipData() && mViewType.isDetailView())
        return vocAnalyticsChartContent
    }

    /**
     * Passes WORD_CLOUD as both component type arguments to ZCRMAAxes, then builds the X axis
     * before the Y axis.
     */
    private fun setAxes(
        mContext: Context,
        mViewType: CommonUtils.Companion.ComponentViewTypeEnum,
        zChart: PlotChartView,
        viewData: ZCRMAChartViewData
    ) {
        val crmacomponentType = ZCRMBaseComponent.Type.WORD_CLOUD
        val axes = ZCRMAAxes(mContext, mViewType, zChart, viewData, crmacomponentType, crmacomponentType)
        axes.buildX()
        axes.buildY()
    }

    /**
     * Only overview charts are resized; detail charts keep their MATCH_PARENT height.
     */
    private fun setDimensions(
        mViewType: CommonUtils.Companion.ComponentViewTypeEnum,
        chartContainer: ZCRMVOCChartContainer
    ) {
        if (mViewType.isOverView()) {
            // Once measured, shrink the overview chart to 90% of its height
            chartContainer.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself first so the shrink happens only once. If it
                    // stayed, every later layout pass would cut the height by another 10%.
                    chartContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    chartContainer.layoutParams.height = chartContainer.measuredHeight
                    // For example, a measured height of 400 px becomes (400 * 0.9).toInt() = 360
                    // px.
                    chartContainer.layoutParams.height =
                        (chartContainer.layoutParams.height * 0.9).toInt()
                }
            })
        }
    }

    /**
     * Places the legend at the bottom with 14sp regular text, filled circle markers and 16dp
     * margins on all sides.
     */
    private fun setLegends(
        context: Context,
        chartContainer: ZCRMVOCChartContainer,
        dataSetSize: Int
    ): LegendView2 {
        val legendProperty = chartContainer.legend
        // Two or more data sets turn the legend on, and so does zero; one data set turns it off.
        legendProperty.setEnable(dataSetSize != 1)
        legendProperty.setPosition(LegendView2.Position2.BOTTOM)
        val legendStyle = LegendStyle()
        legendStyle.textSize = 14f
        legendStyle.typeface = getRegularTypeface(context)
        legendStyle.color = context.getAttributeColor(R.attr.legendValueColor)
        legendProperty.textStyle = legendStyle
        val shapeProperties = ShapeProperties()
        shapeProperties.setShapeType(MarkerShape.MarkerType.CIRCLE)
        shapeProperties.setStyle(Paint.Style.FILL)
        shapeProperties.setBorderAlpha(255)
        // Sets the marker size to 10dp by 10dp, converted to pixels.
        shapeProperties.setOffset(Size2(CommonUtils.dpToPx(10f), CommonUtils.dpToPx(10f)))
        legendProperty.cellStyle = shapeProperties
        // The cast throws a ClassCastException if the legend's layout params are not
        // RelativeLayout.LayoutParams.
        val layoutParams: RelativeLayout.LayoutParams =
            chartContainer.legend.layoutParams as RelativeLayout.LayoutParams
        layoutParams.setMargins(
            CommonUtils.dpToPx(16),
            CommonUtils.dpToPx(16),
            CommonUtils.dpToPx(16),
            CommonUtils.dpToPx(16)
        )
        return chartContainer.legend
    }

    /**
     * Wires the tap handler, pre-render renderer, chart action listener and legend action
     * listener. It does nothing when hasTooltip is false.
     */
    private fun setListeners(
        mContext: Context,
        chartContainer: ZCRMVOCChartContainer,
        chartContent: VocAnalyticsChartContent,
        actionListener: VOCChartActionListener?,
        hasTooltip: Boolean
    ) {
        val chartView = chartContainer.chart

        if (hasTooltip) {
            chartView.tapHandler.listener = ZCRMVWordCloudTapHandler(mContext)

            chartView.setPreRenderCallBack(ZCRMVWordCloudChartRenderer())
            chartView.setChartActionListener(object : ChartView.ChartActionListener {
                // The legend is read once, when the listener object is created, and the callbacks
                // below all use that same reference.
                val legend = chartContainer.legend

                // Reporting false means the chart never treats its data as empty through this
                // callback.
                override fun checkEmptyData(zChart: PlotChartView?): Boolean {
                    return false
                }

                override fun onEntryAdded(
                    zChart: PlotChartView,
                    entries: List<DataEntry2>?,
                    dataSets: List<DataSet2>?,
                    dataSetAdded: Boolean
                ) {
                    // Hands off to ZChartsUtils so the legend stays in step with added entries.
                    // The !! throws if the container had no legend.
                    ZChartsUtils.onEntryAdded(zChart, entries, dataSets, dataSetAdded, legend!!)
                }

                override fun onEntryDeleted(
                    zChart: PlotChartView,
                    entries: List<DataEntry2>?,
                    dataSets: List<DataSet2>?,
                    dataSetRemoved: Boolean
                ) {
                    ZChartsUtils.onEntryDeleted(zChart, entries, dataSets, dataSetRemoved, legend!!)
                }

                override fun onLegendDataChange(
                    zChart: PlotChartView,
                    list: List<Highlight>?
                ) {
                    // Passes the chart's highlight list straight to the legend as its entries.
                    legend.setEntries(list)
                }

                override fun onScrollEnd(zChart: PlotChartView) {
                }

                override fun onValueSelected(
                    zChart: PlotChartView?,
                    entries: List<DataEntry2>?
                ) {
                    // A non-null selection marks the entries as selected on the card. It then
                    // sends the listener a one-item list: the last objectData value of the first
                    // entry, as a string. An empty list makes first() throw
                    // NoSuchElementException. A null selection closes the bottom sheet instead.
                    if (entries != null) {
                        chartContent.setSelectedState(entries)
                        actionListener?.onDataClicked(listOf(entries.first().objectData.last().toString()))
                    } else {
                        closeBottomSheet(mContext)
                    }
                }

            })
            // The legend listener holds the container through a WeakReference, so the listener by
            // itself does not keep the container alive.
            chartContainer.legend
                .setLegendActionListener(ZCRMLegendActionListener(WeakReference(chartContainer)))
        }
    }

    /**
     * Sets up what the chart draws when it has no data: the zcrma_no_data_available string, in
     * errorViewMessageTextColor, at a text size of UI.Padding.dp16 as a float, in the regular font
     * from the themed context.
     */
    private fun setNoDataView(mContext: Context, chart: PlotChartView) {
        val noDataPaint = Paint()
        noDataPaint.color =
            mContext.getContextThemeWrapper().getAttributeColor(R.attr.errorViewMessageTextColor)
        noDataPaint.textSize = UI.Padding.dp16.toFloat()
        noDataPaint.typeface = FontManager.getFont(
            mContext.getContextThemeWrapper(),
            FontManager.Style.Regular
        )
        chart.setNoDataPaint(noDataPaint)
        val noDataMsg = mContext.getString(R.string.zcrma_no_data_available)
        chart.setNoDataText(noDataMsg)
    }

    /**
     * The safe casts skip each setting when the word-cloud option is missing or is not
     * MarkerOptions. Words are drawn between font sizes 10 and 15 with no gap between them.
     */
    private fun setPlotOptions(zChart: PlotChartView) {
        (zChart.getPlotOptions()[PlotChartView.PlotType.WORD_CLOUD] as? MarkerOptions)?.interPadding = 0f
        (zChart.getPlotOptions()[PlotChartView.PlotType.WORD_CLOUD] as? MarkerOptions)?.minSize = 10f
        (zChart.getPlotOptions()[PlotChartView.PlotType.WORD_CLOUD] as? MarkerOptions)?.maxSize = 15
    }
}
