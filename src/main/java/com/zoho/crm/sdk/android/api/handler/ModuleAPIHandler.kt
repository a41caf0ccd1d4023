/*
 * Loads a module's custom views, from the metadata cache or the server, and turns them into
 * ZCRMCustomView objects whose fields carry the module's field metadata. Each getter fills the
 * query and enters a DispatchGroup for the view request, then again for a fields request through
 * MetaDataAPIHandler. It then hands the shared result and error holders to a completion registered
 * with the group. Separate holders keep cache misses apart from server errors. The parsing methods
 * match the view's fields against the fetched field list.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.APIRequest
import com.zoho.crm.sdk.android.api.response.DispatchGroup
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMCustomView
import com.zoho.crm.sdk.android.crud.ZCRMField
import com.zoho.crm.sdk.android.crud.ZCRMFieldDelegate
import com.zoho.crm.sdk.android.database.CacheDBHandler
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

/**
 * Custom views of a module: GET settings/custom_views[/{id}]?module= (root "custom_views"). The
 * view request and the module's fields are fetched together; the Get*Completion steps join them.
 */
class ModuleAPIHandler(internal val moduleAPIName: String, internal val cacheFlavour: CommonUtil.CacheFlavour = CommonUtil.CacheFlavour.NO_CACHE) : CommonAPIHandler() {
    /**
     * Both the request and the parser read the views under this root.
     */
    override var jsonRootKey: String = "custom_views"
    /**
     * Replies are cacheable only when a caching flavour is chosen.
     */
    override var isCacheable: Boolean = cacheFlavour != CommonUtil.CacheFlavour.NO_CACHE

    /** The URL of the current request, the key of its cache entry. */
    internal val URL: String
        get() = CommonUtil.getURL(urlPath, requestQueryParams)

    /**
     * Answers at once, with the stored JSON and the root key as its second argument, or with a
     * NO_DATA_AVAILABLE ZCRMException on a miss.
     */
    private fun cachedResponse(callback: DataCallback<JSONObject, String>) {
        val cached = CacheDBHandler().fetchMetaData(URL)
        if (cached != null) callback.completed(cached, jsonRootKey)
        else callback.failed(ZCRMException("NO_DATA_AVAILABLE", "Nothing cached for $URL"))
    }

    /**
     * Enters the group itself before requesting the fields, so the caller does not enter for the
     * fields side.
     */
    private fun fieldsInto(group: DispatchGroup, fieldList: Ref.ObjectRef<Any?>, fieldsException: Ref.ObjectRef<Any?>) {
        group.enter()
        MetaDataAPIHandler(cacheFlavour).getAllFields(moduleAPIName, GetAllCustomViewsFieldsCallback(fieldList, group, fieldsException))
    }

    /**
     * With useCache the cached reply is read (a miss re-runs the call against the server), else
     * the server is asked and the reply cached.
     */
    fun getAllCustomViews(useCache: Boolean, modifiedSince: String, layoutId: Long?, isClassicHome: Boolean,
                          dataCallback: DataCallback<BulkAPIResponse, List<ZCRMCustomView>>) {
        jsonRootKey = "custom_views"
        urlPath = "settings/custom_views"
        requestQueryParams.put("module", moduleAPIName)
        layoutId?.let { requestQueryParams.put("layout_id", it) }
        // classic_home is sent only when it is true, and layout_id only when it is given.
        if (isClassicHome) requestQueryParams.put("classic_home", true)
        val cvResponse = Ref.ObjectRef<Any?>()
        val fieldList = Ref.ObjectRef<Any?>()
        // cvException receives server failures and dbException receives cache misses, so the
        // completion can tell the two apart.
        val cvException = Ref.ObjectRef<Any?>()
        val fieldsException = Ref.ObjectRef<Any?>()
        val dbException = Ref.ObjectRef<Any?>()
        val group = DispatchGroup()
        // The view side is entered before either branch runs, so it is counted even when
        // cachedResponse answers at once.
        group.enter()
        // The cache is read only when the caller asks for it and the flavour allows it. Otherwise
        // the server is called, even under a caching flavour.
        if (useCache && CommonUtil.useCache(cacheFlavour)) {
            cachedResponse(GetAllCustomViewsResponseCallback(cvResponse, group, dbException))
        } else {
            APIRequest(this, cacheFlavour).getBulkAPIResponse(GetAllCustomViewsCacheCallback(cvResponse, group, this, cvException))
        }
        fieldsInto(group, fieldList, fieldsException)
        // modifiedSince, layoutId and isClassicHome are passed on to the completion along with the
        // holders.
        group.notify(GetAllCustomViewsCompletion(cvException, fieldsException, dbException, cvResponse, fieldList, dataCallback,
            this, modifiedSince, layoutId, isClassicHome))
    }

    fun getCustomView(useCache: Boolean, cvId: Long, layoutId: Long?, isClassicHome: Boolean,
                      dataCallback: DataCallback<APIResponse, ZCRMCustomView>) {
        jsonRootKey = "custom_views"
        // The view id goes in the path; the module, layout and classic_home params match
        // getAllCustomViews.
        urlPath = "settings/custom_views/$cvId"
        requestQueryParams.put("module", moduleAPIName)
        layoutId?.let { requestQueryParams.put("layout_id", it) }
        if (isClassicHome) requestQueryParams.put("classic_home", true)
        val cvResponse = Ref.ObjectRef<Any?>()
        val fieldList = Ref.ObjectRef<Any?>()
        val cvException = Ref.ObjectRef<Any?>()
        val fieldsException = Ref.ObjectRef<Any?>()
        val dbException = Ref.ObjectRef<Any?>()
        val group = DispatchGroup()
        group.enter()
        if (useCache && CommonUtil.useCache(cacheFlavour)) {
            cachedResponse(GetCustomViewResponseCallback(cvResponse, group, dbException))
        } else {
            APIRequest(this, cacheFlavour).getAPIResponse(GetCustomViewCacheCallback(cvResponse, group, this, cvException))
        }
        group.enter()
        // The same field request as fieldsInto, but with a callback type of its own.
        MetaDataAPIHandler(cacheFlavour).getAllFields(moduleAPIName, GetCustomViewFieldsCallback(fieldList, group, fieldsException))
        group.notify(GetCustomViewCompletion(cvException, fieldsException, dbException, cvResponse, fieldList, this, dataCallback,
            cvId, layoutId, isClassicHome))
    }

    internal fun getAllCustomViews(responseJSON: JSONObject, fields: List<ZCRMFieldDelegate>): List<ZCRMCustomView> {
        // A reply without the root array gives an empty list.
        val array = responseJSON.optJSONArray(jsonRootKey) ?: JSONArray()
        return (0 until array.length()).map { getZCRMCustomView(array.getJSONObject(it), fields) }
    }

    /** The view's "fields" are matched against the module's fields by API name (the module's ZCRMField, with its meta). */
    internal fun getZCRMCustomView(json: JSONObject, fields: List<ZCRMFieldDelegate>): ZCRMCustomView {
        // The id is required and parsed from its string form; a missing or non-numeric id throws.
        val customView = ZCRMCustomView(json.getString("id").toLong(), moduleAPIName)
        // name falls back to display_value, and then to an empty string.
        customView.name = json.optString("name", json.optString("display_value"))
        customView.displayName = json.optString("display_value").ifEmpty { null }
        customView.systemName = json.optString("system_name").ifEmpty { null }
        customView.isDefault = json.optBoolean("default", false)
        customView.category = json.optString("category").ifEmpty { null }
        // The fields are indexed by API name once, so matching each view field is a map lookup.
        val fieldsByName = fields.associateBy { it.apiName }
        json.optJSONArray("fields")?.let { viewFields ->
            customView.fields = (0 until viewFields.length()).mapNotNull {
                val entry = viewFields.get(it)
                // A view field may be an object with api_name or a plain name. For example,
                // "Email" found among the module's fields gives that ZCRMField with its metadata,
                // while an unmatched "Foo" gives a bare ZCRMField("Foo").
                val apiName = if (entry is JSONObject) entry.optString("api_name") else entry.toString()
                fieldsByName[apiName] as? ZCRMField ?: ZCRMField(apiName)
            }
        }
        // Only the sort field's API name is kept; an empty name gives null.
        json.optJSONObject("sort_by")?.let { sortBy ->
            customView.sortBy = sortBy.optString("api_name").ifEmpty { null }
        }
        json.optString("sort_order").ifEmpty { null }?.let {
            // Upper-cased with the English locale to match the enum names, so "asc" becomes ASC. A
            // value that is not a SortOrder name makes valueOf throw.
            customView.sortOrder = CommonUtil.SortOrder.valueOf(it.uppercase(Locale.ENGLISH))
        }
        // The criteria are parsed only when present as an object.
        json.optJSONObject("criteria")?.let { customView.criteria = CommonUtil.parseZCRMCriteria(it) }
        return customView
    }
}
