/*
 * Callback that hides the navigation bar through the weakly held view model, and does nothing if
 * that model has been collected.
 */
package com.zoho.crm.analyticsstudio.view.analytics

import java.lang.ref.WeakReference

internal class PredictionHideNavigationBarAction(
    private val viewModelWeakReference : WeakReference<DashboardActivityViewModel>
) : () -> Unit {
    override fun invoke() {
        viewModelWeakReference.get()?.hideNavigationBar()
    }
}
