package com.zoho.crm.analyticslibrary.utilities

import android.content.Context
import android.widget.Toast
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK

/**
 * A helper to avoid toast jam and handle toast message
 */
object ToastHelper {

    private var lastToastTime: Long? = null
    private var lastToastDuration: Long? = null
    /**
     * Milliseconds matching the platform's long and short toast lengths, used only to judge
     * whether the last toast is still on screen.
     */
    private const val LONG_TOAST_DURATION = 3500L
    private const val SHORT_TOAST_DURATION = 2000L
    private var lastToastMessage: String? = null

    fun showLongToast(context: Context, msgRes: Int) {
        val msg = context.getString(msgRes)
        showLongToast(context, msg)
    }

    fun showShortToast(context: Context, msgRes: Int) {
        val msg = context.getString(msgRes)
        showShortToast(context, msg)
    }

    /**
     * A method to show longer toast, by avoiding the duplication of message on active call
     * @param context
     * @param msg toast message to show
     */
    fun showLongToast(context: Context, msg: String) {

        // When the SDK is initialized, the app's UI config may take the message itself. A true
        // result means no toast is shown here.
        val consumeToastText =
            if (ZCRMAnalyticsSDK.isInitialized()) ZCRMAnalyticsSDK.getInstance()
                .mConfigs.uiConfigs.onAppToastMessageReceived(context, msg) else false
        if (!consumeToastText) {
            // Only the same text is dropped while the last toast is still showing. A different
            // message shows at once and replaces the tracked state.
            if (isToastShowing() && lastToastMessage == msg) return
            lastToastTime = System.currentTimeMillis()
            lastToastDuration = LONG_TOAST_DURATION
            lastToastMessage = msg
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
        }

    }

    /**
     * A method to show shorter toast, by avoiding the duplication of message on active call
     * @param context
     * @param msg toast message to show
     */
    fun showShortToast(context: Context, msg: String) {

        val consumeToastText =
            if (ZCRMAnalyticsSDK.isInitialized()) com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK.getInstance()
                .mConfigs.uiConfigs.onAppToastMessageReceived(context, msg) else false
        if (!consumeToastText) {
            if (isToastShowing() && lastToastMessage == msg) return
            lastToastTime = System.currentTimeMillis()
            lastToastDuration = SHORT_TOAST_DURATION
            lastToastMessage = msg
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * A method to handle toast text state
     * @return boolean value to determine if a toast is in queue or has been set to be so
     */
    private fun isToastShowing(): Boolean {
        val time = lastToastTime
        val duration = lastToastDuration
        // Example: a long toast shown at t=10000 counts as showing until t=13500. Null state
        // before the first toast means nothing is showing.
        return time != null && duration != null && System.currentTimeMillis() < (time + duration)
    }

}
