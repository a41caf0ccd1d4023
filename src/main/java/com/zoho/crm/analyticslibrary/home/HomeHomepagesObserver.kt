/*
 * Handles the homepage list response. On success it indexes homepages by id, picks the current one
 * and saves it in preferences. It then optionally wires the selector popup and requests that
 * homepage's components. Fetching shows the progress bar, and failure hides the content and shows
 * the error state.
 */
package com.zoho.crm.analyticslibrary.home

import android.view.View

import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.data.isNotNull
import com.zoho.crm.analyticslibrary.preference.PreferenceManager
import com.zoho.crm.sdk.android.crud.ZCRMHomepage

internal suspend fun HomeFragment.onHomepagesResponse(response: Response<List<ZCRMHomepage>>) {

    if (response is Response.Success) {
        binding.scrollableUserLayout.visibility = View.VISIBLE
        if (uiConfigs.shouldShowDefaultMenuItems()) {
            analyticsToolBar?.toolbar?.menu?.findItem(R.id.component_refresh)?.isVisible =
                true
            analyticsToolBar?.toolbar?.menu?.findItem(R.id.component_search)?.isVisible =
                true
        }
        // Keying by id lets the current homepage be looked up below; with duplicate ids the last
        // entry wins.
        this.mViewModel.homepagesVsId = HashMap(response.data.associateBy { it.id })
        this.mViewModel.setCurrentHomepage()
        PreferenceManager.getInstance(requireContext()).setLastSelectedHomeDashBoard(
            mViewModel.mCurrentHomepageId)
        if (uiConfigs.shouldShowDefaultHomeDropDownView()) {
            binding.homepageSelector.visibility = View.VISIBLE
            binding.homepageSelector.setOnClickListener(homepageSelectorOnClickListener)
            createPopupWindow()
        }

        // Relies on setCurrentHomepage having set an id that exists in the map.
        this.mViewModel.getHomepageComponents(
            this.mViewModel.homepagesVsId[this.mViewModel.mCurrentHomepageId]!!,
            mIsCache
        )
        // Every later homepage success requests components with the cache flag set to true.
        mIsCache = true
    } else if (response is Response.Fetching) {
        mProgressbar.visibility = View.VISIBLE
    } else if (response is Response.Failed) {
        binding.scrollableUserLayout.visibility = View.GONE
        // The flag is true only when the failed response carries non-null data.
        handleErrorState(response.error, response.data?.isNotNull() == true)
    }
}
