/*
 * Wraps internal SDK failures in a ZCRMException. Every constructor sets the code to
 * SDK_INTERNAL_ERROR.
 */
package com.zoho.crm.sdk.android.exception

import org.json.JSONObject

class ZCRMSDKException : ZCRMException {
    constructor(ex: Throwable) : super("SDK_INTERNAL_ERROR", ex) {
        originalException = ex
    }

    constructor(message: String) : super("SDK_INTERNAL_ERROR", message) {
    }

    constructor(message: String, errorDetails: JSONObject) : super("SDK_INTERNAL_ERROR", message, errorDetails) {
    }
}
