/*
 * Runs after the records request and the field fetch have both reported into shared reference
 * holders, and turns the raw bulk response into records for the caller's data callback. It checks
 * for errors first. It then reads the JSON array under the mass handler's root key; when the array
 * has entries, the first record is used to resolve fields, and GetRecordsFieldsCallback handles
 * the rest of the array.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.common.NullableJSONObject
import com.zoho.crm.sdk.android.crud.ZCRMField
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.crud.ZCRMRecord
import com.zoho.crm.sdk.android.crud.ZCRMTag
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import com.zoho.crm.sdk.android.exception.ZCRMSDKException
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONException

internal class GetRecordsCompletion(private val entityException: Ref.ObjectRef<ZCRMException?>,
                                    private val fieldsException: Ref.ObjectRef<ZCRMException?>,
                                    private val recordsResponse: Ref.ObjectRef<BulkAPIResponse?>,
                                    private val dataCallback: DataCallback<BulkAPIResponse, List<ZCRMRecord>>,
                                    private val fieldList: Ref.ObjectRef<List<ZCRMField>?>,
                                    private val massHandler: MassEntityAPIHandler,
                                    private val handler: EntityAPIHandler,
                                    private val recordParams: ZCRMQuery.Companion.GetRecordParams,
                                    private val tagsList: Ref.ObjectRef<List<ZCRMTag>>) : () -> Unit {
	override fun invoke() {
		// A records-request error takes precedence over a field error: if both holders are set,
		// only the entity exception reaches the callback.
		if (entityException.element != null) {
			dataCallback.failed(entityException.element!!)
			return
		}
		if (fieldsException.element != null) {
			dataCallback.failed(fieldsException.element!!)
			return
		}
		if (recordsResponse.element != null) {
			if (fieldList.element != null) {
				try {
					val recordsList: ArrayList<ZCRMRecord> = ArrayList()
					val responseObj = recordsResponse.element!!.responseJSON
					val nullableJSONObject = NullableJSONObject(responseObj)
					// A missing root key yields an empty array rather than an exception, so the
					// caller is completed with an empty list.
					val array = nullableJSONObject.optJSONArray(massHandler.jsonRootKey, JSONArray())
					if (array.length() > 0) {
						val recordJSON = array.getJSONObject(0)
						handler.getFields(recordJSON, fieldList.element!!, GetRecordsFieldsCallback(array, recordParams, massHandler, tagsList, dataCallback, recordsResponse, recordsList))
					} else {
						dataCallback.completed(recordsResponse.element!!, recordsList)
					}
				} catch (ex: JSONException) {
					ex.printStackTrace()
					ZCRMLogger.logError(ex)
					// Malformed JSON is reported as a failure wrapped in ZCRMSDKException instead
					// of escaping invoke.
					dataCallback.failed(ZCRMSDKException(ex))
				}
			}
		}
	}
}
