/*
 * Retries loading the dashboard after an error. When online, it shows the content layout, empties
 * and hides the error container, shows progress, clears the recorded component status and
 * refetches. When offline, it posts a no-network error to the view model instead of retrying.
 */
package com.zoho.crm.analyticslibrary.view.componentListPage

import android.content.Context
import android.view.View
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsException
import com.zoho.crm.analyticslibrary.data.CommonUtils

internal class RetryErrorCallback(private val context: Context, private val fragment: ComponentsListFragment): () -> Unit {
    override fun invoke() {
        if (CommonUtils.isNetworkAvailable(context)) {
            fragment.toggleContentLayout(true)
            fragment.binding.componentsErrorContentView.removeAllViews()
            fragment.binding.componentsErrorContentView.visibility = View.GONE
            fragment.mProgressBar.visibility = View.VISIBLE
            // Set to false before getDashboard reads it, so the retry fetches from the network
            // rather than the cache.
            fragment.mIsFromCache = false
            fragment.mViewModel.componentStatus.clear()
            fragment.mViewModel.getDashboard(fragment.mIsFromCache)
        } else {
            fragment.mViewModel.postErrorOnDashboardResponse(ZCRMAnalyticsException.NoNetwork, null)
        }
    }
}
