package com.zoho.crm.sdk.android.crud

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
