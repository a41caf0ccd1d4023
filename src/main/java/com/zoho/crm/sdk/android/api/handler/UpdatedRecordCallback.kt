/*
 * On success, adds the record supplied at construction, not the callback's argument, to the shared
 * list, so callers get their own instances back. Failures are logged and rethrown.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.crud.ZCRMRecord
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger

class UpdatedRecordCallback(private val updatedRecords: ArrayList<ZCRMRecord>,
                            private val updatedRecord: ZCRMRecord) : ResponseCallback<ZCRMRecord> {
	override fun completed(zcrmRecord: ZCRMRecord) {
		updatedRecords.add(updatedRecord)
	}

	override fun failed(exception: ZCRMException) {
		ZCRMLogger.logError(exception)
		throw exception
	}
}
