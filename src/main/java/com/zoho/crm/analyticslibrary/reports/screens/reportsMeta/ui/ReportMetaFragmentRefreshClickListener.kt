/*
 * Click listener that refreshes the fragment through a weak reference, so the listener does not
 * keep the fragment alive.
 */
package com.zoho.crm.analyticslibrary.reports.screens.reportsMeta.ui

import android.view.View

import java.lang.ref.WeakReference

internal class ReportMetaFragmentRefreshClickListener(
    private val fragmentRef: WeakReference<ReportMetaFragment>
) : (View) -> Unit {

    override fun invoke(it: View) {
        // Does nothing if the fragment has already been collected.
        fragmentRef.get()?.refresh()
    }
}
