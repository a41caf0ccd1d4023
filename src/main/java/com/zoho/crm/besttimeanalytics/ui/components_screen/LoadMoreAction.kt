/*
 * Requests the next page of components for a category, using the page key and duration held in a
 * success state.
 */
package com.zoho.crm.besttimeanalytics.ui.components_screen

import com.zoho.crm.besttimeanalytics.data.Category
import com.zoho.crm.besttimeanalytics.data.state.ComponentsUIState

internal class LoadMoreAction(
	val uiState: ComponentsUIState,
	val viewModel: ComponentsViewModel,
	val category: Category
) : () -> Unit {
	override fun invoke() {
		// Loads the next page only when one is available
		(uiState as ComponentsUIState.Success).nextKey?.toInt()?.let {
			viewModel.getComponents(
				key = it, category = category,
				duration = uiState.duration
			)
		}
	}
}
