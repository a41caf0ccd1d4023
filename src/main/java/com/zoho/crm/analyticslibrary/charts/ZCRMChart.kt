package com.zoho.crm.analyticslibrary.charts

import com.zoho.crm.analyticslibrary.charts.dataClass.DataProvider

/**
 * Common model class used by all charts as base
 */
abstract class ZCRMChart(name: String) : Chart {
    override var name: String = name

    /**
     * Sentinel id that stays -111 until a real id is assigned.
     */
    override var id: Long = -111L

    /**
     * Chunk which holds data required to plot chart
     */
    internal var data: DataProvider? = null
        set(value) {
            // Assigning data also sets isDataSufficient. Any non-null value counts as sufficient,
            // and null resets it to false.
            isDataSufficient = value != null
            field = value
        }

    var isDataSufficient = false

    var isDataUpdated = false

    var isSingleCriteriaType = false

    open fun clearView() {}

    abstract fun clearData()

}
