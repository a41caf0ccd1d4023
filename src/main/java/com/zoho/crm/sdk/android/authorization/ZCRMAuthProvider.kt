package com.zoho.crm.sdk.android.authorization

import com.zoho.crm.sdk.android.exception.ZCRMException

/** Supplies the OAuth access token asked for before every request. */
interface ZCRMAuthProvider {
    fun getAccessToken(tokenCallback: ZCRMTokenCallback<String>)
}

interface ZCRMTokenCallback<in T> {
    fun completed(token: T)
    fun failed(exception: ZCRMException)
}
