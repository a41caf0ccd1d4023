/*
 * Turns each ForecastException into one of two presentations, an error view placed in the screen
 * layout or an alert dialog. getErrorViewType picks which one, and getErrorView or getErrorAlert
 * then builds it. Every retryable view built here detaches itself from its parent before calling
 * screenAction.refresh(), so the reloaded screen does not still show the old error. Toast messages
 * and passive errors fall through to the defaults of ForecastExceptionHandler.
 */
package com.zoho.crm.forecasts.presentation.exceptionhandler

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import com.zoho.crm.analytics.utils.presentation.customviews.alert.ZCRMAnalyticsAlertDialogBuilder
import com.zoho.crm.analytics.utils.presentation.errorviews.NetworkErrorView
import com.zoho.crm.analytics.utils.presentation.errorviews.NoPermissionView
import com.zoho.crm.analytics.utils.presentation.getAttributeColor
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAScreenAction
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.forecasts.configs.ErrorViewHolder
import com.zoho.crm.forecasts.configs.ErrorViewType
import com.zoho.crm.forecasts.configs.ForecastException
import com.zoho.crm.forecasts.configs.ForecastExceptionHandler
import com.zoho.crm.forecasts.configs.ForecastScreen
import com.zoho.crm.forecasts.configs.logger
import com.zoho.crm.forecasts.presentation.customviews.ForecastErrorView
import com.zoho.crm.sdk.android.common.CommonUtil

object InternalExceptionHandler : ForecastExceptionHandler {

    /**
     * The click callback gets the error view itself as it, so the view can remove itself before
     * refresh starts. Only the hierarchy screen gives the view the theme's backgroundColor
     * attribute; on other screens the view keeps its own background.
     */
    private fun createForecastErrorView(context: Context, screen: ForecastScreen, screenAction: ZCRMAScreenAction, exception: ForecastException): ForecastErrorView {
        return ForecastErrorView(context, exception) {
            (it.parent as? ViewGroup)?.removeView(it)
            screenAction.refresh()
        }.apply {
            if (screen == ForecastScreen.FORECAST_HIERARCHY_SCREEN) {
                setBackgroundColor(context.getAttributeColor(R.attr.backgroundColor))
            }
        }
    }

    /**
     * A height of 0 inside a ConstraintLayout means the height comes from constraints, so whoever
     * attaches this view must constrain its top and bottom. The message fills the forecast module
     * name into the shared no-permission string. There is no retry action, so this view stays
     * until something else replaces it.
     */
    private fun createNoPermissionErrorView(context: Context): NoPermissionView {
        return NoPermissionView(context).apply {
            id = View.generateViewId()
            layoutParams =
                ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0)
            setTypeface(FontManager.get(context, FontManager.Style.Regular))
            setMessage(
                context.getString(
                    R.string.no_permission_message_common,
                    context.getString(R.string.forecast_module_name)
                )
            )
        }
    }

    /**
     * Shows a dialog with only a title and an OK button. The OK click runs markDialogClosed when
     * one is given.
     */
    private fun showSomethingWentWrongAlert(
        context: Context,
        exception: ForecastException,
        markDialogClosed: (() -> Unit)?
    ) {
        ZCRMAnalyticsAlertDialogBuilder(context).apply {
            setTypeface(FontManager.getTypefaces(context))
            setTitle(context.getString(R.string.zcrma_something_went_wrong))
        }.setPositiveButton(R.string.zcrma_ok) { dialog, _ ->
                markDialogClosed?.invoke()
            }.show()
    }

    /**
     * Both dimensions are 0, so the view's whole size comes from the constraints added by the code
     * that attaches it.
     */
    fun createNetworkErrorView(context: Context, screenAction: ZCRMAScreenAction): NetworkErrorView {
        return NetworkErrorView(context).apply {
            id = View.generateViewId()
            layoutParams =
                ConstraintLayout.LayoutParams(0, 0)
            setTypeface(FontManager.get(context, FontManager.Style.Regular))
            onRetry = {
                // Retry only when the network is back, otherwise tell the user it is still unavailable
                if (CommonUtil.isNetworkAvailable()) {
                    (it.parent as? ViewGroup)?.removeView(it)
                    screenAction.refresh()
                } else {
                    // With no network the error view stays attached, so the user can press retry
                    // again once the connection returns.
                    ZCRMAnalyticsAlertDialogBuilder(context, R.style.Forecast_Dialog_Theme).apply {
                        setTypeface(FontManager.getTypefaces(context))
                        setTitle(R.string.zcrma_no_network)
                        setMessage(R.string.zcrma_unable_to_connect_try_again_later)
                        setCancelable(false)
                    }.setPositiveButton(R.string.zcrma_ok) { dialog, _ ->
                        dialog.dismiss()
                    }.show()
                }
            }
        }
    }

    /**
     * Returns the dialog that show() has already displayed, so callers get a visible dialog. Only
     * NoNetworkOnRefresh and NoNetworkOnFetchingMoreData get a no-network title and message. Any
     * other exception is logged and gets a title-only dialog. Both kinds cannot be cancelled, so
     * the OK button is the only way to close them, and it runs markDialogClosed.
     */
    override fun getErrorAlert(
        context: Context,
        screen: ForecastScreen,
        screenAction: ZCRMAScreenAction,
        exception: ForecastException,
        markDialogClosed: (() -> Unit)?
    ): AlertDialog {
        return ZCRMAnalyticsAlertDialogBuilder(context, R.style.Forecast_Dialog_Theme).apply {
            setTypeface(FontManager.getTypefaces(context))
            if (exception == ForecastException.NoNetworkOnRefresh || exception == ForecastException.NoNetworkOnFetchingMoreData) {
                setTitle(R.string.zcrma_no_network)
                setMessage(R.string.zcrma_unable_to_connect_try_again_later)
                setCancelable(false)
            } else {
                logger.logError("Show Exception Alert not handled for $exception. Proceeding with a fallback somethingWentWrong dialog")
                setTitle(R.string.zcrma_something_went_wrong)
                setCancelable(false)
            }
        }.setPositiveButton(R.string.zcrma_ok) { dialog, _ ->
                markDialogClosed?.invoke()
            }.show()
    }

    override fun getErrorToastMessage(
        context: Context,
        screen: ForecastScreen,
        action: ZCRMAScreenAction,
        e: ForecastException
    ): String {
        // Adds no message of its own and uses the interface default.
        return super.getErrorToastMessage(context, screen, action, e)
    }

    /**
     * Picks the view by exception group. For example, TimeoutException builds a NetworkErrorView,
     * NoPermission builds a NoPermissionView, and every forecast-state case builds a
     * ForecastErrorView. The network and forecast views retry through screenAction.refresh(); the
     * refresh and back callbacks passed in are not used here.
     */
    override fun getErrorView(
        context: Context,
        screen: ForecastScreen,
        screenAction: ZCRMAScreenAction,
        exception: ForecastException,
        refresh: (() -> Unit)?,
        back: (() -> Unit)?
    ): ErrorViewHolder {
        return ErrorViewHolder(
            when (exception) {
                ForecastException.NoNetwork,
                ForecastException.TimeoutException,
                ForecastException.ConnectionLost -> {
                    createNetworkErrorView(context, screenAction)
                }

                ForecastException.NoPermission -> {
                    createNoPermissionErrorView(context)
                }

                // These are forecast data states rather than failures. They get the same
                // ForecastErrorView, with a matching background on the hierarchy screen.
                ForecastException.NoContent,
                ForecastException.ForecastNotMigrated,
                ForecastException.ForecastEmptyForCurrentPeriod,
                ForecastException.ForecastNotConfigured,
                ForecastException.ForecastEmptyForFilter,
                is ForecastException.UnhandledForecastHierarchy -> {
                    createForecastErrorView(context, screen, screenAction, exception).apply {
                        if (screen == ForecastScreen.FORECAST_HIERARCHY_SCREEN) {
                            setBackgroundColor(context.getAttributeColor(R.attr.backgroundColor))
                        }
                    }
                }

                is ForecastException.UnHandledForecastType,
                is ForecastException.UnHandledForecastPeriod -> {
                    createForecastErrorView(context, screen, screenAction, exception)
                }

                else -> {
                    // An exception without its own case still gets a ForecastErrorView, so this
                    // method always returns a view.
                    logger.logError("Unhandled exception in Layout handler :: $exception")
                    createForecastErrorView(context, screen, screenAction, exception)
                }
            },
            true
        )
    }

    /**
     * Every exception that has a dedicated case in getErrorView maps to LAYOUT. The two
     * no-network-during-refresh cases, UnHandled and any other exception map to ALERT. For
     * example, NoNetworkOnFetchingMoreData goes to getErrorAlert's no-network branch, while
     * UnHandled reaches its fallback dialog.
     */
    override fun getErrorViewType(
        screen: ForecastScreen,
        exception: ForecastException
    ): ErrorViewType {
        return when (exception) {
            ForecastException.NoNetwork,
            ForecastException.TimeoutException,
            ForecastException.ConnectionLost,
            ForecastException.NoPermission,
            ForecastException.ForecastNotMigrated,
            ForecastException.ForecastEmptyForCurrentPeriod,
            ForecastException.ForecastNotConfigured,
            ForecastException.ForecastEmptyForFilter,
            ForecastException.NoContent,
            is ForecastException.UnhandledForecastHierarchy,
            is ForecastException.UnHandledForecastType,
            is ForecastException.UnHandledForecastPeriod -> {
                ErrorViewType.LAYOUT
            }

            ForecastException.NoNetworkOnRefresh,
            ForecastException.NoNetworkOnFetchingMoreData -> {
                ErrorViewType.ALERT
            }

            is ForecastException.UnHandled -> {
                ErrorViewType.ALERT
            }

            else -> {
                // Exceptions not listed here are logged, and still shown as an alert so the screen
                // always gives some feedback.
                logger.logError("UnHandled exception type :: $exception - $exception")
                ErrorViewType.ALERT
            }
        }
    }

    override fun handlePassiveError(
        context: Context,
        screen: ForecastScreen,
        action: ZCRMAScreenAction,
        e: ForecastException
    ) {
        // Uses the interface default with no extra handling for any screen.
        super.handlePassiveError(context, screen, action, e)
    }
}
