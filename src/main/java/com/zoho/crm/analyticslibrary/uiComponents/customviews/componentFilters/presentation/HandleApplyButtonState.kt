package com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.presentation

/**
 * Passes the negation of the flag to toggleApplyButton, so true becomes false.
 */
private suspend fun ComponentFiltersBottomSheet.handleApplyButtonState(isFilterDataChanged: Boolean) {
    toggleApplyButton(!isFilterDataChanged)
}
