package com.zoho.crm.besttimeanalytics.ui.detail_screen

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

// On a true signal the selected chart state is cleared and the view model reverted
internal class DetailScreenRevertCollector<T>(private val chartDetailStateViewModel: ChartDetailStateViewModel,private val chartDetailStateDelegate: MutableState<T?>) :
    FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // A false value does nothing; each repeated true clears and reverts again.
        if (value) {
             chartDetailStateDelegate.value = null
            chartDetailStateViewModel.revertState()
        }
    }
}
