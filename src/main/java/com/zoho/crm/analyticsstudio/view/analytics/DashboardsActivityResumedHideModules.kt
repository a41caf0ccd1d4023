/*
 * Action that hides the given module on the activity, and does nothing once the weakly held
 * activity is gone.
 */
package com.zoho.crm.analyticsstudio.view.analytics

import java.lang.ref.WeakReference

internal class DashboardsActivityResumedHideModules(
    private val activityWeakRef : WeakReference<DashboardsActivity>,
    private val module : String
) : () -> Unit{
    override fun invoke() {
        activityWeakRef.get()?.hideModules(module)
    }

}
