/*
 * Click listener that ignores the clicked view and refreshes the page only if the weak reference
 * still holds it.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage

import android.view.View
import java.lang.ref.WeakReference

internal class DefaultErrorRefreshClickListener(private val pageRef: WeakReference<ReportDetailedPage>) :
    (View) -> Unit {
    override fun invoke(view: View) {
        pageRef.get()?.refresh()
    }
}
