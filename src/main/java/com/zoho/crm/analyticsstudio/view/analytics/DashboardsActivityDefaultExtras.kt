/*
 * Supplies ViewModel creation extras, using the caller's producer when one is given and otherwise
 * the activity's default extras.
 */
package com.zoho.crm.analyticsstudio.view.analytics

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

internal class DashboardsActivityDefaultExtras(
    private val extrasProducer : (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras{
    override fun invoke(): CreationExtras {
        // The fallback applies only when no producer was passed.
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }

}
