package com.zoho.crm.analyticslibrary.home.exceptionHandler

import android.content.Context
import android.view.View

import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.zoho.crm.analyticslibrary.Module
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAScreenAction
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsActivity
import com.zoho.crm.analyticslibrary.client.exceptions.CustomErrorViewType
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsException
import com.zoho.crm.analyticslibrary.home.ZCRMAErrorState
import com.zoho.crm.analyticslibrary.uiComponents.customviews.ZCRMAnalyticsAlertDialogBuilder
import com.zoho.crm.analyticslibrary.uiComponents.errorviews.EmptyDashboardComponentErrorView
import com.zoho.crm.analyticslibrary.uiComponents.errorviews.EmptyErrorView
import com.zoho.crm.analyticslibrary.uiComponents.errorviews.FreeEditionView
import com.zoho.crm.analyticslibrary.uiComponents.errorviews.NetworkErrorView
import com.zoho.crm.analyticslibrary.uiComponents.errorviews.NoPermissionView
import com.zoho.crm.analyticslibrary.utilities.ToastHelper
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.utilities.getNoContentErrorMessage

import java.lang.ref.WeakReference

/**
 * This class will handle the error states of the home screens.
 */
class ZCRMAExceptionDelegate : LifecycleEventObserver {
    /**
     * This stays false until registerExceptionHandler sets it. It only affects full-screen custom
     * layouts.
     */
    private var isSplitScreen: Boolean = false

    /**
     * The screen for which the errors are handled
     */
    private lateinit var screen: ZCRMAnalyticsActivity
    /**
     * The screen action and the error handler are held weakly so this delegate does not keep them
     * alive. Once either is collected, retry taps and layout attachment do nothing without any
     * error.
     */
    private lateinit var events: WeakReference<ZCRMAScreenAction>
    private lateinit var handler: WeakReference<ZCRMBaseExceptionHandler>

    /**
     * The main function that will handle the error received from ViewModel.
     *
     * @param errorState current error from viewModel
     * @param activityContext context from activity
     * @param screenAction to handle the actions on events
     *
     * @return boolean indicating whether the error is handled by this SDK or not
     */
    fun handleError(
        errorState: ZCRMAErrorState,
        activityContext: ComponentActivity,
        screenAction: ZCRMAScreenAction,
        isDataAvailable: Boolean
    ): Boolean {
        // handleError must run after registerExceptionHandler. Reading the lateinit handler or
        // screen before then throws.
        val analyticsSDK = ZCRMAnalyticsSDK.getInstance()
        val exceptionHandler = analyticsSDK.exceptionHandler
        // The handler is held weakly. If it has been collected, this is false, so the default
        // no-permission and free-edition views are skipped and reported as not handled.
        val isRootContainer = handler.get()?.isRootContainer() ?: false
        val exception = errorState.exception
        val customErrorViewType = exceptionHandler.getCustomErrorViewType(
            exception,
            screen,
            Module.HOME,
            isDataAvailable
        )
        when (customErrorViewType) {
            CustomErrorViewType.LAYOUT -> {
                val result = exceptionHandler.setCustomErrorLayout(
                    activityContext,
                    exception,
                    screen,
                    screenAction,
                    Module.HOME
                )
                // A full-screen custom layout is not used in split screen. Returning false reports
                // the error as not handled here, and the layout built above is never attached.
                if (result.isFullScreen && isSplitScreen) {
                    return false
                }
                attachLayoutToParent(result.view, result.isFullScreen)
                return true
            }

            CustomErrorViewType.ALERT -> {
                val contextThemeWrapper = activityContext.getContextThemeWrapper()
                // Unlike the default alerts built by showAlert, this path never sets
                // errorState.isHandled.
                exceptionHandler.setCustomAlertView(contextThemeWrapper, exception, screen, screenAction).dialog.show()
                return true
            }

            CustomErrorViewType.TOAST -> {
                val msg = exceptionHandler.setCustomToastMsg(exception, screen, screenAction)
                ToastHelper.showShortToast(activityContext, msg)
                return true
            }

            CustomErrorViewType.DEFAULT -> {
                // The default path can return false when a root-only view is requested outside the
                // root container.
                return handleDefaultError(errorState, activityContext, isRootContainer)
            }

            else -> {}
        }
        // This is reached only from the else branch, which counts the error as handled without
        // showing anything.
        return true
    }

    /**
     * If the project does not contain a custom View to indicate the exception, the SDK shows the default.
     */
    private fun handleDefaultError(
        errorState: ZCRMAErrorState,
        activityContext: ComponentActivity,
        isRootContainer: Boolean
    ): Boolean {
        val exception = errorState.exception
        // The first matching branch wins. Branches using `is` match any instance of that type,
        // whatever it carries. The others compare with `==`.
        return when {
            exception == ZCRMAnalyticsException.NoPermission -> {
                handleDefaultNoPermissionError(isRootContainer, activityContext)
            }

            exception == ZCRMAnalyticsException.FreeEdition -> {
                handleDefaultFreeEditionError(isRootContainer, activityContext)
            }

            // Both token and login failures go to the same session-expired alert, which logs out
            // when it is dismissed.
            exception == ZCRMAnalyticsException.InvalidToken || exception == ZCRMAnalyticsException.InvalidLogin -> {
                handleInvalidToken(activityContext, errorState)
            }

            // Any APIRequestFailure gets the full network error view with retry, the same as
            // NoNetwork.
            exception is ZCRMAnalyticsException.APIRequestFailure ||
                    exception == ZCRMAnalyticsException.NoNetwork -> {
                handleNoNetworkError(activityContext)
            }

            exception == ZCRMAnalyticsException.NoNetworkOnRefresh -> {
                handleNoNetworkOnRefresh(activityContext, errorState)
            }

            exception is ZCRMAnalyticsException.ShareFailure -> {
                handleShareFailure(activityContext, errorState)
            }

            exception == ZCRMAnalyticsException.PortalNotFound -> {
                handlePortalNotFound(activityContext, errorState)
            }

            exception is ZCRMAnalyticsException.GeneralException ||
                    exception == ZCRMAnalyticsException.InitializationException -> {
                handleGeneralException(activityContext, errorState)
            }

            exception == ZCRMAnalyticsException.NoCRMAccount -> {
                handleNoCRMAccount(activityContext, errorState)
            }

            exception == ZCRMAnalyticsException.NoContent -> {
                handleNoContent(activityContext)
            }

            exception == ZCRMAnalyticsException.InvalidDashboardID -> {
                handleInvalidDashboardId(activityContext)
            }

            exception == ZCRMAnalyticsException.ComponentNotFound -> {
                handleComponentNotFound(activityContext)
            }
            
            // A network loss during pagination reuses the refresh alert. The loaded content stays
            // and no error layout is attached.
            exception == ZCRMAnalyticsException.NoNetworkOnPagination -> {
                handleNoNetworkOnRefresh(activityContext, errorState)
            }

            // This gives the same result as the else branch: a "something went wrong" toast.
            exception == ZCRMAnalyticsException.NoContentOnPagination -> {
                handleGeneralException(activityContext, errorState)
            }
            else -> {
                handleGeneralException(activityContext, errorState)
            }
        }
    }

    /**
     * This function will handle no content error in dashboard.
     */
    private fun handleNoContent(activityContext: ComponentActivity): Boolean {
        val layout = EmptyDashboardComponentErrorView(activityContext.getContextThemeWrapper())
        // The message comes from the current screen, so different screens can show different
        // no-content text.
        layout.message = screen.getNoContentErrorMessage(activityContext.getContextThemeWrapper())
        // The handler is told the non-full-screen error layout is detached before a refresh is
        // requested.
        layout.onRetry = {
            handler.get()?.onErrorLayoutDetached(false)
            events.get()?.refresh()
        }
        attachLayoutToParent(layout, false)
        return true
    }

    /**
     * This function will show an empty error view with a retry option.
     */
    private fun handleEmptyDashboardError(activityContext: ComponentActivity): Boolean {
        val layout = EmptyErrorView(activityContext)
        layout.onRetry = {
            handler.get()?.onErrorLayoutDetached(false)
            events.get()?.refresh()
        }
        attachLayoutToParent(layout, false)
        return true
    }

    /**
     * This function will handle invalid dashboard ID error.
     */
    private fun handleInvalidDashboardId(activityContext: ComponentActivity): Boolean {
        // A deleted dashboard shows a long toast only. No layout is attached, so the current view
        // stays as it is.
        val msg = activityContext.getContextThemeWrapper().getString(R.string.zcrma_dashboard_seems_to_be_deleted)

        ToastHelper.showLongToast(activityContext.getContextThemeWrapper(), msg)
        return true
    }

    /**
     * This function will handle component not found error.
     */
    private fun handleComponentNotFound(activityContext: ComponentActivity): Boolean {
        // This behaves the same way as handleInvalidDashboardId, but for a missing component.
        val msg = activityContext.getContextThemeWrapper().getString(R.string.zcrma_component_deleted)

        ToastHelper.showLongToast(activityContext.getContextThemeWrapper(), msg)
        return true
    }

    /**
     * This function will handle no permission error by showing a default view by the SDK.
     */
    private fun handleDefaultNoPermissionError(isRootContainer: Boolean, context: Context): Boolean {
        // The no-permission view is only attached at the root container. For a component container
        // this returns false, leaving the error unhandled here.
        if (isRootContainer) {
            val layout = NoPermissionView(context)
            // If the SDK has no logout handler set, tapping logout does nothing.
            layout.setOnLogout {
                val logoutHandler = ZCRMAnalyticsSDK.getInstance().handleLogout
                logoutHandler?.invoke()
            }
            attachLayoutToParent(layout, false)
            return true
        }
        return false
    }

    /**
     * This function will handle free edition error by showing a default view by the SDK.
     */
    private fun handleDefaultFreeEditionError(isRootContainer: Boolean, context: Context): Boolean {
        // This follows the same root-only rule as handleDefaultNoPermissionError.
        if (isRootContainer) {
            val layout = FreeEditionView(context)
            layout.onLogout = {
                val logoutHandler = ZCRMAnalyticsSDK.getInstance().handleLogout
                logoutHandler?.invoke()
            }
            attachLayoutToParent(layout, false)
            return true
        }
        return false
    }

    /**
     * This function will handle no network error by showing a network error view.
     */
    private fun handleNoNetworkError(activityContext: Context): Boolean {
        val layout = NetworkErrorView(activityContext)
        // Unlike handleNoContent, this retry asks for a refresh without first telling the handler
        // that the layout is detached.
        layout.setOnRetry {
            events.get()?.refresh()
        }
        attachLayoutToParent(layout, false)
        return true
    }

    /**
     * This function will handle ShareFailure exception.
     */
    private fun handleShareFailure(activityContext: ComponentActivity, errorState: ZCRMAErrorState): Boolean {
        showAlertForShareFailure(activityContext, errorState)
        return true
    }

    /**
     * This function will handle No crm account error. Alert will be shown to indicate this error.
     */
    private fun handleNoCRMAccount(activityContext: ComponentActivity, errorState: ZCRMAErrorState): Boolean {
        val title = activityContext.getString(R.string.zcrma_login_failed)
        val message = activityContext.getString(R.string.zcrma_unable_to_access_contact_admin)

        // The login-failed alert logs out when it is dismissed, because no account is available to
        // continue with.
        showAlert(activityContext, title, message, errorState) {
            val signOutHandler = ZCRMAnalyticsSDK.getInstance().handleLogout
            signOutHandler?.invoke()
        }
        return true
    }

    /**
     * This function will handle different general exception.
     */
    private fun handleGeneralException(activityContext: ComponentActivity, errorState: ZCRMAErrorState): Boolean {
        showToastForGeneralError(activityContext, errorState)
        return true
    }

    /**
     * This function will handle portal not found error.
     */
    private fun handlePortalNotFound(activityContext: ComponentActivity, errorState: ZCRMAErrorState): Boolean {
        showAlertForSessionExpired(activityContext, errorState)
        return true
    }

    /**
     * This function will handle no network error during refresh.
     */
    private fun handleNoNetworkOnRefresh(activityContext: ComponentActivity, errorState: ZCRMAErrorState): Boolean {
        showAlertForNoNetworkOnRefresh(activityContext, errorState)
        return true
    }

    /**
     * This function will handle invalid access token exception. This will be shown as an alert to user.
     */
    private fun handleInvalidToken(activityContext: ComponentActivity, errorState: ZCRMAErrorState): Boolean {
        showAlertForSessionExpired(activityContext, errorState)
        return true
    }

    /**
     * This function will show alert for Portal not found or invalid access token.
     */
    private fun showAlertForSessionExpired(
        activityContext: ComponentActivity,
        errorState: ZCRMAErrorState
    ): AlertDialog {
        val title = activityContext.getString(R.string.zcrma_session_expired_please_login_again_to_continue)
        val message = activityContext.getString(R.string.zcrma_please_try_again_after_sometime)

        // Portal-not-found and invalid-token both arrive here and both end in logout once the
        // alert is dismissed.
        return showAlert(activityContext, title, message, errorState) {
            val signOutHandler = ZCRMAnalyticsSDK.getInstance().handleLogout
            signOutHandler?.invoke()
        }
    }

    /**
     * If the project does not contain a custom View to indicate that there is no network during refresh, the SDK shows the default.
     */
    private fun showAlertForNoNetworkOnRefresh(
        activityContext: ComponentActivity,
        errorState: ZCRMAErrorState
    ): AlertDialog {
        val title = activityContext.getString(R.string.zcrma_no_network)
        val message = activityContext.getString(R.string.zcrma_unable_to_connect_try_again_later)

        // With no callback passed, dismissing this alert only marks the error as handled.
        return showAlert(activityContext, title, message, errorState, null)
    }

    /**
     * If the project does not contain a custom View to indicate the generic error, the SDK shows a toast as the default.
     */
    private fun showToastForGeneralError(activityContext: ComponentActivity, errorState: ZCRMAErrorState) {
        val message = activityContext.getString(R.string.zcrma_something_went_wrong)
        showToast(activityContext, message, errorState)
    }
    
    /**
     * If the project does not contain a custom View to indicate the generic error, the SDK shows an alert as the default.
     */
    private fun showAlertForGeneralError(activityContext: ComponentActivity, errorState: ZCRMAErrorState): AlertDialog {
        val title = activityContext.getString(R.string.zcrma_something_went_wrong)
        val message = activityContext.getString(R.string.zcrma_please_try_again_after_sometime)

        return showAlert(activityContext, title, message, errorState, null)
    }

    /**
     * Shows the given message as a short toast.
     */
    private fun showToast(activityContext: Context, message: String, errorState: ZCRMAErrorState) {
        ToastHelper.showShortToast(activityContext, message)
    }

    /**
     * If the project does not contain a custom View to indicate the share failure state, the SDK shows a alert as the default.
     */
    private fun showAlertForShareFailure(activityContext: ComponentActivity, errorState: ZCRMAErrorState): AlertDialog {
        val title = activityContext.getString(R.string.zcrma_something_went_wrong)
        val message = activityContext.getString(R.string.zcrma_unable_to_share_component_try_later)

        return showAlert(activityContext, title, message, errorState, null)
    }

    /**
     * Shows an alert for the error. If the Dialog dismisses, the error state will be set as handled.
     */
    private fun showAlert(
        context: Context,
        dialogTitle: String? = null,
        dialogMsg: String,
        errorState: ZCRMAErrorState,
        onPositiveButtonClicked: (() -> Unit)?
    ): AlertDialog {
        return ZCRMAnalyticsAlertDialogBuilder(context)
            .setTitle(dialogTitle)
            .setMessage(dialogMsg)
            .setButton(AlertDialog.BUTTON_POSITIVE, R.string.zcrma_ok)
            .setOnDismissListener {
                // This runs from the dismiss listener, not a button listener. The state is marked
                // handled, and any logout callback fires, however the dialog is closed.
                errorState.isHandled = true
                if (onPositiveButtonClicked != null)
                    onPositiveButtonClicked()
            }
            .show()
    }

    /**
     * This function is used to add the custom error layout to the root/component container
     */
    private fun attachLayoutToParent(layout: View, isFullScreen: Boolean) {
        // The handler is told about the attachment before it is asked for the parent, so it can
        // prepare the container first. If the handler is gone, nothing is added, yet callers still
        // return true.
        handler.get()?.onErrorLayoutAttached(isFullScreen)
        val errorLayoutParent = handler.get()?.getLayoutForError(isFullScreen)

        errorLayoutParent?.addView(layout)
    }

    /**
     * This function is used to initialize the variables which are needed to handle the error states and events
     */
    fun registerExceptionHandler(
        lifecycleOwner: LifecycleOwner,
        screen: ZCRMAnalyticsActivity,
        events: ZCRMAScreenAction,
        handler: ZCRMBaseExceptionHandler,
        isSplitScreen: Boolean
    ) {
        // Registering adds this delegate as an observer of the owner's lifecycle. onStateChanged
        // removes it again at ON_DESTROY. Calling this again replaces every stored reference.
        lifecycleOwner.lifecycle.addObserver(this)
        this.screen = screen
        this.events = WeakReference(events)
        this.isSplitScreen = isSplitScreen
        this.handler = WeakReference(handler)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_DESTROY -> {
                // The observer is removed so the destroyed lifecycle no longer references this
                // delegate. The stored references are not cleared.
                source.lifecycle.removeObserver(this)
            }

            else -> {}
        }
    }
}
