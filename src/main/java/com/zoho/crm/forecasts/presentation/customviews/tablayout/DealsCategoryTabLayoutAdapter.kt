/*
 * A RecyclerView adapter for the deals category tabs that keeps a single selected position. A
 * click or selectTab moves the selection, then notifies the old and new rows so they rebind with
 * the right title colour and indicator. setData replaces every tab and clears the selection. Each
 * tab may also show a colour swatch built from its optional color.
 */
package com.zoho.crm.forecasts.presentation.customviews.tablayout

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import com.zoho.crm.analytics.utils.presentation.dp
import com.zoho.crm.analytics.utils.presentation.getAttributeColor
import com.zoho.crm.analytics.utils.presentation.dpInF
import com.zoho.crm.analytics.utils.presentation.getTransparentBackground
import com.zoho.crm.analyticslibrary.ResourceIds
import com.zoho.crm.analyticslibrary.databinding.ForecastDealsListTabItemBinding
import com.zoho.crm.forecasts.presentation.customviews.tablayout.DealsCategoryTabLayout.TabData
import com.zoho.crm.forecasts.presentation.utils.gone
import com.zoho.crm.forecasts.presentation.utils.visible

internal class DealsCategoryTabLayoutAdapter :
    RecyclerView.Adapter<DealsCategoryTabLayoutAdapter.ViewHolder>() {
    private val _data = mutableListOf<TabData>()
    /**
     * Called with (new, old) before the field is written, so selectedItemPosition still holds the
     * old value while the callback runs.
     */
    var onSelectedPositionChanged: ((new: Int, old: Int) -> Unit)? = null
    /**
     * −1 means no tab is selected.
     */
    var selectedItemPosition = -1
        private set(value) {
            onSelectedPositionChanged?.invoke(value, selectedItemPosition)
            field = value
        }
    val data: List<TabData> = _data
    private val shouldShowSelectionIndicator: Boolean
        get() = _data.isNotEmpty() && _data.size > 1
    var onTabClicked: ((tab: TabData) -> Unit)? = null

    inner class ViewHolder(val binding: ForecastDealsListTabItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.setOnClickListener {
                // Clicking the selected tab, or one whose position is unknown, does nothing.
                if (bindingAdapterPosition == RecyclerView.NO_POSITION || selectedItemPosition == bindingAdapterPosition) return@setOnClickListener
                // The old position is kept so that row can be rebound without its highlight.
                val currentSelectedItemPosition = selectedItemPosition
                selectedItemPosition = bindingAdapterPosition
                // The payload is ignored because only the two-argument onBindViewHolder is
                // overridden, so the row is fully rebound.
                notifyItemChanged(currentSelectedItemPosition, Unit)
                notifyItemChanged(selectedItemPosition, Unit)
                // The listener runs after the selection has changed, so it sees the new state.
                onTabClicked?.invoke(_data[bindingAdapterPosition])
            }
        }
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int,
    ) {
        val binding = holder.binding
        val item = _data[position]
        binding.title.text = item.title
        binding.subTitle.text = item.subTitle
        val colorAttr: Int
        // The selected row gets the primary text colour, and its indicator follows
        // shouldShowSelectionIndicator. Every other row hides the indicator and uses the secondary
        // text colour.
        if (selectedItemPosition == position) {
            if (shouldShowSelectionIndicator) {
                binding.indicator.visible()
            } else {
                binding.indicator.gone()
            }
            colorAttr = ResourceIds.attr.primaryTextColor
        } else {
            binding.indicator.gone()
            colorAttr = ResourceIds.attr.secondaryTextColor
        }
        binding.title.setTextColor(holder.binding.root.context.getAttributeColor(colorAttr))

        val callerColor = item.color
        if (callerColor != null) {
            holder.binding.color.apply {
                background = when (callerColor) {
                    // Any other colour becomes an 8dp-rounded fill with a 1dp border blended 25%
                    // toward black. For example, 0xFFFF0000 gives a border of 0xFFBF0000, because
                    // 255 × 0.75 = 191.
                    Color.TRANSPARENT -> getTransparentBackground(holder.binding.root.context, true)
                    else -> {
                        GradientDrawable().apply {
                            setColor(callerColor)
                            cornerRadius = 8.dpInF
                            val borderColor = ColorUtils.blendARGB(callerColor, Color.BLACK, 0.25f)
                            setStroke(
                                1.dp,
                                borderColor
                            )
                        }
                    }
                }
            }
            holder.binding.color.visible()
        } else {
            // The background is cleared so a recycled holder does not keep the previous tab's
            // swatch.
            holder.binding.color.background = null
            holder.binding.color.gone()
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): ViewHolder =
        ViewHolder(
            ForecastDealsListTabItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        ).apply {
            // Replaces the inflated layout params so each tab wraps its content in the horizontal
            // list.
            binding.root.layoutParams =
                RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
        }

    override fun getItemCount(): Int = _data.size

    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: Collection<TabData>) {
        // The selection is reset before the new items arrive, so onSelectedPositionChanged gets
        // (−1, old) while the list is empty.
        _data.clear()
        selectedItemPosition = -1
        _data.addAll(data)
        notifyDataSetChanged()
    }

    fun selectTab(tab: TabData) {
        val old = selectedItemPosition
        // indexOf gives −1 for a tab that is not present, which clears the selection.
        selectedItemPosition =  _data.indexOf(tab)
        // When no tab was selected before, there is no old row to rebind.
        if (old != -1) {
            notifyItemChanged(old, Unit)
        }
        if (selectedItemPosition != -1) {
            notifyItemChanged(selectedItemPosition, -1)
        }
    }
}
