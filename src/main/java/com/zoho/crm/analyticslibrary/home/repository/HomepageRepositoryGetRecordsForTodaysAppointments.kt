/*
 * Loads one page of records, with their info, from a module's "My Todays Appointments" view into a
 * caller-owned Ref. Failures are written to the exception Ref instead of propagating.
 */
package com.zoho.crm.analyticslibrary.home.repository

import android.content.Context
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.sdk.android.crud.ZCRMCustomView
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlin.jvm.internal.Ref

internal suspend fun HomepageRepository.getRecordsForTodaysAppointments(
    zcrmRecordDetails: Ref.ObjectRef<RecordWithInfo?>,
    moduleApiName: String,
    customViews: Ref.ObjectRef<List<ZCRMCustomView>?>,
    zcrmException: Ref.ObjectRef<ZCRMException?>,
    context: Context,
    nextPageToken: String?
) {
    try {
        zcrmRecordDetails.element =
            getRecordsWithInfo(
                moduleApiName,
                customViews.element!!.let {
                    // With no view of that name the index is -1, so the lookup throws. A null list
                    // fails at !!. Either way, the fallback error is recorded.
                    it[it.indexOfFirst { it.name == "My Todays Appointments" }].id
                }, ZCRMQuery.Companion.GetRecordParams().also {
                    // A null token leaves the page token unset; a given token asks for the page
                    // that follows an earlier call.
                    nextPageToken?.let { pageToken -> it.pageToken = pageToken }
                })
    } catch (e: ZCRMException) {
        zcrmException.element = e
    } catch (e: Exception) {
        // Keeps any error already stored instead of overwriting it with the generic one.
        if (zcrmException.element == null)
            zcrmException.element =
                ZCRMException(
                    "SOMETHING_WENT_WRONG",
                    context.getString(R.string.zcrma_something_went_wrong)
                )
    }
}
