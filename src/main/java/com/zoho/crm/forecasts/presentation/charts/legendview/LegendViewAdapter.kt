package com.zoho.crm.forecasts.presentation.charts.legendview

import android.annotation.SuppressLint
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zoho.crm.analytics.utils.presentation.dpInF
import com.zoho.crm.analytics.utils.presentation.getTransparentBackground
import com.zoho.crm.analyticslibrary.databinding.LegendHorizontalBinding

/**
 * Adapter for displaying legend items in a [RecyclerView].
 *
 * This adapter binds [LegendData] objects to views in the [LegendHorizontalBinding] layout.
 * It also handles user interactions by allowing the user to toggle the enabled state of a legend item.
 *
 * @param data The list of [LegendData] to be displayed in the legend.
 */
internal class LegendViewAdapter(private var data: List<LegendData>) : RecyclerView.Adapter<LegendViewAdapter.LegendViewHolder>() {
    var onLegendStateChanged: ((LegendData) -> Unit)? = null

    override fun onBindViewHolder(holder: LegendViewHolder, position: Int) {
        holder.setData(data[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LegendViewHolder {
        val binding = LegendHorizontalBinding.inflate(LayoutInflater.from(parent.context))
        // Each holder gets its own drawable, so setColor on one row's swatch does not tint the
        // other rows.
        binding.legendColorView.background = GradientDrawable().apply {
            cornerRadius = 8.dpInF
        }
        return LegendViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Updates the data set of the adapter and notifies any registered observers that the data set has changed.
     *
     * @param data The new list of [LegendData] objects to display.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: List<LegendData>) {
        this.data = data
        notifyDataSetChanged()
    }

    /**
     * ViewHolder class for individual legend items in the [LegendView].
     *
     * This ViewHolder is responsible for displaying the details of a single [LegendData] item,
     * including its color and label.
     *
     * @param binding The [LegendHorizontalBinding] instance for this ViewHolder.
     */
    inner class LegendViewHolder(val binding: LegendHorizontalBinding) : RecyclerView.ViewHolder(binding.root) {
        fun setData(data: LegendData) {
            with(binding) {
                // A color of 0 is fully transparent, so the swatch uses the transparent background
                // instead of a tinted shape.
                if (data.color == 0) {
                    legendColorView.background = getTransparentBackground(binding.root.context)
                } else {
                    val swatch = legendColorView.background as? GradientDrawable
                        ?: GradientDrawable().apply { cornerRadius = 8.dpInF }.also { legendColorView.background = it }
                    swatch.setColor(data.color)
                }
                legendLabelView.text = data.label

                // Disabled items are drawn at half opacity. This is set on every bind because
                // holders are reused.
                if (data.isEnabled) {
                    root.alpha = 1F
                } else {
                    root.alpha = 0.5F
                }

                root.setOnClickListener {
                    if (onLegendStateChanged != null) {
                        // The flag is flipped on the LegendData instance held in the list, so the
                        // listener and later binds see the new state.
                        data.isEnabled = !data.isEnabled
                        onLegendStateChanged?.invoke(data)
                        // Rebinding this row reapplies the alpha for the toggled state.
                        notifyItemChanged(bindingAdapterPosition)
                    }
                }
            }
        }
    }
}
