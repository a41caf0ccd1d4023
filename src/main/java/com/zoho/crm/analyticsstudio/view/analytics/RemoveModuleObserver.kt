/*
 * Suspending observer that collects the module view model's removal stream and passes each emitted
 * value to the activity to hide those modules.
 */
package com.zoho.crm.analyticsstudio.view.analytics

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

internal class RemoveModuleObserver(
    private val activity : DashboardsActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.moduleViewModel.removeModule.collectLatest {
            activity.hideModules(it)
        }
    }
}
