/*
 * Wraps a bottom sheet scaffold state as a no-argument Boolean function that reports, on each
 * call, whether its sheet is currently expanded.
 */
package com.zoho.crm.ziaprediction.ui.detail_screen

import androidx.compose.material.BottomSheetScaffoldState
import androidx.compose.material.ExperimentalMaterialApi

@OptIn(ExperimentalMaterialApi::class)
private class BottomSheetVisibleProvider(private val bottomSheetScaffoldState : BottomSheetScaffoldState) :
    Function0<Boolean> {
    override fun invoke(): Boolean {
        return bottomSheetScaffoldState.bottomSheetState.isExpanded
    }
}
