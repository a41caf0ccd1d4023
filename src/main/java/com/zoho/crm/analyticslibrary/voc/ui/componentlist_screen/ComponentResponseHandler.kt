/*
 * Applies each single-component load result to the components list fragment. A success, or a
 * failure carrying a component id, refreshes that component's row when the id is in the view
 * model's queried id list. A failure without an id shows a no-permission layout or goes to the
 * fragment's error handling, and Fetching only hides error views.
 */
package com.zoho.crm.analyticslibrary.voc.ui.componentlist_screen

import androidx.constraintlayout.widget.ConstraintLayout
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsErrorLayout
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsException
import com.zoho.crm.analyticslibrary.uiComponents.errorviews.VOCNoDashboardView
import com.zoho.crm.analyticslibrary.voc.domain.repository.state.Response

internal class ComponentResponseHandler(private val fragment: VocComponentsListFragment) {
    /**
     * The response data is a component id; null responses and other states are ignored.
     */
    fun handle(response: Response<Long>?) {
        when (response) {
            is Response.Success -> {
                val ids = fragment.mViewModel.queriedComponentIds
                if (ids != null) {
                    val componentId = response.data
                    // The row position is the id's index in the queried list; an id not found
                    // (index -1) or a null list notifies nothing.
                    val position = ids.indexOf(componentId)
                    if (position != -1) {
                        fragment.notifyChangeToAdapter(componentId, position)
                    }
                }
                // Runs after every success, even when no row was notified.
                fragment.checkForMissedOutUpdates()
            }

            is Response.Failed -> {
                // A failure carrying an id refreshes its row as a success does, but without
                // checkForMissedOutUpdates.
                if (response.data != null) {
                    val ids = fragment.mViewModel.queriedComponentIds
                    if (ids != null) {
                        val componentId = response.data
                        val position = ids.indexOf(componentId)
                        if (position != -1) {
                            fragment.notifyChangeToAdapter(componentId, position)
                        }
                    }
                } else {
                    val error = response.error
                    // Missing permission on a dependent module gets a full-size no-dashboard view;
                    // other uncleared errors go to handleError.
                    if (error.analyticsException == ZCRMAnalyticsException.NoPermissionDependantModule) {
                        val noDashboardView = VOCNoDashboardView(fragment.requireContext(), error.exception?.message ?: "-")
                        val layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
                        noDashboardView.layoutParams = layoutParams
                        fragment.handleLayoutErrorForVoC(ZCRMAnalyticsErrorLayout(noDashboardView, false))
                    } else if (!error.isCleared) {
                        fragment.handleError(error)
                    }
                }
            }

            is Response.Fetching -> {
                fragment.hideErrorViews()
            }

            else -> {}
        }
    }
}
