/*
 * When search collapses, clears the stored search word and rebinds every homepage list item.
 */
package com.zoho.crm.analyticslibrary.home

internal class SearchCollapseCallback(private val homeFragment: HomeFragment): () -> Unit {
    override fun invoke() {
        homeFragment.apply {
            mViewModel.mSearchWord = null
            mHomepageAdaptor.notifyDataSetChanged()
        }
    }
}
