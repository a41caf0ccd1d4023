/*
 * Tells DiffUtil how an old and a new list of component metas differ by matching entries on their
 * id.
 */
package com.zoho.crm.analyticslibrary.view.componentListPage

import androidx.recyclerview.widget.DiffUtil
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponentMeta

class ComponentsDiffUtilCallback(
    private val mOldComponentsId: List<ZCRMBaseComponentMeta>,
    private val mNewComponentsId: List<ZCRMBaseComponentMeta>): DiffUtil.Callback() {

    override fun getOldListSize() = this.mOldComponentsId.size

    override fun getNewListSize() =  this.mNewComponentsId.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {

        return this.mOldComponentsId[oldItemPosition].id == this.mNewComponentsId[newItemPosition].id
    }

    /**
     * Contents count as equal whenever the ids match, so DiffUtil reports inserts, removals and
     * moves but never a changed item.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {

        return this.mOldComponentsId[oldItemPosition].id == this.mNewComponentsId[newItemPosition].id
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        return super.getChangePayload(oldItemPosition, newItemPosition)
    }
}
