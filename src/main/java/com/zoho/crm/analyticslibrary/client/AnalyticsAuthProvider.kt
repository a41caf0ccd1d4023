/*
 * Supplies access tokens to the CRM SDK by asking the analytics SDK configs. A returned token is
 * cached on the analytics SDK instance before it is handed to the callback, and failures go
 * straight to the callback.
 */
package com.zoho.crm.analyticslibrary.client

import com.zoho.crm.analyticslibrary.DataCallback
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsSDKConfigs
import com.zoho.crm.analyticslibrary.client.exceptions.SDKInitializationException
import com.zoho.crm.sdk.android.authorization.ZCRMAuthProvider
import com.zoho.crm.sdk.android.authorization.ZCRMTokenCallback
import com.zoho.crm.sdk.android.exception.ZCRMException

/**
 * For analytics SDK, the access token is retrieved through the sdk configs
 */
internal class AnalyticsAuthProvider(
    val analyticsSDK: ZCRMAnalyticsSDK,
    val sdkConfigs: ZCRMAnalyticsSDKConfigs
) :
    ZCRMAuthProvider {
    override fun getAccessToken(tokenCallback: ZCRMTokenCallback<String>) {
        try {
            sdkConfigs.getAccessToken(object : DataCallback<String> {
                override fun onCompleted(data: String) {
                    // The token is cached before the callback completes, so code run by the
                    // callback already sees mAccessToken updated.
                    analyticsSDK.mAccessToken = data
                    tokenCallback.completed(data)
                }

                override fun onFailed(exception: ZCRMException) {
                    tokenCallback.failed(exception)
                }
            }
            )
        } catch (e: SDKInitializationException) {
            // An initialization error thrown synchronously by the configs is turned into a
            // ZCRMException with the same code, so callers only handle callback failures.
            tokenCallback.failed(ZCRMException(e.code, e))
        }
    }
}
