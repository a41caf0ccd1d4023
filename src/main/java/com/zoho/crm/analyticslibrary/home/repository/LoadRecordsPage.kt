/*
 * Fetches one page of records, with their info, for the custom view named taskName through
 * HomepageRepository. The page goes into zcrmRecordDetails and any failure into zcrmException;
 * both are Ref holders the caller reads afterwards.
 */
package com.zoho.crm.analyticslibrary.home.repository

import android.content.Context
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.sdk.android.crud.ZCRMCustomView
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlin.jvm.internal.Ref

private suspend fun loadRecordsPage(
    zcrmRecordDetails: Ref.ObjectRef<ZCRMRecordsAndInfo?>,
    moduleApiName: String,
    customViews: Ref.ObjectRef<ArrayList<ZCRMCustomView>?>,
    zcrmException: Ref.ObjectRef<ZCRMException?>,
    context: Context,
    taskName: String,
    nextPageToken:String?
) {
    try {
        val cvId = customViews.element!!.indexOfFirst { it.name == taskName }.let { customViews.element!![it].id }
        val params = ZCRMQuery.Companion.GetRecordParams()
        // A null token leaves the params at their defaults; otherwise the token is passed on to
        // choose the page.
        nextPageToken?.let {
            params.pageToken = it
        }
        zcrmRecordDetails.element = HomepageRepository.getRecordsWithInfo(moduleApiName = moduleApiName, cvId = cvId, params = params)
    }
    catch (pEx: ZCRMException) {
        zcrmException.element = pEx
    }
    catch (ex: Exception){
        // A generic error is set only when none is recorded yet, so an earlier error is kept.
        if (zcrmException.element == null){
            zcrmException.element = ZCRMException("SOMETHING_WENT_WRONG", context.getString(R.string.zcrma_something_went_wrong))
        }
        else{
            zcrmException.element = zcrmException.element
        }
    }
}
