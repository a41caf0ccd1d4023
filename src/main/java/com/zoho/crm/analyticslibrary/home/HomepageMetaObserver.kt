/*
 * Applies a non-null selected homepage to the fragment's view model by recording its name and id,
 * then reloading that homepage's components.
 */
package com.zoho.crm.analyticslibrary.home

import com.zoho.crm.analyticslibrary.client.HomepageMeta

internal class HomepageMetaObserver(private val homeFragment: HomeFragment) {

    operator fun invoke(selectedMeta: HomepageMeta?) {
        selectedMeta?.let { homepageFilter ->
            homeFragment.mViewModel.mCurrentHomepageFilter = homepageFilter.name
            homeFragment.mViewModel.mCurrentHomepageId = homepageFilter.id
            // An id missing from homepagesVsId still updates the current filter but loads nothing.
            homeFragment.mViewModel.homepagesVsId[homepageFilter.id]?.let { homePage -> homeFragment.mViewModel.getHomepageComponents(homePage, true) }
        }
    }
}
