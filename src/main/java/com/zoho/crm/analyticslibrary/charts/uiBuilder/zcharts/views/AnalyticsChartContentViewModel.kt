/*
 * Holds one chart's selected dataset and entry indices and its x-axis minimum across view
 * recreation. init resets this state whenever it is bound to a different component or chart type.
 */
package com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.views

import androidx.lifecycle.ViewModel
import com.zoho.crm.analyticslibrary.charts.ChartType

internal class AnalyticsChartContentViewModel : ViewModel() {
    private var dataSetIndex: Int? = null
    private var entryIndex: Int? = null
    private var componentId: Long? = null
    private var chartType: ChartType? = null

    var xAxisMin: Double? = null
        private set

    fun init(componentId: Long, chartType: ChartType) {
        // For example, after init(5, type), calling init(7, type) clears the selection and
        // xAxisMin. Calling init(5, type) again keeps them.
        this.componentId.let {
            if (it == null || it != componentId || this.chartType != chartType) {
                this.dataSetIndex = null
                this.entryIndex = null
                this.xAxisMin = null
            }
        }
        this.componentId = componentId
        this.chartType = chartType
    }

    /**
     * This is non-null only when both indices are set; if either is null, there is no state.
     */
    val state: Pair<Int, Int>?
        get() {
            return dataSetIndex?.let { dataSetIndex ->
                entryIndex?.let { entryIndex ->
                    Pair(dataSetIndex, entryIndex)
                }
            }
        }

    fun revertState() {
        dataSetIndex = null
        entryIndex = null
    }

    fun setSelectedState(dataSetIndex: Int, entryIndex: Int) {
        this.dataSetIndex = dataSetIndex
        this.entryIndex = entryIndex
    }

    fun setXAxisMin(min: Double) {
        xAxisMin = min
    }
}
