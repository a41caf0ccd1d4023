/*
 * Acts as a function that takes a chart: it asks the shared controller to build that chart's data,
 * and passes a callback that later resumes the given continuation with the outcome.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage

import android.content.Context
import com.zoho.crm.analyticslibrary.charts.ZCRMChart
import com.zoho.crm.analyticslibrary.controller.AnalyticsController
import com.zoho.crm.analyticslibrary.repository.ResponseState
import kotlin.coroutines.Continuation

internal class ConstructChartLambda(
    private val context: Context,
    private val continuation: Continuation<ResponseState<ZCRMChart>>
) : (@ParameterName(name = "chart") ZCRMChart) -> (Unit) {

    override fun invoke(it: ZCRMChart) {
        AnalyticsController.getInstance().buildChartData(context, it, ConstructChartCallback(continuation, it))
    }

}
