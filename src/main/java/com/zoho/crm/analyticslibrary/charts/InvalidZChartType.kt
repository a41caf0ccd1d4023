/*
 * Exception for a dashboard type that is invalid within a category; only the type is kept as a
 * property.
 */
package com.zoho.crm.analyticslibrary.charts

import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent

class InvalidZChartType(val chartType: ZCRMDashboardComponent.Type, category:ZCRMDashboardComponent.Category):Exception("${chartType} is not a valid type in ${category}.")
