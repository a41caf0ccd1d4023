/*
 * Base for quadrant charts whose view data is typed by T; it stays null until assigned.
 */
package com.zoho.crm.analyticslibrary.charts

import com.zoho.crm.analyticslibrary.charts.chartData.BaseQuadrantData
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent

abstract class BaseQuadrant<T : BaseQuadrantData>(component: ZCRMDashboardComponent) : SuccessZChart(component) {
     var componentViewData : T?=null
}
