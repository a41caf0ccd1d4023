/*
 * Makes the chart library's ChartData Serializable, passing each constructor's arguments unchanged
 * to the matching ChartData constructor.
 */
package com.zoho.crm.forecasts.presentation.charts.data

import com.zoho.charts.model.data.ChartData
import com.zoho.charts.model.data.DataSet2
import java.io.Serializable

class ZChartData: ChartData, Serializable {

    constructor() : super()

    constructor(vararg dataSets: DataSet2) : super(*dataSets)

    constructor(dataSets: MutableList<DataSet2>) : super(dataSets)
}
