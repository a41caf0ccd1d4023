/*
 * Fetches a module's "My Todays Appointments" custom view with the given sort settings and writes
 * it into a caller-owned Ref. Errors go into a second Ref instead of being thrown. The caller must
 * fill customViews first.
 */
package com.zoho.crm.analyticslibrary.home.repository

import android.content.Context
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMCustomView
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlin.jvm.internal.Ref

internal suspend fun HomepageRepository.getCustomViewForTodaysAppointments(
    customView: Ref.ObjectRef<ZCRMCustomView>,
    moduleApiName: String,
    customViews: Ref.ObjectRef<List<ZCRMCustomView>>,
    sortOrder: CommonUtil.SortOrder,
    sortColumnApiName : String,
    zcrmException: Ref.ObjectRef<ZCRMException?>,
    context: Context
) {
    try {
        customView.element =
            getCustomView(
                moduleApiName,
                customViews.element!!.let {
                    // If no view has that name, indexOfFirst returns -1 and the list access
                    // throws. A null list fails at !!. Both end in the generic catch below.
                    it[it.indexOfFirst { it.name == "My Todays Appointments" }].id
                }, true,sortOrder,sortColumnApiName
            )
    } catch (e: ZCRMException) {
        zcrmException.element = e
    } catch (e: Exception) {
        // An error already stored in the Ref is kept, not replaced by the generic message.
        if (zcrmException.element == null)
            zcrmException.element =
                ZCRMException(
                    "SOMETHING_WENT_WRONG",
                    context.getString(R.string.zcrma_something_went_wrong)
                )
    }
}
