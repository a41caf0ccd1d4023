/*
 * Carries a dashboard component's metadata (ids, names, type, category) in mutable properties with
 * empty defaults that are filled after construction, as DashboardObjectMapper does for its
 * subclass. Both fetch methods forward directly to the ZCRMBaseComponentMeta defaults;
 * DashboardComponentMeta replaces them with calls on the SDK object it wraps.
 */
package com.zoho.crm.analyticslibrary.model

import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent

/**
 * Base class use for mapping component met from API Response.
 */
open class BaseComponentMeta : ZCRMBaseComponentMeta {
    override var dashboardId: Long = 0L
    override var id: Long = 0L
    override var parentComponentApiName: String? = null
    override var dashboardName: String = ""
    override var dashboardApiName: String = ""
    override var name: String = ""
    override var apiName: String = ""
    /**
     * Stays UNKNOWN unless a mapper converts the SDK type.
     */
    override var type: ZCRMBaseComponent.Type = ZCRMBaseComponent.Type.UNKNOWN
    override var category: ZCRMBaseComponent.Category = ZCRMBaseComponent.Category.UNKNOWN

    override fun getComponent(
        period: CommonUtil.Period?,
        callback: DataCallback<APIResponse, ZCRMDashboardComponent>
    ) {
        super.getComponent(period, callback)
    }

    override fun getComponentFromServer(
        period: CommonUtil.Period?,
        callback: DataCallback<APIResponse, ZCRMDashboardComponent>
    ) {
        super.getComponentFromServer(period, callback)
    }

}
