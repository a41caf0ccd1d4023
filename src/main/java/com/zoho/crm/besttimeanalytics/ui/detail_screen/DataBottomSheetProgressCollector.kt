/*
 * Collects a flow of progress floats into Compose state, keeping only the latest emitted value.
 */
package com.zoho.crm.besttimeanalytics.ui.detail_screen

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

internal class DataBottomSheetProgressCollector(private val progressDelegate: MutableState<Float>): FlowCollector<Float> {
    override suspend fun emit(value: Float) {
        progressDelegate.value = value
    }
}
