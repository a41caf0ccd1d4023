package com.zoho.crm.besttimeanalytics.ui.detail_screen

import H.i_2

/**
 * Reads anew on every call; nothing is cached between invocations.
 */
internal class DataBottomSheetProgress(private val bottomSheetScaffoldState: i_2): () -> Float {
    override fun invoke(): Float {
        return bottomSheetScaffoldState.a().f()
    }
}
