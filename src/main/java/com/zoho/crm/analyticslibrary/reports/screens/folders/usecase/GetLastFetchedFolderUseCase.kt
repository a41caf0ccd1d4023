/*
 * Turns the repository's last-viewed-folder response into a FolderData, so a failed request or an
 * empty record still yields a usable folder. The EVERYTHING default is built up front and shared
 * by both fallback paths.
 */
package com.zoho.crm.analyticslibrary.reports.screens.folders.usecase

import android.content.Context

import com.zoho.crm.analyticslibrary.reports.screens.folders.adapter.FolderData
import com.zoho.crm.analyticslibrary.repository.ReportsRepository
import com.zoho.crm.analyticslibrary.repository.ResponseState
import com.zoho.crm.sdk.android.crud.LastViewedReportFolder
import com.zoho.crm.sdk.android.crud.ZCRMReport

/**
 * Loads the last viewed report folder, falling back to the default
 * "everything" folder when the request fails or names no folder.
 */
class GetLastFetchedFolderUseCase {

    suspend fun execute(context: Context): FolderData {
        val defaultFolder = FolderData.Default(context, ZCRMReport.Category.EVERYTHING)
        return when (val response = ReportsRepository.getLastFetchedFolder()) {
            is ResponseState.Failed -> defaultFolder
            is ResponseState.Success -> {
                // The success item is cast without a check, so any other item type throws
                // ClassCastException.
                val lastViewedFolder = response.item as LastViewedReportFolder
                when {
                    // An id takes precedence over a name. The id string is parsed with toLong, so
                    // "42" yields folder 42, while a non-numeric id throws NumberFormatException.
                    lastViewedFolder.id != null -> FolderData.UserDefined("", lastViewedFolder.id!!.toLong(), false)
                    lastViewedFolder.name != null -> FolderData.Default(context, lastViewedFolder.name!!)
                    else -> defaultFolder
                }
            }
        }
    }

}
