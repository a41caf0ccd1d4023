package com.zoho.crm.analyticslibrary.charts.chartData

import android.content.Context
import android.graphics.Color

import com.highsoft.highcharts.core.d_2
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.HIChartType
import com.zoho.crm.analyticslibrary.charts.dataClass.TargetMeterDataProvider
import com.zoho.crm.analyticslibrary.theme.ThemeManager
import com.zoho.crm.analyticslibrary.utilities.highcharts.HIChartsUtils

import f.e.a.a.a
import f.e.a.a.b.a1
import f.e.a.a.b.c
import f.e.a.a.b.e0
import f.e.a.a.b.e3
import f.e.a.a.b.g3
import f.e.a.a.b.h0
import f.e.a.a.b.h2
import f.e.a.a.b.j
import f.e.a.a.b.j1
import f.e.a.a.b.l0
import f.e.a.a.b.l2
import f.e.a.a.b.p0
import f.e.a.a.b.q
import f.e.a.a.b.q2
import f.e.a.a.b.r1
import f.e.a.a.b.s1
import f.e.a.a.b.u0
import f.e.a.a.b.u2
import f.e.a.a.b.v2
import f.e.a.a.b.y0

/**
 * Result of Builder.build. Which optional fields are filled depends on the chart type: maxValue
 * only for dial gauges, apiName and the label maps only for bar types.
 */
data class
TargetMeterChartData(val chartOption: j1, val targetValue: java.util.ArrayList<Double>, val targetReached: java.util.ArrayList<Double>, val maxValue: Double? = null, val apiName: String? = null,
                     val apiNameLabel: String? = null, val labelVsValue: HashMap<String, String>? = null, val valueVsLabel: HashMap<Number,String>, val legendColors: List<Int>, val isCurrency: Boolean) {
    // Builds the chart options for bullet (bar) and gauge style target meters
    object Builder {
        /**
         * Gauge types read targetReached[0], and dial gauges also read targetValue[0], so those
         * lists must not be empty or the build throws IndexOutOfBoundsException.
         */
        fun build(context: Context, chartData: TargetMeterDataProvider, chartType: HIChartType): TargetMeterChartData {
            val chartOptions = j1()

            val legendColors = if (chartType == HIChartType.BAR || chartType == HIChartType.MULTIPLE_BAR) arrayListOf(
                "#0179ff",
                "#ffb727"
            ) else arrayListOf("#ff4437", if (ThemeManager.getTheme().isDarkTheme()) "#f6f6f6" else "#404040")

            HIChartsUtils.applyDefaultOptions(chartOptions)

            configureChartType(context, chartType, chartData, chartOptions)

            chartOptions.m().i(false)

            val legendColorCode:List<Int> = listOf(Color.parseColor(legendColors[0]), Color.parseColor(legendColors[1]))

            if(chartType == HIChartType.DIAL_GAUGE_MAX_VALUE){
                return TargetMeterChartData(chartOptions, chartData.targetValue, chartData.targetReached, chartData.maxValue, valueVsLabel = chartData.valueVsLabel, legendColors = legendColorCode, isCurrency = chartData.isCurrency)
            }
            else if(chartType == HIChartType.TRAFFIC_LIST)
            {
                // For a traffic list the maximum becomes the only targetValue entry, and the
                // maxValue field is left null.
                return TargetMeterChartData(chartOptions,arrayListOf(chartData.maxValue), chartData.targetReached,  valueVsLabel = chartData.valueVsLabel, legendColors = legendColorCode, isCurrency = chartData.isCurrency)
            }
            else{
                // Bar types pass maxValue as null and carry the api name and label maps instead.
                return TargetMeterChartData(chartOptions, chartData.targetValue, chartData.targetReached,null,  apiName =  chartData.apiName, apiNameLabel = chartData.apiNameLabel, labelVsValue = chartData.labelVsValue, valueVsLabel = chartData.valueVsLabel, legendColors = legendColorCode, isCurrency = chartData.isCurrency)
            }
        }

        private fun configureChartType(
            context: Context,
            chartType: HIChartType,
            chartData: TargetMeterDataProvider,
            chartOptions: j1
        ) {
            // Chart types other than these four get no type-specific setup, only the shared
            // settings below.
            when (chartType) {
                HIChartType.BAR, HIChartType.MULTIPLE_BAR-> {
                    chartOptions.c().n("bullet")
                    chartOptions.c().j(true)
                    configureBulletSeries(context, chartData, chartOptions)
                }
                HIChartType.DIAL_GAUGE_MAX_VALUE, HIChartType.TRAFFIC_LIST -> {
                    chartOptions.c().n("gauge")
                    configureGauge(context, chartOptions, chartData, chartType)
                }
                else -> {}
            }
            // Created only when absent, so an object already set on the options is kept rather
            // than replaced.
            if(chartOptions.j().j() == null)
                chartOptions.j().q(h2())

            chartOptions.j().j().k(c())
            chartOptions.j().j().c().d(0)
        }

        private fun configureGauge(
            context: Context,
            chartOptions: j1,
            chartData: TargetMeterDataProvider,
            chartType: HIChartType
        ) {
            if (chartType == HIChartType.DIAL_GAUGE_MAX_VALUE) {
                configureMaxValueSeries(context, chartData, chartOptions)
                HIChartsUtils.configureGaugePane(context, chartOptions,  "100%")
                chartOptions.h().e(arrayListOf("50%", "70%"))
            }else{
                configurePlotBandSeries(context, chartOptions, chartData)
                HIChartsUtils.configureGaugePane(context, chartOptions,  if (context.resources.getBoolean(R.bool.isTablet)) "110%" else "100%")
                chartOptions.h().e(arrayListOf("50%", "65%"))
            }

            chartOptions.j().o(p0())
            chartOptions.j().g().o(e0())
            chartOptions.j().g().e().g(false)
            chartOptions.j().g().C(h0())
            chartOptions.j().g().A().f(20)
            chartOptions.j().g().A().h(1)
            chartOptions.j().g().A().j("0")
            chartOptions.j().g().A().e("5")
            chartOptions.j().g().D(r1())
            chartOptions.j().g().B().g(10.5)
            chartOptions.j().g().B().d(a.b("666"))
            chartOptions.j().g().E(true)
        }

        private fun configureBulletSeries(context: Context, chartData: TargetMeterDataProvider, chartOptions: j1) {
            val xAxis = e3()
            xAxis.u("category")
            xAxis.i(chartData.categories)
            xAxis.s(0)
            chartOptions.A(arrayListOf(xAxis))

            val yAxis = g3()
            yAxis.k(1)
            yAxis.A(u2())
            yAxis.g().g(chartData.yAxisTitle)
            yAxis.j("dash")
            chartOptions.B(arrayListOf(yAxis))

            val targetSeries = j()
            targetSeries.l(a.c("transparent"))
            targetSeries.E(0)
            targetSeries.B(0)
            targetSeries.m("solid")
            targetSeries.o(e0())
            targetSeries.e().h("<b>" + context.getString(R.string.Target) + ": {point.y}</b>")
            targetSeries.u(false)
            targetSeries.x(v2())
            targetSeries.j().i(true)
            targetSeries.j().k("<b>" + context.getString(R.string.Target) + ": {point.y}</b>")
            targetSeries.r(context.getString(R.string.Target).toString())
            // seriesData needs at least three entries. Entry 0 is wrapped as the single target
            // point, and entries 1 and 2 are cast with unchecked generics, so wrong element types
            // fail only when read later.
            targetSeries.n(arrayListOf(listOf(chartData.seriesData[0])))

            val achievedSeries = q()
            achievedSeries.r(context.getString(R.string.achieved).toString())
            achievedSeries.x(v2())
            achievedSeries.j().k("<b>" + context.getString(R.string.Target) + ": {point.y}</b>")
            achievedSeries.o(e0())
            achievedSeries.e().g(true)
            achievedSeries.e().j(true)
            achievedSeries.e().f("#ffffff")
            achievedSeries.e().i(d_2(chartData.labelFormatter.toString()))
            achievedSeries.n(chartData.seriesData[1] as ArrayList<HashMap<String, Number>>)

            val grayBarBackground = j()
            grayBarBackground.l(a.b("ececec"))
            grayBarBackground.x(v2())
            grayBarBackground.o(e0())
            grayBarBackground.e().g(false)
            grayBarBackground.E(0)
            grayBarBackground.u(false)
            grayBarBackground.A(a.e(0, 0, 0, 0.0))
            grayBarBackground.n(chartData.seriesData[2] as ArrayList<Number>)

            // The grey background is listed first so it sits beneath the target and achieved bars,
            // since Highcharts draws later series on top.
            chartOptions.x(arrayListOf(grayBarBackground, targetSeries, achievedSeries))
            chartOptions.j().l(q())
            val size = 0.15
            chartOptions.j().d().E(size)
            chartOptions.j().d().C(0)
            chartOptions.j().d().B(a.c("transparent"))
            chartOptions.j().d().l(a.b("0179ff"))
            chartOptions.j().d().F(q2())
            chartOptions.j().d().A().f("140%")
            chartOptions.j().d().A().e(2)
            chartOptions.j().d().A().d(a.b("ffb727"))
            chartOptions.j().d().t(0)
            chartOptions.j().d().D(false)

            chartOptions.j().k(j())
            chartOptions.j().c().o(e0())
            chartOptions.j().c().e().g(true)
            chartOptions.j().c().t(0)
            chartOptions.j().c().C(false)
            chartOptions.j().c().w(l2())
            chartOptions.j().c().i().e(u0())
            chartOptions.j().c().i().c().d(a.b("e5e5e5"))
            chartOptions.u(a1())
            chartOptions.g().f(false)
        }

        private fun configurePlotBandSeries(
            context: Context,
            chartOptions: j1,
            chartData: TargetMeterDataProvider
        ) {
            val yAxis = g3()
            yAxis.p(0)
            yAxis.o(chartData.maxValue)
            yAxis.y(arrayListOf(0, chartData.maxValue))
            yAxis.q(0)
            yAxis.z(0)
            yAxis.l(y0())
            yAxis.c().f(true)
            yAxis.c().e(0)
            yAxis.c().h(20)
            yAxis.c().j(10)
            yAxis.c().g(d_2(chartData.labelFormatter.toString()))

            yAxis.n(1)
            val plotBands = ArrayList<s1>()
            // Every band map must hold COLOR, FROM and TO. A missing key throws
            // NullPointerException through !!, and a non-numeric FROM or TO throws
            // ClassCastException.
            for (indexData in chartData.plotBands) {
                val plotBand = s1()
                plotBand.d(a.b(indexData[TargetMeterDataProvider.Companion.PlotbandKey.COLOR]!!.toString()))
                plotBand.f(indexData[TargetMeterDataProvider.Companion.PlotbandKey.FROM]!! as Number)
                plotBand.i(indexData[TargetMeterDataProvider.Companion.PlotbandKey.TO]!! as Number)
                if (context.resources.getBoolean(R.bool.isTablet)) {
                    plotBand.g("95%")
                    plotBand.h("100%")
                } else {
                    plotBand.g("95%")
                    plotBand.h("100%")
                }

                plotBands.add(plotBand)
            }
            // Transparent band spanning the first to the third band, drawn with a border
            val plotBandOuter = s1()
            plotBandOuter.d(a.e(0, 0, 0, 0.0))
            // This needs at least three bands. The outline runs from band 0's start to band 2's
            // end, and any bands after the third fall outside it.
            plotBandOuter.f(chartData.plotBands[0][TargetMeterDataProvider.Companion.PlotbandKey.FROM]!! as Number)
            plotBandOuter.i(chartData.plotBands[2][TargetMeterDataProvider.Companion.PlotbandKey.TO]!! as Number)
            if (context.resources.getBoolean(R.bool.isTablet)) {
                plotBandOuter.g("95%")
                plotBandOuter.h("100%")
            } else {
                plotBandOuter.g("95%")
                plotBandOuter.h("100%")
            }
            plotBandOuter.e(l0())
            plotBands.add(plotBandOuter)
            yAxis.s(plotBands)
            chartOptions.B(arrayListOf(yAxis))


            val plotSeries = h2()
            plotSeries.n(chartData.seriesData)
            chartOptions.x(arrayListOf(plotSeries))
            chartOptions.z(v2())
            chartOptions.m().i(true)
            // Shows the larger of maxValue and targetReached[0]. With max 500 and reached 620, the
            // label reads 620.
            val data = if (chartData.maxValue > chartData.targetReached[0]) chartData.maxValue else chartData.targetReached[0]
            chartOptions.m().k("<b>" + context.getString(R.string.achieved) + " : " + data + "</b>")
        }

        private fun configureMaxValueSeries(
            context: Context,
            chartData: TargetMeterDataProvider,
            chartOptions: j1
        ) {
            val yAxis = g3()
            yAxis.p(0)
            yAxis.o(chartData.maxValue)
            yAxis.m(a.c("transparent"))
            yAxis.u(a.e(0, 0, 0, 0.0))
            // Only 0, the reached value and the maximum are passed here, so exactly those three
            // values are given to the axis.
            yAxis.y(arrayListOf(0, chartData.targetReached[0], chartData.maxValue))
            yAxis.x("inside")
            yAxis.v(40)

            yAxis.z(2)
            yAxis.q(0)
            yAxis.n(1)
            yAxis.l(y0())
            yAxis.c().f(true)
            yAxis.c().e(-10)
            yAxis.c().h(0)
            yAxis.c().j(10)
            yAxis.c().g(d_2(chartData.labelFormatter.toString()))

            val first = s1()
            first.f(0)
            first.i(chartData.maxValue)
            if (context.resources.getBoolean(R.bool.isTablet)) {
                first.g("125%")
                first.h("140%")
            } else {
                first.g("85%")
                first.h("100%")
            }
            first.d(a.b("eaeaea"))

            val second = s1()
            second.f(0)
            // The reached band starts at 0 like the full grey band, so its red part covers the
            // grey up to the reached value.
            second.i(chartData.targetReached[0])
            if (context.resources.getBoolean(R.bool.isTablet)) {
                second.g("125%")
                second.h("140%")
            } else {
                second.g("85%")
                second.h("100%")
            }
            second.d(a.b("ff4437"))

            // Thin marker band at the target value
            val third = s1()
            third.f(chartData.targetValue[0])
            // The marker width is 0.35% of the maximum, which keeps it visible at any scale. With
            // max 10000 and target 6000, it spans 6000 to 6035.
            third.i(chartData.maxValue * 0.35 / 100 + chartData.targetValue[0])
            if (context.resources.getBoolean(R.bool.isTablet)) {
                third.g("125%")
                third.h("140%")
            } else {
                third.g("85%")
                third.h("100%")
            }
            third.d(a.b("000"))

            // Built but not added to the axis bands
            val plotBandOuter = s1()
            plotBandOuter.d(a.e(0, 0, 0, 0.0))
            plotBandOuter.f(0)
            plotBandOuter.i(chartData.maxValue)
            if (context.resources.getBoolean(R.bool.isTablet)) {
                plotBandOuter.g("125%")
                plotBandOuter.h("140%")
            } else {
                plotBandOuter.g("85%")
                plotBandOuter.h("100%")
            }
            plotBandOuter.e(l0())

            yAxis.s(arrayListOf(first, second, third))
            chartOptions.B(arrayListOf(yAxis))


            // This is not clamped. If reached exceeds the maximum, the text shows a negative
            // number: 1000 − 1200 gives −200.
            val data = chartData.maxValue - chartData.targetReached[0]
            val plotSeries = h2()
            // A negative reached value is plotted as 0, but the remaining text above still uses
            // the unclamped value.
            plotSeries.n(arrayListOf(if (chartData.targetReached[0] >= 0) chartData.targetReached[0] else 0))
            plotSeries.x(v2())
            plotSeries.j().i(true)
            plotSeries.j().k("<b>" + context.getString(R.string.remaining) + " : " + data + "</b>")

            chartOptions.x(arrayListOf(plotSeries))
            chartOptions.z(v2())
            chartOptions.m().i(true)
            chartOptions.m().k("<b>" + context.getString(R.string.remaining) + " : " + data + "</b>")
        }
    }
}
