/*
 * Relays the result of a photo download saved to disk to a String handler, logging each outcome.
 * Completion and failure both run inside fetcher.mMainScope, and the String the SDK passes on
 * completion is forwarded unchanged.
 */
package com.zoho.crm.analyticslibrary.controller

import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.sdk.android.api.handler.FileWithDataTransferTask
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.api.response.FileAPIResponse
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlinx.coroutines.launch
import java.io.IOException

class UserProfilePicFileCallback(private val fetcher: AnalyticsDataFetcher, private val responseHandler: ResponseCallback<String>) : FileWithDataTransferTask<FileAPIResponse, String> {
  /**
   * Progress updates are ignored, so callers learn only of completion or failure.
   */
  override fun onProgressUpdate(bytesWritten: Long, contentLength: Long, percentage: Double) {}

  override fun onCompletion(response: FileAPIResponse, zcrmEntity: String) {
    fetcher.mMainScope.launch {
      try {
        AnalyticsLogger.logSuccessOf("getUserProfilePicBitmap")
        responseHandler.completed(zcrmEntity)
      } catch (e: IOException) {
        AnalyticsLogger.logFailureOf(ZCRMException("IMAGE_DOWNLOAD_ERROR", "Image not downloaded properly"))
        responseHandler.failed(ZCRMException("IMAGE_DOWNLOAD_ERROR", e))
      }
    }
  }

  override fun onFailure(exception: ZCRMException) {
    fetcher.mMainScope.launch {
      AnalyticsLogger.logFailureOf(exception)
      responseHandler.failed(exception)
    }
  }
}
