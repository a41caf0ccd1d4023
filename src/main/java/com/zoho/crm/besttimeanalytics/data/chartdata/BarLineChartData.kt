/*
 * Bar-line chart payload with a plain string description, where the second y-axis stays null
 * unless it is set.
 */
package com.zoho.crm.besttimeanalytics.data.chartdata

import com.zoho.charts.model.data.ChartData

class BarLineChartData(val data: ChartData): BTAChartData {
    var description: String? = null
    var xAxis: AxisInfo = AxisInfo.MOCK
    var y1Axis: AxisInfo = AxisInfo.MOCK
    var y2Axis: AxisInfo? = null
}
