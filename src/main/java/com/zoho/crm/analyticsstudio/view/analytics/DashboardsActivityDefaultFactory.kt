/*
 * Returns the activity's default ViewModel factory, read from the activity on each call rather
 * than captured at construction.
 */
package com.zoho.crm.analyticsstudio.view.analytics

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class DashboardsActivityDefaultFactory(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory{
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }

}
