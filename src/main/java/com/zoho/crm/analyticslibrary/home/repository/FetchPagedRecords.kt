package com.zoho.crm.analyticslibrary.home.repository

import android.content.Context
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.sdk.android.crud.ZCRMCustomView
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlin.jvm.internal.Ref

/**
 * Fetches a page of records of today's events or meetings custom view into [zcrmRecordDetails].
 * ZCRMException: stored in [zcrmException] if an SDK exception occurred.
 * Other exceptions keep an already stored exception or store a ZCRMException with the
 * error code("SOMETHING_WENT_WRONG")
 */
internal suspend fun fetchPagedRecords(
    zcrmRecordDetails: Ref.ObjectRef<ZCRMRecordDetails>,
    moduleApiName: String,
    customViews: Ref.ObjectRef<List<ZCRMCustomView>>,
    zcrmException: Ref.ObjectRef<ZCRMException?>,
    context: Context,
    nextPageToken: String?
) {
    try {
        val customViewId = customViews.element.let {
            // A missing view makes indexOfFirst return -1, so indexing throws and lands in the
            // generic catch, not the SDK one. Either name matches, and the first match in list
            // order wins.
            it[it.indexOfFirst {
                it.name == "My Todays Events" ||
                        it.name == "My Todays Meetings"
            }].id
        }
        val record: ZCRMRecordDetails =
            HomepageRepository.getRecordsWithInfo(moduleApiName, customViewId, ZCRMQuery.Companion.GetRecordParams().apply {
                /**
                 * With no token, pageToken stays unset, so the query fetches the first page.
                 */
                nextPageToken?.let {
                    this.pageToken = nextPageToken
                }
            })
        zcrmRecordDetails.element = record
    } catch (e: ZCRMException) {
        zcrmException.element = e
    } catch (e: Exception) {
        // An error already stored on the shared ref is kept here, while an SDK error overwrites
        // it.
        zcrmException.element = (zcrmException.element
            ?: ZCRMException(
                "SOMETHING_WENT_WRONG",
                context.getString(R.string.zcrma_something_went_wrong)
            ))
    }
}
