/*
 * Counts the records in the module's My Todays Appointments custom view, taken from the views a
 * caller loaded into customViews, and writes the count or an error into the Ref holders.
 */
package com.zoho.crm.analyticslibrary.home.repository

import android.content.Context
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.sdk.android.crud.ZCRMCustomView
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlin.jvm.internal.Ref

suspend fun HomepageRepository.fetchClassicCustomViewTotal(count: Ref.ObjectRef<Int?>, moduleApiName: String, customViews: Ref.ObjectRef<List<ZCRMCustomView>?>, zcrmException: Ref.ObjectRef<ZCRMException?>, context: Context) {
    try {
        val customView = customViews.element?.first { it.name == "My Todays Appointments" }
        count.element = getTotalRecord(moduleApiName, customView!!.id)
    } catch (zcrmException2: ZCRMException) {
        zcrmException.element = zcrmException2
    } catch (e: Exception) {
        // A generic failure, such as a missing view, fills the error slot only when it is empty,
        // so an error stored earlier is kept.
        if (zcrmException.element == null) {
            zcrmException.element = ZCRMException("SOMETHING_WENT_WRONG", context.getString(R.string.zcrma_something_went_wrong))
        }
    }
}
