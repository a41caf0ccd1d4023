/*
 * Wraps a repository result as Success, carrying the item plus paging data, or Failed, carrying
 * the SDK exception.
 */
package com.zoho.crm.analyticslibrary.repository

import com.zoho.crm.sdk.android.exception.ZCRMException

sealed class ResponseState<out T> {

    data class Success<T>(
            val item: T,
            val hasMoreRecord: Boolean,
            val pageNo: Int = 1,
            val perPage: Int = 1,
            val count: Int = 0
    ) : ResponseState<T>()

    data class Failed(val error: ZCRMException ) : ResponseState<Nothing>()

}
