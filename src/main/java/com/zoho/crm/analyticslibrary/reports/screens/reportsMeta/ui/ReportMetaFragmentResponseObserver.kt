/*
 * Renders each report-list Response on the fragment: the title follows the selected folder,
 * fetching changes the view only for the first page, success shows the list, and failure reports
 * the error while still showing any data it carries.
 */
package com.zoho.crm.analyticslibrary.reports.screens.reportsMeta.ui

import android.view.View
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.reports.screens.reportsMeta.adapter.ReportMeta
import com.zoho.crm.analyticslibrary.repository.Response
import com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.queryList.presentation.models.ListDataSet

internal suspend fun ReportMetaFragment.observeResponse(it: Response<ListDataSet<ReportMeta>>) {

    binding.reportMetaToolbar.title = parentViewModel.selectedFolderInfo.name
    when (it) {
        is Response.Fetching -> {
            // Fetches for later pages leave the current list and layout untouched.
            if (mViewModel.pageNo == 1) {
                showProgressBar()
                showErrorLayout(false)
                hideToolbarMenu(false)
            }
        }

        is Response.Success -> {
            hideToolbarMenu(true)
            showErrorLayout(false)
            updateData(it.data, it.data.enableLoading)
            // The clear button shows only when results exist, search history is available and the
            // status is the recently-searched message.
            binding.searchClearTextView.visibility =
                if (it.data.data.isNotEmpty() && mViewModel.isSearchHistoryAvailable()
                    && mViewModel.searchStatusMessage.value == R.string.zcrma_recently_searched
                ) View.VISIBLE else View.GONE
        }

        is Response.Failed -> {
            // The last argument says whether the failed response still carries non-empty data.
            handleErrorState(requireActivity(), it.error, !it.data?.data.isNullOrEmpty())

            binding.swipeRefreshView.isRefreshing = false
            if (it.data != null) {
                binding.progressBarViewStub.progressBar.visibility = View.GONE
                if (it.data.data.isNotEmpty()) {
                    showErrorLayout(false)
                    hideToolbarMenu(true)
                }
                // Here the view model's hasMoreRecords decides whether loading continues, not the
                // data set's own flag.
                updateData(it.data, mViewModel.hasMoreRecords)
            }
        }
    }
}
