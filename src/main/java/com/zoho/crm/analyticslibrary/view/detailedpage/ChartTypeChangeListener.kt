/*
 * Handles a chart-type selection for the detailed component. If the chosen type differs from the
 * chart's own type, it logs the change, marks the detail page as changed, rebuilds the chart data
 * through the view model, clears the reports cache and broadcasts a local "reportsCancel" intent.
 */
package com.zoho.crm.analyticslibrary.view.detailedpage

import com.zoho.crm.analyticslibrary.charts.Charts
import com.zoho.crm.analyticslibrary.charts.HIChartType
import com.zoho.crm.analyticslibrary.data.CommonDataInteractor
import com.zoho.crm.analyticslibrary.data.ZCRMAnalyticsScreenEvents
import com.zoho.crm.analyticslibrary.drilldown.Reports
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper

import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

internal class ChartTypeChangeListener(val zcrmChart: Charts, val component : DetailedComponent) : (HIChartType) -> Unit {

    override fun invoke(chartType: HIChartType) {
        // The check uses zcrmChart.chartType, not component.chartType, so picking the chart's own
        // type skips the rebuild.
        if(chartType != zcrmChart.chartType) {
            AnalyticsLogger.handleEvent(ZCRMAnalyticsScreenEvents.Analytics.ComponentViewTypeChange(hashMapOf("VIEW_TYPE" to chartType.value)))
            CommonDataInteractor.DetailPage.isComponentChanged = true
            component.mViewModel.changeAndBuildChartData(component.getContextThemeWrapper(), chartType)
            Reports.clearReportsCache()
            LocalBroadcastManager.getInstance(component).sendBroadcast(Intent("reportsCancel"))
        }
        // This runs in every case, so the component always records the last selected type.
        component.chartType = chartType
    }
}
