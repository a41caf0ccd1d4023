/*
 * Wraps an AlertDialog so the library can show it over an activity.
 */
package com.zoho.crm.analyticslibrary.client.exceptions

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsActivity

data class ZCRMAnalyticsErrorDialog(val dialog: AlertDialog){
    internal fun show(activity: Activity, analyticsActivity: ZCRMAnalyticsActivity){
        // A destroyed activity gets no dialog, so the call does nothing then.
        if (!activity.isDestroyed){
            dialog.show()
        }
    }

}
