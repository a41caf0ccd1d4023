/*
 * Result of an SDK call. Success carries the item and a more-records flag, and Failed carries the
 * error.
 */
package com.zoho.crm.analyticslibrary.home.repository

import com.zoho.crm.sdk.android.exception.ZCRMException

sealed class ResponseState<out T> {
    data class Success<T>(val item: T, val hasMoreRecord: Boolean = false) : ResponseState<T>()
    data class Failed(val error: ZCRMException) : ResponseState<Nothing>()
}
