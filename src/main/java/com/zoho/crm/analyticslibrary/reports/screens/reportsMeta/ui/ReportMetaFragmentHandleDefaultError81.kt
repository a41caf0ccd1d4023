/*
 * Refreshes the fragment when invoked, holding it only weakly, so nothing happens once the
 * reference has been cleared.
 */
package com.zoho.crm.analyticslibrary.reports.screens.reportsMeta.ui

import java.lang.ref.WeakReference

internal class ReportMetaFragmentHandleDefaultError81(private val fragmentRef: WeakReference<ReportMetaFragment>) :
    () -> Unit {
    override fun invoke() {
        fragmentRef.get()?.refresh()
    }
}
