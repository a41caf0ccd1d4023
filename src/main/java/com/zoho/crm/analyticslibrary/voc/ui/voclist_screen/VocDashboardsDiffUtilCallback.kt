/*
 * Tells RecyclerView's DiffUtil how two lists of dashboard id strings differ, treating rows with
 * equal ids as both the same item and unchanged content.
 */
package com.zoho.crm.analyticslibrary.voc.ui.voclist_screen

import androidx.recyclerview.widget.DiffUtil

class VocDashboardsDiffUtilCallback(
    private val mOldComponentsId: List<String>,
    private val mNewComponentsId: List<String>
) : DiffUtil.Callback() {
    /**
     * Content equality is the same id check, so a row whose data changes while its id stays the
     * same is not reported as changed.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return mOldComponentsId[oldItemPosition] == mNewComponentsId[newItemPosition]
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return mOldComponentsId[oldItemPosition] == mNewComponentsId[newItemPosition]
    }

    override fun getNewListSize(): Int {
        return mNewComponentsId.size
    }

    override fun getOldListSize(): Int {
        return mOldComponentsId.size
    }

}
