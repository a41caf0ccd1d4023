/*
 * Keeps the chart-list screen's click flag and component id, and setting a real id pulls that
 * component's MultiChartData from the shared CommonDataInteractor.vocIdsVsCharts map into
 * chartData.
 */
package com.zoho.crm.analyticslibrary.voc.ui.componentlist_screen.subcomponent

import android.app.Application
import com.zoho.crm.analyticslibrary.data.CommonDataInteractor
import com.zoho.crm.analyticslibrary.view.base.ZCRMAnalyticsBaseViewModel
import com.zoho.crm.analyticslibrary.voc.data.chart.model.MultiChartData

class ChartListViewModel(application: Application) : ZCRMAnalyticsBaseViewModel(application) {

    var isClickable: Boolean = true

    /**
     * Stays unset until componentId gets a real id, so reading it earlier throws.
     */
    lateinit var chartData: MultiChartData

    // -555 means no component; chart data is only loaded for a real id
    var componentId: Long = -555
        set(value) {
            field = value
            if (value != -555L) {
                // The cast applies to whatever the map holds for this id, so the map must already
                // have a MultiChartData under it when the id is set.
                chartData = CommonDataInteractor.vocIdsVsCharts[value] as MultiChartData
            }

        }
}
