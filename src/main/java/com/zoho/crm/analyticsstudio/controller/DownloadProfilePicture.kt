/*
 * Starts a profile photo download for the user at the requested size, routing the SDK result
 * through ProfilePhotoCallback so the handler receives raw bytes.
 */
package com.zoho.crm.analyticsstudio.controller

import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.setup.users.ZCRMUser

internal fun downloadProfilePicture(
    user: ZCRMUser,
    size: CommonUtil.PhotoSize,
    fetcher: AnalyticsDataFetcher,
    responseHandler: ResponseCallback<ByteArray>,
) {
    user.downloadProfilePhoto(size, ProfilePhotoCallback(fetcher, responseHandler))
}
