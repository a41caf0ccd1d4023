/*
 * Fetches active-record data for each range in order and appends each result to the caller's
 * shared list.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.common.ZiaPrediction
import com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlin.jvm.internal.Ref

internal suspend fun ZiaPredictionAPIHandler.getActiveRecordsRecursionJob(
    ranges: Array<ZiaPrediction.Range>,
    activeRecordData: MutableList<ZCRMZiaPrediction.ActiveRecordData>,
    activeRecordsException: Ref.ObjectRef<ZCRMException?>
) {
    // A failing range is skipped and the loop goes on, so only the last failure remains in the
    // ref.
    ranges.forEach {
        try {
            activeRecordData.add(getActiveRecordData(it))
        } catch (e: ZCRMException) {
            activeRecordsException.element = e
        }
    }
}
