/*
 * Declares the identity and dashboard-link properties every component shares, plus two fetch
 * methods. Both fetch methods have empty default bodies, so a class that does not override them
 * never calls dataCallback.
 */
package com.zoho.crm.analyticslibrary.model

import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent

interface ZCRMBaseComponentMeta {
    var id: Long
    var name:String
    var apiName:String
    var dashboardId:Long
    var parentComponentApiName : String?
    var dashboardName:String
    var dashboardApiName:String
    var type: ZCRMBaseComponent.Type
    var category : ZCRMBaseComponent.Category
    fun getComponent(period: CommonUtil.Period?, dataCallback: DataCallback<APIResponse, ZCRMDashboardComponent>) {
    }
    fun getComponentFromServer(period: CommonUtil.Period?, dataCallback: DataCallback<APIResponse, ZCRMDashboardComponent>) {
    }
}
