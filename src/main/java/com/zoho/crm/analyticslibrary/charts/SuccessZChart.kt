package com.zoho.crm.analyticslibrary.charts

import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent

/**
 * Base for charts built from a loaded component. The chart name is taken from the component name.
 */
abstract class SuccessZChart(val component: ZCRMDashboardComponent):ZCRMChart(component.name)
