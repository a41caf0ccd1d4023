/*
 * Callback that asks the activity's module view model to hide one fixed-named module.
 */
package com.zoho.crm.analyticsstudio.view.analytics

internal class BtaHideModuleAction(
    private val activity : DashboardsActivity
) : () -> Unit {
    override fun invoke() {
        activity.moduleViewModel.hideModule("Best Time Analytics")
    }
}
