/*
 * Stores in count the total number of records for the custom view named taskName, which it finds
 * in the preloaded customViews list. Errors go into the exception Ref instead of being thrown.
 */
package com.zoho.crm.analyticslibrary.home.repository

import android.content.Context
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.sdk.android.crud.ZCRMCustomView
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlin.jvm.internal.Ref

internal suspend fun HomepageRepository.getTotalRecordForTask(
    count: Ref.ObjectRef<Int?>,
    moduleApiName: String,
    customViews: Ref.ObjectRef<List<ZCRMCustomView>?>,
    zcrmException: Ref.ObjectRef<ZCRMException?>,
    context: Context,
    taskName : String
) {
    try {
        count.element =
            getTotalRecord(
                moduleApiName,
                customViews.element!!.let {
                    // taskName must match exactly. With no match the index is -1 and the generic
                    // fallback error is recorded.
                    it[it.indexOfFirst { it.name == taskName }].id
                })
    } catch (e: ZCRMException) {
        zcrmException.element = e
    } catch (e: Exception) {
        // An error already in the Ref is kept.
        if (zcrmException.element == null)
            zcrmException.element =
                ZCRMException(
                    "SOMETHING_WENT_WRONG",
                    context.getString(R.string.zcrma_something_went_wrong)
                )
    }
}
