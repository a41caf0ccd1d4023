/*
 * Handles a re-fetch of the component for a period: the response replaces model.mComponent, and
 * ZChartController builds a chart for it with that period. The built chart is stored in the shared
 * chart cache and passed on to data building. Failures go to model.handleException, which gets the
 * id and name of the chart this callback was created with.
 */
package com.zoho.crm.analyticslibrary.view.detailedpage

import android.content.Context
import com.zoho.crm.analyticslibrary.charts.ZChartAnomalyDetector
import com.zoho.crm.analyticslibrary.controller.ZChartController
import com.zoho.crm.analyticslibrary.data.CommonDataInteractor
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent
import com.zoho.crm.sdk.android.exception.ZCRMException

internal class ComponentWithPeriodCallback(
    private val model: DetailedPageViewModel,
    private val context: Context,
    private val zChart: ZChartAnomalyDetector,
) : ResponseCallback<ZCRMDashboardComponent> {
    override fun completed(response: ZCRMDashboardComponent) {
        model.mComponent = response
        ZChartController.getInstance().getZChart(
            model.getApplication(),
            model.mComponent,
            model.mComponent.period
        ) { zChart ->
            zChart.id = model.mComponent.id
            // A component without a period falls back to DAY, which is applied only to anomaly
            // detector charts.
            val period = model.mComponent.period ?: CommonUtil.Period.DAY
            if (zChart is ZChartAnomalyDetector) {
                zChart.periodType = period
            }
            // Caches the new chart under the component id, replacing any earlier entry for that
            // id.
            CommonDataInteractor.zChartsVsId[model.mComponent.id] = zChart
            model.buildChartData(context, zChart)
        }
    }

    override fun failed(exception: ZCRMException) {
        AnalyticsLogger.logFailureOf(exception)
        // Uses the constructor's chart, because no new chart was built on failure.
        model.handleException(context, zChart.id, zChart.name, exception)
    }
}
