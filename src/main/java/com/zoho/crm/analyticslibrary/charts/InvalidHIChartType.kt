/*
 * Signals a dashboard component type that getHIChartType cannot map, and keeps that type.
 */
package com.zoho.crm.analyticslibrary.charts

import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent

class InvalidHIChartType(val chartType: ZCRMDashboardComponent.Type):Exception("${chartType} is not a valid HighChart type.")
