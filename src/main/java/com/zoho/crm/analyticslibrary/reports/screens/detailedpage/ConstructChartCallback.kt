/*
 * Turns a callback-based chart data build into a resumed coroutine: either callback resumes the
 * stored continuation, with the prebuilt chart on success or the failure, each wrapped in a
 * ResponseState.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage

import com.zoho.crm.analyticslibrary.DataCallback
import com.zoho.crm.analyticslibrary.charts.ZCRMChart
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.repository.ResponseState
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Resumes the chart construction once the chart data has been built.
 */
internal class ConstructChartCallback(
    private val continuation: Continuation<ResponseState<ZCRMChart>>,
    private val chart: ZCRMChart
) : DataCallback<Unit> {
    override fun onCompleted(data: Unit) {
        continuation.resume(ResponseState.Success(chart, false))
    }

    override fun onFailed(exception: ZCRMException) {
        AnalyticsLogger.logFailureOf(exception)
        // The error is resumed as a value rather than thrown, so the suspended caller branches on
        // Failed.
        continuation.resume(ResponseState.Failed(exception))
    }
}

//EOC
