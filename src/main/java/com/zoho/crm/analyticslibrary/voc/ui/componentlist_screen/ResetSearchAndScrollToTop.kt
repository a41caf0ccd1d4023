/*
 * Callback that clears the fragment's search word, makes the adapter rebind every item, and then
 * jumps the list to position 0.
 */
package com.zoho.crm.analyticslibrary.voc.ui.componentlist_screen

private class ResetSearchAndScrollToTop(private val fragment: VocComponentsListFragment) :
    () -> Unit {
    override fun invoke() {
        fragment.mSearchWord = null
        fragment.mChartRecyclerAdaptor.notifyDataSetChanged()
        fragment.binding.componentsRecyclerView.scrollToPosition(
            0
        )
    }
}
