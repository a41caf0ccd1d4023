/*
 * Posts a federated sign-in token, the provider's enum name and the client id to the server's
 * federated sign-in URL, then hands the response to federatedSigninTokenResult on the IO
 * dispatcher.
 */
package com.zoho.accounts.zohoaccounts

import com.zoho.accounts.zohoaccounts.constants.FSProviders
import com.zoho.accounts.zohoaccounts.networking.NetworkingUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loginWithFederatedSigninToken(
    idData: String,
    provider: FSProviders,
    sdkImpl: IAMOAuth2SDKImpl,
    callback: IAMTokenCallback
) {
    val ssoUrl = URLUtils.getFederatedSigninUrl(IAMConfig.getInstance().getServerUrl())
    val dataMap = HashMap<String, String>()
    dataMap["id_data"] = idData
    dataMap["provider"] = provider.name
    val cId = IAMConfig.getInstance().getCid()
    dataMap["c_id"] = cId

    // The post runs on the caller's dispatcher; if getInstance returns null, response is null and
    // that null is still passed on.
    val response = NetworkingUtil.getInstance(sdkImpl.getAppContext())?.post(url = ssoUrl, data = dataMap, header = null)
    withContext(Dispatchers.IO){
        federatedSigninTokenResult(response = response, callback = callback, sdkImpl)
    }

}
