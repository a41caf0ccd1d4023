/*
 * Builds data for a chart that already exists and reports the outcome through the view model's
 * zChartResponse. The controller fills the chart and answers through a callback. Both branches
 * update the current response in place and post it again through postValueOnMain.
 */
package com.zoho.crm.analyticslibrary.view.detailedpage

import android.content.Context

import com.zoho.crm.analyticslibrary.DataCallback
import com.zoho.crm.analyticslibrary.charts.ZCRMChart
import com.zoho.crm.analyticslibrary.controller.AnalyticsController
import com.zoho.crm.analyticslibrary.view.dashboardsPage.ErrorState
import com.zoho.crm.analyticslibrary.view.dashboardsPage.State
import com.zoho.crm.sdk.android.exception.ZCRMException

internal class NewChartBuilder(private val viewModel: DetailedPageViewModel, private val context: Context, private val newZChart: ZCRMChart) {

    suspend fun run() {
        AnalyticsController.getInstance().buildChartData(context, newZChart, object :
            DataCallback<Unit> {
            override fun onCompleted(data: Unit) {
                viewModel.zChartResponse.value?.apply {
                    state = State.SUCCESS
                    // The new chart is attached on both outcomes, so a failed build still carries
                    // the chart, and success also clears any earlier error.
                    this.data = newZChart
                    errorState = null
                }
                viewModel.postValueOnMain(viewModel.zChartResponse, viewModel.zChartResponse.value)
            }

            override fun onFailed(exception: ZCRMException) {
                viewModel.zChartResponse.value?.apply {
                    state = State.FAILED
                    this.data = newZChart
                    errorState = ErrorState(exception)
                }
                viewModel.postValueOnMain(viewModel.zChartResponse, viewModel.zChartResponse.value)
            }

        })
    }
}
