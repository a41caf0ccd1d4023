/*
 * Tells the components adapter that its whole data set changed, so every visible item is rebound;
 * it is declared suspend, so callers need a coroutine.
 */
package com.zoho.crm.analyticslibrary.view.componentListPage

import com.zoho.crm.analyticslibrary.adaptor.ComponentsRecyclerViewAdapter

internal suspend fun notifyAdapterDataChanged(componentsRecyclerViewAdapter: ComponentsRecyclerViewAdapter) {
    componentsRecyclerViewAdapter.notifyDataSetChanged()
}
