/*
 * Builds the chart view for one x field and one y measure: single and stacked bar and column
 * charts, spline and area spline, heatmap, pie, donut and funnel. `build` runs the steps in a
 * fixed order: viewport adjuster, legend, data, axes, plot options, theme, dimensions, tap and
 * scroll listeners, then the selection listener. Pie, donut and funnel turn off the chart's own
 * legend and use a separate `LegendsView`, which is placed into the parent `ConstraintLayout`.
 * Every other type keeps the built-in legend at the bottom. Several steps wait for sizes through
 * one-shot global layout listeners, and selecting a point broadcasts a title and tooltip data
 * instead of showing the chart's own tooltip.
 */
package com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts

import com.zoho.crm.analyticslibrary.utilities.contextThemeWrapper
import app.chart.axis.Axis
import app.chart.axis.LineStyle
import app.chart.axis.YAxis as XAxis
import app.chart.axis.YAxis2 as YAxis
import app.rangeslider.LegendView2
import chart.options.ChartStyle
import chart.options.LabelOptions
import chart.options.PieOptions
import chart.options.ToggleOptions
import chart.render.Size2
import chart.view.ChartView
import chart.view.PlotChartView
import legend.LegendStyle
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zoho.charts.model.data.DataEntry2 as DataEntry
import com.zoho.charts.model.data.DataSet2
import com.zoho.charts.model.data.Highlight
import com.zoho.charts.model.datasetoption.ShapeProperties
import com.zoho.charts.plot.container.ChartContainer
import com.zoho.charts.plot.formatter.SIUnitFormat
import com.zoho.charts.shape.MarkerShape
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.ChartType
import com.zoho.crm.analyticslibrary.charts.Charts
import com.zoho.crm.analyticslibrary.charts.HIChartType
import com.zoho.crm.analyticslibrary.charts.builder.view.ZohoChartContainer
import com.zoho.crm.analyticslibrary.charts.chartData.ChartsData
import com.zoho.crm.analyticslibrary.charts.chartData.ZChartsData
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.chartrenderer.ZCRMBarChartRenderer
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.chartrenderer.ZCRMFunnelRenderer
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.chartrenderer.ZCRMHeatmapChartRenderer
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.chartrenderer.ZCRMPieRenderer
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.chartrenderer.ZCRMSplineChartRenderer
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.listener.StackedBarTapEventListener
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.listener.StackedLineTapListener
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.listener.ZCRMLegendActionListener
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.plotadjuster.SplineMinWidthPlotAdjuster
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.scrollHandler.ZCRMScrollHandler
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.tapHandler.ZCRMFunnelTapHandler
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.tapHandler.ZCRMHeatmapTapHandler
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.tapHandler.ZCRMPieTapHandler
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.tapHandler.ZCRMSingleBarTapHandler
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.tapHandler.ZCRMXAxisEventHandler
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.tapHandler.ZCRMYAxisEventHandler
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.valueFormatter.ZCRMAxisFormatter
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.views.AnalyticsChartContent
import com.zoho.crm.analyticslibrary.data.CommonDataInteractor
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.DeviceDisplayType
import com.zoho.crm.analyticslibrary.data.getAttributeValue
import com.zoho.crm.analyticslibrary.drilldown.Reports
import com.zoho.crm.analyticslibrary.drilldown.ToolTip
import com.zoho.crm.analyticslibrary.drilldown.ToolTipDataSet
import com.zoho.crm.analyticslibrary.drilldown.ToolTipRow
import com.zoho.crm.analyticslibrary.theme.ChartTheme
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.uiComponents.legends.LegendDataSet
import com.zoho.crm.analyticslibrary.uiComponents.legends.LegendsView
import com.zoho.crm.analyticslibrary.utilities.charts.ZChartsUtils
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.utilities.getRegularTypeface
import com.zoho.crm.analyticslibrary.utilities.getSemiBoldTypeface
import com.zoho.crm.charts.commons.second
import java.lang.ref.WeakReference
import java.text.DecimalFormat

/**
 * Open so that subclasses can change `shouldHighlightAllPoints` and `setChartActionListener`; all
 * other behaviour comes from the overrides of the base builder below.
 */
open class X1Y1UIBuilder : ZChartBaseBuilder<Charts> {
    companion object {
        /**
         * Created lazily by `getInstance` and never reset, so every caller that uses `getInstance`
         * shares one builder; the builder keeps no per-chart state in fields.
         */
        private var instance: X1Y1UIBuilder? = null
        /**
         * Returns the cached builder, creating it on the first call.
         */
        fun getInstance(): X1Y1UIBuilder {
            if (instance == null) {
                instance = X1Y1UIBuilder()
            }
            return instance!!
        }
    }

    override fun build(context : Context, chart: Charts, chartType: ChartType, viewType: CommonUtils.Companion.ComponentViewTypeEnum): View {
        // The data is looked up by the chart's own type key, and the cast throws if that entry is
        // missing or is not a `ChartsData`.
        val chartData = chart.componentViewData[chart.chartType] as ChartsData
        val view: View = getChartView(context, chart, chartType, viewType) as View
        // The view from `getChartView` must contain a `chart_container` of this container type;
        // otherwise the cast throws before anything is configured.
        val zChart = view.findViewById<View>(R.id.chart_container) as ZohoChartContainer
        val barChart = zChart.chart

        // Taps do not use the built-in tooltip; `onValueSelected` broadcasts the tooltip rows
        // instead.
        zChart.tooltipView.setEnable(false)


        //Sets IPlotAdjuster based on ChartType.
        setIPlotAdjuster(barChart!!,chartType,chartData)
        /** Sets legends that are held in [ChartContainer] */
        if(chartType !in arrayOf(HIChartType.PIE, HIChartType.DONUT, HIChartType.FUNNEL)) {
            // Pie, donut and funnel skip this call. `setDimensions` later calls `setLegends` again
            // for every type and uses the view it returns, so for those three types that later
            // call is where their custom legend is built.
            setLegends(view.context, zChart, chartData, chartType, viewType)
        }
        // Must run before `setYAxes`, because `setData` sets the rotation that `setYAxes` reads to
        // choose the axis side and whether it sits inside.
        setData(barChart, chartData, chartType)

        //Sets the XAxes that are held in [PlotChartView](barChart).
        setXAxes(barChart, chartData, chartType)

        //Sets YAxes that are held in [PlotChartView](barChart).
        setYAxes(barChart, chartData, chartType)
        // Types with no case in `setPlotOptions` (spline, heatmap and the rest) keep the chart's
        // default options.
        setPlotOptions(context, barChart, chartData, chartType, viewType)
        // Runs after `setYAxes` because the theme walks the Y axis list and the first axis's
        // entries, which include the benchmark line added there.
        applyTheme(context, zChart, chartType, viewType)

        //Sets dimensions of [PlotChartView] and legends
        setDimensions(view,chartData,chartType,viewType)
        // The content view must be an `AnalyticsChartContent`, or this cast throws.
        setListeners(context, view as AnalyticsChartContent, zChart, chartType, chartData)

        // Installs the selection, legend-change and entry add or delete callbacks. The type must
        // be an `HIChartType` for this cast.
        setChartActionListener(context, view, zChart, chartType as HIChartType, chartData)
        // In overview mode the content is wrapped with the chart's name by the base builder; the
        // detail view is returned as built.
        return if (viewType == CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW) getOverView(context, view, chart.name) else view
    }
    /**
     * Adds a custom legend to the layout and positions it against the chart container. Landscape
     * detail views place the two side by side; every other case stacks the legend under the chart.
     */
    private fun attachLegendToParent(legend: View, parent: ConstraintLayout, viewType: CommonUtils.Companion.ComponentViewTypeEnum) {
        // Throws if the layout has no `chart_container`.
        val chartContainer = parent.findViewById<ChartContainer>(R.id.chart_container)!!
        // The legend needs a view id for the constraint calls below; `getCustomLegend` gives it
        // one.
        parent.addView(legend)
        if (DeviceDisplayType.isLandscape(parent.context) && viewType == CommonUtils.Companion.ComponentViewTypeEnum.DETAIL_VIEW) {
            setLandscapeConstraints(parent, legend, chartContainer!!)
        } else {
            // The layout params are set before `clone(parent)`, because the constraint set copies
            // each child's current params when it clones.
            legend.layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // A size of 0 by 0 means match constraints, so the container stretches between the
            // constraints connected below.
            chartContainer.layoutParams = ConstraintLayout.LayoutParams(0, 0)

            ConstraintSet().let {
                it.clone(parent)
                it.connect(chartContainer.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                it.centerHorizontally(chartContainer.id, ConstraintSet.PARENT_ID)
                // The chart's bottom is tied to the legend's top, so the chart takes whatever
                // height the wrap-content legend leaves.
                it.connect(chartContainer.id, ConstraintSet.BOTTOM, legend.id, ConstraintSet.TOP)
                it.connect(legend.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                // Only the detail view also ties the legend's top to the chart's bottom, making
                // the two a vertical chain; in overview the legend is held only at the bottom of
                // the parent.
                if (viewType == CommonUtils.Companion.ComponentViewTypeEnum.DETAIL_VIEW) {
                    it.connect(legend.id, ConstraintSet.TOP, chartContainer.id, ConstraintSet.BOTTOM)
                }
                it.centerHorizontally(legend.id, ConstraintSet.PARENT_ID)
                it.applyTo(parent)
            }
        }
    }
    /**
     * Builds one legend row per color of the first data set, pairing color index `idx` with entry
     * `idx`. The first data set needs at least as many entries as it has colors, or indexing the
     * entries throws.
     */
    private fun getCustomLegend(context: Context, zChart: PlotChartView, chartData: ChartsData, chartType: ChartType, viewType: CommonUtils.Companion.ComponentViewTypeEnum): View {
        val colors = chartData.data.dataSets[0].getColors()
        val entries = chartData.data.dataSets[0].getEntries()
        val legendsData: ArrayList<LegendDataSet> = ArrayList()
        // Read for every type, so `totalAggregates` must be non-empty even for funnel, though only
        // pie and donut use it.
        val totalAggregate = chartData.totalAggregates[0]

        //Pie value in percentage.
        for (idx in colors.indices) {
            val dataEntry = entries[idx]
            val pieValue = dataEntry.getY()
            legendsData.add(
                when (chartType) {
                    HIChartType.PIE, HIChartType.DONUT -> {
                        // Share of the total with at most two decimals. For example, a value of 25
                        // against a total of 200 gives "12.5%", and 1 against 3 gives "33.33%". A
                        // null total throws here.
                        val percent = DecimalFormat("#0.##").format(pieValue / totalAggregate.value!! * 100) + "%"
                        val id = colors[idx].toInt()
                        // The label is looked up by the entry's x string and falls back to an
                        // empty label when the map has no entry for it.
                        val label = (chartData.valueLabelMap.get(dataEntry.getXString()) ?: "")
                        // The third element of the entry's `objectData` is shown as the value, or
                        // "-" when the entry has fewer than three elements.
                        val label2 = dataEntry.objectData.getOrNull(2) ?: "-"
                        // The legend row starts enabled or disabled to match the entry's current
                        // highlight state.
                        val isSelected = dataEntry.highlighted
                        LegendDataSet(
                                color = id,
                                label = label,
                                value = label2.toString(),
                                percent = percent,
                                isEnabled = isSelected
                        )
                    }
                    else -> {
                        val id = colors[idx].toInt()
                        val label = (chartData.valueLabelMap.get(dataEntry.getXString()) ?: "")
                        val label2 = dataEntry.objectData.getOrNull(2) ?: "-"
                        val isSelected = dataEntry.highlighted
                        LegendDataSet(
                                color = id,
                                label = label,
                                value = label2.toString(),
                                isEnabled = isSelected
                        )
                    }
                }
            )
        }
        val legendsView = LegendsView(context, viewType)
        // The view handles clicks itself and then calls `onLegendClicked` below.
        legendsView.shouldHandleOnLegendClickEvent = true
        // A generated id lets `attachLegendToParent` and `setLandscapeConstraints` reference this
        // view in a `ConstraintSet`.
        legendsView.id = View.generateViewId()
        // The legend position is used directly as the entry index in the first data set, which
        // matches the order in which the rows were built above. Any click marks the detail page
        // component as changed, even when no entry changes.
        legendsView.onLegendClicked = { positionOfLegend, isChecked ->
            CommonDataInteractor.DetailPage.isComponentChanged = true
            chartData.data.dataSets.firstOrNull()?.let {
                val dataEntry = it.getEntryAt(positionOfLegend)
                // A shown entry is hidden on click and a hidden one is shown again, both animated
                // (the chart hides and shows an entry by its visible flag).
                if (dataEntry.visible) {
                    // Keeps at least one entry shown
                    if (it.getEntries().filter { entry -> entry.visible }.size >= 2) {
                        zChart.animateEntry(dataEntry, 200)
                    }
                } else {
                    zChart.removeEntryAnimated(dataEntry, 200)
                }

            }
        }
        // Rows are set after the click handler is installed; the wrap-content params can be
        // replaced later by `attachLegendToParent` or `setLandscapeConstraints`.
        legendsView.setData(legendsData)
        legendsView.layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        return legendsView
    }


    /**
     * Turns the area toggle option off for area spline charts. If the options under the area key
     * are not `ToggleOptions`, nothing changes.
     */
    private fun setAreaPlotOptions(zChart: PlotChartView) {
        (zChart.plotOptions[PlotChartView.PlotType.AREA] as? ToggleOptions)
                ?.apply {
                    enabled = false
                }
    }

    /**
     * Bar widths come from dp sizes. Detail views use 48dp, so the top padding is 12dp and the
     * right padding 19.2dp; overview uses 32dp, giving 8dp and 12.8dp.
     */
    private fun setBarPlotOptions(zChart: PlotChartView, isDetailView: Boolean) {
        val borderWidth = CommonUtils.dpToPx(if (isDetailView) 48f else 32f).toFloat()
        // Kept outside the `apply` block so the layout listener below can reach the same options
        // object. It stays null if the bar options are not a `ChartStyle`, and then the padding
        // step is skipped.
        var style: ChartStyle? = null

        // Set options for bar and stacked bar
        (zChart.plotOptions[PlotChartView.PlotType.BAR] as? ChartStyle)?.apply {
            stacked = false
            this.borderWidth = borderWidth
            paddingTop = borderWidth * .25f
            paddingRight = borderWidth*.40f
            setVisible(false)
            style = this
        }

        // The left padding depends on the chart's measured width, which is known only after
        // layout.
        zChart.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Left padding is 70% of the measured width; for example, a 1000px-wide chart gets
                // 700px.
                style?.paddingLeft = .7f * zChart.measuredWidth
                // The listener removes itself so the padding is set once, and `updatePlot(false)`
                // re-plots with the new padding.
                zChart.viewTreeObserver.removeOnGlobalLayoutListener(this)
                zChart.updatePlot(false)
            }
        })
    }

    /**
     * Starts the funnel with a 200 height cap and zero label spacing, then replaces the caps with
     * fractions of the chart's measured size once layout has run.
     */
    private fun setFunnelPlotOptions(zChart: PlotChartView, viewType: CommonUtils.Companion.ComponentViewTypeEnum) {
        (zChart.plotOptions[PlotChartView.PlotType.FUNNEL] as? LabelOptions)?.apply {
             setDimension(LabelOptions.SizeMode.Height)
            this.setMaxWidth(0f)
            this.setMaxHeight(200f)
            this.setSizeCalculator(null)
            this.setLabelSpacing(0f)
        }
        zChart.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val minWidthFactor: Float
                val maxHeightFactor: Float
                // Detail views allow taller slices and wider minimums. On an 800 by 1000 chart,
                // detail gives a maximum height of 200 and a minimum width of 200; other views
                // give 150 and 160.
                when (viewType){
                    CommonUtils.Companion.ComponentViewTypeEnum.DETAIL_VIEW->{
                        maxHeightFactor = 0.20f
                        minWidthFactor = 0.25f
                    }
                    else ->{
                        maxHeightFactor = 0.15f
                        minWidthFactor = 0.20f
                    }
                }
                (zChart.plotOptions[PlotChartView.PlotType.FUNNEL] as? LabelOptions)?.apply {
                    this.setMaxHeight(zChart.measuredHeight * maxHeightFactor)
                    this.setMinWidth(zChart.measuredWidth * minWidthFactor)
                }
                // One-shot listener; `refreshShapes` rebuilds the funnel shapes with the new
                // limits.
                zChart.viewTreeObserver.removeOnGlobalLayoutListener(this)
                zChart.refreshShapes()
            }
        })

    }

    /**
     * Side-by-side layout for landscape detail views: the chart fills the start of the row up to a
     * guideline, and the legend fills the rest.
     */
    private fun setLandscapeConstraints(layout: ConstraintLayout, legend: View, chartContainer: ChartContainer) {
        // Width 0 with constraints on both sides lets the legend fill the space between the
        // guideline and the parent's end.
        legend.layoutParams = ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
        chartContainer.layoutParams = ConstraintLayout.LayoutParams(0, 0)

        val guidelineHorizontal = Guideline(layout.context)
        ConstraintLayout.LayoutParams(0, 0).let {
            // The guideline is vertical, so its percentage splits the width.
            it.orientation = ConstraintLayout.LayoutParams.VERTICAL
            guidelineHorizontal.layoutParams = it
        }
        // On a 1000px-wide layout, the chart spans 0 to 600px and the legend 600 to 1000px.
        guidelineHorizontal.setGuidelinePercent(0.6f)
        guidelineHorizontal.id = View.generateViewId()
        // The guideline is added before the clone below, so the constraint set knows about it.
        layout.addView(guidelineHorizontal)

        ConstraintSet().apply {
            clone(layout)
            // Both views are centered vertically, so neither is pinned to the top.
            centerVertically(chartContainer.id, ConstraintSet.PARENT_ID)
            centerVertically(legend.id, ConstraintSet.PARENT_ID)
            connect(chartContainer.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(chartContainer.id, ConstraintSet.END, guidelineHorizontal.id, ConstraintSet.START)

            connect(legend.id, ConstraintSet.START, guidelineHorizontal.id, ConstraintSet.END)
            connect(legend.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)

            applyTo(layout)
        }
    }

    /**
     * Pie and donut share these options; only the donut gets the center hole.
     */
    private fun setPiePlotOptions(zChart: PlotChartView, chartType: ChartType) {
        (zChart.plotOptions[PlotChartView.PlotType.PIE] as? PieOptions)?.apply {
            // Click, animation and explode-on-click are turned off here.
            // `setChartTypeSpecificListeners` installs a pie tap handler and pre-render callback
            // on the chart instead.
            setClickable(false)
            setAnimated(false)
            setExplodedOnClick(false)
            labelPadding=15f
            // Drawing starts at 270 degrees and goes clockwise.
            startAngle=270f
            setLabelEnabled(true)
            // Labels are enabled but not drawn, so values appear only in the custom legend.
            setLabelVisible(false)
            this.clockwise = true
            holeEnabled = chartType == HIChartType.DONUT
        }
    }


    /**
     * Chooses the card theme for overview and the detail theme otherwise. It then colors the
     * legend text and, for axis charts, the axes, the heatmap and the benchmark line.
     */
    override fun applyTheme(context: Context, chartContainer: ChartContainer, chartType: ChartType, viewType: CommonUtils.Companion.ComponentViewTypeEnum) {
        val zcrmaChartTheme = if (viewType == CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW) {
            R.attr.chartCardTheme
        } else R.attr.chartDetailTheme

        // The theme attribute is read through the context's theme wrapper before the `ChartTheme`
        // is built from it.
        val chartTheme = ChartTheme(getAttributeValue(context.contextThemeWrapper, zcrmaChartTheme), context)
        val typeFace = FontManager.getFont(context, FontManager.Style.Regular)

        val plotChartView = chartContainer.chart
        val legend = chartContainer.legend

        //Set Legend Theme
        (legend.textStyle ?: LegendStyle()).apply {
            // Uses the legend's current text style, or a new one when it has none. The style is
            // assigned back below, so a new instance is attached.
            color = chartTheme.legendLabelColor
            typeface = context.getRegularTypeface()

            legend.textStyle = this
        }

        //Set Chart Theme
        if (chartType !in arrayOf(HIChartType.PIE, HIChartType.DONUT, HIChartType.FUNNEL)) {
            // Each Y axis must be of the aliased `YAxis` type, or the cast throws. Only the first
            // axis draws the grid color; the rest get label and title colors only.
            plotChartView.getYAxisList()
                    .forEachIndexed { index, axis ->
                        (axis as YAxis).run {
                            if (index == 0) {
                                setGridColor(chartTheme.gridLineColor)
                            }
                            setColor(chartTheme.yAxisLabelColor)
                            setTypeface(typeFace)
                            setTextColor(chartTheme.axisTitleColor)
                        }
                    }

            val xAxis = plotChartView.xAxis
            xAxis.setColor(chartTheme.xAxisLabelColor)
            xAxis.setTypeface(typeFace)
            xAxis.setTextColor(chartTheme.axisTitleColor)

            // The border color is read from the color axis's second color before the first color
            // is replaced, so replacing index 0 does not affect the border.
            if (chartType == HIChartType.HEATMAP) {
                plotChartView.drawBorder = true
                plotChartView.borderColor = plotChartView.colorAxis.colors.second()
                plotChartView.borderWidth = CommonUtils.dpToPx(1f)

                plotChartView.colorAxis.colors[0] = chartTheme.heatmapStartColor

                // Heatmap cells show value text in the theme's data label color, in a 12f semibold
                // font.
                plotChartView.data.dataSets.forEach { dataSet ->
                    dataSet.setValueTextColor(chartTheme.dataLabelColor)
                    dataSet.setTypeface(context.getSemiBoldTypeface())
                    dataSet.setTextSize(12f)
                }
            }

            // Plot line color
            plotChartView.getYAxisList().first().getEntries()?.forEach { yAxisEntry ->
                yAxisEntry.setEnabled(false)
                // Styles every entry of the first Y axis, which here is the benchmark line added
                // in `setYAxes`. The entry is disabled and drawn 1f wide in the plot line color.
                yAxisEntry.setLineColor(chartTheme.plotLineColor)
                yAxisEntry.setLineWidth(1f)
                yAxisEntry.options.setShapeType(MarkerShape.MarkerType.CUSTOM)
                // A custom marker type with an empty drawing lambda means no marker shape is
                // painted for the line.
                yAxisEntry.options.setShapeDrawable { shape: MarkerShape?, c: Canvas?, paint: Paint? -> }
            }
        }
    }

    /**
     * Links chart events to the rest of the screen: selection becomes local broadcasts of a title
     * and tooltip rows, and legend and entry changes are synced with the legend view.
     */
    open fun setChartActionListener(context: Context, chartContent: AnalyticsChartContent, chartContainer: ZohoChartContainer, chartType: HIChartType, data: ZChartsData) {
        val chart = chartContainer.chart
        val legend = chartContainer.legend
        chart.setChartActionListener(object : ChartView.ChartActionListener {
            override fun onValueSelected(zChart: PlotChartView?, entries: List<DataEntry>?) {
                // A null chart or entry list means the selection was cleared. The reports cache is
                // emptied and a local `reportsCancel` broadcast is sent.
                if(entries==null || zChart==null){
                        Reports.clearReportsCache()
                        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("reportsCancel"))
                } else {
                    // Only the first selected entry is used; an empty, non-null list throws here.
                    val entry = entries[0]
                    val dataSet = zChart.getData().getDataSetForEntry(entry)
                    val index = zChart.getData().getIndexOfDataSet(dataSet)
                    // An entry whose data set is not in the chart data clears the selection and
                    // stops without any broadcast.
                    if (index == -1) {
                        zChart.selectEntries(null)
                        return
                    }
                    val indexInList = dataSet.getIndexInList(entry)
                    chartContent.setSelectedState(index, indexInList)
                    // The title is taken from `objectData` at index 1 for heatmaps and index 0
                    // otherwise, and it must be a `ReportsParam`.
                    val title = entries[0].objectData[if (chartType == HIChartType.HEATMAP) 1 else 0]
                    Reports.broadcastData(context,"title", title as Reports.Companion.ReportsParam)

                    val row = HashMap<String, ArrayList<ToolTipRow>>()
                    // Bullet color rule. With one data set and one color, that color is used. With
                    // one data set and several colors, the color list is indexed by the entry's
                    // position in the data set; an entry not found there gives -1 and throws. With
                    // several data sets, the color of the last data set that contains the entry is
                    // used, and black if none does.
                    val color = when{
                        (chart.getData().dataSets.size==1)->{
                            val dataSet= chart.getData().dataSets[0] as DataSet2
                            if(dataSet.getColors().size==1){
                                val c = dataSet.getColor()
                                c
                            }else{
                                val dataSets = chart.getData().dataSets
                                val colors = dataSets[0] as DataSet2
                                val dataSetEntries = colors.getEntries()
                                val color = chart.getData().getColors()[dataSetEntries.indexOf(entries[0])]

                                color
                            }
                        }
                        else->{
                            var c = Color.BLACK
                            for ((idx,dataSet) in chart.getData().dataSets.withIndex()){
                                dataSet as DataSet2
                                val contains = dataSet.getEntries().contains(entries[0])
                                if(contains){
                                    val dataSets = chart.getData().dataSets
                                    val colors = dataSets[idx] as DataSet2
                                    c =colors.getColor()
                                }else{
                                    continue
                                }
                            }
                            c
                        }
                    }

                    // Tooltip row position in `objectData`: index 2 for heatmaps, index 1
                    // otherwise; it must be a `ToolTipRow.Default`.
                    val index1 = if(chartType == HIChartType.HEATMAP) 2 else 1

                    // Axis charts use the first Y axis title as the row key and aggregate label.
                    // Pie, donut and funnel have no Y axis, so they use the first data set's
                    // label.
                    val yAxisLabel = if(chartType !in arrayOf(HIChartType.DONUT, HIChartType.PIE, HIChartType.FUNNEL)) {
                        val yAxis = zChart.getYAxisList()[0] as YAxis
                        yAxis.title
                    }else{
                        val firstDataSet = zChart.data.dataSets[0] as DataSet2
                        firstDataSet.label
                    }

                    when {
                        else -> {
                            val toolTipRow = entries[0].objectData[index1] as ToolTipRow.Default
                            // The row's bullet is recolored with the color chosen above before it
                            // is broadcast.
                            toolTipRow.bulletColor = color
                            row[yAxisLabel] = arrayListOf(toolTipRow)
                        }
                    }
                    // The map holds a single key, so exactly one tooltip data set is broadcast.
                    val dataSets = ArrayList<ToolTipDataSet>(row.size)
                    row.forEach {
                        dataSets.add(ToolTipDataSet(it.key, it.value).apply { aggregateLabel = yAxisLabel })
                    }

                    ToolTip.broadcastData(context,dataSets)
                }

                }

            // Acts only while the built-in legend is enabled and there is more than one data set.
            // It clears entry highlights, redraws, and hands the new highlights to the legend.
            override fun onLegendDataChange(zChart: PlotChartView, highlights: List<Highlight>?) {
                if (legend.isEnabled() && zChart.data.dataSets.size>1) {
                    zChart.updateHighlightsForEntries(emptyList())
                    zChart.invalidate()
                    legend.setEntries(highlights)
                }
            }

            override fun onScrollEnd(zChart: PlotChartView) {
            }

            // Syncs the legend through `ZChartsUtils`, then clears any selection and rebuilds and
            // redraws the shapes so they match the remaining entries.
            override fun onEntryDeleted(zChart: PlotChartView, entries: List<DataEntry>?, dataSets: List<DataSet2>?, dataSetRemoved: Boolean) {
                ZChartsUtils.onEntryDeleted(zChart, entries, dataSets, dataSetRemoved, legend)
                zChart.selectEntries(null)
                zChart.refreshShapes()
                zChart.invalidate()
            }

            // Mirrors `onEntryDeleted` for added entries.
            override fun onEntryAdded(zChart: PlotChartView, entries: List<DataEntry>?, dataSets: List<DataSet2>?, dataSetAdded: Boolean) {
                ZChartsUtils.onEntryAdded(zChart, entries, dataSets, dataSetAdded, legend)
                zChart.selectEntries(null)
                zChart.refreshShapes()
                zChart.invalidate()
            }

            // Always answers false, whatever the chart's data.
            override fun checkEmptyData(chart: PlotChartView?): Boolean {
                return false
            }

        })
    }

    /**
     * Installs a pre-render callback plus tap and, where used, scroll listeners for each type.
     * Pie, donut and funnel get no scroll listener; the stacked bar types pass false to the bar
     * renderer; types without a case, such as table, get nothing.
     */
    protected fun setChartTypeSpecificListeners(chart: PlotChartView, chartType: HIChartType) {

        when(chartType){
            HIChartType.PIE,HIChartType.DONUT ->{
                chart.setPreRenderCallBack(ZCRMPieRenderer())
                chart.tapHandler.listener = ZCRMPieTapHandler(chart.context)
            }
            HIChartType.FUNNEL ->{
                chart.setPreRenderCallBack(ZCRMFunnelRenderer())
                chart.tapHandler.listener = ZCRMFunnelTapHandler(chart.context)
            }
            HIChartType.COLUMN,HIChartType.BAR->{
                chart.scrollHandler.listener = ZCRMScrollHandler()
                chart.tapHandler.listener = ZCRMSingleBarTapHandler()
                chart.setPreRenderCallBack(ZCRMBarChartRenderer())
            }
            HIChartType.COLUMN_STACKED,HIChartType.COLUMN_STACKED_100PERCENT,HIChartType.BAR_STACKED,HIChartType.BAR_STACKED_100PERCENT ->{
                chart.scrollHandler.listener = ZCRMScrollHandler()
                chart.tapHandler.listener = StackedBarTapEventListener()
                chart.setPreRenderCallBack(ZCRMBarChartRenderer(false))
            }
            HIChartType.HEATMAP ->{
                chart.tapHandler.listener = ZCRMHeatmapTapHandler()
                chart.scrollHandler.listener = ZCRMScrollHandler()
                chart.setPreRenderCallBack(ZCRMHeatmapChartRenderer())

            }
            HIChartType.AREA_SPLINE,HIChartType.SPLINE ->{
                // The spline renderer takes its flag from the overridable hook, so subclasses can
                // change point highlighting without replacing this method.
                val shouldHighlightAllPoints = shouldHighlightAllPoints()
                chart.setPreRenderCallBack(ZCRMSplineChartRenderer(shouldHighlightAllPoints))
                chart.scrollHandler.listener = ZCRMScrollHandler()
                chart.tapHandler.listener = StackedLineTapListener()
            }
            else->{}
        }
    }

    override fun setData(zChart: PlotChartView, chartData: ZChartsData, chartType: ChartType) {
        val chartData = chartData as ChartsData
        // Pie, column and funnel leave the rotation flag untouched. Of the other types, only
        // `HIChartType.BAR` is set rotated, which later places the Y axis on the right and inside.
        if(chartType != HIChartType.PIE && chartType != HIChartType.COLUMN && chartType != HIChartType.FUNNEL){
            val isBarChart = chartType == HIChartType.BAR
            zChart.setRotated(isBarChart)
        }

        // Value labels are turned off on the data after it is set. The selection is then cleared
        // so the chart opens with nothing selected.
        zChart.setData(chartData.data, true)
        chartData.data.setDrawValues(false)
        zChart.selectEntries(null)
    }

    /**
     * Sets the content height and sizes the chart container against its legend. Overview uses a
     * fixed height per type, for example 300dp for pie or 400dp for heatmap, falling back to
     * 350dp; detail views fill the parent.
     */
    override fun setDimensions(layout: View, chartData: ZChartsData, chartType: ChartType, viewType: CommonUtils.Companion.ComponentViewTypeEnum) {
        // Set [ViewGroup.LayoutParams] dimenssions for legends
        val chartMap = mapOf(
                HIChartType.SPLINE to CommonUtils.dpToPx(350),
                HIChartType.AREA_SPLINE to CommonUtils.dpToPx(350),
                HIChartType.COLUMN to CommonUtils.dpToPx(350),
                HIChartType.COLUMN_STACKED to CommonUtils.dpToPx(350),
                HIChartType.COLUMN_STACKED_100PERCENT to CommonUtils.dpToPx(350),
                HIChartType.BAR to CommonUtils.dpToPx(350),
                HIChartType.BAR_STACKED to CommonUtils.dpToPx(350),
                HIChartType.BAR_STACKED_100PERCENT to CommonUtils.dpToPx(350),
                HIChartType.PIE to CommonUtils.dpToPx(300),
                HIChartType.DONUT to CommonUtils.dpToPx(300),
                HIChartType.FUNNEL to CommonUtils.dpToPx(300),
                HIChartType.HEATMAP to CommonUtils.dpToPx(400),
                HIChartType.TABLE to CommonUtils.dpToPx(350)
        )

        val layoutHeight = if (viewType == CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW) {
            chartMap[chartType] ?: CommonUtils.dpToPx(350)
        } else {
            ViewGroup.LayoutParams.MATCH_PARENT
        }
        // Throws below if the layout has no `chart_container`.
        val chartContainer = layout.findViewById<ChartContainer>(R.id.chart_container)
        // The content view's params are replaced with full width and the height chosen above.
        layout.layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, layoutHeight)

        // Second call to `setLegends`. For axis charts it returns the built-in legend view; for
        // pie, donut and funnel it builds a new custom legend that is attached next.
        val legend = setLegends(layout.context, chartContainer!!, chartData, chartType, viewType)

        // Axis charts: the legend is measured against the display size, then the container height
        // is set after layout to the layout height minus that legend height. For example, 1000
        // minus 120 gives 880.
        if (chartType !in arrayOf(HIChartType.PIE, HIChartType.DONUT, HIChartType.FUNNEL)) {
            //Get display metrics value
            val displayMetrics = DisplayMetrics()
            (layout.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(displayMetrics)

            //Apply bounds to  determine width widths directly
            legend.measure(displayMetrics.widthPixels, displayMetrics.heightPixels)

            //Legend height is saved before the chart container height is calculated in [onGlobalLayout]
            val savedHeight= legend.measuredHeight
            layout.viewTreeObserver.addOnGlobalLayoutListener(object :ViewTreeObserver.OnGlobalLayoutListener{
                override fun onGlobalLayout() {
                    // Removed first so the height is set only once, on the first layout pass.
                    layout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    chartContainer.layoutParams.height=layout.height-savedHeight
                }

            })


        } else {
            // Pie, donut and funnel need the content view to be a `ConstraintLayout`, or this cast
            // throws.
            val constraintLayout = layout as ConstraintLayout

            //Attaches legend view to parent layout dynamically and sets ChartContainer Dimensions
            attachLegendToParent(legend,constraintLayout,viewType)

            //Get display metrics value
            val displayMetrics = DisplayMetrics()
            (constraintLayout.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(displayMetrics)

            //Apply bounds to  determine width widths directly
            legend.measure(displayMetrics.widthPixels, displayMetrics.heightPixels)

            // Overview in portrait takes the legend height off the fixed height. For example,
            // 900px minus a 200px legend leaves 700px. Overview in landscape keeps the
            // constraint-based size.
            if(viewType == CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW){
                if (DeviceDisplayType.isPortrait(constraintLayout.context)) {
                    chartContainer.layoutParams.height = layoutHeight - legend.measuredHeight
                }
            }else{
                //Shows chart container in correct positions
                val savedChartContainerHeight = legend.measuredHeight
                // Detail views wait for layout, then give the chart container 80% of the layout
                // height, so 1000px becomes 800px.
                constraintLayout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        constraintLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        chartContainer.layoutParams.height=(constraintLayout.height * 0.8).toInt()

                        // In portrait, the legend is also fixed to its pre-layout measured height.
                        if (!DeviceDisplayType.isLandscape(chartContainer.context) && viewType == CommonUtils.Companion.ComponentViewTypeEnum.DETAIL_VIEW){
                            legend.layoutParams.height=savedChartContainerHeight
                        }
                    }
                })
            }

        }
    }

    /**
     * Only spline and area spline get a viewport adjuster, which keeps the minimum point spacing
     * from the `minDistanceBetweenPoints` dimension for the line or area plot. Other types keep
     * the chart's default viewport.
     */
    protected fun setIPlotAdjuster(zChart: PlotChartView, chartType: ChartType, chartData: ChartsData) {
        if(chartType == HIChartType.SPLINE){
            zChart.setViewportAdjuster(SplineMinWidthPlotAdjuster(type = PlotChartView.PlotType.LINE, minWidth = zChart.context.resources.getDimension(R.dimen.minDistanceBetweenPoints)))
        }else if(chartType == HIChartType.AREA_SPLINE){
            zChart.setViewportAdjuster(SplineMinWidthPlotAdjuster(type = PlotChartView.PlotType.AREA, minWidth = zChart.context.resources.getDimension(R.dimen.minDistanceBetweenPoints)))
        }
    }

    /**
     * Returns the legend view that `setDimensions` sizes. Pie, donut and funnel get a new,
     * unattached custom legend and have the built-in legend disabled. Every other type configures
     * the built-in legend and returns that legend view.
     */
    override fun setLegends(context: Context, chartContainer: ChartContainer, chartData: ZChartsData, chartType: ChartType, viewType: CommonUtils.Companion.ComponentViewTypeEnum): View {
        val chartData = chartData as ChartsData
        // Set [LegendsView].
        return when(chartType as HIChartType){
            in arrayOf(HIChartType.PIE,HIChartType.DONUT,HIChartType.FUNNEL) -> {
                //Disables built In legend for pie, donut and funnel charts
                chartContainer.legend.setEnable(false)

                val chart = chartContainer.chart
                getCustomLegend(context, chart, chartData, chartType, viewType)
            }
            else ->{
                // Built-in legend cells are filled circles with a 12dp by 12dp offset, labelled
                // with each data set's label.
                chartContainer.legend.apply {
                    setEnable(true)
                    setPosition(LegendView2.Position2.BOTTOM)
                    cellStyle = ShapeProperties().apply {
                        // Draw circle in the legend text
                        setShapeType(MarkerShape.MarkerType.CIRCLE)
                        setStyle(Paint.Style.FILL)
                        setBorderAlpha(255)
                        setOffset(Size2(CommonUtils.dpToPx(12f), CommonUtils.dpToPx(12f)))
                    }
                    setLabelFormatter { barDataSet ->
                        barDataSet.label
                    }
                    when {
                        // Heatmaps, and any chart with one data set or none, hide the built-in
                        // legend after it is configured.
                        chartType == HIChartType.HEATMAP -> {
                            setEnable(false)
                        }
                        chartData.data.dataSets.size <= 1 -> // To disable show legends for single data set
                            setEnable(false)
                    }
                }
            }
        }
    }

    /**
     * Installs the type-specific tap, scroll and render hooks, then the legend action listener.
     */
    override fun setListeners(context: Context, chartContent: AnalyticsChartContent, chartContainer: ZohoChartContainer, chartType: ChartType, data: ZChartsData) {
        chartType as HIChartType
        val chart = chartContainer.chart!!
        setChartTypeSpecificListeners(chart,chartType)
        // The listener gets only a weak reference to the container, so it does not keep the
        // container reachable on its own.
        chartContainer.legend.setLegendActionListener(ZCRMLegendActionListener(WeakReference(chartContainer)))
    }

    /**
     * Sets plot options for the given chart type.
     */
    override fun setPlotOptions(context: Context, zChart: PlotChartView, chartData: ZChartsData, chartType: ChartType, viewType: CommonUtils.Companion.ComponentViewTypeEnum) {
        // Only area spline, the bar and column types, pie, donut and funnel have cases; any other
        // type leaves the plot options unchanged.
        when (chartType) {
            HIChartType.AREA_SPLINE -> setAreaPlotOptions(zChart)
            HIChartType.COLUMN,HIChartType.COLUMN_STACKED,HIChartType.COLUMN_STACKED_100PERCENT,HIChartType.BAR,HIChartType.BAR_STACKED,HIChartType.BAR_STACKED_100PERCENT -> {
                setBarPlotOptions(zChart, viewType == CommonUtils.Companion.ComponentViewTypeEnum.DETAIL_VIEW)
            }
            HIChartType.DONUT,HIChartType.PIE -> setPiePlotOptions(zChart,chartType )
            HIChartType.FUNNEL -> {setFunnelPlotOptions(zChart, viewType)}
        }
    }

    /**
     * Set details for the x axis.
     * @param [zChart] [PlotChartView] whose x axis is set.
     */
    override fun setXAxes(zChart: PlotChartView, chartData: ZChartsData, chartType: ChartType) {
        // Axis charts get an ordinal x axis whose title comes from the first `xAxesLabel`, which
        // must exist. Pie, donut and funnel only hide the x axis.
        val chartData = chartData as ChartsData

        if (chartType != HIChartType.PIE && chartType != HIChartType.DONUT && chartType != HIChartType.FUNNEL) {
            zChart.xAxis.apply {
                setTypeface(FontManager.getFont(zChart.context, FontManager.Style.Regular))
                setTypeface2(FontManager.getFont(zChart.context, FontManager.Style.Regular))
                setScaleType(Axis.ScaleType.ORDINAL)
                setLabelPosition(XAxis.LabelPosition.BOTTOM)
                setCentered(false)
                setLabelsShown(true)
                setReversed(false)
                setLabelMaxWidth(45f)
                setTitle(chartData.xAxesLabel[0])
                setMaxLabelSize(CommonUtils.dpToPx(64f))
                setPreferredSize(CommonUtils.dpToPx(64f))
                setLabelsLimited(true)
                setLabelsLimited(true)
                // Axis labels are mapped to display text through the same `valueLabelMap` used for
                // the custom legend labels.
                setFormatter(ZCRMAxisFormatter(chartData.valueLabelMap))
                handler.listener = ZCRMXAxisEventHandler()
            }
        } else {
            zChart.xAxis.setVisible(false)
        }
    }

    /**
     * Set details for the y axis.
     * @param [zChart] [PlotChartView] whose y axis is set.
     */
    override fun setYAxes(zChart: PlotChartView, chartData: ZChartsData, chartType: ChartType) {
        // Adds one Y axis for axis charts. Each call adds a new axis, so `build` calls this once
        // per chart.
        val chartData = chartData as ChartsData

        if (chartType !in arrayOf(HIChartType.PIE, HIChartType.DONUT, HIChartType.FUNNEL)) {
            zChart.addYAxis().apply {
                setTypeface(FontManager.getFont(zChart.context, FontManager.Style.Regular))
                setTypeface2(FontManager.getFont(zChart.context, FontManager.Style.Regular))
                setLabelRotation(0)
                // Labels are hidden, values start at 0, and axis lines are dashed at 6dp on and
                // 2dp off.
                setLabelsShown(false)
                setMinimum(0.0)
                setCentered(true)
                setAxisDash(DashPathEffect(floatArrayOf(CommonUtils.dpToPx(6f), CommonUtils.dpToPx(2f)), 0f))
                setTitle(chartData.yAxesLabel[0])
                setMaxLabelSize(CommonUtils.dpToPx(64f))
                setPreferredSize(CommonUtils.dpToPx(64f))
                setLabelsLimited(true)
                setLabelsLimited(true)
                // Reads the rotation set in `setData`. A rotated bar chart gets its axis inside
                // and on the right; others get it outside on the left.
                setInside(zChart.isRotated())
                setAxisDependency(if (zChart.isRotated()) {
                    YAxis.AxisDependency.RIGHT
                } else {
                    YAxis.AxisDependency.LEFT
                })
                handler.listener = ZCRMYAxisEventHandler()
                // An optional benchmark value is added as a line entry with the benchmark label.
                // `applyTheme` then styles every entry of this first axis.
                val limitYAxis = chartData.limitY
                limitYAxis?.toDouble()?.toFloat()?.let {
                    val lineStyle = LineStyle(it)
                    lineStyle.setLabel(zChart.context.getString(R.string.zcrma_benchmark))
                    addEntry(lineStyle)
                }
            }
        }
    }

    /**
     * Hook for subclasses. The base builder passes false to the spline renderer in
     * `setChartTypeSpecificListeners`.
     */
    open fun shouldHighlightAllPoints() = false

    /**
     * SI unit formatter whose minimum and maximum fraction digits are fixed when it is
     * constructed.
     */
    class ZCRMSIUnitFormat(minFractionDigit: Int, maxFractionDigit: Int): SIUnitFormat() {
        init {
            minimumFractionDigits = minFractionDigit
            maximumFractionDigits = maxFractionDigit
        }
    }

}
