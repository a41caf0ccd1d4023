/*
 * Collects each record parsed from JSON into a shared list. On failure it logs the exception and
 * stores it in a shared holder, which the staging loop checks to stop parsing.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.crud.ZCRMRecord
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import kotlin.jvm.internal.Ref

class StageRecordCallback(private val recordsList: ArrayList<ZCRMRecord>,
                          private val entityException: Ref.ObjectRef<ZCRMException?>) : ResponseCallback<ZCRMRecord> {
	override fun completed(zcrmRecord: ZCRMRecord) {
		recordsList.add(zcrmRecord)
	}

	override fun failed(exception: ZCRMException) {
		ZCRMLogger.logError(exception)
		entityException.element = exception
	}
}
