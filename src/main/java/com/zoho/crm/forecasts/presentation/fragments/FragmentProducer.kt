/*
 * Wraps one fragment as a no-argument function that returns that same fragment on every call.
 */
package com.zoho.crm.forecasts.presentation.fragments

import androidx.fragment.app.Fragment


class FragmentProducer(private val fragment: Fragment) : Function0<Fragment> {
    override fun invoke() = fragment
}
