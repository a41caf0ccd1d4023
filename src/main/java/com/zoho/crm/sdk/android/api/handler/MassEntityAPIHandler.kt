/*
 * Issues record list, search and count requests for one module and delivers typed records.
 * getRecords starts the records request and a fields request together, entering a DispatchGroup
 * before each one. It then registers GetRecordsCompletion with the group, passing it the shared
 * holders for results and errors so it can join the two answers. searchByCriteria runs its two
 * steps one after the other, and getRecordCount asks for no field metadata. Query params
 * accumulate on the handler, and each method here only adds to them.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.APIConstants
import com.zoho.crm.sdk.android.api.APIRequest
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.api.response.DispatchGroup
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMField
import com.zoho.crm.sdk.android.crud.ZCRMModuleDelegate
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.crud.ZCRMRecord
import com.zoho.crm.sdk.android.crud.ZCRMTag
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlin.jvm.internal.Ref
import java.util.Locale

/**
 * Records of a module: GET {module}[?cvid, page, per_page, sort_by, sort_order, page_token,
 * fields, criteria], GET {module}/search?criteria=, GET {module}/actions/count (root "data"); the list and
 * the count are scoped by owner_role_id[, include_subordinate_child] and territory_id[, include_child]. The
 * records and the module's fields are fetched together and joined by GetRecordsCompletion.
 */
class MassEntityAPIHandler(internal val module: ZCRMModuleDelegate, internal val cacheFlavour: CommonUtil.CacheFlavour = CommonUtil.CacheFlavour.NO_CACHE) : CommonAPIHandler() {
    /**
     * Record lists, searches and counts all read the "data" root.
     */
    override var jsonRootKey: String = "data"
    override var isCacheable: Boolean = false

    /**
     * Each optional param is sent only when it is set; a null leaves the query unchanged.
     */
    fun getRecords(cvId: Long?, params: ZCRMQuery.Companion.GetRecordParams, dataCallback: DataCallback<BulkAPIResponse, List<ZCRMRecord>>) {
        urlPath = module.apiName
        requestMethod = APIConstants.RequestMethod.GET
        cvId?.let { requestQueryParams.put("cvid", it) }
        params.page?.let { requestQueryParams.put("page", it) }
        params.perPage?.let { requestQueryParams.put("per_page", it) }
        params.sortByField?.let { requestQueryParams.put("sort_by", it) }
        // The enum name is lower-cased with the English locale, so DESC becomes "desc" whatever
        // the device locale is.
        params.sortOrder?.let { requestQueryParams.put("sort_order", it.name.lowercase(Locale.ENGLISH)) }
        params.pageToken?.let { requestQueryParams.put("page_token", it) }
        // Field names are joined without spaces: [Last_Name, Email] becomes "Last_Name,Email".
        params.fields?.let { requestQueryParams.put("fields", it.joinToString(",")) }
        params.filters?.let { requestQueryParams.put("criteria", it.toSearchString()) }
        params.ownerRoleId?.let { requestQueryParams.put("owner_role_id", it) }
        params.includeSubordinateChild?.let { requestQueryParams.put("include_subordinate_child", it) }
        params.territoryId?.let { requestQueryParams.put("territory_id", it) }
        params.includeChild?.let { requestQueryParams.put("include_child", it) }
        params.isConverted?.let { requestQueryParams.put("converted", it) }
        params.isApproved?.let { requestQueryParams.put("approved", it) }
        // Internal headers are copied onto this request; a header with the same name is replaced.
        params.internalRequestHeaders?.forEach { (name, value) -> requestHeaders.put(name, value) }

        // These holders are shared between the callbacks and GetRecordsCompletion, so each side
        // can leave its result or exception there for the join.
        val recordsResponse = Ref.ObjectRef<BulkAPIResponse?>()
        val fieldList = Ref.ObjectRef<List<ZCRMField>?>()
        val entityException = Ref.ObjectRef<ZCRMException?>()
        val fieldsException = Ref.ObjectRef<ZCRMException?>()
        val tagsList = Ref.ObjectRef<List<ZCRMTag>>()
        // Tags start as an empty list, so the completion never finds the tag holder unset.
        tagsList.element = emptyList()
        val group = DispatchGroup()
        // The records side is entered before its request starts, so it is counted in the group
        // before any answer can arrive.
        group.enter()
        APIRequest(this).getBulkAPIResponse(RecordsResponseCallback(recordsResponse, group, entityException))
        group.enter()
        MetaDataAPIHandler(cacheFlavour).getAllFields(module.apiName, FieldsCallback(fieldList, group, fieldsException))
        // A fresh EntityAPIHandler without field metadata is passed in; the completion receives
        // the fetched fields separately.
        group.notify(GetRecordsCompletion(entityException, fieldsException, recordsResponse, dataCallback, fieldList, this,
            EntityAPIHandler(module.apiName), params, tagsList))
    }

    fun searchByCriteria(criteria: ZCRMQuery.Companion.ZCRMCriteria, dataCallback: DataCallback<BulkAPIResponse, List<ZCRMRecord>>) {
        urlPath = module.apiName + "/search"
        // The search sends the criteria string as its only query param.
        requestQueryParams.put("criteria", criteria.toSearchString())
        APIRequest(this).getBulkAPIResponse(object : ResponseCallback<BulkAPIResponse> {
            override fun completed(response: BulkAPIResponse) {
                // The fields are requested only after the search succeeds, and
                // SearchRecordsFieldCallback joins them with the search reply.
                MetaDataAPIHandler(cacheFlavour).getAllFields(module.apiName, SearchRecordsFieldCallback(response, this@MassEntityAPIHandler, dataCallback))
            }

            // A failed search skips the fields request and goes straight to the caller.
            override fun failed(exception: ZCRMException) = dataCallback.failed(exception)
        })
    }

    fun getRecordCount(params: ZCRMQuery.Companion.GetRecordCountParams, dataCallback: DataCallback<APIResponse, Long>) {
        // A count needs no field metadata; GetRecordCountCallback turns the reply into the Long
        // the callback expects.
        urlPath = module.apiName + "/actions/count"
        params.cvId?.let { requestQueryParams.put("cvid", it) }
        params.isConverted?.let { requestQueryParams.put("converted", it) }
        params.isApproved?.let { requestQueryParams.put("approved", it) }
        params.filters?.let { requestQueryParams.put("criteria", it.toSearchString()) }
        // The scope comes from the params' internal members but is sent under the same names as
        // the list's owner_role_id and territory_id.
        params.internalOwnerRoleId?.let { requestQueryParams.put("owner_role_id", it) }
        params.internalIncludeSubordinateChild?.let { requestQueryParams.put("include_subordinate_child", it) }
        params.internalTerritoryId?.let { requestQueryParams.put("territory_id", it) }
        params.internalIncludeChild?.let { requestQueryParams.put("include_child", it) }
        APIRequest(this).getAPIResponse(GetRecordCountCallback(dataCallback))
    }
}
