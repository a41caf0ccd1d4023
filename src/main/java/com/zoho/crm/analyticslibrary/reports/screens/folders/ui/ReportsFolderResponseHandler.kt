/*
 * Renders each state of the folder-list response into the fragment's views. Fetching shows a
 * spinner only for the first page outside search. Success updates the clear-search control, the
 * above-five-folders flag and the toolbar before passing the data to the fragment. Failure hands
 * the error to the fragment, shows any data that came with it and, unless permission was denied,
 * redraws the view model's visible folders.
 */
package com.zoho.crm.analyticslibrary.reports.screens.folders.ui

import android.view.View
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsException
import com.zoho.crm.analyticslibrary.reports.screens.folders.adapter.FolderData
import com.zoho.crm.analyticslibrary.repository.Response
import com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.queryList.presentation.models.ListDataSet

// Helper class for handling responses in a Fragment
internal class ReportsFolderResponseHandler(private val fragment: ReportsFolderFragment) {

    fun handle(response: Response<ListDataSet<FolderData>>) {
        // The selection is passed along only in split-screen mode; otherwise updateData receives
        // null.
        val selectedFolderInfo = if (fragment.isSplitScreenMode()) fragment.parentViewModel.selectedFolderInfo else null

        when (response) {
            is Response.Fetching -> {
                // Show loading view
                if (!(fragment.mViewModel.pageNo == 1 && !fragment.mViewModel.isSearchFocused)) return
                fragment.showProgressBar()
            }

            is Response.Success -> {
                fragment.context?.let {
                    // The clear button shows only when results are non-empty, search history
                    // exists and the status reads recently searched.
                    fragment.binding.searchClearTextView.visibility = if (!response.data.data.isNotEmpty() || !fragment.mViewModel.isSearchHistoryAvailable() || fragment.mViewModel.searchStatusMessage.value != R.string.zcrma_recently_searched) View.GONE else View.VISIBLE
                    // True only for more than five folders: 5 gives false and 6 gives true.
                    fragment.parentViewModel.isFolderSizeAboveMinimumLimit = response.data.data.size <= 5 == false
                    fragment.invalidateToolbarMenu()
                    fragment.updateData(response.data, selectedFolderInfo)
                }
            }

            is Response.Failed -> {
                val dataAvailable = response.data?.data?.isNotEmpty() == true

                fragment.handleErrorState(
                    fragment.requireActivity(),
                    response.error,
                    dataAvailable
                )

                // Reset first, so a failure without data leaves the flag false.
                fragment.parentViewModel.isFolderSizeAboveMinimumLimit = false

                if (response.data != null) {
                    fragment.binding.progressBarViewStub.progressBar.visibility = View.GONE
                    fragment.binding.errorLayoutFrame.visibility = View.GONE
                    fragment.binding.reportsContentView.visibility = View.VISIBLE
                    fragment.parentViewModel.isFolderSizeAboveMinimumLimit = response.data?.data?.size?.let { it <= 5 } == false
                    fragment.updateData(response.data, selectedFolderInfo)
                }

                // Show all visible folders when data is available, unless permission is missing
                if (dataAvailable && response.error.exception != ZCRMAnalyticsException.NoPermission) {
                    // The last write wins: this replaces the list drawn just above with
                    // allVisibleFolders.
                    fragment.updateData(
                        ListDataSet((fragment.mViewModel as ReportsFolderViewModel).allVisibleFolders, fragment.mViewModel.hasMoreRecords),
                        selectedFolderInfo
                    )
                    fragment.binding.progressBarViewStub.progressBar.visibility = View.GONE
                    fragment.binding.reportsContentView.visibility = View.VISIBLE
                }

                fragment.invalidateToolbarMenu()
            }
        }
    }
}
