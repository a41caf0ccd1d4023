/*
 * Binds a list of KPI rows into RecyclerView holders and picks one of two holder kinds from the
 * adapter's KPI type. MULTIPLE rows inflate a card layout binding, with column widths taken from a
 * width map, and every other type wraps a ZCRMKPICell. Each bind first writes text and backgrounds
 * in setData, then applies fonts and colours from the render options in renderCell, then styles
 * the rate view when the row has an outcome. The cell holder's click handlers and the public
 * selection methods share one nullable selected position, and every change refreshes the old and
 * new positions with notifyItemChanged so setData repaints their backgrounds. Callers learn about
 * taps, deselection and tooltip requests through the nullable listener fields.
 */
package com.zoho.crm.charts.kpi

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.zoho.crm.charts.commons.ZCRMGrowth
import com.zoho.crm.charts.commons.ZCRMKPIRenderOptions
import com.zoho.crm.charts.commons.ZCRMOutcome
import com.zoho.crm.charts.commons.ZCRMStyle
import com.zoho.crm.charts.commons.ZCRMUISymbols
import com.zoho.crm.charts.commons.dpToPx
import com.zoho.crm.charts.commons.isEllipzed
import com.zoho.crm.charts.commons.second
import com.zoho.crm.charts.databinding.ZcrmKpiRowBinding
import com.zoho.crm.charts.graphics.ZCRMDrawable

import java.util.HashMap

/**
 * The widthMap keys "LABEL", "VALUE" and "RATE" set fixed pixel widths for those columns in
 * MULTIPLE rows, and a missing key falls back to wrap content, so the default empty map makes
 * every column wrap.
 */
internal class ZCRMKPIAdapter(
    val data: List<ZCRMKPIRow>,
    val type: ZCRMKPIType,
    val style: ZCRMStyle,
    private val options: ZCRMKPIRenderOptions,
    private val widthMap: HashMap<String, Int> = hashMapOf(),
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This flag is read in setData, so changing it only affects rows bound after the change.
     */
    var hideRankNumber = false
    /**
     * Holds the adapter position of the highlighted cell row, or null when no row is selected;
     * only ZCRMKPIViewHolder rows paint it.
     */
    private var mSelectedPosition: Int? = null
    var onRowClickListener: ((ZCRMKPIRow) -> Unit)? = null
    /**
     * The arguments are the tapped text view's x and y in window coordinates, its full text and
     * its width.
     */
    var onToolTipSelect: ((Int, Int, CharSequence, Int) -> Unit)? = null
    var onDeselectListener: (() -> Unit)? = null
    var onToolTipUnSelect: (() -> Unit)? = null
    /**
     * The radius is in dp and is converted with dpToPx each time a scorecard rate background is
     * built.
     */
    var rateBorderRadius: Float = 2f

    override fun getItemCount() = data.size

    /**
     * viewType is ignored and the holder kind comes from the adapter's type, so one adapter only
     * ever creates one kind of holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (type == ZCRMKPIType.MULTIPLE) {
            val binding = ZcrmKpiRowBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false,
            )
            if (style == ZCRMStyle.FULL_VIEW) {
                // In FULL_VIEW the card has a fixed height of 75 dp and the icon fills the row.
                binding.root.layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 75.dpToPx())
                binding.iconView.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                )
            }
            // The widths are set only when a holder is created, and a recycled holder keeps them.
            binding.rowLabelView.layoutParams.width =
                widthMap["LABEL"] ?: ViewGroup.LayoutParams.WRAP_CONTENT
            binding.valueView.layoutParams.width =
                widthMap["VALUE"] ?: ViewGroup.LayoutParams.WRAP_CONTENT
            binding.rateView.layoutParams.width =
                widthMap["RATE"] ?: ViewGroup.LayoutParams.WRAP_CONTENT
            ZCRMKPIMultipleViewHolder(binding)
        } else {
            ZCRMKPIViewHolder(
                ZCRMKPICell(
                    parent.context,
                    type = type,
                    style = style,
                ),
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = data[position]
        when (holder) {
            is ZCRMKPIViewHolder -> {
                setData(holder, row, position)
                renderCell(holder)
                // Only scorecards style the rate view of a cell; other cell types leave it
                // untouched.
                if (type == ZCRMKPIType.SCORECARD) {
                    row.outcome?.also {
                        renderRateView(holder, it)
                    }
                }
            }
            is ZCRMKPIMultipleViewHolder -> {
                setData(holder, row)
                renderCell(holder.binding)
                // Multiple rows colour their rate text whenever the row has a non-null outcome.
                row.outcome?.also {
                    renderRateView(holder.binding, it)
                }
            }
        }
    }

    private fun renderCell(holder: ZCRMKPIViewHolder) {
        with(holder) {
            renderCell(rowLabelView, valueView, numberView)
        }
    }

    private fun renderCell(binding: ZcrmKpiRowBinding) {
        with(binding) {
            renderCell(rowLabelView, valueView)
        }
    }

    /**
     * numberView is null for multiple rows, which have no rank column, and the safe calls then
     * skip it.
     */
    private fun renderCell(rowLabelView: TextView, valueView: TextView, numberView: TextView? = null) {
        with(rowLabelView) {
            setTextColor(options.labelTextColor)
            typeface = options.labelTypeface
            textSize = options.labelTextSize
        }
        with(valueView) {
            setTextColor(options.valueTextColor)
            typeface = options.valueTypeface
            textSize = options.valueTextSize
            textAlignment = options.valueTextAlignment.textAlignment
        }
        numberView?.setTextColor(options.labelTextColor)
        numberView?.typeface = options.labelTypeface
        numberView?.textSize = options.labelTextSize
    }

    private fun renderRateView(
        holder: ZCRMKPIViewHolder,
        outcome: ZCRMOutcome,
    ) {
        with(holder.rateView) {
            setTextColor(options.rateTextColor)
            typeface = options.rateTypeface
            textSize = options.rateTextSize
            // A new GradientDrawable is built on each bind; any outcome other than POSITIVE or
            // NEGATIVE gets the neutral colour.
            background = GradientDrawable().apply {
                cornerRadius = rateBorderRadius.dpToPx()
                when (outcome) {
                    ZCRMOutcome.POSITIVE -> setColor(options.positiveColor)
                    ZCRMOutcome.NEGATIVE -> setColor(options.negativeColor)
                    else -> setColor(options.neutralColor)
                }
            }
        }
    }

    /**
     * Unlike the cell variant, this colours the rate text rather than a background, so the outcome
     * colour set below replaces rateTextColor.
     */
    private fun renderRateView(
        binding: ZcrmKpiRowBinding,
        outcome: ZCRMOutcome,
    ) {
        with(binding.rateView) {
            setTextColor(options.rateTextColor)
            typeface = options.rateTypeface
            textSize = options.rateTextSize
            when (outcome) {
                ZCRMOutcome.POSITIVE -> setTextColor(options.positiveColor)
                ZCRMOutcome.NEGATIVE -> setTextColor(options.negativeColor)
                else -> setTextColor(options.neutralColor)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setData(
        holder: ZCRMKPIViewHolder,
        data: ZCRMKPIRow,
        position: Int,
    ) {
        with(holder) {
            rowLabelView.text = data.displayLabel
            valueView.text = data.displayValue
            numberView.visibility = if (hideRankNumber)View.GONE else View.VISIBLE
            if (type == ZCRMKPIType.SCORECARD) {
                rateView.text = data.rate
            } else {
                "${position + 1}.".also { numberView.text = it }
            }
            // The background is rebuilt on every bind so a recycled holder shows the current
            // selection; unselected rows get colour 0, which is transparent, and every row gets a
            // 1 dp bottom separator.
            itemView.background = ZCRMDrawable().apply {
                if (mSelectedPosition != null && mSelectedPosition == position) {
                    setColor(options.selectedBackgroundColor)
                } else {
                    setColor(0)
                }
                addBottomBorder(1f.dpToPx(), options.separatorColor)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setData(
        holder: ZCRMKPIMultipleViewHolder,
        data: ZCRMKPIRow,
    ) {
        with(holder) {
            binding.rowLabelView.text = data.displayLabel
            binding.valueView.text = data.displayValue
            binding.cardLayout.backgroundTintList=ColorStateList.valueOf(data.backgroundColor)
            binding.valueView.backgroundTintList=ColorStateList.valueOf(data.backgroundColor)

            // The icon is cleared first so a recycled holder does not keep the previous row's icon
            // when this row has none.
            binding.iconView.setImageDrawable(null)
            data.icon?.also {
                binding.iconView.setImageDrawable(it)
            }
            // A null or empty rate leaves the rate text empty. Only INCREASE gets the up
            // arrow, and every other growth value gets the down arrow.
            binding.rateView.text = ""
            data.rate?.takeIf { it.isNotEmpty() }
                ?.also {
                    // For example, a rate of "12%" with INCREASE growth shows incArrow followed by
                    // "12%".
                    binding.rateView.text = (if (data.growth == ZCRMGrowth.INCREASE) ZCRMUISymbols.incArrow else ZCRMUISymbols.decArrow) + it
                }
        }
    }

    /**
     * Reads its views from a ZCRMKPICell and wires up the taps that toggle the adapter's shared
     * selection and request tooltips.
     */
    inner class ZCRMKPIViewHolder(view: ZCRMKPICell) : RecyclerView.ViewHolder(view) {
        var rowLabelView: TextView = view.rowLabelView
        var valueView: TextView = view.valueView
        var rateView: TextView = view.rateView
        val numberView: TextView = view.mNumberView

        init {
            val holder = this@ZCRMKPIViewHolder
            // Tapping the selected row clears the selection and calls onDeselectListener. Tapping
            // any other row moves the selection there, refreshes the previous row and reports the
            // row to onRowClickListener. The tapped row is refreshed in both cases so its
            // background repaints.
            itemView.setOnClickListener {
                if (mSelectedPosition != null && mSelectedPosition == holder.adapterPosition) {
                    mSelectedPosition = null
                    onDeselectListener?.invoke()
                } else {
                    val copyOfPreviousPosition = mSelectedPosition
                    mSelectedPosition = holder.adapterPosition
                    // For example, with row 2 selected, tapping row 5 refreshes row 2, sets the
                    // selection to 5 and then refreshes row 5.
                    copyOfPreviousPosition?.also(::notifyItemChanged)
                    onRowClickListener?.invoke(data[holder.adapterPosition])
                }
                notifyItemChanged(holder.adapterPosition)
            }
            // A truncated label or value shows its full text in a tooltip.
            rowLabelView.setOnClickListener {
                // A label that is not ellipsized opens no tooltip, and the tap only goes on to the
                // row.
                if (holder.rowLabelView.isEllipzed()) {
                    // This check reads the selection before performClick below toggles it, so a
                    // tap on the selected row closes the tooltip and also deselects the row.
                    if (mSelectedPosition != null && mSelectedPosition == holder.adapterPosition) {
                        onToolTipUnSelect?.invoke()
                    } else {
                        val location = intArrayOf(0, 0)
                        holder.rowLabelView.getLocationInWindow(location)
                        // The view is measured with UNSPECIFIED specs before its size is reported.
                        holder.rowLabelView.measure(
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        )
                        onToolTipSelect?.invoke(
                            location.first(),
                            location.second(),
                            holder.rowLabelView.text,
                            holder.rowLabelView.width,
                        )
                    }
                }
                // Forwarding the tap makes a tap on the label toggle the selection just as a tap
                // on the row does.
                holder.itemView.performClick()
            }
            // The value view follows the same tooltip and forwarding steps as the label.
            valueView.setOnClickListener {
                if (holder.valueView.isEllipzed()) {
                    if (mSelectedPosition != null && mSelectedPosition == holder.adapterPosition) {
                        onToolTipUnSelect?.invoke()
                    } else {
                        val location = intArrayOf(0, 0)
                        holder.valueView.getLocationInWindow(location)
                        holder.valueView.measure(
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        )
                        onToolTipSelect?.invoke(
                            location.first(),
                            location.second(),
                            holder.valueView.text,
                            holder.valueView.width,
                        )
                    }
                }
                holder.itemView.performClick()

            }
        }
    }

    /**
     * This holder only keeps the binding and attaches no click listeners here.
     */
    inner class ZCRMKPIMultipleViewHolder(
        val binding: ZcrmKpiRowBinding,
    ) : RecyclerView.ViewHolder(binding.root)

    /**
     * Clears the selection and refreshes the previously selected row without calling any listener;
     * it does nothing when no row is selected.
     */
    fun removeSelection() {
        val copyOfPreviousPosition = mSelectedPosition
        mSelectedPosition = null
        copyOfPreviousPosition?.also(::notifyItemChanged)
    }

    /**
     * Takes the same steps as removeSelection.
     */
    fun revertSelection() {
        val copyOfPreviousPosition = mSelectedPosition
        mSelectedPosition = null
        copyOfPreviousPosition?.also(::notifyItemChanged)
    }

    /**
     * Moves the highlight without calling onRowClickListener. If the position is already selected,
     * the same row is refreshed twice. The position is not range-checked.
     */
    fun selectPosition(position: Int) {
        val copyOfPreviousPosition = mSelectedPosition
        mSelectedPosition = position
        copyOfPreviousPosition?.also(::notifyItemChanged)
        notifyItemChanged(position)
    }
}
