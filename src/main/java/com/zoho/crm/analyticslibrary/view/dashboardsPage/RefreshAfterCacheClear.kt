package com.zoho.crm.analyticslibrary.view.dashboardsPage

import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK

/**
 * Refresh the UI after cache clear only when cache is cleared
 *
 * @param isCacheCleared current cache clear state
 */
internal fun ZCRMAnalyticsFragment.refreshAfterCacheClear(isCacheCleared: Boolean) {
    if (isCacheCleared) {
        mDashboardsFragment.refresh(true)
        // The components fragment is refreshed only once it has been created.
        if (isComponentFragmentCreated()) {
            mComponentsFragment.refresh(true)
        }
    }

    // Runs whether or not a refresh happened above.
    ZCRMAnalyticsSDK.getInstance().isCacheCleared.value = false
}
