/*
 * Handles a duration pick by updating the local UI state, then the view model, then logging an
 * analytics event.
 */
package com.zoho.crm.besttimeanalytics.ui.components_screen

import androidx.compose.runtime.MutableState
import com.zoho.crm.besttimeanalytics.data.events.ZCRMBTAScreenEvents
import com.zoho.crm.besttimeanalytics.util.addEvent
import com.zoho.crm.sdk.android.common.CommonUtil

internal class DurationSelected(
	val viewModel: ComponentsViewModel,
	val selectedValueDelegate: MutableState<CommonUtil.BestTimeAnalytics.Duration?>
) : Function1<CommonUtil.BestTimeAnalytics.Duration, Unit> {
	override fun invoke(duration: CommonUtil.BestTimeAnalytics.Duration) {
		// Writing the MutableState recomposes its readers, so the selector shows the new choice.
		selectedValueDelegate.value = duration
		viewModel.updateDuration(duration)
		// Logs the duration's value under the key DURATION.
		addEvent(ZCRMBTAScreenEvents.DurationChange(hashMapOf("DURATION" to duration.value)))
	}
}
