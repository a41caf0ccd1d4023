/*
 * Runs after the grouped fetches for one custom view and its fields have finished and turns the
 * shared cells into one answer for dataCallback. A dbException starts a new getCustomView call for
 * the same cvId. Otherwise a custom-view error is reported in preference to a fields error. With
 * no error and both values present, the first JSON object under jsonRootKey is built into a
 * ZCRMCustomView.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.crud.ZCRMCustomView
import com.zoho.crm.sdk.android.crud.ZCRMFieldDelegate
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import com.zoho.crm.sdk.android.exception.ZCRMSDKException
import kotlin.jvm.internal.Ref
import org.json.JSONException

class GetCustomViewCompletion(
    private val cvException: Ref.ObjectRef<Any?>,
    private val fieldsException: Ref.ObjectRef<Any?>,
    private val dbException: Ref.ObjectRef<Any?>,
    private val cvResponse: Ref.ObjectRef<Any?>,
    private val fieldList: Ref.ObjectRef<Any?>,
    private val moduleAPIHandler: ModuleAPIHandler,
    private val dataCallback: DataCallback<APIResponse, ZCRMCustomView>,
    private val cvId: Long,
    private val layoutId: Long?,
    private val isClassicHome:Boolean
) : () -> Unit {
    override fun invoke() {
        // Any stored error blocks parsing. If no error is set and either value is still null,
        // neither branch runs and dataCallback is never called.
        if (cvException.element != null || fieldsException.element != null || dbException.element != null) {
            // A failed local read is retried without the cache
            if (dbException.element != null) {
                // dataCallback is handed to the new call, so this run reports nothing itself.
                moduleAPIHandler.getCustomView(
                    false,
                    cvId,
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
                // Only element 0 is read; a missing key or an empty array throws JSONException,
                // which is caught below.
                val recordJSON =
                    (cvResponse.element as APIResponse).responseJSON.getJSONArray(moduleAPIHandler.jsonRootKey)
                        .getJSONObject(0)
                val zcrmCustomView =
                    moduleAPIHandler.getZCRMCustomView(
                        recordJSON,
                        fieldList.element as List<ZCRMFieldDelegate>
                    )
                // No cache write happens in this completion.
                dataCallback.completed(cvResponse.element as APIResponse, zcrmCustomView)

            } catch (e: JSONException) {
                ZCRMLogger.logError(e)
                dataCallback.failed(ZCRMSDKException(e))
            } catch (e: ZCRMException) {
                ZCRMLogger.logError(e)
                dataCallback.failed(e)
            }
        }
    }
}
