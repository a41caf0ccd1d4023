/*
 * Finishes a bulk write once the request and the field fetch have filled their holders. For each
 * entity response marked success, it copies the returned details into the matching caller record
 * and attaches that record to the response. It then reports the response and the successful
 * records together. Errors stored in the holders are reported first, the entity error before the
 * field error.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMField
import com.zoho.crm.sdk.android.crud.ZCRMRecord
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import com.zoho.crm.sdk.android.exception.ZCRMSDKException
import kotlin.jvm.internal.Ref
import org.json.JSONException

internal class MakeRequestCompletion(private val entityException: Ref.ObjectRef<ZCRMException?>,
                                     private val fieldsException: Ref.ObjectRef<ZCRMException?>,
                                     private val fieldList: Ref.ObjectRef<List<ZCRMField>?>,
                                     private val dataCallback: DataCallback<BulkAPIResponse, List<ZCRMRecord>>,
                                     private val recordsResponse: Ref.ObjectRef<BulkAPIResponse?>,
                                     private val records: List<ZCRMRecord>,
                                     private val massHandler: MassEntityAPIHandler) : () -> Unit {
	override fun invoke() {
		if (entityException.element != null) {
			dataCallback.failed(entityException.element!!)
			return
		}
		if (fieldsException.element != null) {
			dataCallback.failed(fieldsException.element!!)
			return
		}
		if (fieldList.element != null) {
			recordsResponse.element?.let { response ->
				try {
					val responseArray = response.entityResponses!!
					val recordsList: ArrayList<ZCRMRecord> = ArrayList()
					// Responses are matched to records by position, so records must be in the same
					// order and at least as long as the response array. With three records where
					// the second fails, the list passed on is [first, third] and the data slots
					// hold first, null and third.
					for (index in responseArray.indices) {
						val entityResponse = responseArray[index]
						if ("success" == entityResponse.status) {
							val recordJSON = entityResponse.responseJSON.getJSONObject("details")
							val record = records[index]
							EntityAPIHandler(massHandler.module.apiName, CommonUtil.getFieldVsApinameMap(fieldList.element!!)).setRecordDetails(record, recordJSON, UpdatedRecordCallback(recordsList, record))
							entityResponse.data = record
						} else {
							entityResponse.data = null
						}
					}
					dataCallback.completed(response, recordsList)
				} catch (ex: JSONException) {
					ex.printStackTrace()
					ZCRMLogger.logError(ex)
					dataCallback.failed(ZCRMSDKException(ex))
				}
			}
		}
	}
}
