/*
 * Reloads a category's components from the first page, keeping the duration of the current UI
 * state.
 */
package com.zoho.crm.besttimeanalytics.ui.components_screen

import com.zoho.crm.besttimeanalytics.data.Category
import com.zoho.crm.besttimeanalytics.data.state.ComponentsUIState
import com.zoho.crm.sdk.android.common.CommonUtil

internal class RefreshAction(private val viewModel: ComponentsViewModel, val category: Category) :
	() -> Unit {
	override fun invoke() {
		// Falls back to LAST_WEEK when the state is not a ComponentsUIState.
		val currentDuration = (viewModel.uiState.value as? ComponentsUIState)?.duration
			?: CommonUtil.BestTimeAnalytics.Duration.LAST_WEEK
		// key = 1 restarts paging at the first page.
		viewModel.getComponents(
			key = 1,
			category = category,
			duration = currentDuration
		)
	}
}
