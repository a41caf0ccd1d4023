/*
 * Click handler for the network-error view that either reloads the dashboard from an empty state
 * or reports a fresh no-network error. It checks connectivity through the fragment's application
 * context and then drives the fragment's adapter, error view, progress bar and view model.
 */
package com.zoho.crm.analyticslibrary.voc.ui.componentlist_screen

import android.view.View

import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.client.exceptions.CustomErrorViewType
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsException
import com.zoho.crm.analyticslibrary.data.CommonDataInteractor
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.view.dashboardsPage.ErrorState
import com.zoho.crm.analyticslibrary.voc.domain.repository.state.Response

private class NetworkRetryClickListener(
    private val errorState: ErrorState,
    private val fragment: VocComponentsListFragment
) : (View) -> Unit {
    override fun invoke(it: View) {
        // The clicked error is marked cleared on both branches, before connectivity is checked.
        errorState.isCleared = true
        // requireContext throws if the fragment is no longer attached when the click arrives.
        if (CommonUtils.isNetworkAvailable(fragment.requireContext().applicationContext)) {
            // The adapter, error view and progress bar are reset before the reload, so stale
            // charts and the error view are not shown alongside new data.
            fragment.mChartRecyclerAdaptor.clearData()
            fragment.removeNetworkErrorView()
            fragment.mProgressBar.visibility = View.GONE
            fragment.mViewModel.apply {
                // Both the view model's component data and the shared CommonDataInteractor data
                // are cleared before getDashboard(false), so the reload does not reuse earlier
                // results.
                clearComponentData()
                CommonDataInteractor.clearData()
                getDashboard(false)
            }
        } else {
            // When there is still no network, a new non-cleared ErrorState carrying
            // NoNetworkOnRefresh goes to the fragment's error handling.
            val exception = ZCRMAnalyticsException.NoNetworkOnRefresh
            fragment.handleError(ErrorState(null, exception, false))
            val failed = (fragment.mViewModel.componentMetaResponse.value as? Response.Failed)
            val error = failed?.error
            val customViewType = ZCRMAnalyticsSDK.getInstance().exceptionHandler.
            getCustomErrorViewType(exception, fragment.analyticsActivity, fragment.module)
            val layoutType = CustomErrorViewType.LAYOUT
        }
    }
}
