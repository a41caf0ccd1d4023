/*
 * Context and LoginActivity extensions that build alert dialogs through ZCRMAlertDialogBuilder and
 * fetch typefaces through FontManager. Every dialog here is non-cancelable, so only its buttons
 * can close it. The resource-id showAlert resolves both strings and passes them to the string
 * version. That version adds one positive button, labelled with the zcrma_ok string unless other
 * text is given, and runs the optional close callback on dismissal. Both root alerts show the same
 * title and message. The login alert hands its sign-in button to the caller, while the logout
 * alert calls forceLogout itself and hands cancel to the caller.
 */
package com.zoho.crm.analyticsstudio.common

import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import com.zoho.crm.analyticsstudio.R
import com.zoho.crm.analyticsstudio.theme.FontManager
import com.zoho.crm.analyticsstudio.uiComponents.utility.ZCRMAlertDialogBuilder
import com.zoho.crm.analyticsstudio.view.login.LoginActivity

fun Context.showAlert(titleId: Int, messageId: Int, onDialogClose: (() -> Unit)? = null, positiveBtnText: String? = null) {
    val title: String = getString(titleId)
    val msg: String = getString(messageId)
    showAlert(title, msg, onDialogClose, positiveBtnText)
}

fun Context.showAlert(title: String, message: String, onDialogClose: (() -> Unit)? = null, positiveBtnText: String? = null) {
    ZCRMAlertDialogBuilder(this)
        .setTitle(title)
        .setMessage(message)
        .setCancelable(false)
        .setButton(DialogInterface.BUTTON_POSITIVE, positiveBtnText ?: getString(R.string.zcrma_ok))
        .setOnDismissListener {
            // Runs on every dismissal whatever closed the dialog; a null callback does nothing
            // extra.
            onDialogClose?.invoke()
        }
        .show()
}

//Typefaces
val Context.boldTypeface: Typeface?
    get() = FontManager.getFont(this, FontManager.Style.Bold)

/**
 * Nullable because the getter returns FontManager's result unchanged.
 */
val Context.regularTypeface: Typeface?
    get() = FontManager.getFont(this, FontManager.Style.Regular)

val Context.semiBoldTypeface: Typeface?
    get() = FontManager.getFont(this, FontManager.Style.SemiBold)

fun LoginActivity.showRootLoginAlert(onSuccess: (DialogInterface) -> Unit,
                                   onDismiss: (() -> Unit)? = null) {
    ZCRMAlertDialogBuilder(this)
            .setTitle(R.string.rootAlertTitle)
            .setMessage(R.string.rootLoginAlertMsg)
            .setCancelable(false)
            .setButton(DialogInterface.BUTTON_POSITIVE, R.string.zcrma_sign_in, onSuccess)
            .setButton(DialogInterface.BUTTON_NEGATIVE, R.string.zcrma_cancel)
            .setOnDismissListener {
                // Called on any dismissal, after either the sign-in or the cancel button.
                onDismiss?.invoke()
            }
            .show()
}

fun LoginActivity.showRootLogoutAlert(onCancel: (DialogInterface) -> Unit) {
    ZCRMAlertDialogBuilder(this)
            .setTitle(R.string.rootAlertTitle)
            .setMessage(R.string.rootLoginAlertMsg)
            .setCancelable(false)
            .setButton(DialogInterface.BUTTON_POSITIVE, R.string.zcrma_log_out) {
                // No caller callback runs here; logging out is the positive button's only action.
                forceLogout()
            }
            .setButton(DialogInterface.BUTTON_NEGATIVE, R.string.zcrma_cancel, onCancel)
            .show()
}
