/*
 * Initializes the toolbar with the saved state only when true arrives.
 */
package com.zoho.crm.analyticslibrary.reports.screens.reportsMeta.ui

import android.os.Bundle

internal suspend fun ReportMetaFragment.observeToolbarState(it: Boolean, savedInstanceState: Bundle?) {
    if (it) initializeToolbar(requireContext(), savedInstanceState)

}
