/*
 * Suspend entry point that asks the shared AnalyticsController to build data for a chart, with the
 * result going to a BuildChartDataCallback bound to that chart and view model.
 */
package com.zoho.crm.analyticslibrary.view.detailedpage

import android.content.Context
import com.zoho.crm.analyticslibrary.charts.ZCRMChart
import com.zoho.crm.analyticslibrary.controller.AnalyticsController

suspend fun buildChartDataAction(
    context: Context,
    zcrmChart: ZCRMChart,
    model: DetailedPageViewModel,
) {
    AnalyticsController.getInstance().buildChartData(context, zcrmChart, BuildChartDataCallback(zcrmChart, model))
}
