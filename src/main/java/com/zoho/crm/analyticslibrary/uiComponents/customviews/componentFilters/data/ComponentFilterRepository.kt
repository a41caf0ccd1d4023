/*
 * Wraps callback-based CRM SDK calls as suspending functions that supply component filters with
 * active users, single fields, tags and lookup-record lists. Each wrapper builds a DataCallback
 * inside suspendCoroutine. It resumes with the result on completed and resumes with the
 * ZCRMException on failed, so callers receive SDK errors as thrown exceptions. Paged results are
 * paired with the response's moreRecords flag. The lookup functions first fetch the lookup
 * module's fields to find its display field, then query that module's records and reduce each one
 * to an id and a label.
 */
package com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.data

import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.model.newCriteria.Field
import com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.queryList.presentation.models.ListDataSet
import com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.queryList.presentation.models.RecordInfo
import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMComparator
import com.zoho.crm.sdk.android.crud.ZCRMField
import com.zoho.crm.sdk.android.crud.ZCRMModuleDelegate
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.crud.ZCRMRecord
import com.zoho.crm.sdk.android.crud.ZCRMTag
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.setup.sdkUtil.ZCRMSDKUtil
import com.zoho.crm.sdk.android.setup.users.ZCRMUser

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

object ComponentFilterRepository {

  private val mIOScope = CoroutineScope(Dispatchers.IO)
  private val mMainScope = CoroutineScope(Dispatchers.Main)


  /**
   * Requests one page of users, limited to the active, confirmed user type. Page numbering starts
   * at the default of 1, and the caller can request page + 1 while the returned flag is true.
   */
  suspend fun getAllUsers(page: Int = 1): ListDataSet<ZCRMUser> {
    return suspendCoroutine { continuation ->
      val param = ZCRMQuery.Companion.GetUsersParam()
      param.page = page
      param.type = CommonUtil.UserType.ACTIVE_CONFIRMED_USERS
      ZCRMSDKUtil.getCompanyInfoDelegate()
        .getUsers(param, object : DataCallback<BulkAPIResponse, List<ZCRMUser>> {
          override fun completed(apiResponse: BulkAPIResponse, users: List<ZCRMUser>) {
            // When the response carries no info, moreRecords falls back to false, so the page is
            // treated as the last one.
            continuation.resume(ListDataSet(users, apiResponse.info?.moreRecords ?: false))
          }

          override fun failed(exception: ZCRMException) {
            continuation.resumeWithException(exception)
          }
        })
    }
  }


  /**
   * When fromCache is true the module's getField is called; when it is false, getFieldFromServer
   * is called instead. Either way the single ZCRMField is resumed as the result.
   */
  suspend fun getField(fromCache: Boolean, fieldId: Long, module: ZCRMModuleDelegate): ZCRMField {
    return suspendCoroutine { continuation ->
      val callback = object : DataCallback<APIResponse, ZCRMField> {

        override fun completed(response: APIResponse, zcrmentity: ZCRMField) {
          continuation.resume(zcrmentity)
        }

        override fun failed(exception: ZCRMException) {
          continuation.resumeWithException(exception)
        }

      }
      if (fromCache) {
        module.getField(fieldId, callback)
      } else {
        module.getFieldFromServer(fieldId, callback)
      }
    }

  }

  /**
   * Fetches every field of the named module and logs success or failure through AnalyticsLogger.
   * Both lookup functions use it only to find the display field.
   */
  private suspend fun getFields(moduleApiName: String): List<ZCRMField> {
    return suspendCoroutine { continuation ->
      ZCRMSDKUtil.getModuleDelegate(moduleApiName)
        .getFields(object : DataCallback<BulkAPIResponse, List<ZCRMField>> {
          override fun completed(
            response: BulkAPIResponse,
            zcrmentity: List<ZCRMField>
          ) {
            AnalyticsLogger.logSuccessOf("getFields")

            continuation.resume(zcrmentity)
          }

          override fun failed(exception: ZCRMException) {
            AnalyticsLogger.logFailureOf(exception)
            continuation.resumeWithException(exception)
          }

        })
    }
  }


  /**
   * Fetches one page of records with at most perPage entries, 200 by default. The result pairs the
   * list with the moreRecords flag, which is false when the response has no info.
   */
  private suspend fun getRecords(
    fromCache: Boolean, module:
    ZCRMModuleDelegate, page: Int, perPage: Int = 200, labelFieldAPIName: String
  ):
    Pair<List<ZCRMRecord>, Boolean> {

    return suspendCoroutine { continuation ->
      val callback = object : DataCallback<BulkAPIResponse, List<ZCRMRecord>> {


        override fun completed(response: BulkAPIResponse, zcrmentity: List<ZCRMRecord>) {
          continuation.resume(Pair(zcrmentity, response.info?.moreRecords ?: false))
        }

        override fun failed(exception: ZCRMException) {
          continuation.resumeWithException(exception)
        }
      }
      val params = ZCRMQuery.Companion.GetRecordParams()
      params.page = page
      params.perPage = perPage
      // Only the id and the label field are requested, because those two values are all that
      // RecordInfo is built from.
      params.fields = arrayListOf("id", labelFieldAPIName)
      module.getRecords(params, callback)
    }

  }


  /**
   * Runs a criteria search on the module and returns the matches together with the moreRecords
   * flag. The callers build the criteria from the display field.
   */
  private suspend fun searchRecords(
    fromCache: Boolean,
    module: ZCRMModuleDelegate,
    criteria: ZCRMQuery.Companion.ZCRMCriteria
  ):
      Pair<List<ZCRMRecord>, Boolean> {
    return suspendCoroutine { continuation ->
      val callback = object : DataCallback<BulkAPIResponse, List<ZCRMRecord>> {
        override fun completed(response: BulkAPIResponse, zcrmentity: List<ZCRMRecord>) {
          continuation.resume(Pair(zcrmentity, response.info?.moreRecords ?: false))
        }

        override fun failed(exception: ZCRMException) {
          continuation.resumeWithException(exception)
        }

      }

      if (fromCache) {
        module.searchByCriteria(criteria, callback)
      } else {
        module.searchByCriteria(criteria, callback)
      }

    }

  }

  /**
   * Lists one page of records from the field's lookup module. Each record is shown by the value of
   * the module's display field.
   */
  suspend fun getLookupRecords(
    fromCache: Boolean,
    field: Field,
    page: Int,
  ): ListDataSet<RecordInfo> {
    val moduleApiName = field.lookupModule?.apiName ?: ""
    // The run block returns from getLookupRecords itself. If no field in the lookup module has
    // data["display_field"] == true, the function returns an empty list with no further pages and
    // fetches no records.
    val labelFieldAPIName =
      getFields(moduleApiName).firstOrNull { it.data["display_field"] == true }
        ?: run { return ListDataSet(emptyList(), false) }



    val module = ZCRMSDKUtil.getModuleDelegate(field.lookupModule?.apiName ?: "")

    val (records, moreRecords) = getRecords(
      fromCache,
      module,
      page,
      labelFieldAPIName = labelFieldAPIName.apiName
    )

    // For example, a record with id 42 whose label field holds "Acme" becomes RecordInfo("42",
    // "Acme", null).
    val list = records.map {
      RecordInfo(
        it.id.toString(),
        it.data[labelFieldAPIName.apiName].toString(),
        null
      )
    }


    return ListDataSet(list, moreRecords)
  }


  /**
   * Filters the lookup module's records to those whose display field starts with queryString, so
   * "Ac" matches "Acme". It takes no page number and makes a single search call.
   */
  suspend fun searchLookups(
    fromCache: Boolean,
    field: Field,
    queryString: String
  ): ListDataSet<RecordInfo> {
    val moduleApiName = field.lookupModule?.apiName ?: ""
    val labelFieldAPIName =
      getFields(moduleApiName).firstOrNull { it.data["display_field"] == true }
        ?: run { return ListDataSet(emptyList(), false) }

    // The criteria are built on the display field's API name, which is the same field used as each
    // RecordInfo label below.
    val criteria =
      ZCRMQuery.Companion.ZCRMCriteria(labelFieldAPIName.apiName, ZCRMComparator.STARTS_WITH, queryString)

    val module = ZCRMSDKUtil.getModuleDelegate(field.lookupModule?.apiName ?: "")

    val (records, moreRecords) = searchRecords(fromCache, module, criteria)


    val list = records.map {
      RecordInfo(
        it.id.toString(),
        it.data[labelFieldAPIName.apiName].toString(),
        null
      )
    }


    return ListDataSet(list, moreRecords)
  }

  /**
   * Resumes with the module's tag list, or resumes with the ZCRMException when the call fails.
   */
  suspend fun getTags(fromCache: Boolean, module: ZCRMModuleDelegate): List<ZCRMTag> {
    return suspendCoroutine { continuation ->
      val callback = object : DataCallback<BulkAPIResponse, List<ZCRMTag>> {
        override fun completed(response: BulkAPIResponse, zcrmentity: List<ZCRMTag>) {
          continuation.resume(zcrmentity)
        }

        override fun failed(exception: ZCRMException) {
          continuation.resumeWithException(exception)
        }
      }
      if (fromCache) {
        module.getTags(callback)
      } else {
        module.getTags(callback)
      }
    }

  }

}
