package com.zoho.crm.sdk.android.crud

import com.zoho.crm.sdk.android.common.ZCRMEntity

/**
 * A dashboard component referred to by id, name and dashboard, with what drill-down requests
 * need from it (report id and category).
 */
open class ZCRMDashboardComponentDelegate(val id: Long, val name: String, val dashboardId: Long) : ZCRMEntity() {
    var reportId: Long? = null
        internal set
    var category: ZCRMDashboardComponent.Category = ZCRMDashboardComponent.Category.UNKNOWN
        internal set
}
