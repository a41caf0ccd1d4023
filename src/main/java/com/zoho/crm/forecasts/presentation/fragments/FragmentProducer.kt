package com.zoho.crm.forecasts.presentation.fragments

import androidx.fragment.app.Fragment

private typealias PropertyUnSelectCallback = Function0<Fragment>

/**
 * Always returns the fragment passed at construction. Nothing is created per call.
 */
class FragmentProducer(private val fragment: Fragment) : PropertyUnSelectCallback {
    override fun invoke() = fragment
}
