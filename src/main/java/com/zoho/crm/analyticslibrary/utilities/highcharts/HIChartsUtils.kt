package com.zoho.crm.analyticslibrary.utilities.highcharts

import android.content.Context
import com.highsoft.highcharts.common.hichartsclasses.HIChart
import com.highsoft.highcharts.common.hichartsclasses.HILegend
import com.highsoft.highcharts.common.hichartsclasses.HIMarker
import com.highsoft.highcharts.common.hichartsclasses.HIOptions
import com.highsoft.highcharts.common.hichartsclasses.HIPane
import com.highsoft.highcharts.common.hichartsclasses.HIPlotOptions
import com.highsoft.highcharts.common.hichartsclasses.HITooltip
import com.highsoft.highcharts.core.HIFunction

/**
 * Shared set-up of Highcharts options: the chart builders read chart, legend, tooltip and plot
 * options right after [applyDefaultOptions], so it creates them.
 */
object HIChartsUtils {

    fun applyDefaultOptions(options: HIOptions) {
        if (options.chart == null) options.chart = HIChart()
        if (options.legend == null) options.legend = HILegend()
        if (options.tooltip == null) options.tooltip = HITooltip()
        if (options.plotOptions == null) options.plotOptions = HIPlotOptions()
    }

    /** The tooltip text comes from the given JavaScript function. */
    fun setTooltipFormatter(options: HIOptions, jsFunction: String) {
        if (options.tooltip == null) options.tooltip = HITooltip()
        options.tooltip.formatter = HIFunction(jsFunction)
        options.tooltip.useHTML = true
    }

    /** Every series gets markers of the given symbol. */
    fun setMarkerSymbol(options: HIOptions, symbol: String) {
        options.series?.forEach { series ->
            if (series.marker == null) series.marker = HIMarker()
            series.marker.symbol = symbol
        }
    }

    /** A semicircular gauge pane of the given size. */
    fun configureGaugePane(context: Context, options: HIOptions, size: String) {
        options.pane = HIPane().apply {
            this.size = size
            startAngle = -90
            endAngle = 90
        }
    }
}
