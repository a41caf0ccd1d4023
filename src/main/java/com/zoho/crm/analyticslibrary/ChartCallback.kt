/*
 * Receives a chart load's result: a possibly null Chart on success, or the failing component id
 * and exception.
 */
package com.zoho.crm.analyticslibrary

import com.zoho.crm.analyticslibrary.charts.Chart
import com.zoho.crm.sdk.android.exception.ZCRMException

internal interface ChartCallback{
    fun onCompleted(chart: Chart?)
    fun onFailed(componentId: Long, exception: ZCRMException)
    fun onAPICallCompleted(componentId: Long)
}
