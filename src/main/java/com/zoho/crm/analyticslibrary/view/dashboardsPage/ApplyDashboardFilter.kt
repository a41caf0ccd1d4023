/*
 * Passes a dashboard filter straight to the fragment's changeDashboardFilter, with no extra
 * handling.
 */
package com.zoho.crm.analyticslibrary.view.dashboardsPage

import com.zoho.crm.sdk.android.common.CommonUtil

internal fun ZCRMAnalyticsFragment.applyDashboardFilter(filter: CommonUtil.DashboardFilter) {
    changeDashboardFilter(filter)
}
