/*
 * Runs after the grouped custom-view and field fetches have finished and turns their shared
 * reference cells into one answer for dataCallback. A dbException starts a new getAllCustomViews
 * call. Otherwise a custom-view error is reported in preference to a fields error. With no error
 * and both values present, the JSON is parsed into ZCRMCustomView objects against the field list
 * and then cached.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMCustomView
import com.zoho.crm.sdk.android.crud.ZCRMFieldDelegate
import com.zoho.crm.sdk.android.database.CacheDBHandler
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import com.zoho.crm.sdk.android.exception.ZCRMSDKException
import kotlin.jvm.internal.Ref
import org.json.JSONException

class GetAllCustomViewsCompletion(
    private val cvException: Ref.ObjectRef<Any?>,
    private val fieldsException: Ref.ObjectRef<Any?>,
    private val dbException: Ref.ObjectRef<Any?>,
    private val cvResponse: Ref.ObjectRef<Any?>,
    private val fieldList: Ref.ObjectRef<Any?>,
    private val dataCallback: DataCallback<BulkAPIResponse, List<ZCRMCustomView>>,
    private val moduleAPIHandler: ModuleAPIHandler,
    private val modifiedSince: String,
    private val layoutId: Long?,
    private val isClassicHome: Boolean
) : () -> Unit {
    override fun invoke() {
        // Any stored error blocks parsing, even if both values are also set. If no error is set
        // and either value is still null, neither branch runs and dataCallback is never called.
        if (cvException.element != null || fieldsException.element != null || dbException.element != null) {
            // A failed local read is retried without the cache
            if (dbException.element != null) {
                // The same dataCallback is passed on, so it gets its answer from this second call
                // and nothing is reported from this run.
                moduleAPIHandler.getAllCustomViews(
                    false,
                    modifiedSince,
                    layoutId,
                    isClassicHome,
                    dataCallback
                )
            } else if (cvException.element != null) {
                dataCallback.failed(cvException.element as ZCRMException)
            } else {
                // Reached only when fieldsException is the sole error set.
                dataCallback.failed(fieldsException.element as ZCRMException)
            }
        } else if (cvResponse.element != null && fieldList.element != null) {
            try {
                dataCallback.completed(
                    cvResponse.element as BulkAPIResponse,
                    moduleAPIHandler.getAllCustomViews(
                        (cvResponse.element as BulkAPIResponse).responseJSON,
                        (fieldList.element as List<ZCRMFieldDelegate>)
                    )
                )
                // This write happens only after dataCallback.completed returns; if parsing throws,
                // nothing is cached.
                if (CommonUtil.useCache(moduleAPIHandler.cacheFlavour)) {
                    CacheDBHandler().insertMetaData(
                        moduleAPIHandler.URL,
                        (cvResponse.element as BulkAPIResponse).responseJSON
                    )
                }
            } catch (e: JSONException) {
                // A JSONException from parsing is wrapped in ZCRMSDKException so it can go through
                // dataCallback.failed.
                ZCRMLogger.logError(e)
                dataCallback.failed(ZCRMSDKException(e))
            } catch (e: ZCRMException) {
                ZCRMLogger.logError(e)
                dataCallback.failed(e)
            }
        }
    }
}
