/*
 * Wraps an error view and records whether it fills the screen.
 */
package com.zoho.crm.analyticslibrary.client.exceptions

import android.view.View
import android.view.ViewGroup
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsActivity

data class ZCRMAnalyticsErrorLayout(val view: View, val isFullScreen: Boolean){

    /**
     * A view with no parent is left as is; otherwise its parent removes it.
     */
    fun detachFromParent(analyticsActivity: ZCRMAnalyticsActivity){
        (view.parent as ViewGroup?)?.removeView(view)
    }
}
