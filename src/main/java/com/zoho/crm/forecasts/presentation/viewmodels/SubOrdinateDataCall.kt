/*
 * Fetches subordinate data for the given parent items and returns only the response's data part.
 */
package com.zoho.crm.forecasts.presentation.viewmodels

import com.zoho.crm.sdk.android.crud.ZCRMQuery

// Subordinate data is only loaded on tablets.
internal suspend fun ForecastHierarchyViewModel.subOrdinateDataCall(fromCache: Boolean, params: ZCRMQuery.Companion.GetParams, parentItems: List<String>) = if (isTablet)
	/**
	 * On other devices, no request is made and callers get an empty list.
	 */
	getForecastData.getSubOrdinateData(fromCache, params, parentItems).data else emptyList()
