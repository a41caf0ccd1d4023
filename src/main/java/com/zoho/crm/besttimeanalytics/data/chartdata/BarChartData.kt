/*
 * Bar chart payload holding chart data, an optional description and axes that default to
 * AxisInfo.MOCK.
 */
package com.zoho.crm.besttimeanalytics.data.chartdata

import com.zoho.charts.model.data.ChartData

class BarChartData(val chartData: ChartData): BTAChartData {
    var description: AnnotatedValue? = null
    var xAxis: AxisInfo = AxisInfo.MOCK
    var yAxis: AxisInfo = AxisInfo.MOCK
}
