package com.zoho.crm.analyticslibrary.home.repository

import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlin.jvm.internal.Ref

// Loads the total record count into the given ref, or stores the failure in zcrmException
internal suspend fun getCustomViewDataCount(
    count: Ref.ObjectRef<Int?>,
    moduleApiName: String,
    resourceId: Long,
    zcrmException: Ref.ObjectRef<ZCRMException?>
) {
    // On failure count.element is left unchanged, so check zcrmException first.
    try {
        count.element = HomepageRepository.getTotalRecord(
            moduleApiName,
            resourceId
        )
    } catch (e: ZCRMException) {
        zcrmException.element = e
    }
}
