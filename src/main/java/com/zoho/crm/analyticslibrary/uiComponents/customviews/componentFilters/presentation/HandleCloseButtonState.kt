package com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.presentation

/**
 * Passes the flag to toggleCloseButton unchanged, so true stays true.
 */
private suspend fun ComponentFiltersBottomSheet.handleCloseButtonState(isFilterDataChanged: Boolean) {
    toggleCloseButton(isFilterDataChanged)
}
