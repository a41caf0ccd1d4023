/*
 * Wraps a fragment in a no-argument function that returns that same fragment on every call.
 */
package com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.presentation

import androidx.fragment.app.Fragment

private class FragmentViewModelsProducer(private val fragment: Fragment) :
    () -> Fragment {
    override fun invoke(): Fragment = fragment
}
