package com.zoho.crm.analyticslibrary.view.dashboardsPage

import androidx.lifecycle.whenStarted

import com.zoho.crm.sdk.android.common.CommonUtil

/**
 * Suspends; the filter is applied inside the whenStarted block.
 */
internal suspend fun ZCRMAnalyticsFragment.onDashboardFilterChanged(filter: CommonUtil.DashboardFilter) {
    whenStarted {
        applyDashboardFilter(filter)
    }
}
