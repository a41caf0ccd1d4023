/*
 * Loads forecast categories into the view model's forecastCategories field instead of returning
 * them.
 */
package com.zoho.crm.forecasts.presentation.viewmodels

internal suspend fun ForecastHierarchyViewModel.forecastCategoriesCall(fromCache: Boolean){
	forecastCategories = forecastRepository.getForecastCategories(fromCache)
}
