/*
 * Action that hides the navigation bar, and is skipped when the weakly held activity is no longer
 * reachable.
 */
package com.zoho.crm.analyticsstudio.view.analytics

import java.lang.ref.WeakReference

internal class DashboardsActivityResumedHideNavBar(
    private val activityWeakRef : WeakReference<DashboardsActivity>
) : () -> Unit{
    override fun invoke() {
        activityWeakRef.get()?.hideNavBar()
    }

}
