/*
 * Ignores its Unit value and asks the fragment's view model to refresh.
 */
package com.zoho.crm.analyticslibrary.home

internal class RefreshObserver(private val homeFragment: HomeFragment) {

    operator fun invoke(loading: Unit) {
        homeFragment.mViewModel.refresh(false)
    }
}
