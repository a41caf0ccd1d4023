/*
 * Loads the module's custom views into customViews for the fetch functions to search. Only
 * ZCRMException is caught and stored; any other exception reaches the caller.
 */
package com.zoho.crm.analyticslibrary.home.repository

import com.zoho.crm.sdk.android.crud.ZCRMCustomView
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlin.jvm.internal.Ref

suspend fun HomepageRepository.loadClassicCustomViews(customViews: Ref.ObjectRef<List<ZCRMCustomView>?>, moduleApiName: String, zcrmException: Ref.ObjectRef<ZCRMException?>) {
    try {
        customViews.element = getCustomViews(moduleApiName, true)
    } catch (zcrmException2: ZCRMException) {
        zcrmException.element = zcrmException2
    }
}
