/*
 * Callback that shows the navigation bar through a weakly held view model, and does nothing once
 * that model is collected.
 */
package com.zoho.crm.analyticsstudio.view.analytics

import java.lang.ref.WeakReference

internal class BtaShowNavigationBarAction(
    private val viewModelWeakRef : WeakReference<DashboardActivityViewModel>
) : () -> Unit {
    override fun invoke() {
        viewModelWeakRef.get()?.showNavigationBar()
    }
}
