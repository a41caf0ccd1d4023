/*
 * Turns a TargetMeterDataProvider into Highcharts options for a target meter, drawn either as a
 * horizontal bullet bar or as a gauge, and wraps those options with the source values in a
 * TargetMeterChartData. Builder.build applies shared defaults first. configureChartType then takes
 * either the bullet path (axes, three overlapping series, bullet and bar plot options) or the
 * gauge path (a y axis with plot bands, plus pane and dial styling), and build finally turns off
 * the chart-level tooltip. Every helper writes into the one HIOptions that build creates, so a
 * later setter replaces whatever an earlier step put in the same slot.
 */
package com.zoho.crm.analyticslibrary.charts.chartData

import android.content.Context
import android.graphics.Color

import com.highsoft.highcharts.core.HIFunction
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.HIChartType
import com.zoho.crm.analyticslibrary.charts.dataClass.TargetMeterDataProvider
import com.zoho.crm.analyticslibrary.theme.ThemeManager
import com.zoho.crm.analyticslibrary.utilities.highcharts.HIChartsUtils

import com.highsoft.highcharts.common.HIColor
import com.highsoft.highcharts.common.hichartsclasses.HILegend
import com.highsoft.highcharts.common.hichartsclasses.HIAnimationOptionsObject
import com.highsoft.highcharts.common.hichartsclasses.HIDataLabels
import com.highsoft.highcharts.common.hichartsclasses.HIXAxis
import com.highsoft.highcharts.common.hichartsclasses.HIYAxis
import com.highsoft.highcharts.common.hichartsclasses.HIDial
import com.highsoft.highcharts.common.hichartsclasses.HISeries
import com.highsoft.highcharts.common.hichartsclasses.HIBar
import com.highsoft.highcharts.common.hichartsclasses.HIOptions
import com.highsoft.highcharts.common.hichartsclasses.HIEvents
import com.highsoft.highcharts.common.hichartsclasses.HIStates
import com.highsoft.highcharts.common.hichartsclasses.HIGauge
import com.highsoft.highcharts.common.hichartsclasses.HIBullet
import com.highsoft.highcharts.common.hichartsclasses.HITargetOptions
import com.highsoft.highcharts.common.hichartsclasses.HIPivot
import com.highsoft.highcharts.common.hichartsclasses.HIPlotBands
import com.highsoft.highcharts.common.hichartsclasses.HIHover
import com.highsoft.highcharts.common.hichartsclasses.HITitle
import com.highsoft.highcharts.common.hichartsclasses.HITooltip
import com.highsoft.highcharts.common.hichartsclasses.HILabels

/**
 * Built options plus the values they came from. Which optional fields are filled depends on the
 * chart type passed to Builder.build. legendColors always holds exactly two parsed ARGB ints, in
 * the order of the hex strings picked in build.
 */
data class
TargetMeterChartData(val chartOption: HIOptions, val targetValue: java.util.ArrayList<Double>, val targetReached: java.util.ArrayList<Double>, val maxValue: Double? = null, val apiName: String? = null,
                     val apiNameLabel: String? = null, val labelVsValue: HashMap<String, String>? = null, val valueVsLabel: HashMap<Number,String>, val legendColors: List<Int>, val isCurrency: Boolean) {
    // Builds the chart options for bullet (bar) and gauge style target meters
    object Builder {
        /**
         * Order of steps: defaults, then type-specific configuration, then the tooltip switch-off,
         * then the result is assembled per type. The result carries the same chartOptions instance
         * that the helpers mutated.
         */
        fun build(context: Context, chartData: TargetMeterDataProvider, chartType: HIChartType): TargetMeterChartData {
            val chartOptions = HIOptions()

            // The bar pair is the same blue and amber as the bullet fill and target marker set in
            // configureBulletSeries. The gauge pair starts with the red used for the reached band
            // in configureMaxValueSeries, and its second colour follows the current theme.
            val legendColors = if (chartType == HIChartType.BAR || chartType == HIChartType.MULTIPLE_BAR) arrayListOf(
                "#0179ff",
                "#ffb727"
            ) else arrayListOf("#ff4437", if (ThemeManager.getTheme().isDarkTheme()) "#f6f6f6" else "#404040")

            // Runs before configureChartType, so any field that both touch ends up with the
            // type-specific value.
            HIChartsUtils.applyDefaultOptions(chartOptions)

            configureChartType(context, chartType, chartData, chartOptions)

            // This runs after configureChartType, so the chart-level tooltip that both gauge
            // helpers enable ends up disabled for every type. Tooltip objects set on individual
            // series are not touched here.
            chartOptions.getTooltip().setEnabled(false)

            // Color.parseColor turns each "#rrggbb" string into an opaque ARGB int. Both lists
            // have exactly two entries, so indices 0 and 1 always exist.
            val legendColorCode:List<Int> = listOf(Color.parseColor(legendColors[0]), Color.parseColor(legendColors[1]))

            // The dial gauge keeps maxValue but leaves out the api and label maps.
            if(chartType == HIChartType.DIAL_GAUGE_MAX_VALUE){
                return TargetMeterChartData(chartOptions, chartData.targetValue, chartData.targetReached, chartData.maxValue, valueVsLabel = chartData.valueVsLabel, legendColors = legendColorCode, isCurrency = chartData.isCurrency)
            }
            else if(chartType == HIChartType.TRAFFIC_LIST)
            {
                // For TRAFFIC_LIST the targetValue slot holds a one-element list containing the
                // provider's maxValue, not its targetValue. maxValue itself is left at its null
                // default.
                return TargetMeterChartData(chartOptions,arrayListOf(chartData.maxValue), chartData.targetReached,  valueVsLabel = chartData.valueVsLabel, legendColors = legendColorCode, isCurrency = chartData.isCurrency)
            }
            else{
                // Reached for BAR, MULTIPLE_BAR and any other type. Other types got no
                // type-specific setup from configureChartType, only the defaults and the animation
                // setting.
                return TargetMeterChartData(chartOptions, chartData.targetValue, chartData.targetReached,null,  apiName =  chartData.apiName, apiNameLabel = chartData.apiNameLabel, labelVsValue = chartData.labelVsValue, valueVsLabel = chartData.valueVsLabel, legendColors = legendColorCode, isCurrency = chartData.isCurrency)
            }
        }

        private fun configureChartType(
            context: Context,
            chartType: HIChartType,
            chartData: TargetMeterDataProvider,
            chartOptions: HIOptions
        ) {
            // Types not listed in the when fall through with no series or axes configured.
            when (chartType) {
                HIChartType.BAR, HIChartType.MULTIPLE_BAR-> {
                    chartOptions.getChart().setType("bullet")
                    chartOptions.getChart().setInverted(true)
                    configureBulletSeries(context, chartData, chartOptions)
                }
                HIChartType.DIAL_GAUGE_MAX_VALUE, HIChartType.TRAFFIC_LIST -> {
                    chartOptions.getChart().setType("gauge")
                    configureGauge(context, chartOptions, chartData, chartType)
                }
                else -> {}
            }
            // Plot options may not have a series object yet. One is created here so the animation
            // calls below have something to write to.
            if(chartOptions.getPlotOptions().getSeries() == null)
                chartOptions.getPlotOptions().setSeries(HISeries())

            // Applies to every chart type: a duration of 0 makes the chart draw without an entry
            // animation.
            chartOptions.getPlotOptions().getSeries().setAnimation(HIAnimationOptionsObject())
            chartOptions.getPlotOptions().getSeries().getAnimation().setDuration(0)
        }

        private fun configureGauge(
            context: Context,
            chartOptions: HIOptions,
            chartData: TargetMeterDataProvider,
            chartType: HIChartType
        ) {
            // The two gauge variants differ only in their series and band setup, pane size and
            // pane centre. The centre's vertical offset is 70% for the dial and 65% for the
            // traffic gauge, shifting the pane below the middle of the view.
            if (chartType == HIChartType.DIAL_GAUGE_MAX_VALUE) {
                configureMaxValueSeries(context, chartData, chartOptions)
                HIChartsUtils.configureGaugePane(context, chartOptions,  "100%")
                chartOptions.getPane().setCenter(arrayListOf("50%", "70%"))
            }else{
                configurePlotBandSeries(context, chartOptions, chartData)
                // Only the traffic gauge grows its pane on tablets, to 110%. The dial gauge stays
                // at 100% and enlarges its bands instead.
                HIChartsUtils.configureGaugePane(context, chartOptions,  if (context.resources.getBoolean(R.bool.isTablet)) "110%" else "100%")
                chartOptions.getPane().setCenter(arrayListOf("50%", "65%"))
            }

            // Replaces any gauge plot options outright, so settings made for the gauge before this
            // point are discarded.
            chartOptions.getPlotOptions().setGauge(HIGauge())
            chartOptions.getPlotOptions().getGauge().setDataLabels(HIDataLabels())
            chartOptions.getPlotOptions().getGauge().getDataLabels().setEnabled(false)
            chartOptions.getPlotOptions().getGauge().setDial(HIDial())
            chartOptions.getPlotOptions().getGauge().getDial().setBaseWidth(20)
            chartOptions.getPlotOptions().getGauge().getDial().setBorderWidth(1)
            // A rear length of "0" keeps the needle from extending behind the pivot.
            chartOptions.getPlotOptions().getGauge().getDial().setRearLength("0")
            chartOptions.getPlotOptions().getGauge().getDial().setBaseLength("5")
            chartOptions.getPlotOptions().getGauge().setPivot(HIPivot())
            chartOptions.getPlotOptions().getGauge().getPivot().setRadius(10.5)
            chartOptions.getPlotOptions().getGauge().getPivot().setBackgroundColor(HIColor.initWithHexValue("666"))
            // With wrap on, Highcharts lets a value beyond the axis range wrap around the dial.
            chartOptions.getPlotOptions().getGauge().setWrap(true)
        }

        /**
         * Expects seriesData to hold three entries. Index 0 is the target value, index 1 is a list
         * of point maps for the bullet, and index 2 is a list of numbers for the gray track. A
         * shorter list throws IndexOutOfBoundsException.
         */
        private fun configureBulletSeries(context: Context, chartData: TargetMeterDataProvider, chartOptions: HIOptions) {
            val xAxis = HIXAxis()
            xAxis.setType("category")
            xAxis.setCategories(chartData.categories)
            xAxis.setTickWidth(0)
            chartOptions.setXAxis(arrayListOf(xAxis))

            val yAxis = HIYAxis()
            yAxis.setGridLineWidth(1)
            yAxis.setTitle(HITitle())
            yAxis.getTitle().setText(chartData.yAxisTitle)
            yAxis.setGridLineDashStyle("dash")
            chartOptions.setYAxis(arrayListOf(yAxis))

            // A transparent bar whose only visible part is its "Target: y" data label. It is kept
            // out of the legend.
            val targetSeries = HIBar()
            targetSeries.setColor(HIColor.initWithName("transparent"))
            targetSeries.setPointPadding(0)
            targetSeries.setGroupPadding(0)
            targetSeries.setDashStyle("solid")
            targetSeries.setDataLabels(HIDataLabels())
            targetSeries.getDataLabels().setFormat("<b>" + context.getString(R.string.Target) + ": {point.y}</b>")
            targetSeries.setShowInLegend(false)
            targetSeries.setTooltip(HITooltip())
            targetSeries.getTooltip().setEnabled(true)
            targetSeries.getTooltip().setFooterFormat("<b>" + context.getString(R.string.Target) + ": {point.y}</b>")
            targetSeries.setName(context.getString(R.string.Target).toString())
            // The single target value is wrapped in a list of one element as this bar's data.
            targetSeries.setData(arrayListOf(listOf(chartData.seriesData[0])))

            val achievedSeries = HIBullet()
            achievedSeries.setName(context.getString(R.string.achieved).toString())
            achievedSeries.setTooltip(HITooltip())
            achievedSeries.getTooltip().setFooterFormat("<b>" + context.getString(R.string.Target) + ": {point.y}</b>")
            achievedSeries.setDataLabels(HIDataLabels())
            achievedSeries.getDataLabels().setEnabled(true)
            achievedSeries.getDataLabels().setInside(true)
            achievedSeries.getDataLabels().setColor("#ffffff")
            // chartData.labelFormatter is handed to Highcharts as the source text of a JavaScript
            // formatter function.
            achievedSeries.getDataLabels().setFormatter(HIFunction(chartData.labelFormatter.toString()))
            achievedSeries.setData(chartData.seriesData[1] as ArrayList<HashMap<String, Number>>)

            val grayBarBackground = HIBar()
            grayBarBackground.setColor(HIColor.initWithHexValue("ececec"))
            grayBarBackground.setTooltip(HITooltip())
            grayBarBackground.setDataLabels(HIDataLabels())
            grayBarBackground.getDataLabels().setEnabled(false)
            grayBarBackground.setPointPadding(0)
            grayBarBackground.setShowInLegend(false)
            grayBarBackground.setBorderColor(HIColor.initWithRGBA(0, 0, 0, 0.0))
            // Gray full-length track drawn behind the achieved bullet. Its border is fully
            // transparent.
            grayBarBackground.setData(chartData.seriesData[2] as ArrayList<Number>)

            // Series order is back to front: track first, then the target label bar, then the
            // bullet. With grouping off, all three share each category slot instead of sitting
            // side by side.
            chartOptions.setSeries(arrayListOf(grayBarBackground, targetSeries, achievedSeries))
            chartOptions.getPlotOptions().setBullet(HIBullet())
            val size = 0.15
            chartOptions.getPlotOptions().getBullet().setPointWidth(size)
            chartOptions.getPlotOptions().getBullet().setGroupPadding(0)
            chartOptions.getPlotOptions().getBullet().setBorderColor(HIColor.initWithName("transparent"))
            chartOptions.getPlotOptions().getBullet().setColor(HIColor.initWithHexValue("0179ff"))
            chartOptions.getPlotOptions().getBullet().setTargetOptions(HITargetOptions())
            // The target marker spans 140% of the bullet's width and is 2 pixels tall, so it
            // sticks out on both sides of the bar.
            chartOptions.getPlotOptions().getBullet().getTargetOptions().setWidth("140%")
            chartOptions.getPlotOptions().getBullet().getTargetOptions().setHeight(2)
            chartOptions.getPlotOptions().getBullet().getTargetOptions().setColor(HIColor.initWithHexValue("ffb727"))
            chartOptions.getPlotOptions().getBullet().setPointStart(0)
            chartOptions.getPlotOptions().getBullet().setGrouping(false)

            // These bar options cover the two HIBar series. Their hover colour is a slightly
            // darker gray than the track.
            chartOptions.getPlotOptions().setBar(HIBar())
            chartOptions.getPlotOptions().getBar().setDataLabels(HIDataLabels())
            chartOptions.getPlotOptions().getBar().getDataLabels().setEnabled(true)
            chartOptions.getPlotOptions().getBar().setPointStart(0)
            chartOptions.getPlotOptions().getBar().setGrouping(false)
            chartOptions.getPlotOptions().getBar().setStates(HIStates())
            chartOptions.getPlotOptions().getBar().getStates().setHover(HIHover())
            chartOptions.getPlotOptions().getBar().getStates().getHover().setColor(HIColor.initWithHexValue("e5e5e5"))
            // The legend is disabled even though the achieved series would otherwise appear in it.
            chartOptions.setLegend(HILegend())
            chartOptions.getLegend().setEnabled(false)
        }

        /**
         * Gauge setup for TRAFFIC_LIST. The y axis runs from 0 to maxValue, with labels only at
         * those two ends.
         */
        private fun configurePlotBandSeries(
            context: Context,
            chartOptions: HIOptions,
            chartData: TargetMeterDataProvider
        ) {
            val yAxis = HIYAxis()
            yAxis.setMin(0)
            yAxis.setMax(chartData.maxValue)
            yAxis.setTickPositions(arrayListOf(0, chartData.maxValue))
            yAxis.setMinorTickLength(0)
            yAxis.setTickWidth(0)
            yAxis.setLabels(HILabels())
            yAxis.getLabels().setEnabled(true)
            yAxis.getLabels().setDistance(0)
            yAxis.getLabels().setPadding(20)
            yAxis.getLabels().setY(10)
            yAxis.getLabels().setFormatter(HIFunction(chartData.labelFormatter.toString()))

            yAxis.setLineWidth(1)
            val plotBands = ArrayList<HIPlotBands>()
            // Each entry must have COLOR, FROM and TO keys. A missing key fails with a
            // NullPointerException from !!, and a FROM or TO that is not a Number fails its cast.
            for (indexData in chartData.plotBands) {
                val plotBand = HIPlotBands()
                plotBand.setColor(HIColor.initWithHexValue(indexData[TargetMeterDataProvider.Companion.PlotbandKey.COLOR]!!.toString()))
                plotBand.setFrom(indexData[TargetMeterDataProvider.Companion.PlotbandKey.FROM]!! as Number)
                plotBand.setTo(indexData[TargetMeterDataProvider.Companion.PlotbandKey.TO]!! as Number)
                // Both branches give the same thin ring, from 95% to 100% of the radius.
                if (context.resources.getBoolean(R.bool.isTablet)) {
                    plotBand.setInnerRadius("95%")
                    plotBand.setOuterRadius("100%")
                } else {
                    plotBand.setInnerRadius("95%")
                    plotBand.setOuterRadius("100%")
                }

                plotBands.add(plotBand)
            }
            // Transparent band spanning the first to the third band, drawn with a border
            val plotBandOuter = HIPlotBands()
            plotBandOuter.setColor(HIColor.initWithRGBA(0, 0, 0, 0.0))
            // Reads entries 0 and 2, so chartData.plotBands needs at least three entries.
            plotBandOuter.setFrom(chartData.plotBands[0][TargetMeterDataProvider.Companion.PlotbandKey.FROM]!! as Number)
            plotBandOuter.setTo(chartData.plotBands[2][TargetMeterDataProvider.Companion.PlotbandKey.TO]!! as Number)
            if (context.resources.getBoolean(R.bool.isTablet)) {
                plotBandOuter.setInnerRadius("95%")
                plotBandOuter.setOuterRadius("100%")
            } else {
                plotBandOuter.setInnerRadius("95%")
                plotBandOuter.setOuterRadius("100%")
            }
            plotBandOuter.setEvents(HIEvents())
            plotBands.add(plotBandOuter)
            yAxis.setPlotBands(plotBands)
            chartOptions.setYAxis(arrayListOf(yAxis))


            val plotSeries = HISeries()
            // The provider's seriesData is passed through unchanged as the gauge's only series.
            plotSeries.setData(chartData.seriesData)
            chartOptions.setSeries(arrayListOf(plotSeries))
            chartOptions.setTooltip(HITooltip())
            chartOptions.getTooltip().setEnabled(true)
            // Shows targetReached[0]. With max 500 and reached 620, the
            // label reads 620.
            val data = chartData.targetReached[0]
            chartOptions.getTooltip().setFooterFormat("<b>" + context.getString(R.string.achieved) + " : " + data + "</b>")
        }

        /**
         * Gauge setup for DIAL_GAUGE_MAX_VALUE: a gray track, a red arc up to the reached value,
         * and a black target marker on one axis.
         */
        private fun configureMaxValueSeries(
            context: Context,
            chartData: TargetMeterDataProvider,
            chartOptions: HIOptions
        ) {
            val yAxis = HIYAxis()
            yAxis.setMin(0)
            yAxis.setMax(chartData.maxValue)
            yAxis.setLineColor(HIColor.initWithName("transparent"))
            yAxis.setTickColor(HIColor.initWithRGBA(0, 0, 0, 0.0))
            // Ticks sit at 0, the reached value and the maximum. Because the tick colour is fully
            // transparent, these positions mainly place the labels.
            yAxis.setTickPositions(arrayListOf(0, chartData.targetReached[0], chartData.maxValue))
            yAxis.setTickPosition("inside")
            yAxis.setTickLength(40)

            yAxis.setTickWidth(2)
            yAxis.setMinorTickLength(0)
            yAxis.setLineWidth(1)
            yAxis.setLabels(HILabels())
            yAxis.getLabels().setEnabled(true)
            // A negative distance puts the labels inside the arc rather than outside it.
            yAxis.getLabels().setDistance(-10)
            yAxis.getLabels().setPadding(0)
            yAxis.getLabels().setY(10)
            yAxis.getLabels().setFormatter(HIFunction(chartData.labelFormatter.toString()))

            val first = HIPlotBands()
            first.setFrom(0)
            first.setTo(chartData.maxValue)
            // Tablets get a ring drawn beyond the pane radius, from 125% to 140%. Phones get 85%
            // to 100%. The same split is repeated for every band below.
            if (context.resources.getBoolean(R.bool.isTablet)) {
                first.setInnerRadius("125%")
                first.setOuterRadius("140%")
            } else {
                first.setInnerRadius("85%")
                first.setOuterRadius("100%")
            }
            first.setColor(HIColor.initWithHexValue("eaeaea"))

            val second = HIPlotBands()
            second.setFrom(0)
            // Red arc from 0 to the reached value. Because it is listed after the gray track, it
            // is drawn over it.
            second.setTo(chartData.targetReached[0])
            if (context.resources.getBoolean(R.bool.isTablet)) {
                second.setInnerRadius("125%")
                second.setOuterRadius("140%")
            } else {
                second.setInnerRadius("85%")
                second.setOuterRadius("100%")
            }
            second.setColor(HIColor.initWithHexValue("ff4437"))

            // Thin marker band at the target value
            val third = HIPlotBands()
            third.setFrom(chartData.targetValue[0])
            // The marker's width is 0.35% of maxValue, placed right after the target. Example:
            // maxValue 1000 and target 600 give a band from 600 to 603.5.
            third.setTo(chartData.maxValue * 0.35 / 100 + chartData.targetValue[0])
            if (context.resources.getBoolean(R.bool.isTablet)) {
                third.setInnerRadius("125%")
                third.setOuterRadius("140%")
            } else {
                third.setInnerRadius("85%")
                third.setOuterRadius("100%")
            }
            third.setColor(HIColor.initWithHexValue("000"))

            // Built but not added to the axis bands
            val plotBandOuter = HIPlotBands()
            plotBandOuter.setColor(HIColor.initWithRGBA(0, 0, 0, 0.0))
            plotBandOuter.setFrom(0)
            plotBandOuter.setTo(chartData.maxValue)
            if (context.resources.getBoolean(R.bool.isTablet)) {
                plotBandOuter.setInnerRadius("125%")
                plotBandOuter.setOuterRadius("140%")
            } else {
                plotBandOuter.setInnerRadius("85%")
                plotBandOuter.setOuterRadius("100%")
            }
            plotBandOuter.setEvents(HIEvents())

            // The order sets the drawing order: track, then reached arc, then target marker on
            // top.
            yAxis.setPlotBands(arrayListOf(first, second, third))
            chartOptions.setYAxis(arrayListOf(yAxis))


            // Remaining amount shown in the footers. Example: maxValue 1000 and reached 400 give
            // 600, while reached 1200 gives -200.
            val data = chartData.maxValue - chartData.targetReached[0]
            val plotSeries = HISeries()
            // A negative reached value is drawn as 0. The remaining figure still uses the raw
            // value, so reached -50 with maxValue 1000 shows 1050.
            plotSeries.setData(arrayListOf(if (chartData.targetReached[0] >= 0) chartData.targetReached[0] else 0))
            plotSeries.setTooltip(HITooltip())
            plotSeries.getTooltip().setEnabled(true)
            plotSeries.getTooltip().setFooterFormat("<b>" + context.getString(R.string.remaining) + " : " + data + "</b>")

            chartOptions.setSeries(arrayListOf(plotSeries))
            // Sets the same remaining footer at chart level as well as on the series. build later
            // disables this chart-level tooltip.
            chartOptions.setTooltip(HITooltip())
            chartOptions.getTooltip().setEnabled(true)
            chartOptions.getTooltip().setFooterFormat("<b>" + context.getString(R.string.remaining) + " : " + data + "</b>")
        }
    }
}
