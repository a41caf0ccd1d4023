/*
 * Fetches one page of records from the module's My Todays Appointments custom view, picked from
 * the views already held in customViews, and returns the page or an error through the Ref holders.
 */
package com.zoho.crm.analyticslibrary.home.repository

import android.content.Context
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.sdk.android.crud.ZCRMCustomView
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlin.jvm.internal.Ref

suspend fun HomepageRepository.fetchServerCustomViewRecordsPage(zcrmRecordDetails: Ref.ObjectRef<ZCRMBulkRecordDetail?>, moduleApiName: String, customViews: Ref.ObjectRef<List<ZCRMCustomView>?>, zcrmException: Ref.ObjectRef<ZCRMException?>, context: Context, nextPageToken: String?) {
    try {
        val customView = customViews.element?.first { it.name == "My Todays Appointments" }
        val recordParams = ZCRMQuery.Companion.GetRecordParams()
        // Without a token, the request params stay as constructed.
        nextPageToken?.let {
            recordParams.pageToken = it
        }
        zcrmRecordDetails.element = getRecordsWithInfo(
            moduleApiName, customView!!.id, recordParams
        )
    } catch (zcrmException2: ZCRMException) {
        // An SDK error always replaces any earlier stored error, unlike the generic branch below.
        zcrmException.element = zcrmException2
    } catch (e: Exception) {
        if (zcrmException.element == null) {
            zcrmException.element = ZCRMException("SOMETHING_WENT_WRONG", context.getString(R.string.zcrma_something_went_wrong))
        }
    }
}
