/*
 * Refreshes the detailed page through a weak reference; does nothing once the page has been
 * collected.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage

import java.lang.ref.WeakReference

internal class DefaultErrorRefreshAction(private val pageRef: WeakReference<ReportDetailedPage>) : () -> Unit {
    override fun invoke() {
        pageRef.get()?.refresh()
    }
}
