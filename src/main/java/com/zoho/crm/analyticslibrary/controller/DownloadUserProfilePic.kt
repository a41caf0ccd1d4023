/*
 * Requests a user's thumbnail photo from the SDK and hands the result to a callback that decodes
 * it into a Bitmap for the caller.
 */
package com.zoho.crm.analyticslibrary.controller

import android.graphics.Bitmap
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.setup.users.ZCRMUser

internal fun downloadUserProfilePic(user: ZCRMUser, fetcher: AnalyticsDataFetcher, responseHandler: ResponseCallback<Bitmap>) {
  user.downloadProfilePhoto(CommonUtil.PhotoSize.THUMB, UserProfilePicBitmapCallback(fetcher, responseHandler))
}
