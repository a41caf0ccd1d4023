/*
 * Holds the feedback screen's data, all read once from the action passed in, and turns the
 * screen's widget state into one AppticsFeedback.sendFeedback call. It also offers two helpers: a
 * power-of-two sample size for decoding large images and a text form of a byte count.
 */
package com.zoho.apptics.feedback.ui

import android.graphics.BitmapFactory
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.ViewModel
import common.AppticsAppInfo
import feedback.AppticsFeedback
import feedback.FeedbackPreferences
import models.AppticsFeedbackAction
import models.DeviceMeta

/**
 * ViewModel holding the feedback screen's state and sending the feedback.
 * **/
open class AppticsFeedbackViewModel(appticsFeedbackAction: AppticsFeedbackAction) : ViewModel() {
    private val action = appticsFeedbackAction
    val accountsList = appticsFeedbackAction.getAccounts()
    val selectableAccounts = appticsFeedbackAction.getSelectableAccounts()
    var selectedPosition = appticsFeedbackAction.getSelectedPosition()
    val diagnosticsItems = appticsFeedbackAction.getDiagnosticsItems()
    val fileSizeLiveData = appticsFeedbackAction.getFileSizeLiveData()

    /**
     * Doubles the sample size while both halved dimensions still meet the request, so the result
     * is a power of two. Example: a 4000x3000 image with 1000x750 requested has halves 2000 and
     * 1500, which give 2, then 4; at 4 the halved height 375 is under 750, so 4 is returned.
     */
    fun calculateInSampleSize(options: BitmapFactory.Options, requestedWidth: Int, requestedHeight: Int): Int {
        val (imageHeight, imageWidth) = options.outHeight to options.outWidth
        var inSampleSize = 1
        if (imageHeight > requestedHeight || imageWidth > requestedWidth) {
            val halfHeight: Int = imageHeight / 2
            val halfWidth: Int = imageWidth / 2
            while (halfHeight / inSampleSize >= requestedHeight && halfWidth / inSampleSize >= requestedWidth) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }

    fun getAppVersion() = AppticsAppInfo.getAppVersion()

    /**
     * Works on the digit count of a decimal byte string and drops the lower digits rather than
     * rounding: "12345" gives "12 KB", "1234567" gives "1 MB". At eight digits only "10000000" is
     * accepted; any other eight-digit or longer input throws.
     */
    fun formatFileSize(fileSize: String): String {
        return if (fileSize.length <= 3) fileSize + " B"
        else if (fileSize.length in 4..6) fileSize.substring(0, fileSize.length - 3) + " KB"
        else if (fileSize.length == 7) fileSize.substring(0, fileSize.length - 6) + " MB"
        else if (fileSize.length == 8 && fileSize == "10000000") "10 MB"
        else throw Exception()
    }

    fun sendFeedback(
        deviceMeta: DeviceMeta,
        feedbackMessage: String,
        mailLayout: AppCompatSpinner,
        systemLogsSwitch: SwitchCompat,
        diagnosticInfoSwitch: SwitchCompat
    ) {
        // The spinner position indexes accountsList directly, so the spinner must list the
        // accounts in that same order.
        val selectedAccountPosition = mailLayout.selectedItemPosition
        val selectedAccount = accountsList[selectedAccountPosition]
        val logCatItems = ArrayList<String>()
        diagnosticsItems.forEach { logCatItems.add(it.getContent().toString()) }
        /*
        * The selected account is sent as the orphan account, unless the anonymous option (first position)
        * is chosen or it is one of the selectable accounts, which are sent separately.
        * **/
        val isOrphan = !((AppticsFeedback.hasAnonymousOption() && selectedAccountPosition == 0) || selectableAccounts.contains(selectedAccount))

        // The selected account goes in the first slot when orphan and in the second when
        // selectable, so at most one slot is non-null. Each diagnostics flag needs both its switch
        // on and the matching preference allowed.
        AppticsFeedback.sendFeedback(
            feedbackMessage, if (isOrphan) selectedAccount else null, if (selectableAccounts.contains(selectedAccount)) selectedAccount else null,
            deviceMeta.getDeviceModel(), deviceMeta.getOsVersion(), deviceMeta.getNetworkStatus(),
            deviceMeta.getBatteryStatus(), systemLogsSwitch.isChecked && FeedbackPreferences.isSystemLogsAllowed(), diagnosticInfoSwitch.isChecked && FeedbackPreferences.isDiagnosticInfoAllowed(), logCatItems
        )
    }
}
