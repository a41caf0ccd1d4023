/*
 * Fetches the current user from userRepository, always passing false, whatever its meaning.
 */
package com.zoho.crm.forecasts.presentation.viewmodels

internal suspend fun ForecastHierarchyViewModel.currentUserCall() = userRepository.getCurrentUser(false)
