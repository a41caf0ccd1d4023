package com.zoho.crm.analyticslibrary.home.repository

import android.content.Context
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.sdk.android.crud.ZCRMCustomView
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlin.jvm.internal.Ref

/**
 * Fetches the total record count of today's appointments custom view into [count].
 * ZCRMException: stored in [zcrmException] if an SDK exception occurred.
 * Other exceptions keep an already stored exception or store a ZCRMException with the
 * error code("SOMETHING_WENT_WRONG")
 */
internal suspend fun fetchTotalRecordCount(
    count: Ref.ObjectRef<Long>,
    moduleApiName: String,
    customViews: Ref.ObjectRef<List<ZCRMCustomView>>,
    zcrmException: Ref.ObjectRef<ZCRMException?>,
    context: Context
) {
    try {
        val customViewId = customViews.element.let {
            // If no view has this name, indexOfFirst returns -1 and indexing throws, which is
            // reported as SOMETHING_WENT_WRONG.
            it[it.indexOfFirst {
                it.name == "My Todays Appointments"
            }].id
        }
        val countValue = HomepageRepository.getTotalRecord(moduleApiName, customViewId)
        // Written only on success, so on failure count keeps its previous value.
        count.element = countValue
    } catch (e: ZCRMException) {
        zcrmException.element = e
    } catch (e: Exception) {
        // Keeps the first stored error, unlike the SDK catch above, which replaces it.
        zcrmException.element = (zcrmException.element
            ?: ZCRMException(
                "SOMETHING_WENT_WRONG",
                context.getString(R.string.zcrma_something_went_wrong)
            ))
    }
}
