/*
 * Shows records as checkbox rows, plus an optional progress row at the end while more pages can
 * load. Callers feed pages through updateDataSet, which diffs the old rows against the merged list
 * and adds the given ids to a checked set that persists across updates. uncheckItem is the only
 * outside way to drop an id from that set. Binding sets each checkbox from the set, and each item
 * holder's checkbox listener keeps the set in step with taps and reports them through
 * onItemClickListener. When allowSelection is false, the listener refuses new checks and calls
 * onOverSelectionListener instead.
 */
package com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.queryList.presentation

import android.graphics.Color
import android.graphics.LightingColorFilter
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.checkbox.MaterialCheckBox
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.data.isNull
import com.zoho.crm.analyticslibrary.databinding.ListAdapterProgressLayoutBinding
import com.zoho.crm.analyticslibrary.databinding.MailSelectUserRowBinding
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.queryList.presentation.models.RecordInfo
import com.zoho.crm.charts.commons.ThreeBounceDrawable
import java.lang.ref.WeakReference

class QueryListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var dataSet: ArrayList<RecordInfo> = ArrayList()
    private var titleTypeFace: Typeface? = null
    private var descriptionTypeFace: Typeface? = null
    var onItemClickListener: ((item: RecordInfo, isChecked: Boolean) -> Unit)? = null
    /**
     * Keyed by record id rather than position, so checks survive paging and replacement, and ids
     * absent from dataSet are kept.
     */
    private val checkedIds: MutableSet<String> = mutableSetOf()
    var allowSelection = true
    var onOverSelectionListener: (() -> Unit)? = null
    var enableLoading = false

    companion object {
        private const val LOADING_TYPE = 0
        private const val ITEM_TYPE = 1
    }

    override fun getItemCount(): Int {
        return if (enableLoading) dataSet.size + 1 else dataSet.size
    }

    override fun getItemViewType(position: Int): Int {
        // The progress row sits at index dataSet.size: with 5 records it is position 5, the sixth
        // item.
        return if (enableLoading && position == dataSet.size) LOADING_TYPE else ITEM_TYPE
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is FolderLoadingViewHolder -> {}
            is QueryInfoRVHolder -> {
                val item = dataSet[position]
                val binding = holder.binding

                binding.titleView.typeface = titleTypeFace
                binding.descriptionView.typeface = descriptionTypeFace
                binding.titleView.text = item.label
                binding.descriptionView.visibility = if (item.secondaryLabel.isNull()) View.GONE else View.VISIBLE
                binding.descriptionView.text = item.secondaryLabel

                // The checkbox now matches the set, so the holder's listener returns early and
                // reports no click.
                binding.checkbox.isChecked = checkedIds.contains(item.id)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Fonts are loaded only when the first holder is created, then shared by every row.
        if (titleTypeFace == null) {
            titleTypeFace = FontManager.getFont(parent.context, FontManager.Style.Regular)
            descriptionTypeFace = FontManager.getFont(parent.context, FontManager.Style.Regular)
        }
        return when (viewType) {
            LOADING_TYPE -> {
                val binding = ListAdapterProgressLayoutBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                FolderLoadingViewHolder(binding)
            }

            else -> {
                val binding =
                    MailSelectUserRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                QueryInfoRVHolder(binding)
            }
        }
    }

    /**
     * The id leaves the checked set even if no record in dataSet has it.
     */
    fun uncheckItem(userId: String) {
        val item = dataSet.firstOrNull { it.id == userId }
        checkedIds.remove(userId)
        notifyItemChanged(dataSet.indexOf(item))
    }

    fun updateDataSet(
        newData: List<RecordInfo>,
        checkedIds: List<String>,
        clearExistingData: Boolean = false,
        showPagination : Boolean
    ) {
        // Ids are only added here and never cleared, so earlier checks remain when the list is
        // replaced.
        this.checkedIds.addAll(checkedIds)
        val mergedList = if (clearExistingData) {
            newData
        } else {
            dataSet + newData
        }
        // The diff must run before dataSet is cleared, because the callback holds the same list
        // object and calculateDiff reads it at once.
        val diffResult: DiffUtil.DiffResult = DiffUtil.calculateDiff(
            UserDiffUtil(
                dataSet,
                mergedList
            )
        )

        dataSet.clear()
        dataSet.addAll(mergedList)
        val wasLoading = enableLoading
        enableLoading = showPagination
        diffResult.dispatchUpdatesTo(this@QueryListAdapter)
        // The diff covers record rows only. The progress row is notified separately, and only when
        // dataSet now equals newData, as after a replace. With 5 records, turning pagination on
        // inserts position 5, and turning it off removes position 5.
        if (dataSet == newData) {
            if (showPagination && !wasLoading)
                notifyItemInserted(dataSet.size)
            else
                if (!showPagination && wasLoading)
                    notifyItemRemoved(dataSet.size)
        }

    }

    inner class FolderLoadingViewHolder(binding: ListAdapterProgressLayoutBinding) :
        RecyclerView.ViewHolder(
            binding.root
        ) {
        var binding: ListAdapterProgressLayoutBinding = binding

        init {
            val barDrawable = ThreeBounceDrawable()
            // Multiplying by black zeroes the drawable's own colour, and the added
            // progressBarColor leaves the dots in that colour.
            barDrawable.colorFilter = LightingColorFilter(
                Color.BLACK,
                binding.root.context.getAttributeColor(R.attr.progressBarColor)
            )
            barDrawable.setPaddingHorizontal(CommonUtils.dpToPx(2))
            binding.progressBarViewStub.progressBar.indeterminateDrawable = barDrawable
        }
    }

    inner class QueryInfoRVHolder(binding: MailSelectUserRowBinding) :
        RecyclerView.ViewHolder(binding.root) {
        var binding: MailSelectUserRowBinding = binding

        init {
            // The listener is captured once per holder, so onItemClickListener must be set before
            // rows are created.
            val clickListener = WeakReference(onItemClickListener)
            // A tap anywhere on the row toggles the checkbox, which runs the state listener below.
            binding.root.setOnClickListener {
                this.binding.checkbox.isChecked = !this.binding.checkbox.isChecked
            }
            binding.checkbox.addOnCheckedStateChangedListener { checkbox, state ->
                if (absoluteAdapterPosition == RecyclerView.NO_POSITION) return@addOnCheckedStateChangedListener
                val userId = dataSet[absoluteAdapterPosition].id
                val isExisting = checkedIds.contains(userId)
                // A state that already matches the set came from code, such as binding or the
                // revert below, so nothing is reported.
                if ((state == MaterialCheckBox.STATE_CHECKED) == isExisting) return@addOnCheckedStateChangedListener
                if (isExisting) {
                    checkbox.isChecked = state == MaterialCheckBox.STATE_CHECKED
                } else if (!allowSelection) {
                    if (state == MaterialCheckBox.STATE_CHECKED) {
                        checkbox.isChecked = false
                        onOverSelectionListener?.invoke()
                        return@addOnCheckedStateChangedListener
                    }
                }
                // The listener is told before the set changes. For example, if id a is unchecked
                // and selection is allowed, a tap reports (a, true) and then adds a.
                clickListener.get()?.invoke(
                    dataSet[absoluteAdapterPosition],
                    state == MaterialCheckBox.STATE_CHECKED
                )

                if (state == MaterialCheckBox.STATE_CHECKED && !isExisting) {
                    checkedIds.add(userId)
                }
                if (state == MaterialCheckBox.STATE_UNCHECKED && isExisting) {
                    checkedIds.remove(userId)
                }
            }
        }
    }

}
