/*
 * Clears the search word, redraws every list item through the adaptor when one is set, and scrolls
 * the list back to the top.
 */
package com.zoho.crm.analyticslibrary.view.componentListPage

internal class ResetSearchCallback(private val fragment: ComponentsListFragment): () -> Unit {
    override fun invoke() {
        fragment.mSearchWord = null
        fragment.mChartRecyclerAdaptor?.notifyDataSetChanged()
        fragment.binding.componentsRecyclerView.scrollToPosition(0)
    }
}
