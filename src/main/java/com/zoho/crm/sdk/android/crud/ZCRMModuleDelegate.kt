/*
 * Gives a module reference its read calls for records, fields, tags and custom views. Each call
 * builds a fresh handler from this module's apiName, or from the delegate itself, and forwards the
 * callback, so apiName is the only state involved. The cache-first forms pass
 * CacheFlavour.URL_VS_RESPONSE. The FromServer forms, getRecordCount, getUnusedFields and getTags
 * build their handler without a flavour argument. The custom-view calls are extension functions
 * that add a boolean: true for the cached form, false for the server form.
 */
package com.zoho.crm.sdk.android.crud

import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.handler.MassEntityAPIHandler
import com.zoho.crm.sdk.android.api.handler.MetaDataAPIHandler
import com.zoho.crm.sdk.android.api.handler.ModuleAPIHandler
import com.zoho.crm.sdk.android.api.handler.TagAPIHandler
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.common.ZCRMEntity
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A module referred to by API name, with its records, fields, custom views and tags. The plain
 * calls read the cache first when caching is on; the FromServer calls always ask the server.
 */
@Serializable
open class ZCRMModuleDelegate(@SerialName("api_name") val apiName: String) : ZCRMEntity() {

    /**
     * Passes null in place of a custom view id, while the overload below passes cvId to the same
     * handler method.
     */
    fun getRecords(params: ZCRMQuery.Companion.GetRecordParams, dataCallback: DataCallback<BulkAPIResponse, List<ZCRMRecord>>) =
        MassEntityAPIHandler(this, CommonUtil.CacheFlavour.URL_VS_RESPONSE).getRecords(null, params, dataCallback)

    fun getRecords(cvId: Long, params: ZCRMQuery.Companion.GetRecordParams, dataCallback: DataCallback<BulkAPIResponse, List<ZCRMRecord>>) =
        MassEntityAPIHandler(this, CommonUtil.CacheFlavour.URL_VS_RESPONSE).getRecords(cvId, params, dataCallback)

    fun searchByCriteria(criteria: ZCRMQuery.Companion.ZCRMCriteria, dataCallback: DataCallback<BulkAPIResponse, List<ZCRMRecord>>) =
        MassEntityAPIHandler(this, CommonUtil.CacheFlavour.URL_VS_RESPONSE).searchByCriteria(criteria, dataCallback)

    /**
     * Unlike getRecords, the handler is built without a cache flavour, so counts take the
     * handler's default.
     */
    fun getRecordCount(params: ZCRMQuery.Companion.GetRecordCountParams, dataCallback: DataCallback<APIResponse, Long>) =
        MassEntityAPIHandler(this).getRecordCount(params, dataCallback)

    fun getFields(dataCallback: DataCallback<BulkAPIResponse, List<ZCRMField>>) =
        MetaDataAPIHandler(CommonUtil.CacheFlavour.URL_VS_RESPONSE).getAllFields(apiName, dataCallback)

    fun getFieldsFromServer(dataCallback: DataCallback<BulkAPIResponse, List<ZCRMField>>) =
        MetaDataAPIHandler().getAllFields(apiName, dataCallback)

    fun getField(id: Long, dataCallback: DataCallback<APIResponse, ZCRMField>) =
        MetaDataAPIHandler(CommonUtil.CacheFlavour.URL_VS_RESPONSE).getField(apiName, id, dataCallback)

    fun getFieldFromServer(id: Long, dataCallback: DataCallback<APIResponse, ZCRMField>) =
        MetaDataAPIHandler().getField(apiName, id, dataCallback)

    /**
     * There is only this one form for unused fields, and its handler is built without a cache
     * flavour.
     */
    fun getUnusedFields(dataCallback: DataCallback<BulkAPIResponse, List<ZCRMField>>) =
        MetaDataAPIHandler().getUnusedFields(apiName, dataCallback)

    /**
     * Tags go through TagAPIHandler keyed by the module's API name, with no cache flavour passed.
     */
    fun getTags(dataCallback: DataCallback<BulkAPIResponse, List<ZCRMTag>>) = TagAPIHandler(apiName).getTags(dataCallback)

    /** A record of this module referred to by id, without fetching it. */
    fun getRecordDelegate(id: Long): ZCRMRecordDelegate = ZCRMRecordDelegate(apiName, id)

    /**
     * MOCK is a single shared instance named "SDK_NULL", so every placeholder refers to the same
     * object.
     */
    companion object {
        /** Placeholder until the real module is known. */
        val MOCK = ZCRMModuleDelegate("SDK_NULL")
    }
}

// Custom views of a module; the plain calls read the cache first when caching is on.

fun ZCRMModuleDelegate.getCustomViews(isClassicHome: Boolean, dataCallback: DataCallback<BulkAPIResponse, List<ZCRMCustomView>>) =
    ModuleAPIHandler(apiName, CommonUtil.CacheFlavour.URL_VS_RESPONSE).getAllCustomViews(true, "", null, isClassicHome, dataCallback)

/**
 * The false first argument goes with the handler built without a flavour, while the cached form
 * passes true together with URL_VS_RESPONSE.
 */
fun ZCRMModuleDelegate.getCustomViewsFromServer(isClassicHome: Boolean, dataCallback: DataCallback<BulkAPIResponse, List<ZCRMCustomView>>) =
    ModuleAPIHandler(apiName).getAllCustomViews(false, "", null, isClassicHome, dataCallback)

/**
 * Looks up one view by cvId. An empty string and null fill the same slots as in the list calls
 * above.
 */
fun ZCRMModuleDelegate.getCustomView(cvId: Long, isClassicHome: Boolean, dataCallback: DataCallback<APIResponse, ZCRMCustomView>) =
    ModuleAPIHandler(apiName, CommonUtil.CacheFlavour.URL_VS_RESPONSE).getCustomView(true, cvId, null, isClassicHome, dataCallback)

fun ZCRMModuleDelegate.getCustomViewFromServer(cvId: Long, isClassicHome: Boolean, dataCallback: DataCallback<APIResponse, ZCRMCustomView>) =
    ModuleAPIHandler(apiName).getCustomView(false, cvId, null, isClassicHome, dataCallback)
