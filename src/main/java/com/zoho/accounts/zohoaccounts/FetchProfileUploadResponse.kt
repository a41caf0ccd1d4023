/*
 * Uploads profile photo bytes with the given visibility through the accounts handler and returns
 * the raw network response.
 */
package com.zoho.accounts.zohoaccounts

import android.content.Context
import com.zoho.accounts.zohoaccounts.constants.PhotoVisibility
import com.zoho.accounts.zohoaccounts.networking.IAMNetworkResponse

internal suspend fun fetchProfileUploadResponse(
    handler: AccountsHandler,
    context: Context,
    token: IAMToken,
    bytes: ByteArray,
    visibility: PhotoVisibility,
): IAMNetworkResponse =
    handler.uploadProfilePhoto(
        context,
        IAMOAuth2SDKImpl.currentUserOverride,
        token,
        bytes,
        visibility,
    )
