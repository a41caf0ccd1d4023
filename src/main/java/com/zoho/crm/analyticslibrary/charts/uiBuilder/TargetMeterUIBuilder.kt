/*
 * Builds the Android views for target-meter charts (dial gauge, traffic list, single bar and
 * multiple bar) from a TargetMeterChartData. buildView casts its untyped arguments and sizes the
 * component with calculateDimension. It then creates and themes a Highcharts view through
 * createChartView and styleChart, and builds three TargetMeterLegend views for target,
 * remaining-or-exceeded and achieved. These go either to getOverView, a compact dashboard card, or
 * to getDetailedView, which wires chart and legend clicks to Reports and to a local
 * "reportsCancel" broadcast. Both layout methods finish sizing in a one-shot global layout
 * listener, because child sizes are derived from the measured base.
 */
package com.zoho.crm.analyticslibrary.charts.uiBuilder

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.highsoft.highcharts.core.HIChartView
import com.highsoft.highcharts.core.HIConsumer
import com.highsoft.highcharts.core.HIChartContext
import com.highsoft.highcharts.core.HIFunction
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.HIChartType
import com.zoho.crm.analyticslibrary.charts.chartData.TargetMeterChartData
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.drilldown.Reports
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.theme.ThemeManager
import com.zoho.crm.analyticslibrary.theme.ZChartsTheme
import com.zoho.crm.analyticslibrary.uiComponents.legends.TargetMeterLegend
import com.zoho.crm.charts.graphics.ZCRMDrawable
import com.highsoft.highcharts.common.HIColor
import com.highsoft.highcharts.common.hichartsclasses.HIDataLabels
import com.highsoft.highcharts.common.hichartsclasses.HIXAxis
import com.highsoft.highcharts.common.hichartsclasses.HISeries
import com.highsoft.highcharts.common.hichartsclasses.HIBar
import com.highsoft.highcharts.common.hichartsclasses.HIOptions
import com.highsoft.highcharts.common.hichartsclasses.HIEvents
import com.highsoft.highcharts.common.hichartsclasses.HIBullet
import com.highsoft.highcharts.common.hichartsclasses.HIPlotBands
import com.highsoft.highcharts.common.hichartsclasses.HICSSObject
import com.highsoft.highcharts.common.hichartsclasses.HIPlotOptions
import com.highsoft.highcharts.common.hichartsclasses.HIPoint
import com.highsoft.highcharts.common.hichartsclasses.HILabels
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

/**
 * Declares no fields of its own, so each call builds new views and one instance can serve every
 * chart.
 */
class TargetMeterUIBuilder : UIBuilder() {

    /**
     *  Styles the highcharts view
     *  @param context
     *  @param  chartView : view for which the styling is done
     *  @param  type : type of the chart option
     *  @param  componentViewTypeEnum :To specify whether the view type is overview or detailed view
     * */

    private fun styleChart(
        context: Context,
        chartView: HIChartView,
        type: HIChartType,
        componentViewTypeEnum: CommonUtils.Companion.ComponentViewTypeEnum
    ) {
        //Style the option here

        val themeManager: ZChartsTheme = ThemeManager.getCurrentTheme()
        // Themes the options already attached to chartView, mutating them in place, so
        // chartView.options must be set before this runs; createChartView keeps that order. Shared
        // styling (tooltip, axes, data labels, transparent background) comes first, then the when
        // block adds per-type dial, pivot and bar colors.
        chartView.options.getTooltip().setBackgroundColor(HIColor.initWithHexValue(themeManager.stripHash(themeManager.chartTheme.tooltipBackgroundColor)))
        chartView.options.getTooltip().setStyle(HICSSObject())
        // Tooltip text takes themeManager.background, the same value later written to axis titles,
        // axis labels and data labels.
        chartView.options.getTooltip().getStyle().setColor(themeManager.background)
        // Width cap for axis labels, paired below with ellipsis overflow, so labels longer than
        // this are truncated with an ellipsis.
        val maxLabelWidth = 100

        // getYAxis may return null, hence the safe call. Each y axis gets a fresh label style that
        // replaces any it had, while an existing title style is kept and only recolored.
        chartView.options.getYAxis()?.forEach { item ->

            if (item.getTitle() != null) {
                // A title without a style gets an empty one so the color can be written; an
                // existing title style keeps its other settings.
                if (item.getTitle().getStyle() == null) {
                    item.getTitle().setStyle(HICSSObject())

                }
                item.getTitle().getStyle().setColor(themeManager.background)
            }
            // When c() is missing a new HILabels is set so that c().i below has a target.
            if (item.getLabels() == null) {
                item.setLabels(HILabels())
            }
            // A new style object per axis, so one axis's label style is never shared with another.
            val labelStyle = HICSSObject()
            labelStyle.setColor(themeManager.background)
            // The font family is written only when FontManager returns one; otherwise the style
            // carries no font family.
            FontManager.getFontFamily(context)?.let {
                labelStyle.setFontFamily(it)
            }
            labelStyle.setTextOverflow("ellipsis")
            labelStyle.setWidth(maxLabelWidth)
            // Replaces whatever label style the incoming options carried for this axis.
            item.getLabels().setStyle(labelStyle)
            // Grid lines take the theme's axis color.
            item.setGridLineColor(themeManager.chartTheme.axisColor)
        }

        // X axes are styled like y axes except that the labels object itself is replaced, so any
        // other label settings from the incoming options are dropped along with their style.
        if (chartView.options.getXAxis() != null) {
            chartView.options.getXAxis().forEach { item ->

                if (item.getTitle() != null) {
                    if (item.getTitle().getStyle() == null) {
                        item.getTitle().setStyle(HICSSObject())
                    }
                    item.getTitle().getStyle().setColor(themeManager.background)
                }
                // Unlike the o() loop, m(HILabels()) is set every time, replacing any existing one.
                item.setLabels(HILabels())
                val labelStyle = HICSSObject()
                labelStyle.setColor(themeManager.background)
                FontManager.getFontFamily(context)?.let {
                    labelStyle.setFontFamily(it)
                }
                labelStyle.setTextOverflow("ellipsis")
                labelStyle.setWidth(maxLabelWidth)
                item.getLabels().setStyle(labelStyle)
                item.getLabels().getStyle().setColor(themeManager.background)
                item.setGridLineColor(themeManager.chartTheme.axisColor)
            }
        }

        // HIBar() and its e() are created when missing before the theme colors are written into them.
        chartView.options.getPlotOptions().let { plotOptions ->
            if (plotOptions.getSeries() == null) {
                // Series-level plot options are created when absent, so the data-label defaults
                // below reach every series.
                plotOptions.setSeries(HISeries())
            }
            plotOptions.getSeries().let { series ->
                if (series.getDataLabels() == null) {
                    // A missing data-labels object is created before its color is written; an
                    // existing one keeps its other settings.
                    series.setDataLabels(HIDataLabels())
                }
                series.getDataLabels().setColor(themeManager.background)
                // Fully transparent RGBA, so data labels draw with no box behind them.
                series.getDataLabels().setBackgroundColor(HIColor.initWithRGBA(0,0,0,0.0))
            }

            // Only ensures an empty bullet options object exists; bullet charts also need the
            // bullet plugin chosen in createChartView.
            if (plotOptions.getBullet() == null) {
                plotOptions.setBullet(HIBullet())
            }
        }

        // A transparent chart background lets the hosting layout show through; createChartView
        // also makes the Android view transparent.
        chartView.options.getChart()?.let { chart->
            chart.setBackgroundColor(HIColor.initWithRGBA(0,0,0,0.0))
        }
        // getChart() is used without a null check, so the options must carry a chart object. An
        // empty style is attached when missing, and nothing is written into it here.
        chartView.options.getChart().let { chart ->
            if (chart.getStyle() == null) {
                chart.setStyle(HICSSObject())

            }


        }
        // Per-type styling; the dial, pivot, plot band and bar hover objects used below are read
        // without null checks and must already exist in the options.
        when (type) {
            HIChartType.DIAL_GAUGE_MAX_VALUE -> {

                // DIAL_GAUGE_MAX_VALUE needs o() to have a first entry whose e()[0] is an HIPlotBands, or
                // this throws.
                chartView.options.getYAxis()[0].let { yAxis ->
                    (yAxis.getPlotBands()[0] as HIPlotBands).let { plotBand ->
                        plotBand.setColor(HIColor.initWithHexValue(themeManager.stripHash(themeManager.chartTheme.plotBandColor)))
                    }
                }

                chartView.options.getPlotOptions().getGauge().let { gauge ->
                    gauge.getDial().let { dial ->
                        dial.setBackgroundColor(HIColor.initWithHexValue(themeManager.stripHash(themeManager.chartTheme.dialBackgroundColor)))
                        // The dial radius is passed as the string "45"; the traffic list branch
                        // uses "100".
                        dial.setRadius("45")
                    }
                    gauge.getPivot().let { pivot ->
                        pivot.setBorderWidth(3)
                        pivot.setBorderColor(HIColor.initWithHexValue(themeManager.stripHash(themeManager.chartTheme.pivotColor)))
                    }
                    gauge.getDial().setBorderColor(HIColor.initWithHexValue(themeManager.stripHash(themeManager.chartTheme.dialBorderColor)))
                }

                // Replaces any gauge data labels with a new disabled object, so no value label is
                // shown whatever the incoming options held.
                chartView.options.getPlotOptions().getGauge().let { series ->
                    series.setDataLabels(HIDataLabels())
                    series.getDataLabels().let { dataLabels ->
                        dataLabels.setEnabled(false)
                    }
                }
            }
            HIChartType.TRAFFIC_LIST -> {
                // One trafficListDialColor is used for the dial fill, the dial border and the
                // pivot border. It is passed straight through, not via stripHash and
                // initWithHexValue as the dial gauge colors are.
                chartView.options.getPlotOptions().getGauge().let { gauge ->
                    gauge.getDial().let { dial ->
                        dial.setBackgroundColor(themeManager.chartTheme.trafficListDialColor)
                        dial.setBorderColor(themeManager.chartTheme.trafficListDialColor)
                        dial.setRadius("100")
                    }
                    gauge.getPivot().let { pivot ->
                        pivot.setBorderWidth(3)
                        pivot.setBorderColor(themeManager.chartTheme.trafficListDialColor)
                    }
                }

                // As for the dial gauge, the gauge data labels are replaced by a disabled object.
                chartView.options.getPlotOptions().getGauge().let { series ->
                    series.setDataLabels(HIDataLabels())
                    series.getDataLabels().let { dataLabels ->
                        dataLabels.setEnabled(false)
                    }
                }
            }
            // Both bar types share this branch. Only the first series is recolored, and only when
            // it is an HIBar; a series list with no entries throws on the index.
            HIChartType.MULTIPLE_BAR, HIChartType.BAR -> {

                if (chartView.options.getSeries()[0] is HIBar) {
                    (chartView.options.getSeries()[0] as HISeries).setColor(
                        HIColor.initWithHexValue(
                            themeManager.stripHash(
                                themeManager.chartTheme.barColor
                            )
                        )
                    )
                }

                // The hover color for bars is set at plot-options level; getBar(), getStates() and
                // getHover() must all be present, since none is null-checked.
                chartView.options.getPlotOptions().getBar().getStates().getHover().let {
                    it.setColor(
                        HIColor.initWithHexValue(
                            themeManager.stripHash(
                                themeManager.chartTheme.barHoverColor
                            )
                        )
                    )
                }


            }
            else -> {
                //Do nothing
            }

        }
    }
    /**
     * Holds one lazily created shared builder.
     */
    companion object  {
        /**
         * Null until the first getInstance call.
         */
        private var instance: TargetMeterUIBuilder ? =null

        /**
         * Returns a new instance of the TargetMeterUIBuilder, if a TargetMeterUIBuilder instance is not already present
         * @return the newly created or already present  TargetMeterUIBuilder instance
         */
        fun getInstance(): TargetMeterUIBuilder {
            // The first call creates the instance, and every later call returns that same object.
            if (instance == null) {
                instance = TargetMeterUIBuilder()
            }
            // Non-null here because the branch above assigns it whenever it was null.
            return instance!!
        }

    }
    /**
     *This method gets the bundled View to be added to the displayer class
     * @param  context
     * @param  title  : Title for the view
     * @param  viewData :  Contains data for widget
     * @param  chartType: Contains the chart type
     * @param  viewType :To specify whether the view type is overview or detailed view
     */
    fun getView(
        context: Context,
        title: String,
        viewData: TargetMeterChartData,
        chartType: HIChartType,
        viewType: CommonUtils.Companion.ComponentViewTypeEnum
    ): View {
        // Typed entry point. It forwards to buildView, which takes Any and casts back, so callers
        // here get compile-time checks on data and chart type.
        return buildView(
            context,
            title,
            viewData,
            chartType,
            viewType
        )
    }
    /**
     *This method creates the highcharts view for the given chart option
     *  @param context
     *  @param  chartOptions : chart option shown in the view
     *  @param  type : type of the chart option
     *  @param  dimension : size of the component view
     *  @param  componentViewTypeEnum :To specify whether the view type is overview or detailed view
     * */
    private fun createChartView(
        context: Context,
        chartOptions: HIOptions,
        type: HIChartType,
        dimension: Dimension,
        componentViewTypeEnum: CommonUtils.Companion.ComponentViewTypeEnum
    ): HIChartView {
        // Creates the Highcharts view, loads plugins and fonts, attaches and themes the options,
        // then sets layout params from dimension by chart type.
        val chartView = HIChartView(context)
        chartView.setLayerType(View.LAYER_TYPE_NONE, null)
        // Transparent, matching the transparent chart background written in styleChart.
        chartView.setBackgroundColor(Color.TRANSPARENT)
        // The bullet plugin is loaded only when the options' chart type is the string "bullet".
        // Every view gets the add-font plugin alongside the fonts registered below.
        if (chartOptions.getChart().getType() == "bullet") {
            chartView.plugins = arrayListOf("bullet", "add-font")

        } else {
            chartView.plugins = arrayListOf("add-font")

        }
        // Each font weight is registered only when FontManager resolves a resource id for it; a
        // weight with no id is skipped.
        FontManager.getFontResId(context, FontManager.Style.Regular)?.toInt()?.let {
            chartView.addFont(it)
        }
        FontManager.getFontResId(context, FontManager.Style.SemiBold)?.toInt()?.let {
            chartView.addFont(it)
        }
        FontManager.getFontResId(context, FontManager.Style.Bold)?.toInt()?.let {
            chartView.addFont(it)
        }
        // A generated id is needed because the parent layouts place this view through
        // ConstraintSet, which addresses children by id.
        chartView.id = View.generateViewId()
        chartView.options = chartOptions
        // styleChart reads chartView.options, so it must come after the assignment above.
        styleChart(context, chartView, type, componentViewTypeEnum)

        when (type) {
            HIChartType.DIAL_GAUGE_MAX_VALUE -> {
                // The dial gauge height is a share of dimension.height: 70% for overview, 85%
                // otherwise. A 1000 px dimension gives 700 px or 850 px.
                chartView.layoutParams = if (componentViewTypeEnum == CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW) {
                    ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        (0.70 * dimension.height).toInt()
                    )
                } else {
                    ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        (0.85 * dimension.height).toInt()
                    )
                }
            }
            HIChartType.TRAFFIC_LIST -> {
                // The traffic list uses 80% or 95% of dimension.height; 1000 px gives 800 or 950
                // px.
                chartView.layoutParams = if (componentViewTypeEnum == CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW) {
                    ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        (0.80 * dimension.height).toInt()
                    )
                } else {
                    ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        (0.95 * dimension.height).toInt()
                    )
                }
            }
            HIChartType.BAR -> {
                // A single bar ignores dimension and uses a fixed 200 dp height.
                chartView.layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    CommonUtils.dpToPx(200)
                )
            }
            HIChartType.MULTIPLE_BAR -> {
                // A multiple bar takes the full dimension height, which calculateDimension derives
                // from the category count.
                chartView.layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    dimension.height
                )
            }
            else -> {
                //Do nothing
            }
        }
        return chartView
    }
    /**
     *This method creates the row holding two legends at either end
     * @param context
     * @param legend1 :First TargetMeterLegend View
     * @param legend2 :Second TargetMeterLegend View
     * */
    private fun createLegendRow(
        context: Context,
        legend1: TargetMeterLegend,
        legend2: TargetMeterLegend
    ): ConstraintLayout {
        // Each legend is wrapped in its own LinearLayout, and the two wrappers are pinned to the
        // row's left and right edges with a ConstraintSet. getOverView and getDetailedView later
        // replace the wrappers' params and reapply these connections, treating child 0 as left and
        // child 1 as right.
        val legendRow = ConstraintLayout(context)
        legendRow.id = View.generateViewId()
        legendRow.layoutParams =
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )

        val leftLayout = LinearLayout(context)
        leftLayout.id = View.generateViewId()
        leftLayout.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        leftLayout.addView(legend1)
        // START gravity keeps legend1 at the leading side of its wrapper, and END below keeps
        // legend2 at the trailing side.
        leftLayout.gravity = Gravity.START
        val rightLayout = LinearLayout(context)
        rightLayout.id = View.generateViewId()
        rightLayout.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        rightLayout.gravity = Gravity.END
        rightLayout.addView(legend2)

        // The order of addView matters: the layout listeners fetch the left wrapper with
        // getChildAt(0) and the right one with getChildAt(1).
        legendRow.addView(leftLayout)
        legendRow.addView(rightLayout)
        val legendRowConstraintSet = ConstraintSet()
        // clone records only the children already present, so it must follow both addView calls.
        legendRowConstraintSet.clone(legendRow)
        //alignment for two legends on either ends
        legendRowConstraintSet.connect(leftLayout.id, ConstraintSet.LEFT, legendRow.id, ConstraintSet.LEFT)
        // Only one horizontal side is connected per wrapper, leaving the space between the two
        // legends free.
        legendRowConstraintSet.connect(rightLayout.id, ConstraintSet.RIGHT, legendRow.id, ConstraintSet.RIGHT)
        legendRowConstraintSet.applyTo(legendRow)

        return legendRow
    }
    /**
     * This function will make the view for the full screen mode
     * @param context:Activity
     * @param headerTitle:"Title used when opening the reports"
     * @param chartView:"HIGHChartView"
     * @param legend1:"To fetch the view corresponding to the Target legend"
     * @param legend2:"To fetch the view corresponding to the  Remaining or exceeded legend"
     * @param legend3:"To fetch the view corresponding to the  percentage achieved legend"
     * @param type:"To fetch the view corresponding to chartType for fetching the view"
     * @param chartObject:"Data of the target meter chart"
     * */
    private fun getDetailedView(
        context: Context,
        headerTitle: String,
        chartView: HIChartView,
        legend1: TargetMeterLegend,
        legend2: TargetMeterLegend,
        legend3: TargetMeterLegend,
        type: HIChartType,
        chartObject: TargetMeterChartData
    ): View {
        // Builds the full-screen layout. The chart sits on top, with bottomBase below it holding
        // the category label (multiple bar only), the legend row and legend3, plus a hint message
        // for multiple bar. Click handlers written into the Highcharts options and onto legend3
        // open or cancel reports. Sizes and vertical chains are set in a one-shot layout listener.
        // For multiple bar the legends start hidden and show the values of whichever bar is
        // clicked.
        val themeManager = ThemeManager.getCurrentTheme()
        val base = ConstraintLayout(context)
        base.id = View.generateViewId()
        base.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )


        // The row is created here but sized in the listener below, once base has a measured width.
        val legendRow = createLegendRow(context, legend1, legend2)

        val bottomLayout = TextView(context)
        bottomLayout.id = View.generateViewId()
        // Reads the display width in pixels; the category label spans 93% of it, so 1080 px gives
        // 1004 px.
        val screenHeight = context.resources.displayMetrics.widthPixels
       val paddingWidth = (screenHeight * 0.93).toInt()
        // These are LinearLayout params inside a ConstraintLayout; the parent converts them when
        // the view is added, keeping width and height.
        bottomLayout.layoutParams =
            LinearLayout.LayoutParams(paddingWidth, LinearLayout.LayoutParams.WRAP_CONTENT)
        // Rounded background, radius 8, in the theme's secondary color.
        val shape = ZCRMDrawable()
        shape.setCornerRadiusAndColor(8f, Color.parseColor(themeManager.secondaryColor))
        // Left padding is 4% of the display width and top padding 10 dp, with no right or bottom
        // padding.
        bottomLayout.setPadding((context.resources.displayMetrics.widthPixels * 0.04).toInt(),CommonUtils.dpToPx(10),0,0)
        bottomLayout.background = shape
        bottomLayout.setTextColor(Color.parseColor(themeManager.background))
        bottomLayout.typeface = FontManager.getTypeface(context, FontManager.Style.SemiBold)
        bottomLayout.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            context.resources.getDimension(R.dimen.targetMeterLegendTitle)
        )

        // bottomBase groups everything under the chart, so the listener can chain its children
        // vertically as one block.
        val bottomBase = ConstraintLayout(context)
        bottomBase.id = View.generateViewId()
        //Adding the legend row and the name of the selected category below the chart view
        if (type == HIChartType.MULTIPLE_BAR) {
            // bottomLayout shows the clicked category's name, so it exists only for multiple bar;
            // the listener uses its id only in that case too.
            bottomBase.addView(bottomLayout)
        }
        bottomBase.addView(legendRow)
        bottomBase.addView(legend3)

        // A hint shown while no bar is selected; the bar and chart click handlers switch its alpha
        // between 0 and 1.
        val messageLabel = TextView(context)
        messageLabel.id = View.generateViewId()
        messageLabel.layoutParams =
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
        messageLabel.text = context.getString(R.string.targetMeterReportsMsg)
        messageLabel.setTextColor(Color.parseColor(themeManager.background))
        messageLabel.typeface = FontManager.getTypeface(context, FontManager.Style.Regular)
        messageLabel.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            context.resources.getDimension(R.dimen.targetMeterLegendLabel)
        )
        messageLabel.gravity = Gravity.CENTER
        messageLabel.alpha=1f



        // Children must be added before the constraint sets in the listener clone base.
        base.addView(chartView)
        base.addView(bottomBase)
        //message to be shown,when the user clicks on the region other than chartView ,for reports
        if (type == HIChartType.MULTIPLE_BAR) base.addView(messageLabel)

        //Adding the event holders used by the point and chart click callbacks
        chartView.options.let {
            // The click setters below dereference plotOptions, series, point, events and chart
            // events without checks, so each missing level is created here first.
            if (chartView.options.getPlotOptions() == null) {
                chartView.options.setPlotOptions(HIPlotOptions())
            }
            chartView.options.getPlotOptions().let { plotOptions ->
                if (plotOptions.getSeries() == null) {
                    plotOptions.setSeries(HISeries())
                }
                plotOptions.getSeries().let { series ->
                    if (series.getPoint() == null) {
                        series.setPoint(HIPoint())
                    }
                    series.getPoint().let { points ->
                        if (points.getEvents() == null) {
                            points.setEvents(HIEvents())
                        }
                    }
                }
            }

            // getChart() itself must be non-null; only its events object is created when missing.
            chartView.options.getChart().let { chart ->

                if (chart.getEvents() == null) {
                    chart.setEvents(HIEvents())
                }
            }
        }

        // Deselecting legend3 clears report state and sends the local "reportsCancel" broadcast,
        // the same cancel signal the chart and base click handlers send.
        legend3.setOnDataUnSelected {
            Reports.resetReports()
            val reportCancel = Intent("reportsCancel")
            LocalBroadcastManager.getInstance(context).sendBroadcast(reportCancel)
        }

        // For multiple bar, reselecting legend3 opens the parameters already held by Reports as HIColor
        // partial report. Other types open a full report with empty parameters.
        legend3.setOnDataSelected {
            Reports.resetReports()
            // In this branch isFullReport evaluates to false; in the else branch it evaluates to
            // true.
            if (type==HIChartType.MULTIPLE_BAR)
            {
            Reports.openReports(
                context,
                headerTitle,
                Reports.getReportsParam(), isFullReport = ( type != HIChartType.MULTIPLE_BAR)
            )
            }
            else{
                Reports.openReports(
                    context,
                    headerTitle,
                    Reports.Companion.ReportsParam(), isFullReport = (type != HIChartType.MULTIPLE_BAR)
                )

            }
        }
        when (type) {
            // Multiple bar starts with the legends and category label at alpha 0. They still take
            // their space, so showing them after a bar click does not move the layout.
            HIChartType.MULTIPLE_BAR -> {
                legend3.alpha = 0f
                legendRow.alpha = 0f
                bottomLayout.alpha = 0f
                (chartView.options.getPlotOptions().getSeries().getPoint().getEvents()).setClick(HIFunction(object : HIConsumer<HIChartContext> {
                    // Runs when a bar is clicked. The point's x is requested through the array
                    // passed with the function, and the view changes are launched on
                    // Dispatchers.Main.
                    override fun accept(chartContext: HIChartContext?) {
                        try {
                            CoroutineScope(Dispatchers.Main).launch {
                                // Selects legend3 so its selected state matches the report opened
                                // below.
                                legend3.selectData()
                                // x is the point's index into the categories, read back as text
                                // and parsed through Float, so a value printed as "2.0" still
                                // gives index 2. A null context yields the text "null", and the
                                // parse throws.
                                val dataIndex = chartContext?.getProperty("x").toString().toFloat().toInt()

                                // Reveals the legends and category label and hides the hint.
                                legend3.alpha = 1f
                                legendRow.alpha = 1f
                                bottomLayout.alpha = 1f
                                messageLabel.alpha = 0f
                                // Opens a report for the clicked category. apiName must be
                                // non-null, and labelVsValue must contain the category label,
                                // since both use !!.
                                Reports.openReports(
                                    context,
                                    headerTitle,
                                    Reports.Companion.ReportsParam(chartObject.apiName!!,
                                        chartObject.apiNameLabel ?: "\${EMPTY}",
                                        chartObject.labelVsValue!![(chartObject.chartOption.getXAxis()[0] as HIXAxis).getCategories()[dataIndex]]!!,
                                        (chartObject.chartOption.getXAxis()[0] as HIXAxis).getCategories()[dataIndex] as String,
                                    )
                                )

                                // The category at dataIndex is shown as the label text; it is cast
                                // to CharSequence here and to String in the report call above.
                                bottomLayout.text =
                                    (chartObject.chartOption.getXAxis()[0] as HIXAxis).getCategories()[dataIndex] as CharSequence
                                // Values are shown through valueVsLabel, keyed by the raw Double;
                                // a value with no entry shows "0".
                                legend3.setValueText(
                                    chartObject.valueVsLabel[chartObject.targetReached[dataIndex]] ?: "0"
                                )

                                legend1.setValueText(
                                    chartObject.valueVsLabel[chartObject.targetValue[dataIndex]] ?: "0"
                                )
                                // Equal target and achieved values count as exceeded.
                                val label = if (chartObject.targetValue[dataIndex] > chartObject.targetReached[dataIndex]) {
                                    context.getString(R.string.remaining)
                                } else {
                                    context.getString(R.string.exceeded)
                                }
                                legend2.setLabelText(label)
                                // The difference is shown as an absolute value, and the label
                                // above carries its direction. Target 1000 and achieved 1250 give
                                // -250, shown as 250 under exceeded.
                                val targetReachedDifference = chartObject.targetValue[dataIndex]-  chartObject.targetReached[dataIndex]
                                val targetReachedDifferenceWithoutExponent = Math.abs(targetReachedDifference)
                                // Whole numbers print without decimals, so 250.0 gives "250".
                                // Below 1, toLong is 0 and the remainder is NaN, so 0 reaches the
                                // "0" branch and 0.5 reaches the formatter. Other fractions print
                                // with one decimal in US format, so 1234.56 gives "1234.6".
                                val targetReachedWithoutExponent =if (targetReachedDifferenceWithoutExponent % targetReachedDifferenceWithoutExponent.toLong() == 0.0) {
                                    targetReachedDifferenceWithoutExponent.toLong().toString()
                                } else if (targetReachedDifferenceWithoutExponent == 0.0) {
                                    "0"
                                } else {
                                    val formatter =  NumberFormat.getNumberInstance(Locale.US) as DecimalFormat
                                    formatter.applyPattern("#0.0")
                                    formatter.format(targetReachedDifferenceWithoutExponent)
                                }
                                // When the target value has a label and the data is currency, the
                                // number is formatted with that label through formatCurrency.
                                // Otherwise, or when that call returns null, the bare number is
                                // shown.
                                legend2.setValueText(
                                    chartObject.valueVsLabel[chartObject.targetValue[dataIndex]]?.let {
                                        val currencyFormattedValue = if (chartObject.isCurrency) {
                                            CommonUtils.formatCurrency(
                                                context,
                                                it,
                                                targetReachedWithoutExponent
                                            )
                                        } else {
                                            targetReachedWithoutExponent
                                        }
                                        currencyFormattedValue ?: targetReachedWithoutExponent
                                    } ?: targetReachedWithoutExponent)

                                // The percent text is rebuilt with the same buildPercentSpannable
                                // used for the initial legend.
                                legend3.setPercentSpannableText(
                                    buildPercentSpannable(
                                        context,
                                        chartObject.targetReached[dataIndex],
                                        chartObject.targetValue[dataIndex]
                                    )
                                )
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                }, arrayOf("x")))

                // Clicking the chart outside a bar hides the legends and category label again,
                // shows the hint and cancels any report.
                chartView.options.getChart().getEvents().setClick(HIFunction(Runnable {
                    CoroutineScope(Dispatchers.Main).launch {
                        legend3.alpha = 0f
                        legendRow.alpha = 0f
                        bottomLayout.alpha = 0f
                        messageLabel.alpha = 1f
                        Reports.resetReports()
                        val reportCancel = Intent("reportsCancel")
                        LocalBroadcastManager.getInstance(context).sendBroadcast(reportCancel)
                    }
                }
                ))
                // Taps on base outside the chart deselect legend3 and cancel reports, but unlike
                // the chart click they leave the legends' alpha unchanged.
                base.setOnClickListener{
                    legend3.unselectData()
                    Reports.resetReports()
                    val reportCancel = Intent("reportsCancel")
                    LocalBroadcastManager.getInstance(context).sendBroadcast(reportCancel)

                }
                // Leaves legend3 selected at build time, before any bar is clicked.
                legend3.selectData()
            }
            else -> {
                // Other types set select mode 0 on legend3, and any point click opens a full
                // report with empty parameters.
                legend3.setSelectMode(0)
                (chartView.options.getPlotOptions().getSeries().getPoint().getEvents()).setClick(HIFunction(object : HIConsumer<HIChartContext> {
                    override fun accept(chartContext: HIChartContext?) {
                        Reports.openReports(context,headerTitle,Reports.Companion.ReportsParam(),isFullReport = true)
                    }

                }, arrayOf("x")))
                chartView.options.getChart().getEvents().setClick(HIFunction(Runnable {
                    // For the two gauge types, chart-area clicks open the full report; for single
                    // bar they cancel reports instead.
                    if(type  ==HIChartType.DIAL_GAUGE_MAX_VALUE||type ==HIChartType.TRAFFIC_LIST ){
                        Reports.openReports(context,headerTitle,Reports.Companion.ReportsParam(),isFullReport = true)

                    }
                    else{
                        Reports.resetReports()
                        val reportCancel = Intent("reportsCancel")
                        LocalBroadcastManager.getInstance(context).sendBroadcast(reportCancel)

                    }
                }
                ))

            }
        }
        // Runs once: the listener removes itself on the first layout pass, when base has been
        // measured. Without the removal, every later layout would rebuild the params and
        // constraints again.
        base.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                base.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // Sizes here scale with the display height: chart 40% (multiple bar), legend3 12%
                // and bottomBase 30%. A 2000 px tall display gives 800, 240 and 600 px.
                val screenHeight = context.resources.displayMetrics.heightPixels
                val baseWidth = base.measuredWidth
                base.layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.MATCH_PARENT
                )


                if (type == HIChartType.MULTIPLE_BAR) {
                    chartView.layoutParams = ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        (screenHeight * 0.4).toInt()
                    )

                }
                // The legend row is 70% of base width, and its wrappers are 50% and 40% of the
                // row. A base 1000 px wide gives 700, 350 and 280 px, leaving 70 px between the
                // legends.
                val legendRowWidth = (baseWidth * 0.7).toInt()
                legendRow.layoutParams = ConstraintLayout.LayoutParams(
                    legendRowWidth,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                )
                // New LayoutParams carry no constraints, so the connections made in
                // createLegendRow are lost and are rebuilt below.
                legendRow.getChildAt(0).layoutParams = ConstraintLayout.LayoutParams(
                    (legendRowWidth * 0.5).toInt(),
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                )

                legendRow.getChildAt(1).layoutParams = ConstraintLayout.LayoutParams(
                    (legendRowWidth * 0.4).toInt(),
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                )


                val legendRowConstraintSet = ConstraintSet()
                legendRowConstraintSet.clone(legendRow)
                //alignment for two legends on either ends
                legendRowConstraintSet.connect(
                    legendRow.getChildAt(0).id,
                    ConstraintSet.LEFT,
                    legendRow.id,
                    ConstraintSet.LEFT
                )
                legendRowConstraintSet.connect(
                    legendRow.getChildAt(1).id,
                    ConstraintSet.RIGHT,
                    legendRow.id,
                    ConstraintSet.RIGHT
                )

                legendRowConstraintSet.applyTo(legendRow)
                // legend3's existing params are edited in place rather than replaced.
                legend3.layoutParams.width = (baseWidth * 0.8).toInt()
                legend3.layoutParams.height = (screenHeight * 0.12).toInt()
                bottomBase.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,(screenHeight*0.3).toInt())

                val bottomConstraintSet = ConstraintSet()
                bottomConstraintSet.clone(bottomBase)
                // Horizontal centering only; the vertical position comes from the chain below.
                bottomConstraintSet.centerHorizontally(legendRow.id,bottomBase.id)
                bottomConstraintSet.centerHorizontally(legend3.id,bottomBase.id)

                //in multiple bar the category name is chained above the legends
                if (type == HIChartType.MULTIPLE_BAR) {

                  bottomConstraintSet.centerHorizontally(bottomLayout.id,bottomBase.id)
                // A spread chain shares bottomBase's height evenly around the category label,
                // legend row and legend3, top to bottom.
                bottomConstraintSet.createVerticalChain(

                    bottomBase.id, ConstraintSet.TOP,
                    bottomBase.id, ConstraintSet.BOTTOM,
                    intArrayOf(bottomLayout.id,legendRow.id,legend3.id),null,
                    ConstraintSet.CHAIN_SPREAD
                    )
                } else
                {
                    // Without the category label, only the legend row and legend3 are spread.
                    bottomConstraintSet.createVerticalChain(

                        bottomBase.id, ConstraintSet.TOP,
                        bottomBase.id, ConstraintSet.BOTTOM,
                        intArrayOf(legendRow.id,legend3.id),null,
                        ConstraintSet.CHAIN_SPREAD
                    )
                }
                bottomConstraintSet.applyTo(bottomBase)

                val baseConstraintSet = ConstraintSet()
                baseConstraintSet.clone(base)
                baseConstraintSet.centerHorizontally(chartView.id,base.id)

                baseConstraintSet.centerHorizontally(bottomBase.id,base.id)
                baseConstraintSet.centerHorizontally(messageLabel.id,base.id)

                // Multiple bar spreads the chart and bottomBase from top to bottom. The hint is
                // tied between the chart's bottom and base's bottom, so it centers in the region
                // bottomBase also occupies, where the hidden legends sit.
                if (type == HIChartType.MULTIPLE_BAR) {
                    baseConstraintSet.createVerticalChain(

                        base.id, ConstraintSet.TOP,
                        base.id, ConstraintSet.BOTTOM,
                        intArrayOf(chartView.id,bottomBase.id),null,
                        ConstraintSet.CHAIN_SPREAD
                    )

                  baseConstraintSet.connect(messageLabel.id, ConstraintSet.TOP, chartView.id, ConstraintSet.BOTTOM)
                    baseConstraintSet.connect(messageLabel.id, ConstraintSet.BOTTOM, base.id, ConstraintSet.BOTTOM)
                }
                else{

                // Other types pin bottomBase 12 dp above base's bottom. The chart is tied to both
                // top and bottom of base, and bias 0.35 puts 35% of the free vertical space above
                // it and 65% below.
                baseConstraintSet.connect(
                    bottomBase.id, ConstraintSet.BOTTOM,
                    base.id, ConstraintSet.BOTTOM, CommonUtils.dpToPx(12)
                )
                    baseConstraintSet.connect(chartView.id,ConstraintSet.TOP,base.id,ConstraintSet.TOP)
                    baseConstraintSet.connect(chartView.id,ConstraintSet.BOTTOM,base.id,ConstraintSet.BOTTOM)
                    baseConstraintSet.setVerticalBias(chartView.id,0.35f)
            }


                baseConstraintSet.applyTo(base)

            }
        })
        return base
    }

    /**
     * This method is used for getting the view corresponding to the overview ie in the dashboard
     * @param context:Activity
     * @param headerView:"TextView"
     * @param chartView:"HIGHChartView"
     * @param legend1:"To fetch the view corresponding to the Target legend"
     * @param legend2:"To fetch the view corresponding to the Remaining or exceeded value"
     * @param legend3:"To fetch the view corresponding to the percentage achieved legend"
     * @param type:"To fetch the view corresponding to HIChartType"
     * @param dimension:"Size of the component view"
     * */

    private fun getOverView(
        context: Context,
        headerView: TextView,
        chartView: HIChartView,
        legend1: TargetMeterLegend,
        legend2: TargetMeterLegend,
        legend3: TargetMeterLegend,
        type: HIChartType,
        dimension: Dimension
    ): View {
        // Builds the dashboard card: header and chart, plus the legend row and legend3 for every
        // type except multiple bar. Sizes and constraints are set in a one-shot layout listener
        // from the measured base, after which base is resized to dimension.
        val base = ConstraintLayout(context)
        base.id = View.generateViewId()
        base.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )

        val legendRow = createLegendRow(context, legend1, legend2)

        // The header comes from UIBuilder.createHeaderTitle and gets its margins in the listener
        // below.
        base.addView(headerView)
        base.addView(chartView)
        //In multiple bar, the legends are not added to the overview
        if (type != HIChartType.MULTIPLE_BAR) {
            base.addView(legendRow)
            base.addView(legend3)
        }
        // Placeholder params so legend3 has some before layout; the listener replaces them with
        // sized ones.
        legend3.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )

        base.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                base.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // Measured under the MATCH_PARENT params set above, before base switches to
                // dimension; legend3 and the legend row are sized from these values.
                val baseHeight = base.measuredHeight
                val baseWidth = base.measuredWidth
                // Base takes dimension's width and height. Multiple bar keeps dimension's width
                // but wraps its height.
                base.layoutParams = if (type != HIChartType.MULTIPLE_BAR) {
                    ConstraintLayout.LayoutParams(dimension.width, dimension.height)
                } else {
                    ConstraintLayout.LayoutParams(dimension.width, ConstraintLayout.LayoutParams.WRAP_CONTENT)
                }
                // legend3 is 70% of base width, and 35% (gauges) or 30% (bars) of base height. A
                // base of 1000 x 1200 px gives 700 x 420 or 700 x 360.
                if (type == HIChartType.DIAL_GAUGE_MAX_VALUE || type == HIChartType.TRAFFIC_LIST) {
                    legend3.layoutParams = ConstraintLayout.LayoutParams(
                        (baseWidth * 0.7).toInt(),
                        (baseHeight * 0.35).toInt()
                    )
                } else {
                    legend3.layoutParams = ConstraintLayout.LayoutParams(
                        (baseWidth * 0.7).toInt(),
                        (baseHeight * 0.30).toInt()
                    )
                }

                // Same row sizing as the detailed view. The reconnection below is needed for the
                // same reason: the replaced params lose their constraints.
                val legendRowWidth = (baseWidth * 0.7).toInt()
                legendRow.layoutParams = ConstraintLayout.LayoutParams(
                    legendRowWidth,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                )
                legendRow.getChildAt(0).layoutParams = ConstraintLayout.LayoutParams(
                    (legendRowWidth * 0.5).toInt(),
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                )

                legendRow.getChildAt(1).layoutParams = ConstraintLayout.LayoutParams(
                    (legendRowWidth * 0.4).toInt(),
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                )


                val legendRowConstraintSet = ConstraintSet()
                legendRowConstraintSet.clone(legendRow)
                //alignment for two legends on either ends
                legendRowConstraintSet.connect(
                    legendRow.getChildAt(0).id,
                    ConstraintSet.LEFT,
                    legendRow.id,
                    ConstraintSet.LEFT
                )
                legendRowConstraintSet.connect(
                    legendRow.getChildAt(1).id,
                    ConstraintSet.RIGHT,
                    legendRow.id,
                    ConstraintSet.RIGHT
                )

                legendRowConstraintSet.applyTo(legendRow)

                val constraintSet = ConstraintSet()
                constraintSet.clone(base)

                // The header gets a 20 dp left margin, a 28 dp right margin and 4 dp from the top.
                constraintSet.connect(
                    headerView.id, ConstraintSet.LEFT,
                    base.id, ConstraintSet.LEFT,
                    CommonUtils.dpToPx(20)
                )
                constraintSet.connect(
                    headerView.id, ConstraintSet.RIGHT,
                    base.id, ConstraintSet.RIGHT,
                    CommonUtils.dpToPx(28)
                )
                // alignment of constraints for the legend view ,chart view and the legend3 view
                constraintSet.centerHorizontally(chartView.id, base.id)
                constraintSet.centerHorizontally(legendRow.id, base.id)
                constraintSet.centerHorizontally(legend3.id, base.id)

                constraintSet.connect(
                    headerView.id, ConstraintSet.TOP, base.id, ConstraintSet.TOP,
                    CommonUtils.dpToPx(4)
                )
                //traffic list chart is anchored to the top of the base, other charts below the header
                if (type == HIChartType.TRAFFIC_LIST) {
                    // The traffic list chart starts at base's top, sharing the header's vertical
                    // space instead of sitting beneath it.
                    constraintSet.connect(
                        chartView.id, ConstraintSet.TOP, base.id, ConstraintSet.TOP,
                        CommonUtils.dpToPx(0)
                    )
                } else {
                    constraintSet.connect(
                        chartView.id, ConstraintSet.TOP, headerView.id, ConstraintSet.BOTTOM,
                        CommonUtils.dpToPx(0)
                    )
                }
                //gauge charts do not tie the legend row to the bottom of the chart
                if (type !in arrayOf(HIChartType.TRAFFIC_LIST, HIChartType.DIAL_GAUGE_MAX_VALUE)) {

                    // For bar types the legend row hangs from the chart's bottom; for gauges it is
                    // placed only by its link to legend3.
                    constraintSet.connect(
                        legendRow.id, ConstraintSet.TOP, chartView.id, ConstraintSet.BOTTOM,
                        CommonUtils.dpToPx(0)
                    )
                }

                // legend3 sits 8 dp above base's bottom and the legend row 8 dp above legend3, so
                // the legends stack upward from the bottom edge.
                constraintSet.connect(
                    legendRow.id, ConstraintSet.BOTTOM, legend3.id, ConstraintSet.TOP,
                    CommonUtils.dpToPx(8)
                )
                constraintSet.connect(
                    legend3.id, ConstraintSet.BOTTOM, base.id, ConstraintSet.BOTTOM,
                    CommonUtils.dpToPx(8)
                )

                constraintSet.applyTo(base)

            }
        })
        return base

    }
    /**
     * Building spannable string for the percentage achieved
     * @param Context
     * @param acheived value
     * @param targetValue
     * */
    private fun buildPercentSpannable(
        context: Context,
        acheivedValue: Double,
        targetValue: Double
    ): SpannableString {
        //SpannableString to highlight the % and ofTarget text using bold font
       val achievedPercentage =  buildString {
           append(
               if (targetValue>0)  {
                   val percentage = String.format(Locale.ENGLISH,"%.2f" ,(acheivedValue * 100)/targetValue).toDouble()
                   val percentageWithoutDecimal = percentage.toLong()
                   // Whole percentages drop their decimals: 750 of 1000 gives 75.0, shown as "75".
                   // Below 1, toLong is 0 and the remainder is NaN, so 0.0 takes the "0" branch
                   // and 0.5 the formatter. Other values keep up to two decimals, so 2 of 3 gives
                   // 66.67.
                   if (percentage % percentageWithoutDecimal.toDouble() == 0.0) {
                       percentageWithoutDecimal
                   } else if (percentage == 0.0) {
                       "0"
                   } else {
                       val formatter =
                           DecimalFormat("#0.0#")
                       formatter.format(percentage)
                   }
               } else {
                   "100"
               }
           )
           append("% ")
           append(context.getString(R.string.ofTarget))
       }

        val percentSpannable = SpannableString(achievedPercentage)
        // The split point falls just after '%'. For "75% " followed by the ofTarget text it is 3,
        // so "75%" gets 15 dp with the semibold style, and the rest 12 dp with the regular style.
        val percentIndex = percentSpannable.indexOf('%')+1
        percentSpannable.setSpan(AbsoluteSizeSpan(15, true),0,percentIndex,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // StyleSpan takes only the typeface's style flags, such as bold, not the font family
        // itself.
        percentSpannable.setSpan(StyleSpan(FontManager.getTypeface(context, FontManager.Style.SemiBold).style),0 ,percentIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        percentSpannable.setSpan(AbsoluteSizeSpan(12, true),percentIndex,percentSpannable.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        percentSpannable.setSpan(StyleSpan(FontManager.getTypeface(context, FontManager.Style.Regular).style),percentIndex,percentSpannable.length ,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return percentSpannable

    }
    /**
     *This method gets the bundled View to be added to the displayer class
     * @param  context
     * @param  title  : Title for the view
     * @param  viewData :  Contains data for widget
     * @param  chartType: Contains the chart type
     * @param  viewType :To specify whether the view type is overview or detailed view
     */
    override fun buildView(
        context: Context,
        title: String,
        viewData: Any,
        chartType: Any,
        viewType: CommonUtils.Companion.ComponentViewTypeEnum
    ): View {
        // Smart casts: viewData that is not a TargetMeterChartData, or a chartType that is not an
        // HIChartType, throws ClassCastException here.
        viewData as TargetMeterChartData
        chartType as HIChartType
        // calculateDimension handles only BAR, DIAL_GAUGE_MAX_VALUE, MULTIPLE_BAR and
        // TRAFFIC_LIST.
        val dimension = calculateDimension(viewData, chartType)
        val themeManager = ThemeManager.getCurrentTheme()
        // The header view is used only by the overview; the detailed view gets the plain title for
        // report headers.
        val headerTitle = UIBuilder.createHeaderTitle(context, title, themeManager.isDark)

        // OVERVIEW is passed whatever viewType is, so the chart height always takes the overview
        // shares in createChartView.
        val chartView = createChartView(
            context,
            viewData.chartOption,
            chartType,
            dimension,
            CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW
        )
        // mutate gives this drawable its own state, so recoloring it leaves other users of the
        // circle drawable unchanged. legendColors[1] colors the target icon and legendColors[0]
        // the achieved icon, fill and 5 px stroke alike.
        val tempBulletDrawableTargetLegendIcon = context.getDrawable(R.drawable.circle)?.mutate() as GradientDrawable
        tempBulletDrawableTargetLegendIcon.setColor(ColorStateList.valueOf(viewData.legendColors[1].toInt()))
        tempBulletDrawableTargetLegendIcon.setStroke(5,viewData.legendColors[1].toInt())
        val tempBulletDrawableAchievedLegendIcon = context.getDrawable(R.drawable.circle)?.mutate() as GradientDrawable
        tempBulletDrawableAchievedLegendIcon.setColor(ColorStateList.valueOf(viewData.legendColors[0].toInt()))
        tempBulletDrawableAchievedLegendIcon.setStroke(5,viewData.legendColors[0].toInt())

        //Traffic list chart legends will not have the bullet legend icon
        val legend1 = if (chartType == HIChartType.TRAFFIC_LIST) {
            // Traffic list legends use the constructor without an icon.
            TargetMeterLegend(
                context,
                context.getString(R.string.Target),
                viewData.valueVsLabel[viewData.targetValue[0]] ?: "0"
            )
        } else {
            TargetMeterLegend(
                context,
                context.getString(R.string.Target),
                tempBulletDrawableTargetLegendIcon,
                viewData.valueVsLabel[viewData.targetValue[0]] ?: "0"
            )
        }
        // Legend values come from the first entry of targetValue and targetReached. The difference
        // is formatted as in the multiple-bar click handler, so target 500 and achieved 320 give
        // "180" under remaining.
        val targetReachedDifference = viewData.targetValue[0]-  viewData.targetReached[0]
        val targetReachedDifferenceWithoutExponent = Math.abs(targetReachedDifference)
        val targetReachedWithoutExponent =if (targetReachedDifferenceWithoutExponent % targetReachedDifferenceWithoutExponent.toLong() == 0.0) {
            targetReachedDifferenceWithoutExponent.toLong().toString()
        } else if (targetReachedDifferenceWithoutExponent == 0.0) {
            "0"
        } else {
            val formatter =  NumberFormat.getNumberInstance(Locale.US) as DecimalFormat
            formatter.applyPattern("#0.0")
            formatter.format(targetReachedDifferenceWithoutExponent)
        }

        // A currency value is formatted with the target value's label when one exists. A missing
        // label, or a null result from formatCurrency, falls back to the bare number.
        val finalString = viewData.valueVsLabel[viewData.targetValue[0]] ?.let {
            if (viewData.isCurrency) {
                CommonUtils.formatCurrency(
                    context,
                    it,
                    targetReachedWithoutExponent
                )
            } else {
                targetReachedWithoutExponent
            }
        } ?: targetReachedWithoutExponent


        val legend2 =
        TargetMeterLegend(
            context,
            (if (viewData.targetValue[0] > viewData.targetReached[0]) {
                context.getString(R.string.remaining)
            } else {
                context.getString(R.string.exceeded)
            }),
          finalString
        )

        //legend3.percentSpannableText is added as a param to the TargetMeterLegend constructor
        val buildPercentSpannable =
            buildPercentSpannable(
                context,
                viewData.targetReached[0],
                viewData.targetValue[0]
            )

        //Traffic list chart legends will not have the bullet legend icon
        val legend3 =if(chartType == HIChartType.TRAFFIC_LIST){ TargetMeterLegend(
            context,
            context.getString(R.string.achieved),
            viewData.valueVsLabel[viewData.targetReached[0]] ?:"0",
            percentSpannableText = buildPercentSpannable
        )}

          else{ TargetMeterLegend(
                    context,
         context.getString(R.string.achieved),
            tempBulletDrawableAchievedLegendIcon,
                    viewData.valueVsLabel[viewData.targetReached[0]] ?:"0",
                    percentSpannableText = buildPercentSpannable)
            }
        //this percentage achieved legend ie legend 3, will act as controller to open and close reports

        legend3.setSelectedDataBackgroundColor(Color.parseColor(themeManager.comparatorTheme.selectedDataBackgroundColor))
        // legend3 is made selectable and clickable because getDetailedView opens and cancels
        // reports from its select and unselect callbacks.
        legend3.enableSelection(true)
        legend3.setViewClickable(true)
        legend3.setLabelTextColor(Color.parseColor(themeManager.background))
        legend3.setValueTextColor(Color.parseColor(themeManager.background))
        legend3.setPercentTextColor(Color.parseColor(themeManager.background))
        legend3.setLabelTypeFace(FontManager.getTypeface(context, FontManager.Style.Regular))
        legend3.setValueTypeFace(
            FontManager.getTypeface(
                context,
                FontManager.Style.SemiBold
            )
        )
        legend3.setPercentTypeFace(FontManager.getTypeface(context, FontManager.Style.SemiBold))
        legend3.setLabelTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            context.resources.getDimension(R.dimen.targetMeterLegendLabel)
        )
        legend3.setValueTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            context.resources.getDimension(R.dimen.targetMeterLegendValue)
        )
        // legend1 and legend2 get the same label and value colors, typefaces and sizes as legend3,
        // but are not made selectable.
        legend1.setLabelTextColor(Color.parseColor(themeManager.background))
        legend1.setValueTextColor(Color.parseColor(themeManager.background))
        legend1.setLabelTypeFace(FontManager.getTypeface(context, FontManager.Style.Regular))
        legend1.setValueTypeFace(
            FontManager.getTypeface(
                context,
                FontManager.Style.SemiBold
            )
        )
        legend1.setLabelTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            context.resources.getDimension(R.dimen.targetMeterLegendLabel)
        )
        legend1.setValueTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            context.resources.getDimension(R.dimen.targetMeterLegendValue)
        )

        legend2.setLabelTextColor(Color.parseColor(themeManager.background))
        legend2.setValueTextColor(Color.parseColor(themeManager.background))
        legend2.setLabelTypeFace(FontManager.getTypeface(context, FontManager.Style.Regular))
        legend2.setValueTypeFace(
            FontManager.getTypeface(
                context,
                FontManager.Style.SemiBold
            )
        )
        legend2.setLabelTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            context.resources.getDimension(R.dimen.targetMeterLegendLabel)
        )
        legend2.setValueTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            context.resources.getDimension(R.dimen.targetMeterLegendValue)
        )

        // The overview gets the header view and dimension. The detailed view gets the raw title,
        // used as the report header, and the full data for click lookups.
        return if (viewType == CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW) {
            getOverView(
                context,
                headerTitle,
                chartView,
                legend1,
                legend2,
                legend3,
                chartType,
                dimension
            )
        } else {
            getDetailedView(
                context,
                title,
                chartView,
                legend1,
                legend2,
                legend3,
                chartType,
                viewData
            )
        }

    }


    /**
     * This method returns dimension representing the size of the component view
     * @param  viewData - Data used to generate the component view
     * @param  chartType - Chart type of the component view
     * @return Dimension
     */
    override fun calculateDimension(viewData: Any, chartType: Any): Dimension {
        // Same casts as buildView; a wrong type throws ClassCastException.
        viewData as TargetMeterChartData
        chartType as HIChartType
        // A chart type outside the four branches leaves this unset, and reading it at the return
        // throws UninitializedPropertyAccessException. Callers may pass only BAR,
        // DIAL_GAUGE_MAX_VALUE, MULTIPLE_BAR and TRAFFIC_LIST.
        lateinit var dimension: Dimension
        when (chartType) {
            HIChartType.BAR -> {
                // Width is always MATCH_PARENT, and only the height depends on type. A single bar
                // card reserves 370 dp while its chart view is 200 dp tall, and the rest holds the
                // header and legends.
                dimension = Dimension(ConstraintLayout.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(370))
            }
            HIChartType.DIAL_GAUGE_MAX_VALUE -> {
                dimension = Dimension(ConstraintLayout.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(400))
            }
            // Height scales with the category count: under 3 categories each gets 90 dp, otherwise
            // 70 dp. Two categories give 180 dp and five give 350 dp; no categories give 0.
            HIChartType.MULTIPLE_BAR -> {
                //For a input of equal or more 3 values ,each bar will have a height of 70 dp
                val barLayoutHeight = if ((viewData.chartOption.getXAxis()[0] as HIXAxis).getCategories().size < 3) {
                    (viewData.chartOption.getXAxis()[0] as HIXAxis).getCategories().size * CommonUtils.dpToPx(
                        90
                    )
                } else (viewData.chartOption.getXAxis()[0] as HIXAxis).getCategories().size * CommonUtils.dpToPx(70)
                dimension = Dimension(ConstraintLayout.LayoutParams.MATCH_PARENT, barLayoutHeight)

            }
            HIChartType.TRAFFIC_LIST -> {
                // The traffic list reserves the same 400 dp as the dial gauge.
                dimension = Dimension(ConstraintLayout.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(400))
            }
            else -> {
                //dimension stays uninitialised for other chart types
            }
        }
        return dimension
    }
}
