/*
 * Builds the prediction fragment from the library and passes it callbacks that hide or show the
 * navigation bar through the weakly held view model and hide the prediction module through the
 * activity.
 */
package com.zoho.crm.analyticsstudio.view.analytics

import androidx.fragment.app.Fragment

import com.zoho.crm.analyticsstudio.prediction.ZCRMPredictionConfigsImpl
import com.zoho.crm.ziaprediction.data.configs.ZCRMPrediction

import java.lang.ref.WeakReference

internal class PredictionFragmentFactory(
    private val viewModelWeakReference : WeakReference<DashboardActivityViewModel>,
    private val activity : DashboardsActivity
) : () -> Fragment {
    override fun invoke(): Fragment {
        // Each invocation creates a new fragment and new callback objects.
        return ZCRMPrediction.getZiaPredictionFragment(ZCRMPredictionConfigsImpl,
            PredictionHideNavigationBarAction(viewModelWeakReference),
            PredictionShowNavigationBarAction(viewModelWeakReference),
            PredictionHideModuleAction(activity)
            )
    }
}
