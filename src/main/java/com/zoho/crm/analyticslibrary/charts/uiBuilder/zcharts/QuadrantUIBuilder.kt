/*
 * Builds the view for a quadrant chart through the inherited build and extends the base axis
 * setup. Each axis override runs the parent's setup first, then adds a line entry at the data's
 * limit value and sets the axis title from the data's label.
 */
package com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts

import android.content.Context
import android.view.View
import app.chart.axis.LineStyle
import chart.view.PlotChartView
import com.zoho.crm.analyticslibrary.charts.ChartType
import com.zoho.crm.analyticslibrary.charts.Quadrant
import com.zoho.crm.analyticslibrary.charts.chartData.QuadrantData
import com.zoho.crm.analyticslibrary.charts.chartData.ZChartsData
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.sdk.android.exception.ZCRMException

class QuadrantUIBuilder private constructor() : BaseQuadrantUIBuilder<Quadrant>() {
    companion object {
        /**
         * Created on the first getInstance call and returned on every later call.
         */
        private var instance: QuadrantUIBuilder? = null
        fun getInstance(): QuadrantUIBuilder {
            if (instance == null) instance = QuadrantUIBuilder()
            return instance!!
        }
    }

    @Throws(ZCRMException::class)
    fun getUIView(context: Context, chart: Quadrant, chartType: Quadrant.QuadrantType, viewType: CommonUtils.Companion.ComponentViewTypeEnum): View {
        return build(context, chart, chartType, viewType)
    }

    override fun setXAxes(zChart: PlotChartView, chartData: ZChartsData, chartType: ChartType) {
        super.setXAxes(zChart, chartData, chartType)
        // Smart-casts the data so limitX and xAxisLabel can be read; a ZChartsData of any other
        // subtype throws ClassCastException here.
        chartData as QuadrantData
        // Vertical divider line at the quadrant's x limit
        val limitLinesX: MutableList<LineStyle> = zChart.xAxis.entries
        val constantLineX = LineStyle(chartData.limitX.toFloat()).apply {
            this.setEnabled(false)
        }
        limitLinesX.add(constantLineX)
        zChart.xAxis.apply {
            this.title = chartData.xAxisLabel
        }
    }

    override fun setYAxes(zChart: PlotChartView, chartData: ZChartsData, chartType: ChartType) {
        super.setYAxes(zChart, chartData, chartType)
        chartData as QuadrantData
        // Horizontal divider line at the quadrant's y limit
        val limitLinesY = zChart.getYAxisForId(0).entries
        val constantLineY = LineStyle(chartData.limitY.toFloat()).apply {
            this.setEnabled(false)
        }
        limitLinesY.add(constantLineY)
        zChart.getYAxisForId(0).apply {
            this.title = chartData.yAxisLabel
        }
    }
}
