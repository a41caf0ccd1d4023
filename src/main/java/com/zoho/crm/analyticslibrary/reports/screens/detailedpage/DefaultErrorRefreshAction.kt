package com.zoho.crm.analyticslibrary.reports.screens.detailedpage

import java.lang.ref.WeakReference

/**
 * Holds the page weakly; once it is collected, refresh is skipped.
 */
internal class DefaultErrorRefreshAction(private val thisWeakRef: WeakReference<ReportDetailedPage>) : () -> Unit {
    override fun invoke() {
        thisWeakRef.get()?.refresh()
    }
}
