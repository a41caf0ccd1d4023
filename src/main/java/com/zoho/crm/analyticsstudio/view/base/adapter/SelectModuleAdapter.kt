/*
 * Drives a RecyclerView list of modules in which at most one row is highlighted. The highlighted
 * row's index lives in selectedPosition. Both select and row taps go through setSelectedPosition,
 * which refreshes the old and new rows so that onBindViewHolder restyles them. updateOptions must
 * supply the list before rows are bound, because binding and getItemCount read it.
 */
package com.zoho.crm.analyticsstudio.view.base.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.zoho.crm.analytics.utils.presentation.getAttributeColor
import com.zoho.crm.analyticslibrary.utilities.contextThemeWrapper
import com.zoho.crm.analyticsstudio.R
import com.zoho.crm.analyticsstudio.databinding.BottomSheetRowLayoutBinding
import com.zoho.crm.analyticsstudio.repo.room.ModuleInfo
import com.zoho.crm.analyticsstudio.repo.room.getDisplayLabel
import com.zoho.crm.forecasts.presentation.utils.invisible
import com.zoho.crm.forecasts.presentation.utils.visible

/**
 * Receives the ModuleInfo of the row the user tapped.
 */
internal typealias DataClickListener = (data: ModuleInfo) -> Unit

internal class SelectModuleAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var options: List<ModuleInfo> = emptyList()

    /**
     * Index into options of the highlighted row; NO_POSITION (-1) means no row is highlighted.
     */
    private var selectedPosition: Int = RecyclerView.NO_POSITION

    var onItemClickListener: DataClickListener? = null

    /**
     * Maps a module apiName to its selected or unselected drawable; any name not listed falls back
     * to the home icons.
     */
    private fun getIcon(context: Context, isSelected: Boolean, option: String): Drawable? {
        val resId = when (option) {
            "Prediction" -> {
                if (isSelected) R.drawable.prediction_icon_selected else R.drawable.prediction_icon_unselected
            }
            "Forecasts" -> {
                if (isSelected) R.drawable.forecast_icon_selected else R.drawable.forecast_icon_unselected
            }
            "Best Time Analytics" -> {
                if (isSelected) R.drawable.bta_icon_selected else R.drawable.bta_icon_unselected
            }
            "Settings" -> {
                if (isSelected) R.drawable.settings_icon_selected else R.drawable.settings_icon_unselected
            }
            else -> {
                if (isSelected) R.drawable.home_icon_selected else R.drawable.home_icon_unselected
            }
        }
        return ContextCompat.getDrawable(context, resId)
    }

    fun select(option: ModuleInfo) {
        // indexOf matches by equals and returns -1 when the module is absent, which equals
        // NO_POSITION, so selecting a missing module clears the highlight; the local shadows the
        // parameter.
        val option = options.indexOf(option)
        if (option != selectedPosition) {
            setSelectedPosition(option)
        }
    }

    fun updateOptions(list: List<ModuleInfo>) {
        // Only swaps the backing list; nothing is signalled to the RecyclerView here.
        options = list
    }

    /**
     * Refreshes the previous row and the new row so each rebinds with its new style; moving from 0
     * to 2 calls notifyItemChanged(0) then notifyItemChanged(2), and a side that is NO_POSITION is
     * skipped.
     */
    private fun setSelectedPosition(value: Int) {
        val oldValue = selectedPosition
        selectedPosition = value
        if (oldValue != RecyclerView.NO_POSITION) {
            notifyItemChanged(oldValue)
        }
        if (selectedPosition != RecyclerView.NO_POSITION) {
            notifyItemChanged(selectedPosition)
        }
    }

    override fun getItemCount(): Int {
        return options.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = BottomSheetRowLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return OptionViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val module = options[position]
        holder as OptionViewHolder
        val context = holder.binding.root.context
        val isSelected = position == selectedPosition
        val textColor: Int

        if (isSelected) {
            holder.binding.selectedIcon.visible()
            textColor = ContextCompat.getColor(context, R.color.bottom_navigation_bar_text_color_active)
        } else {
            holder.binding.selectedIcon.invisible()
            textColor = context.contextThemeWrapper.getAttributeColor(R.attr.textColor)
        }
        holder.binding.optionTitle.setTextColor(textColor)
        holder.binding.optionIcon.setImageDrawable(getIcon(context, isSelected, module.apiName).also { icon ->
            if (!isSelected) {
                icon?.setTint(context.contextThemeWrapper.getAttributeColor(R.attr.textColor))
            }
        })
        holder.binding.optionTitle.text = module.getDisplayLabel(context)
        holder.binding.optionRow.setOnClickListener {
            // Uses the holder's position at tap time rather than the bound position, while the
            // module passed to the listener is the one captured when the row was bound.
            setSelectedPosition(holder.bindingAdapterPosition)
            onItemClickListener?.invoke(module)
        }
    }

    inner class OptionViewHolder(var binding: BottomSheetRowLayoutBinding) :
        RecyclerView.ViewHolder(binding.root)
}
