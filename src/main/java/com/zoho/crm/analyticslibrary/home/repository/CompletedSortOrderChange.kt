package com.zoho.crm.analyticslibrary.home.repository

import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMCustomView
import com.zoho.crm.sdk.android.exception.ZCRMException

import kotlin.coroutines.Continuation

/**
 * Function to invoke callback after successful change of sort order.
 *
 * @param sortOrder The new sortOrder to be applied on [sortColumnApiName].
 * @param sortColumnApiName The apiName of the column.
 * @param zcrmentity The CustomView whose column sort order has been changed.
 * @param continuation The Coroutine [Continuation] to get the CustomView or error state.
 */
internal suspend fun completedSortOrderChange(
    sortOrder: CommonUtil.SortOrder,
    sortColumnApiName: String,
    zcrmentity: ZCRMCustomView,
    continuation: Continuation<ZCRMCustomView>
) {
    try {
        // The continuation is resumed with the same CustomView only when the change returns true.
        if (HomepageRepository.changeCustomViewSortOrder(sortOrder, sortColumnApiName, zcrmentity)) {
            continuation.resumeWith(Result.success(zcrmentity))
        } else {
            continuation.resumeWith(Result.failure(ZCRMException("SOMETHING_WENT_WRONG", "Sort order change was not applied")))
        }
    } catch (error: ZCRMException) {
        // Delivered as a failed Result, so the awaiting coroutine sees the exception thrown at its
        // suspension point.
        continuation.resumeWith(Result.failure(error))
    }
}
