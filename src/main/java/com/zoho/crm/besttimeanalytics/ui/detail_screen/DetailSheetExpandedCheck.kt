/*
 * Reports whether the scaffold's bottom sheet is expanded, reading the sheet state anew on each
 * call.
 */
package com.zoho.crm.besttimeanalytics.ui.detail_screen

import androidx.compose.material.BottomSheetScaffoldState
import androidx.compose.material.ExperimentalMaterialApi

@OptIn(ExperimentalMaterialApi::class)
internal class DetailSheetExpandedCheck(private val bottomSheetScaffoldState: BottomSheetScaffoldState): () -> Boolean {
    override fun invoke(): Boolean {
        return bottomSheetScaffoldState.bottomSheetState.isExpanded
    }
}
