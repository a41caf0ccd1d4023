/*
 * Turns a lazy-list index into a FilterRow call, passing along whether that entry is the selected
 * filter.
 */
package com.zoho.crm.besttimeanalytics.ui.detail_screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

// Draws one row of the filter list, marking the currently selected filter
class FilterBottomSheetItemContent(
    private val items: List<String>,
    private val selectedFilter: String,
    private val onFilterChanged: (clickedFilter: String) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val filterItem = items[index]
        // String equality decides selection, so duplicate entries matching selectedFilter all
        // appear selected.
        val isSelected = filterItem == selectedFilter
        FilterRow(
            filterItem,
            isSelected,
            onFilterChanged
        )
    }
}
