/*
 * Suspends until ZCRMSDKUtil.getCurrentUserFromServer reports back through a CurrentUserCallback,
 * then returns that user or throws its exception.
 */
package com.zoho.crm.sdk.android.api.handler.voc

import com.zoho.crm.sdk.android.setup.sdkUtil.ZCRMSDKUtil
import com.zoho.crm.sdk.android.setup.sdkUtil.getCurrentUserFromServer
import com.zoho.crm.sdk.android.setup.users.ZCRMUser

import kotlin.coroutines.suspendCoroutine

suspend fun VOCAPIHandler.currentUserFromServerCall(): ZCRMUser = suspendCoroutine {
    ZCRMSDKUtil.getCurrentUserFromServer(CurrentUserCallback(it))
}
