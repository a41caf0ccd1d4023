/*
 * Adapts the SDK's stream-based photo download to a Bitmap result. Both completion and failure
 * move their work into fetcher.mMainScope. There the stream is decoded, the outcome is logged, and
 * exactly one of completed or failed is called on the caller's handler.
 */
package com.zoho.crm.analyticslibrary.controller

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.api.response.FileAPIResponse
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlinx.coroutines.launch
import java.io.InputStream

class UserProfilePicBitmapCallback(private val fetcher: AnalyticsDataFetcher, private val responseHandler: ResponseCallback<Bitmap>) : DataCallback<FileAPIResponse, InputStream?> {
  override fun completed(response: FileAPIResponse, intputStream: InputStream?) {
    fetcher.mMainScope.launch {
      // use closes the stream after decoding; a null stream, or data BitmapFactory cannot decode,
      // yields null and goes to the failure branch.
      val bitmap = intputStream?.use { BitmapFactory.decodeStream(it) }
      if (bitmap != null) {
        AnalyticsLogger.logSuccessOf("getUserProfilePicBitmap")
        responseHandler.completed(bitmap)
      } else {
        AnalyticsLogger.logFailureOf(ZCRMException("IMAGE_DOWNLOAD_ERROR", "Image not downloaded properly"))
        responseHandler.failed(ZCRMException("IMAGE_DOWNLOAD_ERROR", "Image not downloaded properly"))
      }
    }
  }

  override fun failed(exception: ZCRMException) {
    fetcher.mMainScope.launch {
      AnalyticsLogger.logFailureOf(exception)
      responseHandler.failed(exception)
    }
  }
}
