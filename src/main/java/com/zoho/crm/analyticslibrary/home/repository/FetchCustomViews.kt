package com.zoho.crm.analyticslibrary.home.repository

import com.zoho.crm.sdk.android.crud.ZCRMCustomView
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlin.jvm.internal.Ref

/**
 * Fetches the custom views of the module from the server into [customViews].
 * ZCRMException: stored in [zcrmException] if an SDK exception occurred.
 */
internal suspend fun fetchCustomViews(
    customViews: Ref.ObjectRef<List<ZCRMCustomView>>,
    moduleApiName: String,
    zcrmException: Ref.ObjectRef<ZCRMException?>
) {
    try {
        // Only ZCRMException is caught, so any other exception reaches the caller. On failure
        // customViews keeps its old list.
        customViews.element = HomepageRepository.getCustomViewsFromServer(moduleApiName, true)
    } catch (e: ZCRMException) {
        zcrmException.element = e
    }
}
