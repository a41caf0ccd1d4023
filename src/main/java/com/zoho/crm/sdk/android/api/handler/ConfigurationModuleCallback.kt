/*
 * Turns a fetched module into a prediction configuration and resumes the waiting coroutine with
 * it. On completion it stores the module's plural label and a field-by-API-name map in shared
 * refs, and builds the configuration from the response JSON. When the prediction has end criteria,
 * each criterion's display name is filled from that map or, if the field is missing there, from an
 * unused-fields lookup tracked by a DispatchGroup. A failed module fetch resumes the coroutine
 * with that exception.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.api.response.DispatchGroup
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMField
import com.zoho.crm.sdk.android.crud.ZCRMModule
import com.zoho.crm.sdk.android.crud.ZCRMModuleDelegate
import com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.jvm.internal.Ref
import org.json.JSONObject

class ConfigurationModuleCallback(
    private val moduleName: Ref.ObjectRef<String?>,
    private val fieldsMap: Ref.ObjectRef<HashMap<String, ZCRMField>>,
    private val handler: ZiaPredictionAPIHandler,
    private val response: APIResponse,
    private val ziaPrediction: ZCRMZiaPrediction,
    private val predictionJSON: JSONObject,
    private val continuation: Continuation<ZCRMZiaPrediction.Configuration>
): DataCallback<APIResponse, ZCRMModule> {
    override fun completed(apiResponse: APIResponse, module: ZCRMModule) {
        moduleName.element = module.pluralLabel
        // If the module has no fields, the map is empty, so every criterion goes through the
        // unused-fields lookup.
        fieldsMap.element = module.fields?.values?.toList()
            ?.let { CommonUtil.getFieldVsApinameMap(it) } ?: java.util.HashMap()
        try {
            with(handler.getZCRMConfiguration(response.responseJSON)) {
                val group = DispatchGroup()
                // The qualified ref is needed because inside with, moduleName means the
                // configuration's own property.
                moduleName = this@ConfigurationModuleCallback.moduleName.element ?: ""
                fieldType = module.fields?.get(ziaPrediction.field.id)?.dataType ?: ""
                if (!predictionJSON.isNull("end_criteria")) {
                    val endCriteria = CommonUtil.getZCRMCriteria(predictionJSON.getJSONObject("end_criteria"))
                    endCriteria.relatedCriteria.forEach {
                        // Only the part before the first dot is looked up, so "Owner.name" is
                        // matched as "Owner".
                        val name = it.apiName.substringBefore(".")
                        if (fieldsMap.element.keys.contains(name)) {
                            it.displayName = fieldsMap.element.getValue(name).displayName
                        } else {
                            // Field not among the module's fields: resolve its display name from the unused fields
                            group.enter()
                            // The callback merges the returned fields into the same shared map and
                            // leaves the group when it completes.
                            ZCRMModuleDelegate(module.apiName).getUnusedFields(
                                UnusedFieldsCallback(
                                    fieldsMap,
                                    name,
                                    it,
                                    group
                                )
                            )
                        }
                    }
                    this.endCriteria = endCriteria
                }
                // Returned once every unused-fields lookup has answered.
                group.notify { continuation.resume(this) }
            }
        } catch (e: Exception) {
            // Parsing or lookup errors raised while building are converted by the handler before
            // resuming.
            continuation.resumeWithException(handler.getException(e))
        }
    }

    override fun failed(exception: ZCRMException) {
        ZCRMLogger.logError(exception)
        continuation.resumeWithException(exception)
    }
}
