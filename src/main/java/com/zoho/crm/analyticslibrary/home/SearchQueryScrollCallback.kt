/*
 * Smoothly scrolls the component list back to the top unless item 0 is already fully visible in
 * one of the grid's spans.
 */
package com.zoho.crm.analyticslibrary.home

internal class SearchQueryScrollCallback(private val homeFragment: HomeFragment): () -> Unit {
    override fun invoke() {
        with(homeFragment){
            if (!layoutManager.findFirstCompletelyVisibleItemPositions(IntArray(layoutManager.spanCount)).contains(0)) {
                binding.componentsRecyclerView.smoothScrollToPosition(0)
            }
        }
    }
}
