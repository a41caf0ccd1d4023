/*
 * Exposes the scaffold bottom sheet's current progress as a float supplier, read fresh on each
 * call rather than cached.
 */
package com.zoho.crm.besttimeanalytics.ui.detail_screen

import androidx.compose.material.BottomSheetScaffoldState
import androidx.compose.material.ExperimentalMaterialApi

@OptIn(ExperimentalMaterialApi::class)
internal class DataBottomSheetProgress(private val bottomSheetScaffoldState: BottomSheetScaffoldState): () -> Float {
    override fun invoke(): Float {
        return bottomSheetScaffoldState.bottomSheetState.progress
    }
}
