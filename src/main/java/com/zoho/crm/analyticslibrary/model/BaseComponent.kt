/*
 * Holds a dashboard component's fields as mutable properties, each starting empty (zero ids, empty
 * strings, UNKNOWN type and category, empty chunk and sub-component lists), so a mapper can fill
 * them one at a time after construction. Both fetch methods pass their arguments unchanged to the
 * default implementations in ZCRMBaseComponent, so this class adds no fetch behaviour of its own
 * while subclasses may still override them.
 */
package com.zoho.crm.analyticslibrary.model

import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponent.Category
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponent.ComponentChunk
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponent.Type
import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent

import java.util.ArrayList

/**
 * Base component class used for mapping component from API response
 */
open class BaseComponent : ZCRMBaseComponent {
    /**
     * Stays 0 until a caller assigns it.
     */
    override var dashboardId: Long = 0L
    override var id: Long = 0L
    override var parentComponentApiName: String? = null
    override var dashboardName: String = ""
    override var dashboardApiName: String = ""
    override var name: String = ""
    override var apiName: String = ""
    override var type: Type = Type.UNKNOWN
    override var category: Category = Category.UNKNOWN
    /**
     * Each instance starts with its own empty list, not one shared between instances.
     */
    override var chunks: ArrayList<ComponentChunk> = arrayListOf()
    override var subComponents: ArrayList<ZCRMBaseSubComponent> = arrayListOf()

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
