package com.zoho.crm.analyticslibrary.home.repository

import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMCustomView
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlin.jvm.internal.Ref

// Loads the custom view from the server into the given ref, or stores the failure in zcrmException
internal suspend fun getCustomViewDataFromServerCustomView(
    customView: Ref.ObjectRef<ZCRMCustomView?>,
    moduleApiName: String,
    resourceId: Long,
    sortOrder: CommonUtil.SortOrder?,
    sortColumnApiName: String?,
    zcrmException: Ref.ObjectRef<ZCRMException?>
) {
    // This is the server variant of getCustomViewDataCustomView. Only ZCRMException is stored;
    // customView.element is untouched on failure.
    try {
        customView.element = HomepageRepository.getCustomViewFromServer(
            moduleApiName, resourceId,
            false,
            sortOrder, sortColumnApiName
        )
    } catch (e: ZCRMException) {
        zcrmException.element = e
    }
}
