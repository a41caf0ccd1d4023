/*
 * Builds the view for an anomaly spline chart. build creates a chart container, then calls helpers
 * that set up the axes, data, line options, legend, grid theme and overview height on its
 * PlotChartView, in that order. The container is wrapped in a VocAnalyticsChartContent whose
 * constraints stretch it to fill the card. Listeners are attached last because selection handling
 * calls back into that wrapper. setData must run before setPlotOptions, which walks the data sets
 * that setData loaded. applyTheme runs after setAxes, so its grid settings override the ones made
 * there.
 */
package com.zoho.crm.analyticslibrary.voc.ui.charts

import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.isDetailView
import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.isOverView
import android.content.Context
import android.content.Intent
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.chart.axis.Axis
import app.chart.axis.YAxis as XAxis
import chart.view.ChartView
import chart.view.PlotChartView
import com.zoho.charts.model.data.ChartData
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.model.data.DataSet2
import com.zoho.charts.model.data.Highlight
import com.zoho.charts.model.datasetoption.ShapeProperties
import com.zoho.charts.plot.handlers.ChartAxisEventHandler
import com.zoho.charts.shape.MarkerShape
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.builder.view.ZCRMVOCChartContainer
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.chartrenderer.ZCRMSplineChartRenderer
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.listener.ZCRMLegendActionListener
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.scrollHandler.ZCRMScrollHandler
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.tapHandler.ZCRMXAxisEventHandler
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.tapHandler.ZCRMYAxisEventHandler
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponent
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.utilities.charts.ZChartsUtils
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.utilities.getRegularTypeface
import com.zoho.crm.analyticslibrary.voc.data.chart.builder.getXAxisLabel
import com.zoho.crm.analyticslibrary.voc.data.chart.builder.getYAxisLabel
import com.zoho.crm.analyticslibrary.voc.data.chart.builder.hasToolTipData
import com.zoho.crm.analyticslibrary.voc.data.chart.model.SingleChartData
import com.zoho.crm.analyticslibrary.voc.ui.customviews.VocAnalyticsChartContent
import com.zoho.crm.analyticslibrary.voc.ui.taphandler.ZCRMVStackedLineTapListener
import chart.render.Alignment
import chart.util.OffsetF
import com.zoho.charts.plot.container.ChartContainer
import chart.render.Size2
import java.lang.ref.WeakReference
import app.rangeslider.LegendView2
import chart.options.FlagOptions
import legend.LegendStyle

object AnomalyChartUIBuilder {

    /**
     * Gives every y axis a 1 px grid in the theme's grid colour, including the left axis added in
     * setAxes. Because build calls this after setAxes, it replaces the dpToPx(0.2f) grid width set
     * there.
     */
    private fun applyTheme(context: Context, chartContainer: ZCRMVOCChartContainer) {
        chartContainer.chart.yAxisList.forEach { yAxis ->
            yAxis.apply {
                gridWidth = 1f // in pixels
                gridColor = getAttributeColor(context, R.attr.gridLineColor)
            }
        }
    }

    /**
     * Makes the chart's x axis ordinal with labels below it, and adds a left y axis with hidden
     * labels and a dashed line. Each axis gets its given title and the regular font.
     */
    private fun setAxes(zChart: PlotChartView, xAxisLabel: String, yAxisLabel: String) {
        val xAxis = zChart.xAxis
        xAxis.apply {
            setScaleType(Axis.ScaleType.ORDINAL)
            // XAxis is the import alias for YAxis, so this LabelPosition is that class's enum.
            labelPosition = XAxis.LabelPosition.BOTTOM
            isCentered = false
            isLabelsShown = true
            setLineWidth(1f)
            setLineWidthSet(false)
            labelMaxWidth = 45f
            typeface2 = FontManager.getFont(zChart.context, FontManager.Style.Regular)
            // The x axis uses FORCED mode with twelve labels, whereas the y axis below uses AUTO.
            setLabelCountAndMode(12, Axis.LabelMode.FORCED)

            setReversed2(false)
            setInside(false)

            // The label size cap and the preferred size are both 64 sp in pixels; the y axis uses
            // the same 64 but in dp.
            maxLabelSize = CommonUtils.spToPx(64f)
            preferredSize = CommonUtils.spToPx(64f)
            isLabelsLimited = true

            // textSize2 takes pixels converted from 12 sp, while textSize gets the plain value 12.
            textSize2 = CommonUtils.spToPx(12f)
            textSize = 12f


            title = xAxisLabel

            setTextColor(getAttributeColor(zChart.context, R.attr.xAxisLabelColor))
            typeface2 = FontManager.getFont(zChart.context, FontManager.Style.Regular)
            // Taps on the x axis go to ZCRMXAxisEventHandler.
            handler.listener = ZCRMXAxisEventHandler()
            textColor = getAttributeColor(zChart.context, R.attr.primaryTextColor)
        }

        // addYAxis puts this axis in the chart's y axis list, which is how applyTheme reaches it
        // later.
        val leftYAxis = zChart.addYAxis()
        leftYAxis.apply {
            isLabelsShown = false
            labelRotation = 0
            maxLabelSize = CommonUtils.dpToPx(64f)
            preferredSize = CommonUtils.dpToPx(64f)
            isLabelsLimited = true
            title = yAxisLabel

            typeface2 = FontManager.getFont(zChart.context, FontManager.Style.Regular)
            textSize = 12f
            isCentered = true

            // The dash pattern draws 6 dp, skips 2 dp, and starts at phase 0.
            val draw: FloatArray = floatArrayOf(CommonUtils.dpToPx(6f), CommonUtils.dpToPx(2f))
            axisDash = DashPathEffect(draw, 0f)
            gridWidth = CommonUtils.dpToPx(0.2f)
            gridColor = getAttributeColor(zChart.context, R.attr.gridLineColor)
            handler.listener = null

            setTextColor(getAttributeColor(zChart.context, R.attr.yAxisLabelColor))
            typeface2 = FontManager.getFont(zChart.context, FontManager.Style.Regular)
            // This replaces the ChartAxisEventHandler assigned above. The y axis keeps
            // ZCRMYAxisEventHandler.
            handler.listener = ZCRMYAxisEventHandler()

            textColor = getAttributeColor(zChart.context, R.attr.primaryTextColor)
            labelMaxWidth = 0f
            setLabelCountAndMode(12, Axis.LabelMode.AUTO)
        }
    }

    /**
     * Loads the chart data. Then, for each data set the chart now holds, it turns highlighting on,
     * zeroes the icon offset and hides value labels.
     */
    private fun setData(zChart: PlotChartView, chartData: ChartData) {
        zChart.setData(chartData, true)
        zChart.data.dataSets.forEach { set ->
            set.isHighlightEnabled = true
            set.iconsOffset = OffsetF(0f, 0f)
            set.setDrawValues(false)
        }
    }

    private fun setDimensions(
        mViewType: CommonUtils.Companion.ComponentViewTypeEnum,
        chartContainer: ZCRMVOCChartContainer
    ) {
        // Only overview views shrink their chart; detail views keep the height set in build.
        if (mViewType.isOverView()) {
            // The listener removes itself on its first callback, so the height is cut only once,
            // to 90% of the first measured height. For example, a measured 500 px becomes 450 px.
            chartContainer.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    chartContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    chartContainer.layoutParams.height = chartContainer.measuredHeight
                    chartContainer.layoutParams.height = (chartContainer.layoutParams.height * 0.9).toInt()
                }
            })
        }
    }

    /**
     * Places the legend at the bottom, with size-14 text and filled circle markers offset 10 dp
     * each way, then sets 16 dp margins on all sides. The cast requires the legend's layout params
     * to be RelativeLayout.LayoutParams; otherwise it throws.
     */
    private fun setLegends(context: Context, chartContainer: ZCRMVOCChartContainer): View {
        chartContainer.legend.apply {
            position = LegendView2.Position2.BOTTOM
            textStyle = LegendStyle().apply {
                textSize = 14f
                typeface = getRegularTypeface(context)
                color = getAttributeColor(context, R.attr.legendValueColor)
            }
            cellStyle = ShapeProperties().apply {
                setShapeType(MarkerShape.MarkerType.CIRCLE)
                setStyle(Paint.Style.FILL)
                setBorderAlpha(255)
                setOffset(
                    Size2(
                        CommonUtils.dpToPx(10f),
                        CommonUtils.dpToPx(10f)
                    )
                )
            }
        }
        (chartContainer.legend.layoutParams as RelativeLayout.LayoutParams).setMargins(
            CommonUtils.dpToPx(16),
            CommonUtils.dpToPx(16),
            CommonUtils.dpToPx(16),
            CommonUtils.dpToPx(16)
        )
        return chartContainer.legend
    }

    private fun setListeners(
        context: Context, chartContainer: ZCRMVOCChartContainer,
        chartContent: VocAnalyticsChartContent,
        hasToolTip: Boolean,
        actionListener: VOCChartActionListener?,
        mViewType: CommonUtils.Companion.ComponentViewTypeEnum,
    ) {
        val chart = chartContainer.chart
        // The scroll handler is set for every view type. Everything below applies only to detail
        // views whose component has tooltip data.
        chart.scrollHandler.listener = ZCRMScrollHandler()

        if (hasToolTip && mViewType.isDetailView()) {
            chart.tapHandler.listener = ZCRMVStackedLineTapListener(true)
            chart.preRenderCallBack = ZCRMSplineChartRenderer(true)

            chart.chartActionListener = object : ChartView.ChartActionListener {

                // The legend is read once, when the listener object is created, and shared by the
                // legend callbacks below.
                val legend = chartContainer.legend

                override fun onValueSelected(zChart: PlotChartView?, entries: List<DataEntry2>?) {
                    // A selection marks the entries in the wrapper and reports one value: the last
                    // objectData item of the first entry, as a string, so the list is expected to
                    // hold at least one entry. A null list instead sends a local tooltipClose
                    // broadcast.
                    if (entries != null) {
                        chartContent.setSelectedState(entries)
                        if (actionListener != null) {
                            actionListener.onDataClicked(listOf(entries.first().objectData.last().toString()))
                        }
                    } else {
                        val localBroadcastManager: LocalBroadcastManager =
                            LocalBroadcastManager.getInstance(context)
                        localBroadcastManager.sendBroadcast(Intent("tooltipClose"))
                    }
                }

                override fun onScrollEnd(zChart: PlotChartView) {

                }

                // Always returns false, whatever data the chart holds.
                override fun checkEmptyData(zChart: PlotChartView?): Boolean {
                    return false
                }

                // The legend entries follow the chart's highlight list.
                override fun onLegendDataChange(zChart: PlotChartView, list: List<Highlight>?) {
                    legend.setEntries(list)
                }

                override fun onEntryAdded(
                    zChart: PlotChartView,
                    entries: List<DataEntry2>?,
                    dataSets: List<DataSet2>?,
                    dataSetAdded: Boolean
                ) {
                    // Added and deleted entries are both passed to ZChartsUtils together with the
                    // same captured legend.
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

            }

            // The legend listener holds the container through a WeakReference, so the listener
            // alone does not keep the container reachable.
            chartContainer.legend.setLegendActionListener(
                ZCRMLegendActionListener(
                    WeakReference<ChartContainer>(chartContainer)
                )
            )
        }
    }

    /**
     * Data must already be loaded. This turns off fill on the LINE plot options, which the cast
     * requires to be FlagOptions, and sets the regular font on each loaded data set.
     */
    private fun setPlotOptions(zChart: PlotChartView) {
        (zChart.plotOptions[PlotChartView.PlotType.LINE] as FlagOptions).apply {
            filled = false
        }

        zChart.data.dataSets.forEach { set ->
            set.setTypeface(FontManager.getFont(zChart.context, FontManager.Style.Regular))
        }
    }

    internal fun build(
        context: Context,
        vocChartData: SingleChartData.AnomalyChartData,
        mViewType: CommonUtils.Companion.ComponentViewTypeEnum,
        actionListener: VOCChartActionListener?
    ): View {
        // The container is created as a SPLINE component with a theme-wrapped context.
        val view = ZCRMVOCChartContainer(
            getContextThemeWrapper(context),
            ZCRMBaseComponent.Type.SPLINE,
            mViewType
        )
        view.id = View.generateViewId()
        // Overview cards start MAX_SINGLE_CARD_SIZE high and detail views fill the parent;
        // setDimensions may shrink the overview height later.
        view.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            if (mViewType.isOverView()) {
                ChartsUIBuilder.MAX_SINGLE_CARD_SIZE
            } else {
                ConstraintLayout.LayoutParams.MATCH_PARENT
            }
        )

        val zChart: PlotChartView = view.chart!!
        // The container's own tooltip view is switched off.
        view.tooltipView.setEnable(false)
        setAxes(zChart = zChart, vocChartData.componentMeta.getXAxisLabel(), vocChartData.componentMeta.getYAxisLabel())
        setData(zChart = zChart, vocChartData.chartData)
        setPlotOptions(zChart)
        setLegends(context, view)
        applyTheme(context, view)
        setDimensions(mViewType, view)

        val content = VocAnalyticsChartContent(context, vocChartData.id, view)
        content.id = View.generateViewId()
        content.setBackgroundColor(getAttributeColor(context, R.attr.componentCardBackgroundColor))
        content.addView(view)
        // The wrapper's constraints are cloned, and the chart's width and height are set to 0,
        // which is ConstraintLayout's match-constraint size. This lets the chart take all the
        // space its constraints allow.
        val cardConstraintsSet = ConstraintSet()
        cardConstraintsSet.clone(content)
        cardConstraintsSet.constrainWidth(view.id, 0)
        cardConstraintsSet.constrainHeight(view.id, 0)
        cardConstraintsSet.applyTo(content)
        content.viewType = mViewType
        // Listeners are attached last because onValueSelected calls setSelectedState on content,
        // which must already exist when the listener is built.
        setListeners(
            context = context,
            chartContainer = view,
            chartContent = content,
            hasToolTip = vocChartData.componentMeta.hasToolTipData(),
            actionListener = actionListener,
            mViewType = mViewType,
        )
        // Callers receive the wrapper, not the chart container.
        return content
    }
}
