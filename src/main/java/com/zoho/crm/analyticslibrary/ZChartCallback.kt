/*
 * Public chart-load callback: a non-null ZCRMChart on success, otherwise the failing component id
 * and its ZCRMException.
 */
package com.zoho.crm.analyticslibrary

import com.zoho.crm.analyticslibrary.charts.ZCRMChart
import com.zoho.crm.sdk.android.exception.ZCRMException

interface ZChartCallback {
    fun onCompleted(zcrmChart: ZCRMChart)
    fun onFailed(componentId: Long, exception: ZCRMException)
    fun onAPICallCompleted(componentId: Long)
}
