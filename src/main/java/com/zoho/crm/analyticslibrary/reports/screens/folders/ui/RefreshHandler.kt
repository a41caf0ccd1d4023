/*
 * Refreshes the folder fragment only when the observed flag is true; false is ignored.
 */
package com.zoho.crm.analyticslibrary.reports.screens.folders.ui

internal class RefreshHandler(private val fragment: ReportsFolderFragment) {

    fun handle(shouldRefresh: Boolean) {
        if (shouldRefresh) {
            fragment.refresh()
        }
    }
}
