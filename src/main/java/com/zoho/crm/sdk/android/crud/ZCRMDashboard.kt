package com.zoho.crm.sdk.android.crud

import com.zoho.crm.sdk.android.api.handler.AnalyticsAPIHandler
import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.common.ZCRMEntity

/** A dashboard with the metadata of its components (null when the reply listed none). */
class ZCRMDashboard(val id: Long, val name: String) : ZCRMEntity() {
    var isTrends: Boolean = false
        internal set
    var isFavorite: Boolean = false
        internal set
    var isSystemGenerated: Boolean = false
        internal set
    var accessType: String? = null
        internal set
    var componentMeta: ArrayList<ZCRMDashboardComponentMeta>? = null
        internal set

    /** Asks the server to recompute the dashboard, then answers with it fetched anew. */
    fun refresh(dataCallback: DataCallback<APIResponse, ZCRMDashboard>) =
        AnalyticsAPIHandler(CommonUtil.CacheFlavour.NO_CACHE).refresh(id, dataCallback)
}
