/*
 * Fetches sub-group data for the given parent items and returns only the response's data part.
 */
package com.zoho.crm.forecasts.presentation.viewmodels

import com.zoho.crm.sdk.android.crud.ZCRMQuery

internal suspend fun ForecastHierarchyViewModel.subGroupDataCall(fromCache: Boolean, params: ZCRMQuery.Companion.GetParams, parentItems: List<String>) = getForecastData.getSubGroupData(fromCache, params, parentItems).data
