/*
 * Fetches a module's custom view through HomepageRepository.getCustomView and reports the outcome
 * through two refs instead of returning it, so a caller can inspect the result or the error
 * afterwards.
 */
package com.zoho.crm.analyticslibrary.home.repository

import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMCustomView
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlin.jvm.internal.Ref

// Loads the custom view into the given ref, or stores the failure in zcrmException
internal suspend fun getCustomViewDataCustomView(
    customView: Ref.ObjectRef<ZCRMCustomView?>,
    moduleApiName: String,
    resourceId: Long,
    sortOrder: CommonUtil.SortOrder?,
    sortColumnApiName: String?,
    zcrmException: Ref.ObjectRef<ZCRMException?>
) {
    try {
        // Only a ZCRMException is captured, and any other exception escapes to the caller. On
        // failure the customView ref keeps whatever value it held before.
        customView.element = HomepageRepository.getCustomView(
            moduleApiName, resourceId,
            false,
            sortOrder, sortColumnApiName
        )
    } catch (e: ZCRMException) {
        zcrmException.element = e
    }
}
