/*
 * Counts the records in the custom view whose name equals taskName, selected from the views a
 * caller loaded into customViews, and reports the count or an error through the Ref holders.
 */
package com.zoho.crm.analyticslibrary.home.repository

import android.content.Context
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.sdk.android.crud.ZCRMCustomView
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlin.jvm.internal.Ref

suspend fun HomepageRepository.fetchServerCustomViewTotal(count: Ref.ObjectRef<Int?>, moduleApiName: String, customViews: Ref.ObjectRef<List<ZCRMCustomView>?>, zcrmException: Ref.ObjectRef<ZCRMException?>, context: Context, taskName: String) {
    try {
        // firstOrNull gives null when no name matches, so the !! below throws and the generic
        // catch records SOMETHING_WENT_WRONG if no error is stored yet.
        val customView = customViews.element?.firstOrNull { view -> view.name == taskName }
        count.element = getTotalRecord(moduleApiName, customView!!.id)
    } catch (zcrmException2: ZCRMException) {
        zcrmException.element = zcrmException2
    } catch (e: Exception) {
        if (zcrmException.element == null) {
            zcrmException.element = ZCRMException("SOMETHING_WENT_WRONG", context.getString(R.string.zcrma_something_went_wrong))
        }
    }
}
