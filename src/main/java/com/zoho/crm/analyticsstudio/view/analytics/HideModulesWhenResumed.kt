/*
 * Suspends until the activity's lifecycle is at least resumed, then runs the module-hiding action
 * through a weak activity reference.
 */
package com.zoho.crm.analyticsstudio.view.analytics

import androidx.lifecycle.withResumed
import java.lang.ref.WeakReference

internal suspend fun DashboardsActivity.hideModulesWhenResumed(
    activityWeakRef : WeakReference<DashboardsActivity>,
    module : String
){
    withResumed(
        DashboardsActivityResumedHideModules(activityWeakRef,module)
    )
}
