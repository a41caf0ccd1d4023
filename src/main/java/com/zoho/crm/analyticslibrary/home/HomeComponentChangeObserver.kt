/*
 * Passes one custom-view component's update to the home adapter. A success carries the component
 * id paired with its table. A failure carries the id in objectData along with an error state.
 */
package com.zoho.crm.analyticslibrary.home

import com.zoho.crm.analyticslibrary.home.models.ZCRMATable

internal suspend fun HomeFragment.onComponentChangeResponse(response: Response<out Pair<Long, *>>) {
    if (response is Response.Success) {
        val customViewTable = response.data
        val table = customViewTable.second as ZCRMATable

        // Skip the update while the list is still laying out
        if (!binding.componentsRecyclerView.isComputingLayout) mHomepageAdaptor.notifyCustomViewComponentItemChange(
            componentId = customViewTable.first,
            zcrmaTable = table
        )
    } else if (response is Response.Failed) {
        // Failures reach the adapter even during layout, while successes are skipped then.
        mHomepageAdaptor.notifyCustomViewComponentItemChange(
            componentId = response.objectData as Long,
            zcrmaErrorState = response.error
        )
    }
}
