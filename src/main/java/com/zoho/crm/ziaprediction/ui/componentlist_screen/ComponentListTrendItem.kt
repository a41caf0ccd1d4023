/*
 * Composes the trend list entry by forwarding its view models, padding, active record count and
 * selection callback to PredictionTrentList. All of these values are fixed when the instance is
 * constructed.
 */
package com.zoho.crm.ziaprediction.ui.componentlist_screen

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable
import com.zoho.crm.ziaprediction.ui.SharedViewModel

private class ComponentListTrendItem(
    private val viewModel: ComponentsListViewModel,
    private val paddingValues: PaddingValues,
    private val sharedViewModel: SharedViewModel,
    private val onActivePredictionListSelected: () -> Unit,
    private val activeRecords: Int
) {

    @Composable
    operator fun invoke(item: LazyStaggeredGridItemScope) {
        // onActivePredictionListSelected is passed under the name onTrendListSelected.
        PredictionTrentList(
            viewModel = viewModel,
            paddingValues = paddingValues,
            sharedViewModel = sharedViewModel,
            onTrendListSelected = onActivePredictionListSelected,
            activeRecords = activeRecords
        )
    }
}
