/*
 * Suspends until the lifecycle is at least resumed, then hides the navigation bar through a weak
 * activity reference.
 */
package com.zoho.crm.analyticsstudio.view.analytics

import androidx.lifecycle.withResumed
import java.lang.ref.WeakReference

internal suspend fun DashboardsActivity.hideNavBarWhenResumed(
    activityWeakRef : WeakReference<DashboardsActivity>
){
    withResumed(
        DashboardsActivityResumedHideNavBar(activityWeakRef)
    )
}
