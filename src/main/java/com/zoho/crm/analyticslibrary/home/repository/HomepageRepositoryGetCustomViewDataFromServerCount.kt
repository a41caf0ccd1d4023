package com.zoho.crm.analyticslibrary.home.repository

import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlin.jvm.internal.Ref

// Loads the total record count into the given ref, or stores the failure in zcrmException
internal suspend fun getCustomViewDataFromServerCount(
    count: Ref.ObjectRef<Int?>,
    moduleApiName: String,
    resourceId: Long,
    zcrmException: Ref.ObjectRef<ZCRMException?>
) {
    // This matches getCustomViewDataCount. On failure count.element stays unchanged and the error
    // goes to zcrmException.
    try {
        count.element = HomepageRepository.getTotalRecord(
            moduleApiName,
            resourceId
        )
    } catch (e: ZCRMException) {
        zcrmException.element = e
    }
}
