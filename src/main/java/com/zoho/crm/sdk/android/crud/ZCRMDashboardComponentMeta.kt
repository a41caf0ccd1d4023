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

    /** The component with its data for the dashboard's own period, from the URL cache first when caching is on. */
    fun getComponent(dataCallback: DataCallback<APIResponse, ZCRMDashboardComponent>) = getComponent(null, dataCallback)

    /** The component with its data for the period given (GET Analytics/{dashboard}/components/{id}?period). */
    fun getComponent(period: CommonUtil.Period?, dataCallback: DataCallback<APIResponse, ZCRMDashboardComponent>) =
        AnalyticsAPIHandler(CommonUtil.CacheFlavour.URL_VS_RESPONSE).getComponent(dashboardId, id, name, category, period, dataCallback)

    fun getComponentFromServer(dataCallback: DataCallback<APIResponse, ZCRMDashboardComponent>) = getComponentFromServer(null, dataCallback)

    /** The component with its data, always from the server. */
    fun getComponentFromServer(period: CommonUtil.Period?, dataCallback: DataCallback<APIResponse, ZCRMDashboardComponent>) =
        AnalyticsAPIHandler(CommonUtil.CacheFlavour.NO_CACHE).getComponentFromServer(dashboardId, id, name, category, period, dataCallback)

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
