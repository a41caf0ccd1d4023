package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMSDKException

internal fun getException(exception: Exception): ZCRMException {
    return when (exception) {
        is ZCRMException -> {
            exception
        }
        else -> {
            // Other exceptions are wrapped; only their localized message is passed along.
            ZCRMSDKException(exception.localizedMessage)
        }
    }
}
