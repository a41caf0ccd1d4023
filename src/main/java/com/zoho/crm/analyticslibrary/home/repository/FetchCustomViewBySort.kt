package com.zoho.crm.analyticslibrary.home.repository

import android.content.Context
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMCustomView
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlin.jvm.internal.Ref

/**
 * Fetches today's appointments custom view from the server with the given sorting into [customView].
 * ZCRMException: stored in [zcrmException] if an SDK exception occurred.
 * Other exceptions keep an already stored exception or store a ZCRMException with the
 * error code("SOMETHING_WENT_WRONG")
 */
internal suspend fun fetchCustomViewBySort(
    customView: Ref.ObjectRef<ZCRMCustomView>,
    moduleApiName: String,
    customViews: Ref.ObjectRef<List<ZCRMCustomView>>,
    sortOrder: CommonUtil.SortOrder,
    sortColumnApiName: String,
    zcrmException: Ref.ObjectRef<ZCRMException?>,
    context: Context
) {
    try {
        val customViewId = customViews.element.let {
            // A missing view throws on index -1 and is handled by the generic catch below.
            it[it.indexOfFirst {
                it.name == "My Todays Appointments"
            }].id
        }
        // The sort order and column go straight to the repository. customView is replaced only
        // when this call returns.
        val customViewResponse = HomepageRepository.getCustomViewFromServer(moduleApiName, customViewId, true,
            sortOrder, sortColumnApiName
        )
        customView.element = customViewResponse
    } catch (e: ZCRMException) {
        zcrmException.element = e
    } catch (e: Exception) {
        // An existing error is kept here, while an SDK error always overwrites it.
        zcrmException.element = (zcrmException.element
            ?: ZCRMException(
                "SOMETHING_WENT_WRONG",
                context.getString(R.string.zcrma_something_went_wrong)
            ))
    }
}
