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

/**
 * Runs once the field metadata is known, then turns every entry of recordsArray into a record
 * through its own EntityAPIHandler and reports the whole list at once; the first entry that fails
 * ends it with that failure.
 */
internal class GetRecordsFieldsCallback(private val recordsArray: JSONArray,
                                        private val recordParams: ZCRMQuery.Companion.GetRecordParams,
                                        private val massHandler: MassEntityAPIHandler,
                                        private val tagsList: Ref.ObjectRef<List<ZCRMTag>>,
                                        private val dataCallback: DataCallback<BulkAPIResponse, List<ZCRMRecord>>,
                                        private val recordsResponse: Ref.ObjectRef<BulkAPIResponse?>,
                                        private val recordsList: ArrayList<ZCRMRecord>) : ResponseCallback<List<ZCRMField>> {
	override fun completed(updatedFields: List<ZCRMField>) {
		for (i in 0 until recordsArray.length()) {
			val json = recordsArray.getJSONObject(i)
			// The internal request headers are passed only when the caller set them; otherwise the
			// constructor without headers is used.
			val handler = if (recordParams.internalRequestHeaders == null) {
				EntityAPIHandler(massHandler.module.apiName, CommonUtil.getFieldVsApinameMap(updatedFields), CommonUtil.getTagVstagNameMap(tagsList.element))
			} else {
				EntityAPIHandler(massHandler.module.apiName, CommonUtil.getFieldVsApinameMap(updatedFields), recordParams.internalRequestHeaders!!, CommonUtil.getTagVstagNameMap(tagsList.element))
			}
			// Every record shares the same recordsList, so the order of entries follows
			// recordsArray.
			handler.setRecordDetails(json, RecordDetailsCallback(recordsList, dataCallback))
			// A record that failed has been reported through dataCallback.failed; stop there.
			if (recordsList.size <= i) return
		}
		// GetRecordsCompletion creates this callback only after checking recordsResponse is
		// non-null, which keeps this assertion from throwing.
		dataCallback.completed(recordsResponse.element!!, recordsList)
	}

	override fun failed(exception: ZCRMException) {
		ZCRMLogger.logError(exception)
		dataCallback.failed(exception)
	}
}
