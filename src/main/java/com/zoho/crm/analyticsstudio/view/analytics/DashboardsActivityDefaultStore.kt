/*
 * Returns the activity's ViewModelStore on each call, so ViewModels resolved through it live in
 * the activity's store.
 */
package com.zoho.crm.analyticsstudio.view.analytics

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class DashboardsActivityDefaultStore(
    private val activity: ComponentActivity
) : () -> ViewModelStore{
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }

}
