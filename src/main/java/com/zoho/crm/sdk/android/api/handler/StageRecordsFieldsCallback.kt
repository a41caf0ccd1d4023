/*
 * Once the fields for a staged key are known, parses every record JSON in the array into records.
 * It stores the outcome for that key in the shared result map as a triple of the key's API
 * response, the record list and an exception. Parsing uses a fresh EntityAPIHandler per record,
 * which reports through StageRecordCallback into the shared list and exception holder.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMField
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.crud.ZCRMRecord
import com.zoho.crm.sdk.android.crud.ZCRMTag
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import kotlin.jvm.internal.Ref
import org.json.JSONArray

class StageRecordsFieldsCallback(private val recordsArray: JSONArray,
                                 private val recordParams: ZCRMQuery.Companion.GetRecordParams,
                                 private val massHandler: MassEntityAPIHandler,
                                 private val tagsList: List<ZCRMTag>,
                                 private val entityException: Ref.ObjectRef<ZCRMException?>,
                                 private val result: HashMap<String, Triple<BulkAPIResponse?, List<ZCRMRecord>?, ZCRMException?>?>,
                                 private val key: String,
                                 private val apiResponses: HashMap<String, BulkAPIResponse>,
                                 private val recordsList: ArrayList<ZCRMRecord>) : ResponseCallback<List<ZCRMField>> {
	override fun completed(updatedFields: List<ZCRMField>) {
		for (i in 0 until recordsArray.length()) {
			val json = recordsArray.getJSONObject(i)
			// The handler carries internal request headers only when the query params have them
			// set; both variants use the same field and tag maps.
			val handler = if (recordParams.internalRequestHeaders == null) {
				EntityAPIHandler(massHandler.module.apiName, CommonUtil.getFieldVsApinameMap(updatedFields), CommonUtil.getTagVstagNameMap(tagsList))
			} else {
				EntityAPIHandler(massHandler.module.apiName, CommonUtil.getFieldVsApinameMap(updatedFields), recordParams.internalRequestHeaders!!, CommonUtil.getTagVstagNameMap(tagsList))
			}
			handler.setRecordDetails(json, StageRecordCallback(recordsList, entityException))
			// Stop at the first record that could not be parsed
			if (entityException.element != null) {
				break
			}
		}
		// Exactly one of the list and the exception is non-null in the stored triple. The response
		// slot is null if apiResponses has no entry for the key.
		if (entityException.element == null) {
			result.put(key, Triple(apiResponses[key], recordsList, null))
		} else {
			result.put(key, Triple(apiResponses[key], null, entityException.element))
		}
	}

	override fun failed(exception: ZCRMException) {
		ZCRMLogger.logError(exception)
		result.put(key, Triple(apiResponses[key], null, exception))
	}
}
