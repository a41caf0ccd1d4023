/*
 * Settings for the reports screens: which row views to use and how many grid columns each list
 * gets.
 */
package com.zoho.crm.analyticslibrary.reports.screens.reportsMeta.DefaultUIConfig

import android.content.Context

interface ReportsUiConfig {
    var reportFolderItemView: ReportFolderItemView
    var reportMetaItemView: ReportMetaItemView
    fun reportFolderColumnCount(context: Context):Int
    fun reportMetaColumnCount(context: Context):Int
}
