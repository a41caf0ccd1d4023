package com.zoho.crm.ziaprediction.ui.detail_screen

import H.i_2

private class BottomSheetVisibleProvider(private val bottomSheetScaffoldState : i_2) :
    Function0<Boolean> {
    /**
     * Reads the scaffold state on every call, so the answer is never cached.
     */
    override fun invoke(): Boolean {
        return bottomSheetScaffoldState.a().i()
    }
}
