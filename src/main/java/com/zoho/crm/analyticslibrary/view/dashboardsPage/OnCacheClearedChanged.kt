package com.zoho.crm.analyticslibrary.view.dashboardsPage

import androidx.lifecycle.whenStarted

/**
 * Suspends; the refresh itself runs inside the whenStarted block.
 */
internal suspend fun ZCRMAnalyticsFragment.onCacheClearedChanged(isCacheCleared: Boolean) {
    whenStarted {
        refreshAfterCacheClear(isCacheCleared)
    }
}
