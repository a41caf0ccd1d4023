/*
 * Suspending observer that collects screen change events from the view model. For each event it
 * sets navigation bar visibility and reports the screen to a tracker. Screen-in events choose
 * visibility by screen type, while screen-out events only report that the screen was left.
 */
package com.zoho.crm.analyticsstudio.view.analytics

import com.zoho.crm.analytics.utils.presentation.orientation.DeviceOrientation
import com.zoho.crm.analyticslibrary.client.configs.ScreenEvent
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsScreen
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticsstudio.apptics.AppticsScreenTrackerWrapper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

internal class ScreenChangeObserver(
    private val activity : DashboardsActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.mViewModel.screenChangeState.collectLatest {
            // Each emission destructures into the module that owns the screen and the screen
            // itself.
            val (module, analyticsScreen) = it
            // Visibility changes happen only on SCREEN_IN, and SCREEN_OUT only reports that the
            // screen was left.
            when(analyticsScreen.event){
                ScreenEvent.SCREEN_IN -> {
                    when (analyticsScreen) {
                        is ZCRMAnalyticsScreen.ReportDetailedScreen -> {
                            // Detailed report and drill-down views both hide the bar.
                            activity.mViewModel.hideNavigationBar()
                        }
                        is ZCRMAnalyticsScreen.ReportDetailedDrillDownScreen -> {
                            activity.mViewModel.hideNavigationBar()
                        }
                        is ZCRMAnalyticsScreen.ReportMetaScreen -> {
                            // Report meta screens hide the bar on devices classed as mobile and
                            // show it on all other devices.
                            if(DeviceOrientation.isMobile(getContextThemeWrapper(activity))){
                                activity.mViewModel.hideNavigationBar()
                            }else{
                                activity.mViewModel.showNavigationBar()
                            }
                        }
                        is ZCRMAnalyticsScreen.ForecastPreviewScreen -> {
                            activity.mViewModel.showNavigationBar()
                        }
                        is ZCRMAnalyticsScreen.ForecastSplitScreen -> {
                            activity.mViewModel.showNavigationBar()
                        }
                        is ZCRMAnalyticsScreen.ForecastInfoScreen -> {
                        }
                        else -> {
                            // Any other screen type hides the bar in forecast modules and shows it
                            // elsewhere. ForecastInfoScreen matches its own empty branch first, so
                            // it leaves the bar as it was.
                            if(module.isForecast()){
                                activity.mViewModel.hideNavigationBar()
                            }else{
                                activity.mViewModel.showNavigationBar()
                            }
                        }
                    }
                    // Tracking runs after the visibility branch for every screen-in event,
                    // including ForecastInfoScreen.
                    AppticsScreenTrackerWrapper.inScreen(analyticsScreen.name)
                }
                ScreenEvent.SCREEN_OUT -> {
                    AppticsScreenTrackerWrapper.outScreen(analyticsScreen.name)
                }
            }

        }
    }

}
