/*
 * Finds the custom view named taskName in the loaded customViews list and fetches it from the
 * server with its criteria and the given sort. Results go back through Ref holders: the view into
 * customView, or a failure into zcrmException, which the caller reads after the call.
 */
package com.zoho.crm.analyticslibrary.home.repository

import android.content.Context
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMCustomView
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlin.jvm.internal.Ref

private suspend fun loadNamedCustomView(
    customView: Ref.ObjectRef<ZCRMCustomView?>,
    moduleApiName: String,
    customViews: Ref.ObjectRef<ArrayList<ZCRMCustomView>?>,
    sortOrder: CommonUtil.SortOrder,
    sortColumnApiName: String,
    zcrmException: Ref.ObjectRef<ZCRMException?>,
    context: Context,
    taskName: String
) {
    try {
        // With no match, indexOfFirst gives -1, so the indexing throws and ends in the generic
        // catch below.
        val cvId = customViews.element!!.indexOfFirst { it.name == taskName }.let { customViews.element!![it].id }
        customView.element = HomepageRepository.getCustomViewFromServer(moduleApiName = moduleApiName, cvId = cvId, includeCriteria = true, sortOrder = sortOrder, sortColumnApiName = sortColumnApiName)
    }
    catch (pEx: ZCRMException) {
        zcrmException.element = pEx
    }
    catch (ex: Exception){
        if (zcrmException.element == null){
            zcrmException.element = ZCRMException("SOMETHING_WENT_WRONG", context.getString(R.string.zcrma_something_went_wrong))
        }
        else{
            zcrmException.element = zcrmException.element
        }
    }
}
