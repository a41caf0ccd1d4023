/*
 * Turns SDK exception codes into BTAException values, then sorts those values into fatal or
 * network-related groups, so callers convert first and query afterwards.
 */
@file:JvmName("BTAExceptionKt")

package com.zoho.crm.besttimeanalytics.data

import com.zoho.crm.sdk.android.exception.ZCRMException

/**
 * The exception's code string is matched exactly against the ErrorCode constants. For example,
 * API_REQUEST_FAILED maps to NO_NETWORK, and any code not listed falls through to
 * SOMETHING_WENT_WRONG.
 */
fun ZCRMException.getException(): BTAException =
    when (code) {
        Constants.ErrorCode.INVALID_DATA,
        Constants.ErrorCode.NO_CONTENT ->
            BTAException.NO_DATA
        Constants.ErrorCode.NO_NETWORK_AVAILABLE,
        Constants.ErrorCode.API_REQUEST_FAILED ->
            BTAException.NO_NETWORK
        Constants.ErrorCode.ZIA_DATA_CRUNCHING ->
            BTAException.DATA_CRUNCHING
        Constants.ErrorCode.NO_PERMISSION ->
            BTAException.NO_PERMISSION
        else ->
            BTAException.SOMETHING_WENT_WRONG
    }


/**
 * This is true only for DATA_CRUNCHING and NO_PERMISSION, and getException can produce both of
 * them.
 */
fun BTAException.isFatal() =
    this == BTAException.DATA_CRUNCHING
            || this == BTAException.NO_PERMISSION


fun BTAException.isNetworkError() =
    this == BTAException.NO_NETWORK
            || this == BTAException.NO_NETWORK_ON_REFRESH
            || this == BTAException.API_REQUEST_FAILED
