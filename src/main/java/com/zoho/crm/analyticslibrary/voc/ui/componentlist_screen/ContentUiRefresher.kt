/*
 * Tells the fragment's chart adapter its whole data set changed, rebinding every row.
 */
package com.zoho.crm.analyticslibrary.voc.ui.componentlist_screen

class ContentUiRefresher(private val fragment: VocComponentsListFragment) {
    suspend fun refresh() {
        fragment.mChartRecyclerAdaptor.notifyDataSetChanged()
    }
}
