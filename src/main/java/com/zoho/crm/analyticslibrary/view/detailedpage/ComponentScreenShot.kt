/*
 * Downloads a screenshot of the current component into a cache folder and publishes either a
 * shareable content URI or a share failure through model.shareImageURI. The image has a fixed name
 * and is replaced on each call. Results are posted only while shareImageURI is still FETCHING, so
 * a share that is no longer pending is not overwritten. Cancellation of the scope is checked
 * before any file work and before the posts in the failed and success branches.
 */
package com.zoho.crm.analyticslibrary.view.detailedpage

import android.content.Context
import androidx.core.content.FileProvider
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsException
import com.zoho.crm.analyticslibrary.data.isNetworkError
import com.zoho.crm.analyticslibrary.repository.AnalyticsRepository
import com.zoho.crm.analyticslibrary.repository.ResponseState
import com.zoho.crm.analyticslibrary.view.dashboardsPage.ErrorState
import com.zoho.crm.analyticslibrary.view.dashboardsPage.Response
import com.zoho.crm.analyticslibrary.view.dashboardsPage.State
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import java.io.File

suspend fun CoroutineScope.componentScreenShot(
    context: Context,
    model: DetailedPageViewModel,
    authorities: String,
) {
    // Stops before touching any files if the scope is already cancelled.
    if (!isActive) return
    // The folder under cacheDir is named from the path of the SDK's configured file-provider
    // authorities.
    val file = File(context.applicationContext.cacheDir,
        ZCRMAnalyticsSDK.getInstance().mFileProviderAuthorities.path)
    if (!file.exists()) file.mkdirs()
    val fileName = "ComponentImage.png"
    val imageFile = File(file, fileName)
    // Removes the previous screenshot of the same fixed name before a fresh download.
    if (imageFile.exists()) imageFile.delete()
    val filePath = file.path
    val downloadComponentScreenShot =
        AnalyticsRepository.downloadComponentScreenShot(filePath, fileName, model.mComponent)
    // A ResponseState that is neither Failed nor Success falls through both branches, and nothing
    // is posted.
    if (downloadComponentScreenShot is ResponseState.Failed) {
        if (isActive) {
            // A state other than FETCHING, or a null value, means no share is waiting, so nothing
            // is posted.
            if (model.shareImageURI.value?.state == State.FETCHING) {
                model.postValueOnMain(model.shareImageURI, Response(State.FAILED, null,
                    ErrorState(downloadComponentScreenShot.error,
                        ZCRMAnalyticsException.ShareFailure(
                            if (downloadComponentScreenShot.error.isNetworkError()) {
                                "NO_NETWORK_AVAILABLE"
                            } else {
                                // Network errors become the NO_NETWORK_AVAILABLE code; any other
                                // error passes its own code into the share failure.
                                downloadComponentScreenShot.error.code
                            }
                        )), false))
            }
        }
    } else if (downloadComponentScreenShot is ResponseState.Success) {
        // getUriForFile can throw, for example IllegalArgumentException when the file lies outside
        // the provider's configured paths; such errors become an IMAGE_PARSING_EXCEPTION share
        // failure.
        try {
            // item holds the path the download saved the image to.
            val savedImage = File(downloadComponentScreenShot.item)
            if (isActive) {
                if (model.shareImageURI.value?.state == State.FETCHING) {
                    model.postValueOnMain(model.shareImageURI, Response(State.SUCCESS,
                        FileProvider.getUriForFile(
                            context,
                            authorities,
                            savedImage
                        ), null, false))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Reports the failure only if a share is still pending.
            if (model.shareImageURI.value?.state == State.FETCHING) {
                val zcrmException =
                    ZCRMException("IMAGE_PARSING_EXCEPTION", e)
                model.postValueOnMain(model.shareImageURI,
                    Response(State.FAILED, null,
                        ErrorState(zcrmException,
                            ZCRMAnalyticsException.ShareFailure(zcrmException.code)), false))
            }
        }
    }
}
