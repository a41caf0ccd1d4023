/*
 * Shows forecast groups in a RecyclerView, one row per group with its name and type label, and
 * keeps at most one group highlighted. setData replaces the list and dispatches a DiffUtil diff,
 * while select and revertSelection move the highlight and refresh only the rows involved. Row taps
 * pass the tapped group to onClickListener but do not change the highlight, so callers call select
 * themselves.
 */
package com.zoho.crm.forecasts.presentation.adapters

import android.annotation.SuppressLint
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.zoho.crm.analytics.utils.presentation.getAttributeColor
import com.zoho.crm.analytics.utils.presentation.dpInF
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.databinding.ForecastTitleLayoutBinding
import com.zoho.crm.forecasts.presentation.state.ForecastGroup

internal class ForecastListAdapter : RecyclerView.Adapter<ForecastListAdapter.ForecastViewHolder>() {

    private val data = ArrayList<ForecastGroup>()
    var onClickListener: ((ForecastGroup) -> Unit)? = null
    /**
     * Matched by equality against each group in data, so the highlight follows an equal group
     * across setData calls.
     */
    private var selectedElement: ForecastGroup? = null

    inner class ForecastViewHolder(val binding: ForecastTitleLayoutBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.setOnClickListener {
                val position = bindingAdapterPosition
                // A row that is being removed or is not yet laid out reports NO_POSITION, and
                // indexing data with it would throw.
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                val group = data[position]
                onClickListener?.invoke(group)
            }
        }
    }

    override fun onBindViewHolder(holder: ForecastViewHolder, position: Int) {
        val group = data[position]
        bind(holder, group, group == selectedElement)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ForecastViewHolder {
        val binding = ForecastTitleLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ForecastViewHolder(binding)
    }

    private fun bind(holder: ForecastViewHolder, data: ForecastGroup, isCurrent: Boolean) {
        with(holder) {
            binding.titleTextView.text = data.name
            binding.typeTextView.text = data.type.getLabel(binding.root.context)
            // Selected rows get a rounded fill from the theme attribute, while other rows have
            // their background cleared so a recycled view does not keep an old highlight.
            binding.container.background = if (isCurrent) {
                GradientDrawable().apply {
                    setColor(binding.root.context.getAttributeColor(R.attr.selectedDashboardBgColor))
                    cornerRadius = 6.dpInF
                }
            } else {
                null
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun select(data: ForecastGroup) {
        if (data == selectedElement) return
        // The old index is taken before selectedElement changes, and indexOf gives -1 when nothing
        // was selected or the group is no longer in data.
        val oldIndex = this.data.indexOf(selectedElement)
        selectedElement = data
        val newIndex = this.data.indexOf(selectedElement)
        // The non-empty Unit payload lets the default item animator rebind the same holder instead
        // of cross-fading a copy.
        notifyItemChanged(oldIndex, Unit)
        notifyItemChanged(newIndex, Unit)
    }

    fun revertSelection() {
        val oldIndex = this.data.indexOf(selectedElement)
        selectedElement = null
        notifyItemChanged(oldIndex, Unit)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: List<ForecastGroup>) {
        // The diff is computed against the old contents before they are cleared, and the new items
        // are copied into the adapter's own list before the updates are dispatched.
        val diff = DiffUtil.calculateDiff(ForecastListDiffUtil(this.data, data))
        this.data.clear()
        this.data.addAll(data)
        diff.dispatchUpdatesTo(this)
    }
}
