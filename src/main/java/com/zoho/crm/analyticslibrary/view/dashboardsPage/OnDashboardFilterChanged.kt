package com.zoho.crm.analyticslibrary.view.dashboardsPage

import androidx.lifecycle.b

import com.zoho.crm.sdk.android.common.CommonUtil

/**
 * Suspends; the filter is applied inside the b block.
 */
internal suspend fun ZCRMAnalyticsFragment.onDashboardFilterChanged(filter: CommonUtil.DashboardFilter) {
    b {
        applyDashboardFilter(filter)
    }
}
