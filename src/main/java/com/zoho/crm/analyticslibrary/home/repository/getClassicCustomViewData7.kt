/*
 * Picks the first view in customViews named "My Todays Events" or "My Todays Meetings" and stores
 * what HomepageRepository.getCustomView returns for its id, passing sortOrder and
 * sortColumnApiName, in customView. Nothing is returned; callers read customView and zcrmException
 * after the call.
 */
package com.zoho.crm.analyticslibrary.home.repository

import android.content.Context
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMCustomView
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlin.jvm.internal.Ref

internal suspend fun getClassicCustomViewData7(
    customView: Ref.ObjectRef<Any?>,
    moduleApiName: String,
    customViews: Ref.ObjectRef<Any?>,
    sortOrder: CommonUtil.SortOrder,
    sortColumnApiName: String,
    zcrmException: Ref.ObjectRef<ZCRMException?>,
    context: Context
) {
    try {
        val customViewList = customViews.element as List<ZCRMCustomView>
        val todaysTaskIndex =
            customViewList.indexOfFirst { it.name == "My Todays Events" || it.name == "My Todays Meetings" }
        // If neither name exists the index is -1, this access throws, and the generic error below
        // is reported.
        val customViewId = customViewList[todaysTaskIndex].id
        customView.element = HomepageRepository.getCustomView(
            moduleApiName,
            customViewId,
            true,
            sortOrder,
            sortColumnApiName
        )
    } catch (ze: ZCRMException) {
        // Replaces any held error with the exception from the lookup or fetch.
        zcrmException.element = ze
    } catch (e: Exception) {
        if (zcrmException.element == null) {
            zcrmException.element = ZCRMException(
                "SOMETHING_WENT_WRONG",
                context.getString(R.string.zcrma_something_went_wrong)
            )
        }
    }
}
