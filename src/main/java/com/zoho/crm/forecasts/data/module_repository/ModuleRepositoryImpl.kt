/*
 * Implements ModuleRepository as a stateless singleton that turns the SDK's callback API into
 * suspend calls. Each method opens suspendCoroutine and hands the SDK a DataCallback. On completed
 * it resumes with the entity; on failed it resumes with the ZCRMException, so errors reach the
 * caller as thrown exceptions. The name-based getFields resolves a delegate and then reuses the
 * delegate-based overload.
 */
package com.zoho.crm.forecasts.data.module_repository

import com.zoho.crm.forecasts.data.ResponseWithInfo
import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.crud.ZCRMField
import com.zoho.crm.sdk.android.crud.ZCRMModuleDelegate
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.crud.ZCRMRecord
import com.zoho.crm.sdk.android.crud.addFiltersInBody
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.setup.sdkUtil.ZCRMSDKUtil
import com.zoho.crm.sdk.android.setup.sdkUtil.getModuleDelegate
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

internal object ModuleRepositoryImpl : ModuleRepository {

    override suspend fun getFields(
        fromCache: Boolean,
        moduleApiName: String
    ): List<ZCRMField> {
        return getFields(fromCache, ZCRMSDKUtil.getModuleDelegate(moduleApiName))
    }

    override suspend fun getFields(
        fromCache: Boolean,
        module: ZCRMModuleDelegate
    ): List<ZCRMField> {
        // suspendCoroutine allows only one resume, so this relies on the SDK calling exactly one
        // of completed or failed, and only once; a second resume throws IllegalStateException.
        return suspendCoroutine {
            val callback =  object : DataCallback<BulkAPIResponse, List<ZCRMField>> {
                override fun completed(response: BulkAPIResponse, zcrmentity: List<ZCRMField>) {
                    it.resume(zcrmentity)
                }

                override fun failed(exception: ZCRMException) {
                    it.resumeWithException(exception)
                }
            }
            // When fromCache is true the delegate's getFields is used, and when it is false
            // getFieldsFromServer is used; both branches share the same callback.
            if (fromCache) {
                module.getFields(callback)
            } else {
                module.getFieldsFromServer(callback)
            }
        }
    }

    /**
     * cvId is passed straight to the delegate along with params.
     */
    override suspend fun getRecords(
        cvId: Long,
        params: ZCRMQuery.Companion.GetRecordParams,
        module: ZCRMModuleDelegate
    ): ResponseWithInfo<List<ZCRMRecord>> {
        return suspendCoroutine {
            module.getRecords(
                cvId,
                params,
                object : DataCallback<BulkAPIResponse, List<ZCRMRecord>> {
                    override fun completed(response: BulkAPIResponse, zcrmentity: List<ZCRMRecord>) {
                        // response.info is kept beside the records, so the bulk response's info
                        // travels with them to the caller.
                        it.resume(ResponseWithInfo(zcrmentity, response.info))
                    }

                    override fun failed(exception: ZCRMException) {
                        it.resumeWithException(exception)
                    }

                }
            )
        }
    }

    override suspend fun getRecordCount(
        params: ZCRMQuery.Companion.GetRecordCountParams,
        module: ZCRMModuleDelegate
    ): Long {
        // addFiltersInBody is set on the passed params before the request, so every count request
        // from here carries it whatever the caller had set.
        params.addFiltersInBody = true
        return suspendCoroutine {
            module.getRecordCount(params, object: DataCallback<APIResponse, Long>{
                override fun completed(response: APIResponse, zcrmentity: Long) {
                    // Only the count is resumed; the APIResponse itself is dropped.
                    it.resume(zcrmentity)
                }

                override fun failed(exception: ZCRMException) {
                    it.resumeWithException(exception)
                }

            })
        }
    }

    /**
     * Unlike the cvId overload, this calls module.getRecords without a view id; result and error
     * handling are the same.
     */
    override suspend fun getRecords(
        params: ZCRMQuery.Companion.GetRecordParams,
        module: ZCRMModuleDelegate
    ): ResponseWithInfo<List<ZCRMRecord>> {
        return suspendCoroutine {
            module.getRecords(
                params,
                object : DataCallback<BulkAPIResponse, List<ZCRMRecord>> {
                    override fun completed(response: BulkAPIResponse, zcrmentity: List<ZCRMRecord>) {
                        it.resume(ResponseWithInfo(zcrmentity, response.info))
                    }

                    override fun failed(exception: ZCRMException) {
                        it.resumeWithException(exception)
                    }

                }
            )
        }
    }

}
