/*
 * Holds a toolbar together with the view that contains it.
 */
package com.zoho.crm.analyticslibrary.client.configs

import android.view.View
import androidx.appcompat.widget.Toolbar

class ZCRMAnalyticsToolBar(val toolbar: Toolbar, val parentViewGroup: View)
