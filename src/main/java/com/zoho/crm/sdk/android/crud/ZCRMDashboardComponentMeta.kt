package com.zoho.crm.sdk.android.crud

import com.zoho.crm.sdk.android.api.handler.AnalyticsAPIHandler
import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.common.ZCRMEntity

/** A component as a dashboard lists it: identity, flags, chart type and place in the layout. */
class ZCRMDashboardComponentMeta(val id: Long, val name: String) : ZCRMEntity() {
    var dashboardId: Long = -555L
        internal set
    var isFavourite: Boolean = false
        internal set
    var isSystemGenerated: Boolean = false
        internal set
    var isEditable: Boolean = false
        internal set
    var category: ZCRMDashboardComponent.Category = ZCRMDashboardComponent.Category.UNKNOWN
        internal set
    var type: ZCRMDashboardComponent.Type = ZCRMDashboardComponent.Type.UNHANDLED
        internal set
    var layoutProperties: LayoutProperties? = null
        internal set

    /** The whole component (cache first), for its default period or the one given. */
    fun getComponent(dataCallback: DataCallback<APIResponse, ZCRMDashboardComponent>) =
        AnalyticsAPIHandler().getComponent(dashboardId, id, name, category, null, dataCallback)

    fun getComponent(period: CommonUtil.Period, dataCallback: DataCallback<APIResponse, ZCRMDashboardComponent>) =
        AnalyticsAPIHandler().getComponent(dashboardId, id, name, category, period, dataCallback)

    /** The whole component from the server, bypassing the cache. */
    fun getComponentFromServer(dataCallback: DataCallback<APIResponse, ZCRMDashboardComponent>) =
        AnalyticsAPIHandler().getComponentFromServer(dashboardId, id, name, category, null, dataCallback)

    fun getComponentFromServer(period: CommonUtil.Period, dataCallback: DataCallback<APIResponse, ZCRMDashboardComponent>) =
        AnalyticsAPIHandler().getComponentFromServer(dashboardId, id, name, category, period, dataCallback)

    companion object {
        /** Grid position and size of a component (item_props.layout). */
        class LayoutProperties : ZCRMEntity() {
            var x: Int? = null
            var y: Int? = null
            var width: Int? = null
            var height: Int? = null
        }
    }
}
