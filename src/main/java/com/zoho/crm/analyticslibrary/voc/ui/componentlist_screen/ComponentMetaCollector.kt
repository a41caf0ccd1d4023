/*
 * Suspends collecting the view model's component meta responses, handing each to one
 * ComponentMetaResponseHandler.
 */
package com.zoho.crm.analyticslibrary.voc.ui.componentlist_screen

internal class ComponentMetaCollector(private val fragment: VocComponentsListFragment) {

    suspend fun collect() {
        fragment.mViewModel.componentMetaResponse.collect(ComponentMetaResponseHandler(fragment)::handle)
    }
}
