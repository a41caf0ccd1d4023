/*
 * Suspends collecting the view model's component responses, handing each to one
 * ComponentResponseHandler.
 */
package com.zoho.crm.analyticslibrary.voc.ui.componentlist_screen

internal class ComponentCollector(private val fragment: VocComponentsListFragment) {

    suspend fun collect() {
        fragment.mViewModel.componentResponse.collect(ComponentResponseHandler(fragment)::handle)
    }
}
