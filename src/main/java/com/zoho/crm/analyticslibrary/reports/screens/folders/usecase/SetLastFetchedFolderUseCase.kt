/*
 * Writes the chosen folder back through the repository, mirroring GetLastFetchedFolderUseCase.
 * User-defined folders are stored by id and default folders by category name, while any other
 * FolderData kind stores nothing.
 */
package com.zoho.crm.analyticslibrary.reports.screens.folders.usecase

import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.reports.screens.folders.adapter.FolderData
import com.zoho.crm.analyticslibrary.repository.ReportsRepository
import com.zoho.crm.sdk.android.crud.LastViewedReportFolder
import com.zoho.crm.sdk.android.exception.ZCRMException

/**
 * Stores the given folder as the last viewed report folder; failures are
 * only logged.
 */
class SetLastFetchedFolderUseCase {

    suspend fun execute(folderData: FolderData) {
        try {
            when (folderData) {
                is FolderData.UserDefined -> {
                    // The Long id is stored as its decimal string, so 42 becomes "42", which the
                    // get use case parses back with toLong.
                    ReportsRepository.setLastFetchedFolder(
                        LastViewedReportFolder(id = folderData.id.toString())
                    )
                }
                is FolderData.Default -> {
                    ReportsRepository.setLastFetchedFolder(
                        LastViewedReportFolder(name = folderData.category)
                    )
                }
                else -> Unit
            }
        } catch (exception: ZCRMException) {
            // Only ZCRMException is caught; it is logged and then swallowed, so callers never see
            // it, while other exceptions still propagate.
            AnalyticsLogger.logFailureOf(exception)
            AnalyticsLogger.handleNonFatalException(exception)
        }
    }
}
