/*
 * Exception that carries a Voc type and names it in its message.
 */
package com.zoho.crm.analyticslibrary.charts

import com.zoho.crm.sdk.android.common.CommonUtil

class InvalidHIChartVocType(val chartType: CommonUtil.Voc.Type):Exception("${chartType} is not a valid HighChart type.")
