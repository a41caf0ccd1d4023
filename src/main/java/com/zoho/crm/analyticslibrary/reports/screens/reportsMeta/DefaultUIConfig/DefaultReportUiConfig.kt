/*
 * Supplies the stock row views and grid column counts for the reports screens.
 */
package com.zoho.crm.analyticslibrary.reports.screens.reportsMeta.DefaultUIConfig

import android.content.Context
import com.zoho.crm.analyticslibrary.data.DeviceDisplayType

class DefaultReportUiConfig: ReportsUiConfig {
    override var reportFolderItemView: ReportFolderItemView = DefaultReportFolderItemView()

    override var reportMetaItemView: ReportMetaItemView = DefaultReportMetaItemView()

    /**
     * Two folder columns on a landscape tablet, otherwise one.
     */
    override fun reportFolderColumnCount(context: Context): Int {
        return  if (DeviceDisplayType.isTabletLandscape(context)) {
            2
        } else 1
    }

    /**
     * Both branches give 1, so report rows stay in a single column on every device.
     */
    override fun reportMetaColumnCount(context: Context): Int {
        return  if (DeviceDisplayType.isTabletLandscape(context)) {
            1
        } else 1
    }
}
