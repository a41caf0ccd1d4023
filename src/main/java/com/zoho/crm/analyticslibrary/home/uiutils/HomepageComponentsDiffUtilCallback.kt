/*
 * Lets RecyclerView's DiffUtil compare old and new homepage component lists by componentId alone.
 * Both callbacks compare the same field, so any pair matched as the same item also counts as
 * unchanged. The diff therefore reports only insertions, removals and moves, never content
 * changes.
 */
package com.zoho.crm.analyticslibrary.home.uiutils

import androidx.recyclerview.widget.DiffUtil

import com.zoho.crm.analyticslibrary.home.HomepageComponentMeta

class HomepageComponentsDiffUtilCallback(
    private val mOldComponentsId: List<HomepageComponentMeta>,
    private val mNewComponentsId: List<HomepageComponentMeta>,
) : DiffUtil.Callback() {
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return mOldComponentsId[oldItemPosition].componentId ==
            mNewComponentsId[newItemPosition].componentId
    }

    override fun getOldListSize(): Int {
        return mOldComponentsId.size
    }

    override fun getNewListSize(): Int {
        return mNewComponentsId.size
    }

    /**
     * Called only for pairs where areItemsTheSame is true, so with the same check this always
     * returns true.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return mOldComponentsId[oldItemPosition].componentId ==
            mNewComponentsId[newItemPosition].componentId
    }
}
