/*
 * Suspending observer that collects the view model's navigation bar state and shows or hides the
 * activity's nav bar to match.
 */
package com.zoho.crm.analyticsstudio.view.analytics

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

internal class NavigationBarObserver(
    private val activity : DashboardsActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // collectLatest cancels unfinished handling of an older state when a newer one arrives,
        // and any state other than Show or Hide is ignored.
        activity.mViewModel.navigationBarState.collectLatest {
            if(it is NavigationBarState.Show){
                activity.showNavBar()
            }else if(it is NavigationBarState.Hide){
                activity.hideNavBar()
            }
        }
    }
}
