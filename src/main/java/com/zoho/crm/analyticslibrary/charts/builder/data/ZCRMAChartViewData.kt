/*
 * Wraps a ChartData with the display settings around it: axis labels, custom category orders, axis
 * intersection points, module names and flags. Only chartData is a constructor property, so the
 * generated equals, hashCode, copy and toString use it alone. Every field set afterwards is
 * ignored by them, and copy resets those fields to their defaults.
 */
package com.zoho.crm.analyticslibrary.charts.builder.data

import com.zoho.charts.model.data.ChartData
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponent

data class ZCRMAChartViewData(val chartData: ChartData):ZCRMAViewData {
    internal var totalAggregate:CharSequence? = null
    internal var id:Long = 0L
    internal var type:ZCRMBaseComponent.Type = ZCRMBaseComponent.Type.UNKNOWN
    override var description: String ?= null
    internal val customOrderX = arrayListOf<String>()
    internal val customOrderY = arrayListOf<String>()
    internal var xAxisLabel:String = ""
    internal var yAxisLabel:String = ""
    internal var isAnomalyChart = false
    internal var isTitleColored = false
    internal var yAxisIntersection: Float? = null
    internal var xAxisIntersection: Float? = null
    internal var currentModuleName = ""
    internal var dealModuleName = ""
    internal var isDataSufficient = true
    override var subTitle:String? = null
    internal var apiName:String = ""
}
