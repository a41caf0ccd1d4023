/*
 * Adapts the analytics SDK's configuration into the three hooks the forecast SDK expects: an
 * exception handler, a logger and feature configs, which init builds and passes to
 * ZCRMForecastSDK.init. Each hook translates forecast-side screens, screen events and exceptions
 * into their analytics-side equivalents through the transform overloads and
 * asAnalyticsScreenEvent. It then delegates to configs.handleExceptions(), configs.uiConfigs,
 * configs.dataFormatManager or AnalyticsLogger. The adapters keep only references captured when
 * they are created, so configs must already be set up before init runs. init accepts only an
 * Application context and throws otherwise.
 */
package com.zoho.crm.analyticslibrary.client

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.util.Log
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar

import com.zoho.crm.analyticslibrary.Module
import com.zoho.crm.analyticslibrary.charts.state.ZChartStateManager
import com.zoho.crm.analyticslibrary.client.configs.DisplayMode
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAScreenAction
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsActivity
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsSDKConfigs
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsScreen
import com.zoho.crm.analyticslibrary.client.exceptions.CustomErrorViewType
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsException
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.ZCRMAnalyticsScreenEvents
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.preference.ZCRMAnalyticsDataFormatManager
import com.zoho.crm.forecasts.configs.ErrorViewHolder
import com.zoho.crm.forecasts.configs.ErrorViewType
import com.zoho.crm.forecasts.configs.ForecastCurrencyFormatterConfigs
import com.zoho.crm.forecasts.configs.ForecastException
import com.zoho.crm.forecasts.configs.ForecastExceptionHandler
import com.zoho.crm.forecasts.configs.ForecastFeatureConfigs
import com.zoho.crm.forecasts.configs.ForecastLogger
import com.zoho.crm.forecasts.configs.ForecastScreen
import com.zoho.crm.forecasts.configs.ScreenEvent
import com.zoho.crm.forecasts.configs.ZCRMForecastSDK
import com.zoho.crm.forecasts.domain.ExceptionMapper
import com.zoho.crm.sdk.android.exception.ZCRMException

import java.util.Locale

/**
 * Holds the analytics configs that every adapter built here reads from; the class itself keeps no
 * other state.
 */
internal class ForecastFeatureInitializer(private val configs: ZCRMAnalyticsSDKConfigs) {

    /**
     * AnalyticsLogger is referenced as an object, so every logger adapter writes to the same
     * shared instance.
     */
    private val logger = AnalyticsLogger

    /**
     * Builds a new handler on each call; each handler resolves configs.handleExceptions() once and
     * reuses that helper for every error callback.
     */
    private fun getExceptionHandler(): ForecastExceptionHandler = object : ForecastExceptionHandler
    {
        // Evaluated once when the handler object is created, so this handler keeps using that
        // helper even if handleExceptions() would later return another one.
        val analyticsHelper = configs.handleExceptions()

        override fun getErrorToastMessage(
            context: Context,
            screen: ForecastScreen,
            screenAction: ZCRMAScreenAction,
            exception: ForecastException
        ): String {
            // The forecast screen and exception are translated first so the analytics helper can
            // choose its message using its own activity and exception types; context is not needed
            // for this.
            return analyticsHelper.setCustomToastMsg(
                transform(exception),
                transform(screen),
                screenAction
            )
        }

        override fun getErrorAlert(
            context: Context,
            screen: ForecastScreen,
            screenAction: ZCRMAScreenAction,
            exception: ForecastException,
            markDialogClosed: (() -> Unit)?
        ): AlertDialog {
            // Only the dialog of the custom alert view built by the analytics helper is returned
            // to the forecast SDK.
            return analyticsHelper.setCustomAlertView(
                context,
                transform(exception),
                transform(screen),
                screenAction
            ).dialog

        }

        override fun handlePassiveError(
            context: Context,
            screens: ForecastScreen,
            screenAction: ZCRMAScreenAction,
            exception: ForecastException
        ) {

        }

        override fun getErrorViewType(screen: ForecastScreen, exception: ForecastException): ErrorViewType {
            // The when is an expression over an enum, so it must cover every CustomErrorViewType.
            // DEFAULT becomes DELEGATE, and NO_VIEW, NO_ACTION and NO_ERROR all collapse to
            // PASSIVE. For example, a helper answer of NO_ACTION makes the forecast SDK treat the
            // error as passive.
            return when (analyticsHelper.getCustomErrorViewType(
                transform(exception),
                transform(screen),
                Module.FORECAST)) {
                CustomErrorViewType.LAYOUT -> ErrorViewType.LAYOUT
                CustomErrorViewType.ALERT -> ErrorViewType.ALERT
                CustomErrorViewType.TOAST -> ErrorViewType.TOAST
                CustomErrorViewType.DEFAULT -> ErrorViewType.DELEGATE
                CustomErrorViewType.NO_VIEW,
                CustomErrorViewType.NO_ACTION,
                CustomErrorViewType.NO_ERROR -> ErrorViewType.PASSIVE
            }
        }

        override fun getErrorView(
            context: Context,
            screen: ForecastScreen,
            screenAction: ZCRMAScreenAction,
            exception: ForecastException,
            refresh: (() -> Unit)?,
            back: (() -> Unit)?
        ): ErrorViewHolder {
            // The analytics helper builds the layout for the translated exception and activity,
            // tagged with Module.FORECAST. Its view and full-screen flag are then wrapped in the
            // forecast SDK's ErrorViewHolder.
            val errorLayout = analyticsHelper
                .setCustomErrorLayout(
                    context, transform(exception),
                    transform(screen),
                    screenAction, Module.FORECAST
                )
            return ErrorViewHolder(
                errorLayout.view,
                errorLayout.isFullScreen
            )
        }
    }

    /**
     * Routes forecast log output into AnalyticsLogger: messages go through logInfo with an Android
     * log priority, and throwables are mapped to ZCRMException first.
     */
    private fun getLogger(): ForecastLogger = object : ForecastLogger {
        override fun onEvent(event: ZCRMAnalyticsScreenEvents.Forecast) {
            logger.handleEvent(event)
        }

        override fun logError(msg: String) {
            // Error text is sent through logInfo with Log.ERROR as the priority, rather than
            // through a separate error method.
            logger.logInfo(msg, Log.ERROR)
        }

        override fun logError(exp: Throwable) {
            // The getAsZCRMException extension comes from ExceptionMapper, which is brought into
            // scope by with, so any Throwable reaches the logger as a ZCRMException.
            logger.logFailureOf(with(ExceptionMapper) { exp.getAsZCRMException() })
        }

        override fun logInfo(msg: String) {
            logger.logInfo(msg, Log.INFO)
        }

        override fun recordNonFatalException(exp: Throwable) {
            // Uses the same ExceptionMapper conversion as logError(Throwable) before reporting the
            // exception as non-fatal.
            logger.handleNonFatalException(with(ExceptionMapper) { exp.getAsZCRMException() })
        }

    }

    /**
     * Each call creates a fresh configs object. uiConfigs is captured when that object is created,
     * while getToolbar, getColorPalette and onSystemThemeChange read configs.uiConfigs again on
     * every call.
     */
    private fun getConfigs() = object : ForecastFeatureConfigs {
        private val uiConfigs = configs.uiConfigs

        override fun getCurrencyFormatterConfigs(): ForecastCurrencyFormatterConfigs {
            // The manager is captured once per getCurrencyFormatterConfigs call, and the returned
            // formatter forwards every getter to it when that getter is called.
            val dataFormatManager = configs.dataFormatManager
            return object : ForecastCurrencyFormatterConfigs {

                override fun getCurrencySymbol(): String {
                    return dataFormatManager.getCurrencySymbol()
                }

                override fun getCurrencyISOCode(): String {
                    return dataFormatManager.getCurrencyISOCode()
                }

                override fun getFormatType(): ZCRMAnalyticsDataFormatManager.FormatType {
                    return dataFormatManager.getFormatType()
                }

                override fun getDecimalSeparator(): Char {
                    return dataFormatManager.getDecimalSeparator()
                }

                override fun getThousandSeparator(): Char {
                    return dataFormatManager.getThousandSeparator()
                }

                override fun getDecimalPlaces(): Int {
                    return dataFormatManager.getDecimalPlaces()
                }

                override fun getLocale(): Locale {
                    // The currency locale from the format manager is converted into a
                    // java.util.Locale through CommonUtils.getLocale.
                    return CommonUtils.getLocale(dataFormatManager.getCurrencyLocale())
                }
            }
        }

        override fun getTimeFormat(): String {
            return configs.dataFormatManager.getTimeFormat()
        }

        override fun getDateFormat(): String {
            return configs.dataFormatManager.getDateFormat()
        }

        override fun onScreenChange(
            screen: ForecastScreen,
            screenEvent: com.zoho.crm.forecasts.configs.ScreenEvent
        ) {
            // Both the screen and the event are translated, and the module is tagged as FORECAST,
            // so UI listeners on the analytics side can tell which feature changed screens.
            uiConfigs.onScreenChange(Module.FORECAST, screen.asAnalyticsScreenEvent(screenEvent))
        }

        override fun getToolbar(parent: ViewGroup): Toolbar? {
            val config = configs.uiConfigs
            // Returns null when the host supplies no custom toolbar root, or when that root holds
            // no toolbar, so the forecast SDK gets null in either case.
            val root = config.getCustomDashboardToolbar(parent.context, Module.FORECAST)
            var customToolbar: Toolbar? = null
            if (root != null) {
                val toolbar = root.toolbar
                if (toolbar != null) {
                    // Detach the toolbar from its current parent so it can be attached again
                    if (toolbar.parent != null) {
                        // The safe cast means a parent that is not a ViewGroup is left alone, and
                        // the toolbar is still returned while attached to it.
                        val toolbarParent = toolbar.parent as? ViewGroup
                        toolbarParent?.removeView(toolbar)
                    }
                    customToolbar = toolbar
                }
            }

            return customToolbar
        }


        // Falls back to the shared palette from ZChartStateManager when the host supplies no
        // custom chart colors.
        override fun getColorPalette(): List<String> =
            configs.uiConfigs.getCustomChartColors() ?: ZChartStateManager.mPalette

        override fun attachNetworkStatusBar(): Boolean {
            return uiConfigs.shouldShowNetworkStatusBar()
        }

        override fun onSystemThemeChange(context: Context): ((Any?) -> Unit)? =
            configs.uiConfigs.onSystemThemeChange(context)?.let { f -> { c: Any? -> if (c is Configuration) f(c) } }

        override fun handleSelectedRecord(context: Context, moduleAPIName: String, recordId: Long) {
            // Forwards the selected record to the host with Module.FORECAST, so the host knows the
            // selection came from forecasts.
            configs.handleSelectedRecord(context, moduleAPIName, recordId, Module.FORECAST)
        }

        override fun openURL(context: Context, url: String) {
            configs.openURL(context, url)
        }

        override fun isSplitScreenSupported(): Boolean {
            // Split screen is reported as supported only when the display mode is exactly
            // SPLIT_SCREEN; every other mode returns false.
            return uiConfigs.displayMode == DisplayMode.SPLIT_SCREEN
        }

        override fun shouldEnableDeepLinkingFeature(): Boolean {
            return configs.shouldEnableDeepLinkingFeature()
        }

    }

    /**
     * Maps each forecast screen to the analytics activity used for error handling. The preview
     * list, list and split screens all map to FORECAST_SPLIT_SCREEN_ACTIVITY, and the when must
     * stay exhaustive as new screens are added.
     */
    private fun transform(screen: ForecastScreen): ZCRMAnalyticsActivity {
        return when (screen) {
            ForecastScreen.FORECAST_PREVIEW_LIST_SCREEN -> ZCRMAnalyticsActivity.FORECAST_SPLIT_SCREEN_ACTIVITY
            ForecastScreen.FORECAST_LIST_SCREEN -> ZCRMAnalyticsActivity.FORECAST_SPLIT_SCREEN_ACTIVITY
            ForecastScreen.FORECAST_DETAIL_SCREEN -> ZCRMAnalyticsActivity.FORECAST_DETAIL_ACTIVITY
            ForecastScreen.FORECAST_INFO_SCREEN -> ZCRMAnalyticsActivity.FORECAST_INFO_ACTIVITY
            ForecastScreen.FORECAST_HIERARCHY_SCREEN -> ZCRMAnalyticsActivity.FORECAST_HIERARCHY_ACTIVITY
            ForecastScreen.FORECAST_TARGET_ACHIEVEMENT_REPORT_SCREEN -> ZCRMAnalyticsActivity.FORECAST_TARGET_ACHIEVEMENT_REPORT_ACTIVITY
            ForecastScreen.FORECAST_OVERVIEW_SCREEN -> ZCRMAnalyticsActivity.FORECAST_OVERVIEW_ACTIVITY
            ForecastScreen.FORECAST_CHART_DETAIL_SCREEN -> ZCRMAnalyticsActivity.FORECAST_CHART_DETAIL_ACTIVITY
            ForecastScreen.FORECAST_CHART_FILTER_SCREEN -> ZCRMAnalyticsActivity.FORECAST_CHART_FILTER_ACTIVITY
            ForecastScreen.FORECAST_DEAL_LIST_SCREEN -> ZCRMAnalyticsActivity.FORECAST_DEAL_LIST_ACTIVITY
            ForecastScreen.FORECAST_PREDICTION_ENTITY_SCREEN -> ZCRMAnalyticsActivity.FORECAST_PREDICTION_ENTITY_LIST_ACTIVITY
            ForecastScreen.FORECAST_REPORTING_USERS_LIST_SCREEN -> ZCRMAnalyticsActivity.FORECAST_REPORTING_USER_LIST_ACTIVITY
            ForecastScreen.FORECAST_SPLIT_SCREEN -> ZCRMAnalyticsActivity.FORECAST_SPLIT_SCREEN_ACTIVITY
        }
    }

    /**
     * Maps each forecast exception to an analytics exception. TimeoutException becomes
     * SocketTimeout, NoNetworkOnFetchingMoreData merges into NoNetwork while NoNetworkOnRefresh
     * keeps its own case, and ForecastEmptyForFilter becomes ForecastEmptyForCurrentFilter.
     * Labelled cases embed their label in the message; for example, a type label of abc gives
     * "Unhandled forecast type :: type = abc".
     */
    private fun transform(throwable: ForecastException): ZCRMAnalyticsException = when (throwable) {
        ForecastException.NoPermission -> ZCRMAnalyticsException.NoPermission
        ForecastException.InvalidLogin -> ZCRMAnalyticsException.InvalidLogin
        ForecastException.InvalidToken -> ZCRMAnalyticsException.InvalidToken
        ForecastException.ConnectionLost -> ZCRMAnalyticsException.ConnectionLost
        ForecastException.TimeoutException -> ZCRMAnalyticsException.SocketTimeout
        ForecastException.NoNetwork -> ZCRMAnalyticsException.NoNetwork
        ForecastException.NoNetworkOnFetchingMoreData -> ZCRMAnalyticsException.NoNetwork
        ForecastException.NoNetworkOnRefresh -> ZCRMAnalyticsException.NoNetworkOnRefresh
        ForecastException.ForecastEmptyForCurrentPeriod -> ZCRMAnalyticsException.ForecastEmptyForCurrentPeriod
        ForecastException.ForecastNotConfigured -> ZCRMAnalyticsException.ForecastNotConfigured
        ForecastException.ForecastNotMigrated -> ZCRMAnalyticsException.ForecastNotMigrated
        ForecastException.NoCRMAccount -> ZCRMAnalyticsException.NoCRMAccount
        ForecastException.NoContent -> ZCRMAnalyticsException.NoContent
        ForecastException.PortalNotFound -> ZCRMAnalyticsException.PortalNotFound
        ForecastException.ForecastEmptyForFilter -> ZCRMAnalyticsException.ForecastEmptyForCurrentFilter
        is ForecastException.UnHandledForecastType -> ZCRMAnalyticsException.ForecastUnHandledType("Unhandled forecast type :: type = ${throwable.label}")
        is ForecastException.UnHandledForecastPeriod -> ZCRMAnalyticsException.ForecastUnHandledPeriod("Unhandled forecast period :: period = ${throwable.label}")
        is ForecastException.UnhandledForecastHierarchy -> ZCRMAnalyticsException.ForecastUnHandledHierarchy("Unhandled forecast hierarchy :: hierarchy = ${throwable.label}")
        is ForecastException.UnHandled -> ZCRMAnalyticsException.GeneralException(throwable.message)
    }

    /**
     * Any event other than SCREEN_IN becomes SCREEN_OUT. Unlike transform(screen), every forecast
     * screen keeps its own analytics screen type here, so the list and preview list screens stay
     * distinct.
     */
    private fun ForecastScreen.asAnalyticsScreenEvent(screenEvent: ScreenEvent): ZCRMAnalyticsScreen {
        val analyticsScreenEvent = if (screenEvent == ScreenEvent.SCREEN_IN) {
            com.zoho.crm.analyticslibrary.client.configs.ScreenEvent.SCREEN_IN
        } else {
            com.zoho.crm.analyticslibrary.client.configs.ScreenEvent.SCREEN_OUT
        }
        return when (this) {
            ForecastScreen.FORECAST_PREVIEW_LIST_SCREEN -> ZCRMAnalyticsScreen.ForecastPreviewScreen(
                analyticsScreenEvent
            )
            ForecastScreen.FORECAST_LIST_SCREEN -> ZCRMAnalyticsScreen.ForecastListScreen(
                analyticsScreenEvent
            )
            ForecastScreen.FORECAST_DETAIL_SCREEN -> ZCRMAnalyticsScreen.ForecastDetailScreen(
                analyticsScreenEvent
            )
            ForecastScreen.FORECAST_INFO_SCREEN -> ZCRMAnalyticsScreen.ForecastInfoScreen(analyticsScreenEvent)
            ForecastScreen.FORECAST_HIERARCHY_SCREEN -> ZCRMAnalyticsScreen.ForecastHierarchyScreen(
                analyticsScreenEvent
            )
            ForecastScreen.FORECAST_TARGET_ACHIEVEMENT_REPORT_SCREEN -> ZCRMAnalyticsScreen.ForecastTargetAchievementReportScreen(
                analyticsScreenEvent
            )
            ForecastScreen.FORECAST_OVERVIEW_SCREEN -> ZCRMAnalyticsScreen.ForecastOverviewScreen(
                analyticsScreenEvent
            )
            ForecastScreen.FORECAST_CHART_DETAIL_SCREEN -> ZCRMAnalyticsScreen.ForecastChartDetailScreen(
                analyticsScreenEvent
            )
            ForecastScreen.FORECAST_CHART_FILTER_SCREEN -> ZCRMAnalyticsScreen.ForecastChartFilterScreen(
                analyticsScreenEvent
            )
            ForecastScreen.FORECAST_DEAL_LIST_SCREEN -> ZCRMAnalyticsScreen.ForecastDealListScreen(
                analyticsScreenEvent
            )
            ForecastScreen.FORECAST_PREDICTION_ENTITY_SCREEN -> ZCRMAnalyticsScreen.ForecastPredictionEntityScreen(
                analyticsScreenEvent
            )
            ForecastScreen.FORECAST_REPORTING_USERS_LIST_SCREEN -> ZCRMAnalyticsScreen.ForecastReportingUsersListScreen(
                analyticsScreenEvent
            )
            ForecastScreen.FORECAST_SPLIT_SCREEN -> ZCRMAnalyticsScreen.ForecastSplitScreen(
                analyticsScreenEvent
            )
        }
    }


    /**
     * Requires an Application instance and otherwise throws ZCRMException with code
     * INVALID_ARGUMENT before anything is registered. A valid call builds a new handler, logger
     * and configs and hands them to ZCRMForecastSDK.init in that order.
     */
    fun init(context: Context) {
        if (context is Application) {
            ZCRMForecastSDK.init(context, getExceptionHandler(), getLogger(), getConfigs())
        } else throw ZCRMException("INVALID_ARGUMENT", "Context passed must be application context to avoid memory leaks.")
    }
}
