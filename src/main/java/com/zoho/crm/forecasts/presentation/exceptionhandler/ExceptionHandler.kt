package com.zoho.crm.forecasts.presentation.exceptionhandler

import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAScreenAction
import com.zoho.crm.forecasts.configs.ForecastException
import com.zoho.crm.forecasts.configs.ForecastScreen
import com.zoho.crm.forecasts.presentation.state.UIState

/**
 * Contract for how a forecast screen shows a failure: as an alert dialog, a toast, or an exception
 * layout attached to the screen's root. handleException takes only failed states, and refresh
 * defaults to null, so callers with nothing to retry can leave it out.
 */
interface ExceptionHandler {
    /**
     * Registers the handler for a screen.
     *
     * @param screen The Forecast screen
     * @param root The container to add the layout
     * @param toolbar The toolbar of the screen
     */
    fun registerHandler(
        screen: ForecastScreen,
        root: ConstraintLayout,
        toolbar: View
    )

    /**
     * Shows an exception error alert dialog.
     *
     * @param alertDialog The alert dialog to show the exception
     * @param exception The exception to show
     */
    fun showExceptionAlert(
        alertDialog: AlertDialog,
        exception: ForecastException
    )

    /**
     * Shows a toast message for an exception.
     *
     * @param context The context to use to show the toast
     * @param message The exception message to show
     */
    fun showExceptionToast(
        context: Context,
        message: String
    )

    /**
     * Attaches an exception layout.
     *
     * @param layout The layout to attach
     * @param showInContentLayout Whether to show the exception layout in the content layout
     * @param exception The exception to show
     */
    fun attachExceptionLayout(
        layout: View,
        showInContentLayout: Boolean,
        exception: ForecastException
    )

    /**
     * Handles the exception of a failed UI state.
     *
     * @param state The current state of the UI with failed exception
     * @param screenAction The screen action to pass the screen action to handlers
     * @param refresh Optional callback passed on to the handlers
     */
    fun handleException(
        state: UIState.Failed<*>,
        screenAction: ZCRMAScreenAction,
        refresh: (() -> Unit)? = null
    )
}
