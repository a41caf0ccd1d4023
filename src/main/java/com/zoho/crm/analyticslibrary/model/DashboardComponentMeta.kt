/*
 * Wraps an SDK component meta object and routes both fetch methods to it, choosing the SDK
 * overload by whether a period was given: a non-null period is passed on, while a null period
 * calls the overload that takes none. If the wrapped object was never set, the callback's failed
 * method receives an INVALID_DATA ZCRMException instead of any SDK call being made.
 */
package com.zoho.crm.analyticslibrary.model

import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponentMeta
import com.zoho.crm.sdk.android.exception.ZCRMException

class DashboardComponentMeta: BaseComponentMeta(){
    /**
     * ZCRM SDK parent class reference of this object.
     */
    var superComponentMeta: ZCRMDashboardComponentMeta? = null

    override fun getComponent(
        period: CommonUtil.Period?,
        dataCallback: DataCallback<APIResponse, ZCRMDashboardComponent>
    ) {
        superComponentMeta?.let {
            // For example, getComponent(null, cb) skips this block and calls it.getComponent(cb).
            period?.let {p ->
                it.getComponent(p, dataCallback)
            } ?: kotlin.run {
                it.getComponent(dataCallback)
            }
        } ?: kotlin.run {
            dataCallback.failed(ZCRMException("INVALID_DATA", "The super dashboard component meta is not set or null."))
        }
    }

    /**
     * Same dispatch as getComponent, but it calls the SDK's server-fetch overloads.
     */
    override fun getComponentFromServer(
        period: CommonUtil.Period?,
        dataCallback: DataCallback<APIResponse, ZCRMDashboardComponent>
    ) {
        superComponentMeta?.let {
            period?.let {p ->
                it.getComponentFromServer(p, dataCallback)
            } ?: kotlin.run {
                it.getComponentFromServer(dataCallback)
            }
        } ?: kotlin.run {
            dataCallback.failed(ZCRMException("INVALID_DATA", "The super dashboard component meta is not set or null."))
        }
    }
}
