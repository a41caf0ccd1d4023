/*
 * Scrolls the components list to the top unless position 0 is already fully visible in some span;
 * for example, two spans reporting 4 and 5 trigger a scroll.
 */
package com.zoho.crm.analyticslibrary.view.componentListPage

internal class ScrollToTopIfNotVisible(private val fragment: ComponentsListFragment): () -> Unit {
    override fun invoke() {
        fragment.layoutManager.apply {
            val firstCompletelyVisibleItemPositions = findFirstCompletelyVisibleItemPositions(IntArray(spanCount))
            if (!firstCompletelyVisibleItemPositions.contains(0)) {
                fragment.binding.componentsRecyclerView.scrollToPosition(0)
            }
        }
    }
}
