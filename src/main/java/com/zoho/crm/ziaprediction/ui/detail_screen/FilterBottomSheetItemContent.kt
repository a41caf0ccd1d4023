package com.zoho.crm.ziaprediction.ui.detail_screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.zoho.crm.sdk.android.common.ZiaPrediction

/**
 * Builds the filter sheet's rows. The index must be below items.size, or items[index] throws
 * IndexOutOfBoundsException.
 */
internal class FilterBottomSheetItemContent(
    private val items: List<ZiaPrediction.Duration>,
    private val selectedFilter: ZiaPrediction.Duration,
    private val onFilterChanged: (ZiaPrediction.Duration) -> Unit
) {

    /**
     * Item content of the filter list: one row per duration, marked as selected
     * when it is the currently selected filter.
     */
    val content: @Composable LazyItemScope.(Int) -> Unit = { index ->
        val duration = items[index]
        FilterRow(duration, selectedFilter, duration == selectedFilter, onFilterChanged)
    }

}
