/*
 * Stores territories on the view model only when the hierarchy is Territory-based.
 */
package com.zoho.crm.forecasts.presentation.viewmodels

internal suspend fun ForecastHierarchyViewModel.territoriesCall(fromCache: Boolean){
	// For any other hierarchy, territories keeps its previous value.
	if (configuration.hierarchy.apiName == "Territory"){
		territories = orgRepository.getTerritories(fromCache)
	}
}
