/*
 * Forwards each chart state to the given callback after recording on the shared view model whether
 * the filter should open.
 */
package com.zoho.crm.besttimeanalytics.ui.components_screen

import com.zoho.crm.besttimeanalytics.data.BTAException
import com.zoho.crm.besttimeanalytics.data.state.ChartState
import com.zoho.crm.besttimeanalytics.ui.shared.SharedDataViewModel

internal class ChartStateHandler(
	val sharedDataViewModel: SharedDataViewModel,
	val onOptionSelected: Function1<ChartState, Unit>
) : Function1<ChartState, Unit> {
	override fun invoke(chartState: ChartState) {
		// True only for an Error carrying NO_FILTER_DATA; every other state, including other
		// errors, clears the flag.
		sharedDataViewModel.shouldOpenFilter = (chartState as? ChartState.Error)?.exception == BTAException.NO_FILTER_DATA
		onOptionSelected.invoke(chartState)
	}
}
