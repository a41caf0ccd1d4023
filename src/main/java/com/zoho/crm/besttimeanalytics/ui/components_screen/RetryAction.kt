/*
 * Retries loading a category's components through retryComponents, restarting at page 1 with the
 * current duration, or LAST_WEEK when the UI state is not a ComponentsUIState.
 */
package com.zoho.crm.besttimeanalytics.ui.components_screen

import com.zoho.crm.besttimeanalytics.data.Category
import com.zoho.crm.besttimeanalytics.data.state.ComponentsUIState
import com.zoho.crm.sdk.android.common.CommonUtil

internal class RetryAction(val viewModel: ComponentsViewModel, val category: Category) :
	() -> Unit {
	override fun invoke() {
		val currentDuration = (viewModel.uiState.value as? ComponentsUIState)?.duration
			?: CommonUtil.BestTimeAnalytics.Duration.LAST_WEEK
		viewModel.retryComponents(key = 1, category = category, duration = currentDuration)
	}
}
