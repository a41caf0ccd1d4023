/*
 * A function object that returns the fragment it was built with on every call.
 */
package com.zoho.crm.forecasts.presentation.fragments

import androidx.fragment.app.Fragment

public class FragmentProvider(
    private val fragment: Fragment
) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
