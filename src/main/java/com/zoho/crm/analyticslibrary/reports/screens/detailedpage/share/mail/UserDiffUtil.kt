package com.zoho.crm.analyticslibrary.reports.screens.detailedpage.share.mail

import androidx.recyclerview.widget.DiffUtil

class UserDiffUtil(
    private val oldData: List<MailRecipient>,
    private val newData: List<MailRecipient>
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int {
        return oldData.size
    }

    override fun getNewListSize(): Int {
        return newData.size
    }

    /**
     * Rows match by id alone.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldData[oldItemPosition].id == newData[newItemPosition].id
    }

    /**
     * The whole recipient is compared, so a name, email or selection change under the same id
     * rebinds the row.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldData[oldItemPosition] == newData[newItemPosition]
    }
}
