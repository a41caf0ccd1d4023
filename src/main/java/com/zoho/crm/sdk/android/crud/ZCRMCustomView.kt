/*
 * Holds a module's custom view and lets the caller change its sorting. changeSorting sets up a
 * ModuleAPIHandler for a PUT to the view's settings path, with the module as a query parameter,
 * and sends it through APIRequest. Only on success does it copy the new sort field and order into
 * this object before it passes the response on. A failure goes straight to the caller's callback
 * and leaves the object as it was.
 */
package com.zoho.crm.sdk.android.crud

import com.zoho.crm.sdk.android.api.APIConstants
import com.zoho.crm.sdk.android.api.APIRequest
import com.zoho.crm.sdk.android.api.handler.ModuleAPIHandler
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.common.ZCRMEntity
import org.json.JSONObject

/** A custom view of a module: its criteria, the fields it shows and its sorting. */
class ZCRMCustomView(val id: Long, val moduleAPIName: String) : ZCRMEntity() {
    /**
     * Defaults to the string "SDK_NULL" instead of null, so name is never null even before it is
     * filled in.
     */
    var name: String = "SDK_NULL"
        internal set
    var displayName: String? = null
        internal set
    var systemName: String? = null
        internal set
    var isDefault: Boolean = false
        internal set
    var category: String? = null
        internal set
    var fields: List<ZCRMField> = emptyList()
        internal set
    var sortBy: String? = null
        internal set
    var sortOrder: CommonUtil.SortOrder? = null
        internal set
    var criteria: ZCRMQuery.Companion.ZCRMCriteria? = null
        internal set

    /** Saves a new sorting for the view (PUT settings/custom_views/{id}). */
    fun changeSorting(sortByField: String?, sortOrder: CommonUtil.SortOrder?, responseCallback: ResponseCallback<APIResponse>) {
        val handler = ModuleAPIHandler(moduleAPIName)
        handler.urlPath = "settings/custom_views/$id"
        handler.jsonRootKey = "custom_views"
        handler.requestMethod = APIConstants.RequestMethod.PUT
        handler.requestQueryParams.put("module", moduleAPIName)
        val sortJSON = JSONObject()
        // A null field or order is sent as JSON null rather than dropped, so the sort_by object
        // always carries both keys.
        sortJSON.put("field", sortByField ?: JSONObject.NULL)
        sortJSON.put("sort_order", sortOrder?.name?.lowercase() ?: JSONObject.NULL)
        // The body has the shape {"custom_views":[{"sort_by":{"field":…,"sort_order":…}}]}, which
        // matches jsonRootKey.
        handler.requestBody = JSONObject().put("custom_views", org.json.JSONArray().put(JSONObject().put("sort_by", sortJSON)))
        APIRequest(handler).getAPIResponse(object : ResponseCallback<APIResponse> {
            override fun completed(response: APIResponse) {
                // Local sort state changes only here, after the server accepts the change, so a
                // failed call leaves the old sortBy and sortOrder in place.
                this@ZCRMCustomView.sortBy = sortByField
                this@ZCRMCustomView.sortOrder = sortOrder
                responseCallback.completed(response)
            }

            override fun failed(exception: com.zoho.crm.sdk.android.exception.ZCRMException) = responseCallback.failed(exception)
        })
    }
}
