/*
 * Continues a load chain once the component has been fetched: on completion it asks
 * AnalyticsController for the chart described by model.mComponentMeta. A chart that arrives from
 * that call goes to model.buildChartData, which carries on to chart-data building. A failure,
 * whether from the earlier step or from the chart request, replaces zChartResponse with a new
 * FAILED Response that has no data.
 */
package com.zoho.crm.analyticslibrary.view.detailedpage

import android.content.Context
import com.zoho.crm.analyticslibrary.DataCallback
import com.zoho.crm.analyticslibrary.ZChartCallback
import com.zoho.crm.analyticslibrary.charts.ZCRMChart
import com.zoho.crm.analyticslibrary.controller.AnalyticsController
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.view.dashboardsPage.ErrorState
import com.zoho.crm.analyticslibrary.view.dashboardsPage.Response
import com.zoho.crm.analyticslibrary.view.dashboardsPage.State
import com.zoho.crm.sdk.android.exception.ZCRMException

class BuildZChartCallback(private val context: Context, private val model: DetailedPageViewModel) :
    DataCallback<Unit> {

    override fun onCompleted(data: Unit) {
        AnalyticsController.getInstance().getComponentChart(context,
            model.mComponentMeta,
            null,
            true,
            object : ZChartCallback {
                // The API-call step needs no handling here; only the final chart or failure is
                // acted on.
                override fun onAPICallCompleted(componentId: Long) {
                }

                override fun onCompleted(zcrmChart: ZCRMChart) {
                    model.buildChartData(context, zcrmChart)
                }

                override fun onFailed(componentId: Long, exception: ZCRMException) {
                    // A fresh Response is built here, so the failure is shown even when
                    // zChartResponse held null.
                    model.zChartResponse.value =
                        Response(State.FAILED, null, ErrorState(exception), true)
                }
            })
    }

    override fun onFailed(exception: ZCRMException) {
        AnalyticsLogger.logFailureOf(exception)
        model.zChartResponse.value =
            Response(State.FAILED, null, ErrorState(exception), true)
    }
}
