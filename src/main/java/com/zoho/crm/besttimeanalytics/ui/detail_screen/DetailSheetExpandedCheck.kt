package com.zoho.crm.besttimeanalytics.ui.detail_screen

import H.i_2

/**
 * Evaluated on each call, so the result reflects current sheet state.
 */
internal class DetailSheetExpandedCheck(private val bottomSheetScaffoldState: i_2): () -> Boolean {
    override fun invoke(): Boolean {
        return bottomSheetScaffoldState.a().i()
    }
}
