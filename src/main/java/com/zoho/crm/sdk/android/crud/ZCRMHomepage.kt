package com.zoho.crm.sdk.android.crud

import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.handler.HomePageAPIHandler
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.common.ZCRMEntity

/** A dashboard referred to by id and name. */
open class ZCRMDashboardDelegate(val id: Long, val name: String?) : ZCRMEntity()

/** A home page and the components laid out on it. */
class ZCRMHomepage(val id: Long, val name: String) : ZCRMEntity() {
    var type: Type = Type.UNHANDLED
        internal set
    var isDefault: Boolean = false
        internal set

    enum class Type { USER_HOME, CLASSIC_HOME, UNHANDLED }

    fun getComponents(dataCallback: DataCallback<BulkAPIResponse, List<ZCRMHomepageComponent>>) =
        HomePageAPIHandler(CommonUtil.CacheFlavour.URL_VS_RESPONSE).getComponents(id, dataCallback)

    fun getComponentsFromServer(dataCallback: DataCallback<BulkAPIResponse, List<ZCRMHomepageComponent>>) =
        HomePageAPIHandler().getComponents(id, dataCallback)

    /** Asks the server to recompute the page's components. */
    fun refresh(responseCallback: ResponseCallback<APIResponse>) = HomePageAPIHandler().refresh(id, responseCallback)
}

/** A component of a home page: a custom view, a dashboard component, a widget or a kiosk. */
class ZCRMHomepageComponent(val id: Long, val name: String, val type: Type, val resource: Resource) : ZCRMEntity() {
    var moduleApiName: String? = null
        internal set

    enum class Type { CUSTOM_VIEW, DASHBOARD_COMPONENT, WIDGET, KIOSK, UNHANDLED }

    /** What the component shows (the view, component, widget or kiosk), and its dashboard for a component. */
    class Resource(val id: Long, val name: String, val dashboard: ZCRMDashboardDelegate?)
}
