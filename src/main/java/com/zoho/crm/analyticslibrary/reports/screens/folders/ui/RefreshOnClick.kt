/*
 * Click handler that refreshes the fragment through a weak reference, and does nothing once that
 * reference is cleared.
 */
package com.zoho.crm.analyticslibrary.reports.screens.folders.ui

import android.view.View
import java.lang.ref.WeakReference

internal class RefreshOnClick(private val fragmentRef: WeakReference<ReportsFolderFragment>) {

    fun invoke(it: View) {
        fragmentRef.get()?.refresh()
    }
}
