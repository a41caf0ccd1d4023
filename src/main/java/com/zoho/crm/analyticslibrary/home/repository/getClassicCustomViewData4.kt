/*
 * Finds the custom view named taskName in the list held by customViews and stores what
 * HomepageRepository.getCustomView returns for its id, with the given sort settings, in
 * customView. Results and errors leave only through Ref holders, so the caller reads zcrmException
 * afterwards to tell failure from success.
 */
package com.zoho.crm.analyticslibrary.home.repository

import android.content.Context
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMCustomView
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlin.jvm.internal.Ref

internal suspend fun getClassicCustomViewData4(
    customView: Ref.ObjectRef<Any?>,
    moduleApiName: String,
    customViews: Ref.ObjectRef<Any?>,
    sortOrder: CommonUtil.SortOrder,
    sortColumnApiName: String,
    zcrmException: Ref.ObjectRef<ZCRMException?>,
    context: Context,
    taskName:String
) {
    try {
        // An unchecked cast; a null or non-list element throws and falls to the generic catch.
        val customViewList = customViews.element as List<ZCRMCustomView>
        // No match gives -1, and indexing with -1 throws, which ends in the generic error below.
        val todaysTaskIndex = customViewList.indexOfFirst { it.name == taskName }
        val customViewId = customViewList[todaysTaskIndex].id
        customView.element = HomepageRepository.getCustomView(
            moduleApiName,
            customViewId,
            true,
            sortOrder,
            sortColumnApiName
        )
    } catch (ze: ZCRMException) {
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
