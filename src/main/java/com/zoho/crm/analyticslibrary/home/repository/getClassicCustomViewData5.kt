/*
 * Finds the custom view named taskName in customViews and stores the records
 * HomepageRepository.getRecordsWithInfo returns for its id in zcrmRecordDetails. A null
 * nextPageToken leaves the query params at their defaults; otherwise the token is set as the page
 * token. Failures are reported only through zcrmException.
 */
package com.zoho.crm.analyticslibrary.home.repository

import android.content.Context
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.sdk.android.crud.ZCRMCustomView
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlin.jvm.internal.Ref

internal suspend fun getClassicCustomViewData5(
    zcrmRecordDetails: Ref.ObjectRef<Any?>,
    moduleApiName: String,
    customViews: Ref.ObjectRef<Any?>,
    zcrmException: Ref.ObjectRef<ZCRMException?>,
    context: Context,
    taskName:String,
    nextPageToken:String?
) {
    try {
        val customView = customViews.element as List<ZCRMCustomView>
        val todaysTaskIndex = customView.indexOfFirst { it.name == taskName }
        val customViewId = customView[todaysTaskIndex].id
        val getRecordsParam = ZCRMQuery.Companion.GetRecordParams()
        if (nextPageToken != null) {
            getRecordsParam.pageToken = nextPageToken
        }
        zcrmRecordDetails.element = HomepageRepository.getRecordsWithInfo(
            moduleApiName,
            customViewId,
            getRecordsParam
        )
    } catch (ze: ZCRMException) {
        // A ZCRMException from the lookup or fetch replaces any error already held.
        zcrmException.element = ze
    } catch (e: Exception) {
        // Any other failure, such as no view named taskName (index -1) or a bad cast, keeps an
        // earlier error and only otherwise sets the generic one.
        if (zcrmException.element == null) {
            zcrmException.element = ZCRMException(
                "SOMETHING_WENT_WRONG",
                context.getString(R.string.zcrma_something_went_wrong)
            )
        }
    }
}
