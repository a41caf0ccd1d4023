/*
 * When invoked, refreshes the weakly held fragment, or does nothing once it has been collected.
 */
package com.zoho.crm.analyticslibrary.reports.screens.folders.ui

import java.lang.ref.WeakReference

internal class RefreshReportsFolderAction(private val fragmentRef: WeakReference<ReportsFolderFragment>) : () -> Unit {
    override fun invoke() {
        fragmentRef.get()?.refresh()
    }
}
