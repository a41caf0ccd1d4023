/*
 * Retry action for the component list's error view: online, it clears and hides the error view,
 * shows progress and refetches the dashboard; offline, it posts a NoNetwork error again.
 */
package com.zoho.crm.analyticslibrary.voc.ui.componentlist_screen

import android.content.Context
import android.view.View
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsException
import com.zoho.crm.analyticslibrary.data.CommonUtils

class CommonContentsErrorViewNestedAction(private val context: Context,private val fragment: VocComponentsListFragment): () -> Unit {
    override fun invoke() {
        if(CommonUtils.isNetworkAvailable(context)) {
            fragment.toggleContentLayout(true)
            fragment.binding.componentsErrorContentView.removeAllViews()
            fragment.binding.componentsErrorContentView.visibility = View.GONE
            fragment.mProgressBar.visibility = View.VISIBLE
            // componentStatus is emptied before getDashboard(false) runs, so the refetch starts
            // with no entries left from the failed load.
            fragment.mViewModel.componentStatus.clear()
            fragment.mViewModel.getDashboard(false)
        } else {
            fragment.mViewModel.postErrorOnDashboardResponse(ZCRMAnalyticsException.NoNetwork, null)
        }
    }
}
