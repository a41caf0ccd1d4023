/*
 * Gets the total record count of the today's events or meetings custom view, picked by the same
 * name lookup as loadTodaysCustomView. The count goes into count and any failure into
 * zcrmException.
 */
package com.zoho.crm.analyticslibrary.home.repository

import android.content.Context
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.sdk.android.crud.ZCRMCustomView
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlin.jvm.internal.Ref

private suspend fun loadTotalRecordCount(
    count: Ref.ObjectRef<Int>,
    moduleApiName: String,
    customViews: Ref.ObjectRef<ArrayList<ZCRMCustomView>?>,
    zcrmException: Ref.ObjectRef<ZCRMException?>,
    context: Context
) {
    try {
        val cvId = customViews.element!!.indexOfFirst { it.name ==  ("My Todays Events") ||it.name ==  ("My Todays Meetings")}.let { customViews.element!![it].id }
        count.element = HomepageRepository.getTotalRecord(moduleApiName = moduleApiName, cvId = cvId)
    }
    catch (pEx: ZCRMException) {
        zcrmException.element = pEx
    }
    catch (ex: Exception){
        // Failures that are not ZCRMException, such as a missing view, become a generic localized
        // error unless one is already held; count is then left unchanged.
        if (zcrmException.element == null){
            zcrmException.element = ZCRMException("SOMETHING_WENT_WRONG", context.getString(R.string.zcrma_something_went_wrong))
        }
        else{
            zcrmException.element = zcrmException.element
        }
    }
}
