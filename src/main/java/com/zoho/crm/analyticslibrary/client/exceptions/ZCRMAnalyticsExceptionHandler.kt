package com.zoho.crm.analyticslibrary.client.exceptions

import android.content.Context
import com.zoho.crm.analyticslibrary.Module
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAScreenAction
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsActivity

/**
 * ## Overview
 * - Methods corresponding to this type will be called by the SDK in case of any errors while API access.
 *  - Implement this protocol to get callbacks for any errors caused while interacting with the SDK.
 * - Authenticate yourself with the SDK using the SDK initializer before enabling any exception handler.
 *   The custom UI will be shown only if the login is completed successfully
 */
interface ZCRMAnalyticsExceptionHandler {
    /**
     *  ## Uses
     *  - This method is used to handle non-UI related errors. Used for logging the errors caused by the app usage.
     *  - Implement this to handle necessary app logic based on the error received from the SDK.
     *  - Refer ZCRMAnalyticsException to get more details about the error received from the SDK.
     */
    fun handlePassiveError(exceptionType: ZCRMAnalyticsException, activity: ZCRMAnalyticsActivity, screenAction: ZCRMAScreenAction?)

    /**
     *  ## Uses
     *  - Customize the toast notification UI for all app users when an exception happens from the SDK.
     *  - This method is used to handle UI related errors. Use this method to show errors when no action is required from the user.
     *  - Implement this method to customize the text/msg to be shown in the toast message.
     *  - Refer ZCRMAnalyticsException to get more details about the error exception received from the SDK.
     */
    fun setCustomToastMsg(exceptionType: ZCRMAnalyticsException, activity: ZCRMAnalyticsActivity, screenAction: ZCRMAScreenAction?): String

    /**
     *  ## Uses
     *  - Customize the error layout view UI to be displayed on the screen when an exception happens from the SDK for all users.
     *  - This method is used to handle UI related errors. Use this method to show errors when no action is required from the user.
     *  - Implement this method to customize the text/msg content to be shown in the layout and handle button click events.
     *  - Refer ZCRMAnalyticsException to get more details about the error exception received from the SDK.
     */
    fun setCustomErrorLayout(context: Context, exceptionType: ZCRMAnalyticsException, activity: ZCRMAnalyticsActivity, screenAction: ZCRMAScreenAction?, module: Module?): ZCRMAnalyticsErrorLayout

    /**
     * ## Uses
     * - Customize the alert dialog UI to be displayed on the screen when an exception happens from the SDK for all users.
     * - This method is used to handle UI related errors. Use this method to show errors when no action is required from the user.
     * - Implement this method to customize the text/msg content to be shown in the layout and handle button click events.
     * - Refer ZCRMAnalyticsException to get more details about the error exception received from the SDK.
     */
    fun setCustomAlertView(context: Context, exceptionType: ZCRMAnalyticsException, activity: ZCRMAnalyticsActivity, screenAction: ZCRMAScreenAction?): ZCRMAnalyticsErrorDialog

    /**
     * Implement this if you have handled your own error/complete screen for the screen from which this API was invoked.
     */
    fun handleNoActionError(exceptionType: ZCRMAnalyticsException, activity: ZCRMAnalyticsActivity, screenAction: ZCRMAScreenAction?)

    /**
     * Picks which kind of error view to show for an exception on the given screen. isDataAvailable
     * defaults to false, so callers that leave it out are treated as having no data.
     * Implementations cannot declare their own default here, because Kotlin overrides inherit the
     * interface default. Unlike setCustomErrorLayout, module is non-null here, so a module must
     * always be passed.
     */
    fun getCustomErrorViewType(exceptionType: ZCRMAnalyticsException, activity: ZCRMAnalyticsActivity, module: Module, isDataAvailable: Boolean = false): CustomErrorViewType
}
