package com.zoho.crm.analyticslibrary.view.dashboardsPage

import androidx.lifecycle.b

/**
 * Suspends; the refresh itself runs inside the b block.
 */
internal suspend fun ZCRMAnalyticsFragment.onCacheClearedChanged(isCacheCleared: Boolean) {
    b {
        refreshAfterCacheClear(isCacheCleared)
    }
}
