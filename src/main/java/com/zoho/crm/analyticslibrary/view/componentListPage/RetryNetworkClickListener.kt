/*
 * Handles a tap on the network-error retry view. When online, it clears the adaptor, the error
 * view, the view-model component data and the shared common data, shows progress and refetches the
 * dashboard from the network. When offline, it reports a no-network-on-refresh error through the
 * fragment.
 */
package com.zoho.crm.analyticslibrary.view.componentListPage

import android.view.View
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.client.exceptions.CustomErrorViewType
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsException
import com.zoho.crm.analyticslibrary.data.CommonDataInteractor
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.Module
import com.zoho.crm.analyticslibrary.view.dashboardsPage.ErrorState

internal class RetryNetworkClickListener(private val errorState: ErrorState, private val fragment: ComponentsListFragment): (View) -> Unit {
    override fun invoke(it: View) {
        // Cleared first, so the state is cleared even when the device is still offline.
        errorState.cleared = true
        if (CommonUtils.isNetworkAvailable(fragment.requireContext().applicationContext)) {
            fragment.mChartRecyclerAdaptor?.clearData()
            fragment.removeNetworkErrorView()
            fragment.mProgressBar.visibility = View.VISIBLE
            // Must be false before getDashboard reads it, forcing a network fetch instead of a
            // cache load.
            fragment.mIsFromCache = false
            fragment.mViewModel.clearComponentData()
            CommonDataInteractor.clearData()
            fragment.mViewModel.getDashboard(fragment.mIsFromCache)
        } else {
            fragment.handleError(ErrorState(null, ZCRMAnalyticsException.NoNetworkOnRefresh, false), false)
            val currentErrorState = fragment.mViewModel.dashboardResponse.value?.errorState
            val customErrorType = ZCRMAnalyticsSDK.getInstance().exceptionHandler.getCustomErrorViewType(ZCRMAnalyticsException.NoNetworkOnRefresh, fragment.analyticsActivity, Module.ANALYTICS, false)
            // Only for the default error view: the response's current error state is set back to
            // not cleared and reassigned, so the response again carries an uncleared error.
            if (customErrorType == CustomErrorViewType.DEFAULT) {
                fragment.mViewModel.dashboardResponse.value?.let { response ->
                    currentErrorState?.cleared = false
                    response.errorState = currentErrorState
                }
            }
        }
    }
}
