/*
 * Internal suspend shorthand that delegates to this handler's getCurrentUserFromServer.
 */
package com.zoho.crm.sdk.android.api.handler.voc

import com.zoho.crm.sdk.android.setup.users.ZCRMUser

internal suspend fun VOCAPIHandler.userCall(): ZCRMUser = getCurrentUserFromServer()
