/*
 * Handles the result of loading a dashboard component for the detailed page. On success, the
 * returned component is stored on the view model and turned into a chart through ZChartController.
 * That chart is cached in CommonDataInteractor.zChartsVsId by component id and handed to the view
 * model's buildChartData. On failure, permission and processing errors become an error chart that
 * takes the same build path, while any other error marks the current zChartResponse as FAILED and
 * re-posts it.
 */
package com.zoho.crm.analyticslibrary.view.detailedpage

import android.app.Application
import android.content.Context

import com.zoho.crm.analyticslibrary.charts.Chart
import com.zoho.crm.analyticslibrary.charts.ZChartAnomalyDetector
import com.zoho.crm.analyticslibrary.controller.ZChartController
import com.zoho.crm.analyticslibrary.data.CommonDataInteractor
import com.zoho.crm.analyticslibrary.data.getExceptionCode
import com.zoho.crm.analyticslibrary.view.dashboardsPage.ErrorState
import com.zoho.crm.analyticslibrary.view.dashboardsPage.State
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent
import com.zoho.crm.sdk.android.exception.ZCRMException

internal class ComponentResponseCallback(private val viewModel: DetailedPageViewModel, private val context: Context) : ResponseCallback<ZCRMDashboardComponent> {

    override fun completed(response: ZCRMDashboardComponent) {
        // This must be stored first, because the chart callback below reads every value from
        // mComponent, not from response.
        viewModel.mComponent = response
        ZChartController.getInstance().getZChart(
            viewModel.getApplication<Application>(),
            viewModel.mComponent,
            viewModel.mComponent.period
        ) { zChart ->
            zChart.id = viewModel.mComponent.id
            // A component without a period is treated as DAY, and only anomaly detector charts
            // receive this value.
            val periodType = viewModel.mComponent.period ?: CommonUtil.Period.DAY
            if (zChart is ZChartAnomalyDetector) {
                zChart.periodType = periodType
            }
            CommonDataInteractor.zChartsVsId.put(
                viewModel.mComponent.id,
                zChart
            )
            zChart.isDataUpdated = true
            viewModel.buildChartData(context, zChart)
        }
    }

    override fun failed(exception: ZCRMException) {
        // NO_PERMISSION and CANNOT_PROCESS still render an error chart, named after the current
        // chart if one is held; any other code keeps the old data and only flags the failure.
        when(exception.code) {
            "NO_PERMISSION", "CANNOT_PROCESS" -> {
                viewModel.zChartResponse.value?.data.let {
                    val errorZCRMChart = ZChartController.getInstance().getErrorZChart((it as Chart?)?.name ?: "", exception.getExceptionCode())
                    errorZCRMChart.id = viewModel.componentId
                    CommonDataInteractor.zChartsVsId[viewModel.componentId] =
                        errorZCRMChart
                    viewModel.buildChartData(context, errorZCRMChart)
                }
            }
            else -> {
                with(viewModel) {
                    // This changes the existing response in place and re-posts the same object so
                    // observers are told of the change; if no response is held, nothing is
                    // changed.
                    zChartResponse.value?.apply {
                        state = State.FAILED
                        errorState = ErrorState(exception)
                    }
                    postValueOnMain(zChartResponse, zChartResponse.value)
                }
            }
        }
    }
}
