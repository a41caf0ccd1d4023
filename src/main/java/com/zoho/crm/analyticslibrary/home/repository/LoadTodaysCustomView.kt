/*
 * Fetches, with criteria and the given sort, the first custom view in customViews named "My Todays
 * Events" or "My Todays Meetings". The view lands in customView and any failure in zcrmException;
 * customViews must be loaded beforehand, since a null list throws.
 */
package com.zoho.crm.analyticslibrary.home.repository

import android.content.Context
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMCustomView
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlin.jvm.internal.Ref

private suspend fun loadTodaysCustomView(
    customView: Ref.ObjectRef<ZCRMCustomView?>,
    moduleApiName: String,
    customViews:Ref.ObjectRef<ArrayList<ZCRMCustomView>?>,
    sortOrder: CommonUtil.SortOrder,
    sortColumnApiName: String,
    zcrmException: Ref.ObjectRef<ZCRMException?>,
    context: Context
) {
    try {
        // Whichever of the two names comes first in the list wins; with neither present the index
        // is -1 and the indexing throws into the generic catch.
        val cvId = customViews.element!!.indexOfFirst { it.name ==  ("My Todays Events") ||it.name ==  ("My Todays Meetings")}.let { customViews.element!![it].id }
        customView.element = HomepageRepository.getCustomViewFromServer(moduleApiName = moduleApiName, cvId = cvId, includeCriteria = true,
            sortOrder =sortOrder , sortColumnApiName = sortColumnApiName)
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
