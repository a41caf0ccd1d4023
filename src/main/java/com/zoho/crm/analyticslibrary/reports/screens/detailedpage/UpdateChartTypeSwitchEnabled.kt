/*
 * Sets whether the chart type switch in the detailed page layout is enabled, treating the
 * fragment's binding as that layout's binding.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage

import android.content.Context
import com.zoho.crm.analyticslibrary.databinding.ReportDetailedActivityLayoutBinding
import com.zoho.crm.analyticslibrary.view.base.ZCRMAnalyticsBaseFragment
import java.lang.ref.WeakReference

internal suspend fun ZCRMAnalyticsBaseFragment<*, *>.updateChartTypeSwitchEnabled(
    contextRef: WeakReference<Context>,
    isEnabled: Boolean?
) {
    // A null flag leaves the switch unchanged, as does a collected context; the context is only
    // checked, never used.
    isEnabled?.let {
        if (contextRef.get() != null) {
            (this.binding as ReportDetailedActivityLayoutBinding).chartTypeSwitchView.isEnabled = it
        }
    }
}
