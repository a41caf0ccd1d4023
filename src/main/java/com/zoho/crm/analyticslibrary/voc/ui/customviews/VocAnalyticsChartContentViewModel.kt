/*
 * Holds one chart's selected entries and x-axis minimum across view recreation, tied to a
 * component id that is set through init.
 */
package com.zoho.crm.analyticslibrary.voc.ui.customviews

import androidx.lifecycle.ViewModel
import com.zoho.charts.model.data.DataEntry2

class VocAnalyticsChartContentViewModel : ViewModel() {
    private var entries: List<DataEntry2>? = null
    private var componentId: Long? = null
    private var xAxisMin: Double? = null
    private var entryIndex: Int? = null
    private var dataSetIndex: Int? = null

    /**
     * Saved state is cleared only when the id changes: init(5) then init(7) drops the entries and
     * minimum, while init(5) twice keeps them.
     */
    fun init(componentId: Long) {
        if(this.componentId == null || this.componentId != componentId){
            dataSetIndex = null
            entryIndex = null
            xAxisMin = null
            entries = null
        }
        this.componentId = componentId
    }

    fun revertState() {
        this.entries = null
    }

    fun setSelectedState(entries: List<DataEntry2>) {
        this.entries = entries
    }

    fun getState(): List<DataEntry2>? {
        return this.entries
    }


    fun getXAxisMin(): Double? {
        return this.xAxisMin
    }

    fun setXAxisMin(min: Double) {
        this.xAxisMin = min
    }
}
