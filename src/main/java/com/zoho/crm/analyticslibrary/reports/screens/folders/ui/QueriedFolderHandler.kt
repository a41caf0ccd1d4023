/*
 * Pushes a folder selection into the fragment's list, using the view model's latest
 * queried-folders response as the list contents.
 */
package com.zoho.crm.analyticslibrary.reports.screens.folders.ui

import com.zoho.crm.analyticslibrary.reports.screens.folders.adapter.FolderData
import com.zoho.crm.analyticslibrary.repository.Response

internal class QueriedFolderHandler(private val fragment: ReportsFolderFragment) {

    fun handle(data: FolderData?) {
        // A null selection returns early and leaves the list untouched.
        val dataSet = data ?: return
        fragment.mViewModel.queriedFolders.value?.let { response ->
            val result = when (response) {
                is Response.Fetching -> null
                is Response.Success -> response.data
                is Response.Failed -> response.data
            }

            // Fetching gives null, so the update waits for a success or a failure that carries
            // data.
            result?.let {
                fragment.updateData(it, dataSet)
            }
        }
    }
}
