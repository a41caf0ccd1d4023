/*
 * Downloads a user's profile photo at the given size into the app cache directory and reports a
 * String result through UserProfilePicFileCallback.
 */
package com.zoho.crm.analyticslibrary.controller

import android.content.Context
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.setup.users.ZCRMUser
import java.io.File

internal fun downloadUserProfilePicFromServer(user: ZCRMUser, context: Context, size: CommonUtil.PhotoSize, fetcher: AnalyticsDataFetcher, responseHandler: ResponseCallback<String>){
  // Keyed by user id, e.g. id 42 gives 42.png, so each user has one cache file.
  val fileName = "${user.id}.png"
  val cacheDir = context.applicationContext.cacheDir
  val file = File(cacheDir, fileName)
  // Remove a previously cached copy before downloading again
  if (file.exists()) file.delete()
  user.downloadProfilePhotoFromServer("", cacheDir.path, fileName, size, UserProfilePicFileCallback(fetcher, responseHandler))
}
