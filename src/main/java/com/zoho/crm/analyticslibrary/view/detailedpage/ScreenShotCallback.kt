/*
 * Reacts to the data build that comes before a component screenshot. On success, it asks the view
 * model for the screenshot, passing along the stored authorities value. On failure, it first
 * updates the chart the same way ComponentResponseCallback does, but keyed by mComponentMeta.id.
 * It then fails any share that is still pending.
 */
package com.zoho.crm.analyticslibrary.view.detailedpage

import android.content.Context

import com.zoho.crm.analyticslibrary.DataCallback
import com.zoho.crm.analyticslibrary.charts.Chart
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsException
import com.zoho.crm.analyticslibrary.controller.ZChartController
import com.zoho.crm.analyticslibrary.data.CommonDataInteractor
import com.zoho.crm.analyticslibrary.data.getExceptionCode
import com.zoho.crm.analyticslibrary.data.isNetworkError
import com.zoho.crm.analyticslibrary.view.dashboardsPage.ErrorState
import com.zoho.crm.analyticslibrary.view.dashboardsPage.Response
import com.zoho.crm.analyticslibrary.view.dashboardsPage.State
import com.zoho.crm.sdk.android.exception.ZCRMException

internal class ScreenShotCallback(private val viewModel: DetailedPageViewModel, private val context: Context, private val authorities: String): DataCallback<Unit> {

    override fun onCompleted(data: Unit) {
        viewModel.getComponentScreenShot(context, authorities)
    }

    override fun onFailed(exception: ZCRMException) {
        when(exception.code) {
            "NO_PERMISSION", "CANNOT_PROCESS" -> {
                viewModel.zChartResponse.value?.data.let {
                    val errorZCRMChart = ZChartController.getInstance().getErrorZChart((it as Chart?)?.name ?: "", exception.getExceptionCode())
                    errorZCRMChart.id = viewModel.mComponentMeta.id
                    CommonDataInteractor.zChartsVsId[viewModel.mComponentMeta.id] =
                        errorZCRMChart
                    viewModel.buildChartData(context, errorZCRMChart)
                }
            }
            else -> {
                with(viewModel) {
                    zChartResponse.value?.apply {
                        state = State.FAILED
                        errorState = ErrorState(exception)
                    }
                    postValueOnMain(zChartResponse, zChartResponse.value)
                }
            }
        }
        // Network errors reach the share request as NO_NETWORK_AVAILABLE, and any other error
        // keeps its own code, so CANNOT_PROCESS stays CANNOT_PROCESS.
        val exceptionCode = if(exception.isNetworkError()) {
            "NO_NETWORK_AVAILABLE"
        } else {
            exception.code
        }
        viewModel.shareImageURI.value?.apply {
            // Only a share still in FETCHING is failed, so a share that has already finished or
            // never started is left untouched.
            if(state == State.FETCHING) {
                viewModel.postValueOnMain(viewModel.shareImageURI, Response(State.FAILED, null, ErrorState(exception, ZCRMAnalyticsException.ShareFailure(exceptionCode)), false))
            }
        }
    }
}
