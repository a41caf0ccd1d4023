/*
 * Returns the associated user count from getForecastData, letting the caller choose cached data.
 */
package com.zoho.crm.forecasts.presentation.viewmodels

internal suspend fun ForecastHierarchyViewModel.associatedUserCountCall(fromCache: Boolean) = getForecastData.getAssociatedUserCount(fromCache)
