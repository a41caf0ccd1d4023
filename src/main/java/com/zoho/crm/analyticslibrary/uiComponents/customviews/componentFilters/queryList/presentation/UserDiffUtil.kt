package com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.queryList.presentation

import androidx.recyclerview.widget.DiffUtil
import com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.queryList.presentation.models.RecordInfo

/**
 * Rows are matched by id alone, so reordered records move instead of being rebuilt.
 */
class UserDiffUtil(private val oldData: List<RecordInfo>, private val newData: List<RecordInfo>) :
    DiffUtil.Callback() {
    override fun getOldListSize(): Int {
        return oldData.size
    }

    override fun getNewListSize(): Int {
        return newData.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldData[oldItemPosition].id == newData[newItemPosition].id
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Contents are compared on the whole record, so a record with the same id and a changed label is
        // rebound.
        return oldData[oldItemPosition] == newData[newItemPosition]
    }
}
