/*
 * Stores in count what HomepageRepository.getTotalRecord reports for the first custom view named
 * either "My Todays Events" or "My Todays Meetings"; whichever of the two comes first in the list
 * wins. Nothing is returned, so the caller reads count and zcrmException after the call.
 */
package com.zoho.crm.analyticslibrary.home.repository

import android.content.Context
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.sdk.android.crud.ZCRMCustomView
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlin.jvm.internal.Ref

internal suspend fun getClassicCustomViewData6(
    count: Ref.ObjectRef<Any?>,
    moduleApiName: String,
    customViews: Ref.ObjectRef<Any?>,
    zcrmException: Ref.ObjectRef<ZCRMException?>,
    context: Context
) {
    try {
        val customViewList = customViews.element as List<ZCRMCustomView>
        val index = customViewList.indexOfFirst {
            it.name == "My Todays Events" || it.name == "My Todays Meetings"
        }
        val customViewId = customViewList[index].id
        count.element = HomepageRepository.getTotalRecord(
            moduleApiName,
            customViewId
        )
    } catch (ze: ZCRMException) {
        zcrmException.element = ze
    } catch (e: Exception) {
        // The generic error is set only when no error is held yet, so an earlier one survives.
        if (zcrmException.element == null) {
            zcrmException.element = ZCRMException(
                "SOMETHING_WENT_WRONG",
                context.getString(R.string.zcrma_something_went_wrong)
            )
        }
    }
}
