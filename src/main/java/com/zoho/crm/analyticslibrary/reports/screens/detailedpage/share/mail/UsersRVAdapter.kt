/*
 * Shows mail recipients as rows with a name, an email and a checkbox. Each selection toggle is
 * reported to onItemClickListener with the recipient and its new checked state. The adapter never
 * changes isSelected itself, so the listener's owner must push updated data back through
 * updateDataSet or notifyItemSetChange. A per-holder flag keeps the checkbox callback silent while
 * code sets the box, so each user toggle is reported only once.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage.share.mail

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DiffUtil

import com.zoho.crm.analyticslibrary.databinding.MailSelectUserRowBinding
import com.zoho.crm.analyticslibrary.theme.FontManager

import java.lang.ref.WeakReference

class UsersRVAdapter : RecyclerView.Adapter<UsersRVAdapter.UserRVHolder>() {

    /**
     * Holds the adapter's own copy of the recipients; the list passed to updateDataSet is copied
     * in, not kept.
     */
    private val dataSet: MutableList<MailRecipient> = ArrayList()

    /**
     * Each holder reads this once when it is created. Assign it before rows are created, or
     * existing holders keep the earlier value.
     */
    var onItemClickListener: ((MailRecipient, Boolean) -> Unit)? = null

    inner class UserRVHolder(val binding: MailSelectUserRowBinding) :
        RecyclerView.ViewHolder(binding.root) {

        // Set while the checkbox is changed from code, so its callback stays silent.
        var isUpdatingCheckbox = false

        init {
            val weakItemClickListener = WeakReference(onItemClickListener)
            val holder = this

            binding.root.setOnClickListener {
                // A row being removed by a list update has no position; the tap is dropped.
                if (bindingAdapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                // Toggling the selected status of invite user.
                holder.isUpdatingCheckbox = true
                // The box is flipped with the flag set, so the listener below skips this change;
                // the single report follows.
                holder.binding.checkbox.isChecked = !(holder.binding.checkbox).isChecked
                holder.isUpdatingCheckbox = false

                // Invoke onItemClickListener.
                weakItemClickListener.get()?.invoke(
                    dataSet[bindingAdapterPosition],
                    holder.binding.checkbox.isChecked
                )
            }

            // Handles direct taps on the checkbox. Changes made from code are skipped through the
            // flag, and so are rows without a position.
            binding.checkbox.setOnCheckedChangeListener { checkBox, _ ->
            // Invoke onItemClickListener.
                if (!holder.isUpdatingCheckbox && bindingAdapterPosition != RecyclerView.NO_POSITION) {
                    weakItemClickListener.get()?.invoke(dataSet[bindingAdapterPosition], holder.binding.checkbox.isChecked)
                }
            }
        }
    }

    /**
     * Finds the row by equality with the held recipient, so the argument must equal an element of
     * the list.
     */
    fun notifyItemSetChange(user: MailRecipient) {
        notifyItemChanged(dataSet.indexOf(user))
    }

    fun updateDataSet(users: List<MailRecipient>) {
        // The diff is computed against the old contents before they are cleared. The contents are
        // swapped in before dispatching, so rows that rebind read the new data.
        val diffUtil = UserDiffUtil(dataSet, users)
        val diffResult = DiffUtil.calculateDiff(diffUtil)
        dataSet.clear()
        dataSet.addAll(users)
        diffResult.dispatchUpdatesTo(this)
    }

    override fun onBindViewHolder(holder: UserRVHolder, position: Int) {
        // Updating user details.
        holder.binding.titleView.typeface = FontManager.getFont(holder.binding.root.context, FontManager.Style.Regular)
        holder.binding.descriptionView.typeface = FontManager.getFont(holder.binding.root.context, FontManager.Style.Regular)
        holder.binding.titleView.text = dataSet[position].fullName
        holder.binding.descriptionView.text = dataSet[position].email

        // Set the selected status of user.
        holder.isUpdatingCheckbox = true
        // Set with the flag on, so a recycled holder that was checked and is now bound to an
        // unselected recipient does not report that reset as a user toggle.
        holder.binding.checkbox.isChecked = dataSet[position].isSelected
        holder.isUpdatingCheckbox = false
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserRVHolder {
        return UserRVHolder(MailSelectUserRowBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun getItemCount(): Int {
        return dataSet.size
    }
}
