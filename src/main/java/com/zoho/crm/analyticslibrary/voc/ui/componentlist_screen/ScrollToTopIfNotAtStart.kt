/*
 * Callback that jumps the component list to its first item, but only when that item is not already
 * fully shown.
 */
package com.zoho.crm.analyticslibrary.voc.ui.componentlist_screen

private class ScrollToTopIfNotAtStart(private val fragment: VocComponentsListFragment) :
    () -> Unit {
    override fun invoke() {
        // One array slot is passed per span, and each slot receives that span's first fully
        // visible position; if any slot holds 0, the first item is already fully shown and no
        // scroll happens.
        if (!fragment.layoutManager.findFirstCompletelyVisibleItemPositions(IntArray(fragment.layoutManager.spanCount)).contains(
                0
            )
        ) {
            fragment.binding.componentsRecyclerView.scrollToPosition(
                0
            )
        }
    }
}
