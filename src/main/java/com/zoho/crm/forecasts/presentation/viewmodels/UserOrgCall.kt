/*
 * Returns the current organisation from orgRepository, letting the caller choose cached data.
 */
package com.zoho.crm.forecasts.presentation.viewmodels

internal suspend fun ForecastHierarchyViewModel.userOrgCall(fromCache: Boolean) = orgRepository.getCurrentOrganisation(fromCache)
