/*
 * Switches the home screen between loading, content and error states as the component list
 * response changes. A successful list is then passed to updateData.
 */
package com.zoho.crm.analyticslibrary.home

import android.view.View

import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.data.isNotNull

internal suspend fun HomeFragment.onComponentsResponse(response: Response<List<HomepageComponentMeta>>) {
    if (response is Response.Success) {
        binding.scrollableUserLayout.visibility = View.VISIBLE
        mProgressbar.visibility = View.GONE
        binding.componentsSwipeRefreshView.visibility = View.VISIBLE
        // Records how many components the current homepage has before the content is shown.
        this.mViewModel.homepageComponentSize = response.data.size
        if (uiConfigs.shouldShowDefaultMenuItems()) {
            analyticsToolBar?.toolbar?.menu?.findItem(R.id.component_refresh)?.isVisible =
                true
            analyticsToolBar?.toolbar?.menu?.findItem(R.id.component_search)?.isVisible =
                true
        }
        showContent()
        updateData(response.data)
    } else if (response is Response.Fetching) {
        mProgressbar.visibility = View.VISIBLE
        binding.componentsRecyclerView.visibility = View.GONE
    } else if (response is Response.Failed) {
        // A failure clears the adapter's cache flag before the error state is shown.
        mHomepageAdaptor.fromCache = false
        mProgressbar.visibility = View.GONE
        binding.componentsRecyclerView.visibility = View.VISIBLE
        // The second argument tells handleErrorState whether the failed response still carried
        // data.
        handleErrorState(response.error, response.data.isNotNull())
    }
}
