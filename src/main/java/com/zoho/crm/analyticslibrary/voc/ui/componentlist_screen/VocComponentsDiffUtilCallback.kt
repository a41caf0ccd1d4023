package com.zoho.crm.analyticslibrary.voc.ui.componentlist_screen

import androidx.recyclerview.widget.DiffUtil
import com.zoho.crm.analyticslibrary.voc.util.queue.VOCMergedComponentMeta

/**
 * Diffs two lists of VOC component cards; a card is the same card, with the same content, while
 * its component id is unchanged.
 */
class VocComponentsDiffUtilCallback(
    private val oldComponents: List<VOCMergedComponentMeta>,
    private val newComponents: List<VOCMergedComponentMeta>
) : DiffUtil.Callback() {

    override fun getOldListSize() = oldComponents.size

    override fun getNewListSize() = newComponents.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldComponents[oldItemPosition].parentMeta.id == newComponents[newItemPosition].parentMeta.id
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldComponents[oldItemPosition].parentMeta.id == newComponents[newItemPosition].parentMeta.id
    }
}
