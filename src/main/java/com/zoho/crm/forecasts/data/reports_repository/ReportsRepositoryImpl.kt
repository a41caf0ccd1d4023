/*
 * Turns the SDK's callback-based report data request into a suspending call. getReports suspends
 * the coroutine and hands a DataCallback to ZCRMReportUtil.getReportData. It then resumes with the
 * report data when the request completes, or throws the ZCRMException when it fails.
 */
package com.zoho.crm.forecasts.data.reports_repository

import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.crud.ZCRMReport
import com.zoho.crm.sdk.android.crud.ZCRMReportData
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.setup.sdkUtil.ZCRMReportUtil
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

internal object ReportsRepositoryImpl : ReportsRepository {

    override suspend fun getReports(report: ZCRMReport): ZCRMReportData {
        // suspendCoroutine does not react to cancellation, so the caller stays suspended until the
        // SDK calls one of the two callbacks; the continuation may be resumed only once.
        return suspendCoroutine { continuation ->
            val handler = object : DataCallback<APIResponse, ZCRMReportData> {
                override fun completed(response: APIResponse, zcrmentity: ZCRMReportData) {
                    continuation.resume(zcrmentity)
                }

                override fun failed(exception: ZCRMException) {
                    continuation.resumeWithException(exception)
                }
            }

            ZCRMReportUtil.getReportData(report, handler)
        }
    }
}
