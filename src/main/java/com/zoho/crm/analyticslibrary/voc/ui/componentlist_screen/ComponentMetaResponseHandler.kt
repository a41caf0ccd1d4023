/*
 * Turns each dashboard component meta state into changes on the components list fragment's views,
 * menu and flags. Success hands the merged meta list to the fragment, first restoring the content
 * layout when search is enabled and collapsed. Failed either shows the choose-dashboard state, a
 * no-dashboard layout or the fragment's error handling, then still delivers any data the failure
 * carries. Fetching clears the adapter and hides the list and error views behind the progress bar.
 */
package com.zoho.crm.analyticslibrary.voc.ui.componentlist_screen

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.zoho.crm.analyticslibrary.client.configs.DisplayMode
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsErrorLayout
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsException
import com.zoho.crm.analyticslibrary.data.isVisible
import com.zoho.crm.analyticslibrary.uiComponents.errorviews.VOCNoDashboardView
import com.zoho.crm.analyticslibrary.voc.domain.repository.state.Response
import com.zoho.crm.analyticslibrary.voc.util.queue.VOCMergedComponentMeta
import java.lang.ref.WeakReference

internal class ComponentMetaResponseHandler(private val fragment: VocComponentsListFragment) {

    /**
     * A null response, or any state other than the three handled, leaves the screen unchanged.
     */
    fun handle(metaResponse: Response<List<VOCMergedComponentMeta>>?) {
        when (metaResponse) {
            is Response.Success -> {
                // Only when search is enabled and the search view is iconified are the content layout, menu and
                // progress bar restored and error views cleared.
                if (fragment.isComponentSearchEnabled && fragment.toolBarSearchView.isIconified) {
                    fragment.toggleContentLayout(true)
                    fragment.binding.componentsErrorContentView.removeAllViews()
                    fragment.binding.componentsErrorContentView.visibility = View.GONE
                    fragment.setMenuVisible(true)
                    fragment.mProgressBar.visibility = View.VISIBLE
                    fragment.binding.chooseDashboardView.visibility = View.GONE
                }
                // Runs on every success, whether or not the search branch above ran.
                fragment.onDashboardGetSuccess(metaResponse.data)
            }

            is Response.Failed -> {
                fragment.mProgressBar.visibility = View.GONE
                // After a recompute, the recycler view is shown again rather than left hidden.
                if (fragment.mIsFromRecompute) fragment.binding.componentsRecyclerView.visibility = View.VISIBLE
                WeakReference(fragment).get()?.mIsClickable = true
                // -555 marks that no dashboard is available
                if (fragment.mViewModel.dashboardId == -555L) {
                    // Only a tablet in split screen mode shows the choose-dashboard prompt; the
                    // menu is hidden either way.
                    if (fragment.isTablet && fragment.displayMode == DisplayMode.SPLIT_SCREEN)
                        fragment.binding.chooseDashboardView.visibility = View.VISIBLE
                    fragment.setMenuVisible(false)
                } else {
                    val error = metaResponse.error
                    fragment.mProgressBar.visibility = View.GONE
                    // An unavailable dashboard gets a full-size no-dashboard view showing the
                    // exception message, or a dash when there is none.
                    if (error.analyticsException == ZCRMAnalyticsException.VoCDashboardUnavailable) {
                        val view = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
                        val noDashboardView = VOCNoDashboardView(fragment.requireContext(), error.exception?.message ?: "-")
                        noDashboardView.layoutParams = view
                        fragment.handleLayoutErrorForVoC(ZCRMAnalyticsErrorLayout(noDashboardView, false))
                    } else {
                        // Errors already marked cleared are not shown again; the menu is rebuilt
                        // for the number of items carried by the failure, 0 when there are none.
                        if (!error.isCleared) fragment.handleError(error)
                        fragment.invalidateOptionsMenu(metaResponse.data?.size ?: 0)
                    }
                }
                // Refreshing ends on every failure, before any data carried by the failure is
                // passed on as on success.
                fragment.mIsRefreshing = false
                metaResponse.data?.let {
                    fragment.onDashboardGetSuccess(it)
                }
            }

            is Response.Fetching -> {
                // Fetching hides the prompt and error views, drops adapter data and rebuilds the
                // menu for zero items until new meta arrives.
                if (fragment.isTablet && fragment.displayMode == DisplayMode.SPLIT_SCREEN)
                    fragment.binding.chooseDashboardView.visibility = View.GONE
                if (fragment.binding.noComponentsErrorView.isVisible())
                    fragment.binding.noComponentsErrorView.visibility = View.GONE
                fragment.mProgressBar.visibility = View.VISIBLE
                fragment.mChartRecyclerAdaptor.clearData()
                fragment.binding.componentsRecyclerView.visibility = View.GONE
                fragment.binding.componentsSwipeRefreshView.visibility = View.GONE
                fragment.binding.noDashboardsErrorView.visibility = View.GONE
                fragment.invalidateOptionsMenu(0)
            }

            else -> {}
        }
    }
}
