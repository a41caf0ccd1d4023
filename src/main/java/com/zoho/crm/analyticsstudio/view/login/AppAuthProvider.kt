/*
 * Supplies CRM SDK requests with an access token by asking the IAMSDKManager singleton for one and
 * relaying the result.
 */
package com.zoho.crm.analyticsstudio.view.login

import android.content.Context

import com.zoho.crm.analyticsstudio.AppCallback
import com.zoho.crm.analyticsstudio.controller.IAMSDKManager
import com.zoho.crm.sdk.android.authorization.ZCRMAuthProvider
import com.zoho.crm.sdk.android.authorization.ZCRMTokenCallback
import com.zoho.crm.sdk.android.exception.ZCRMException

internal class AppAuthProvider(val context: Context) : ZCRMAuthProvider {

    override fun getAccessToken(tokenCallback: ZCRMTokenCallback<String>) {
        // Each call asks IAMSDKManager again; success hands the token string, and failure the
        // ZCRMException, straight to the SDK's callback.
        IAMSDKManager.getInstance().getToken(object : AppCallback<String>{
            override fun onCompleted(data: String) {
                tokenCallback.completed(data)
            }

            override fun onFailed(exception: ZCRMException) {
                tokenCallback.failed(exception)
            }
        })
    }
}
