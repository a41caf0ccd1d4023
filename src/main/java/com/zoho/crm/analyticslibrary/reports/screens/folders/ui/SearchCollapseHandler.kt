/*
 * Collapses the fragment's search view only when the observed flag is true; false does nothing.
 */
package com.zoho.crm.analyticslibrary.reports.screens.folders.ui

internal class SearchCollapseHandler(private val fragment: ReportsFolderFragment) {

    fun handle(shouldCollapse: Boolean) {
        if (shouldCollapse) {
            fragment.collapseSearchView()
        }
    }
}
