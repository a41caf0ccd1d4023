/*
 * A VOCChartData that carries a ChartErrorCode instead of chart content; id defaults to 0 and
 * componentMeta to null when they are not supplied.
 */
package com.zoho.crm.analyticslibrary.voc.data.chart.model

import com.zoho.crm.analyticslibrary.common.error.chart.ChartErrorCode
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent

class ErrorChartData(override val id: Long = 0, override val name : String , val errorCode: ChartErrorCode , val componentMeta : ZCRMVOCDashboardComponent? = null) : VOCChartData
