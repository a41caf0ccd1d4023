/*
 * Reacts to each state of the forecast group flow by showing or hiding the fragment's root view,
 * then either loading the chosen forecast into the view model or showing an error. On success it
 * records the fetch start time in the shared reference, which TableStateCollector reads when it is
 * given the same reference. Most failures go to the fragment's handleError. Only an empty-filter
 * result, or no network in split screen, gets an error view built here.
 */
package com.zoho.crm.forecasts.presentation.fragments

import androidx.constraintlayout.widget.ConstraintSet
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.forecasts.configs.ForecastException
import com.zoho.crm.forecasts.presentation.customviews.ForecastErrorView
import com.zoho.crm.forecasts.presentation.exceptionhandler.InternalExceptionHandler
import com.zoho.crm.forecasts.presentation.state.ForecastGroup
import com.zoho.crm.forecasts.presentation.state.UIState
import com.zoho.crm.forecasts.presentation.theme.getAsThemedContext
import com.zoho.crm.forecasts.presentation.utils.gone
import com.zoho.crm.forecasts.presentation.utils.removeSelf
import com.zoho.crm.forecasts.presentation.utils.visible
import kotlin.jvm.internal.Ref

/**
 * fetchInitiatedTime is a mutable holder, not a plain Long, so a time written here is seen by
 * every other object holding the same reference.
 */
internal class GroupStateCollector(private val fragment: ForecastDetailFragment, private val fetchInitiatedTime: Ref.ObjectRef<Long?>) {

    suspend operator fun invoke(groupState: UIState<ForecastGroup>) {
        when (groupState) {
            is UIState.Empty -> {
                if (fragment.isInSplitScreen) {
                    fragment.binding.root.gone()
                }
            }

            is UIState.Fetching -> {
                fragment.binding.root.visible()
                fragment.removeErrorView()
            }

            is UIState.Success -> {
                fetchInitiatedTime.element = System.currentTimeMillis()
                fragment.binding.root.visible()
                fragment.removeErrorView()
                // viewModel.group is read only after isInitialized() returns true; otherwise the
                // group counts as absent and the forecast is loaded.
                val currentGroup = if (fragment.viewModel.isInitialized()) fragment.viewModel.group else null
                // A repeated Success with the same currentForecastId does nothing more. For
                // example, stored id 5 and incoming id 5 skip the reload, while incoming id 7 sets
                // the forecast and fetches the table.
                if (currentGroup == null || currentGroup.currentForecastId != groupState.data.currentForecastId) {
                    fragment.context?.let { context ->
                        fragment.viewModel.setForecast(
                            context,
                            groupState.data.currentForecast,
                            groupState.data.type
                        )
                        fragment.viewModel.getTableData(context.applicationContext, true)
                    } ?: run {
                        // With no context the forecast cannot be set up, so the fragment removes
                        // itself instead.
                        fragment.removeSelf()
                    }
                }
            }

            is UIState.Failed -> {
                // Only these two failures are drawn here; NoNetwork outside split screen and every
                // other exception go to handleError.
                if ((groupState.forecastException == ForecastException.ForecastEmptyForFilter) || (groupState.forecastException == ForecastException.NoNetwork && fragment.isInSplitScreen)) {
                    // If the themed context is null, nothing is shown and handleError is not
                    // called either.
                    fragment.context?.let { fetchCtx ->
                        fetchCtx.getAsThemedContext()?.let { context ->
                            fragment.binding.viewFullHierarchyBtn.gone()
                            fragment.binding.shadowView.gone()
                            fragment.binding.header.gone()
                            fragment.binding.cardView.gone()
                            fragment.binding.toolBar.gone()
                            fragment.binding.swipeToRefresh.isRefreshing = false
                            fragment.binding.swipeToRefresh.isEnabled = false
                            val errView = if (groupState.forecastException == ForecastException.NoNetwork) InternalExceptionHandler.createNetworkErrorView(context, fragment).apply {
                                // The fixed id lets the ConstraintSet below find this view to
                                // center it.
                                id = R.id.forecast_detail_error_view
                                disableRetry()
                            } else ForecastErrorView(context, ForecastException.ForecastEmptyForFilter).apply {
                                id = R.id.forecast_detail_error_view
                                disableRetry()
                            }
                            fragment.binding.root.visible()
                            fragment.binding.root.addView(errView)
                            // The constraints are cloned from the root only after the view is
                            // added, so the set already contains the error view when it is
                            // centered on both axes.
                            val constraintSet = ConstraintSet()
                            constraintSet.clone(fragment.binding.root)
                            constraintSet.centerVertically(R.id.forecast_detail_error_view, ConstraintSet.PARENT_ID)
                            constraintSet.centerHorizontally(R.id.forecast_detail_error_view, ConstraintSet.PARENT_ID)
                            constraintSet.applyTo(fragment.binding.root)
                        }
                    }
                } else fragment.handleError(groupState)
            }
        }
    }

}
