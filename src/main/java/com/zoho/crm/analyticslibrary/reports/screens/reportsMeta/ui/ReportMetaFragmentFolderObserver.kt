/*
 * Reacts to a newly observed folder by putting the folder name into the search hint and, unless
 * the fragment is restoring, closing any expanded search and passing the folder to the view model.
 */
package com.zoho.crm.analyticslibrary.reports.screens.reportsMeta.ui

import com.zoho.crm.analytics.utils.extensions.isNetworkAvailable
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.reports.screens.folders.adapter.FolderData

internal suspend fun ReportMetaFragment.observeFolder(it: FolderData?) {
    // A null folder leaves both the hint and the loaded data unchanged.
    if (it == null) {
        return
    }

    val hint = requireContext().getString(R.string.zcrma_search_hint, it.name)
    setSearchHint(hint)

    // While restoring, only the hint is set, so the view model's folder is not updated again.
    if (!isRestoring) {
        if (binding.reportMetaToolbar.menu.findItem(R.id.report_meta_search).isActionViewExpanded)
            closeSearch()
        // The second argument is true when no network is available.
        mViewModel.updateFolder(it, !isNetworkAvailable)
    }
}
