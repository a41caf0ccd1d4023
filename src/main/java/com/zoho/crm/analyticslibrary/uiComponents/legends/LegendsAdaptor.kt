/*
 * Binds a list of chart legend entries into RecyclerView rows, each showing a color dot, a capped
 * label, a value and an optional percent. Styles come from the optional attributes, with the chart
 * theme, dimension resources and FontManager as fallback. onCreateViewHolder picks a vertical or
 * horizontal row layout from orientation, and both holders expose their views through
 * LegendsViewHolder so onBindViewHolder can fill either. Taps on text first run the shared
 * ellipsis check and then a per-holder toggle that flips the entry's isEnabled flag, dims the row
 * and reports the change through onLegendClicked. The LegendDataSet objects are mutated in place,
 * so enabled state survives rebinding, while the callbacks are copied into each holder when it is
 * created and must be assigned before rows exist.
 */
package com.zoho.crm.analyticslibrary.uiComponents.legends

import android.content.Context
import android.graphics.LightingColorFilter
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.builder.ui.tapHandler.closeBottomSheet
import com.zoho.crm.analyticslibrary.data.isEllipsized
import com.zoho.crm.analyticslibrary.databinding.HorizontalChartLegendLayoutBinding
import com.zoho.crm.analyticslibrary.databinding.VerticalChartLegendLayoutBinding
import com.zoho.crm.analyticslibrary.theme.ChartTheme
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.charts.commons.second

import java.lang.ref.WeakReference

/**
 * disabledData holds labels, not positions: any entry whose label matches is disabled and dimmed
 * the first time its position is bound. mContext supplies dimensions and fonts, while the
 * character cap is read through each row's own context.
 */
class LegendsAdaptor(
    private val mContext : Context,
    private val legendData: List<LegendDataSet>,
    private val disabledData : List<String>,
    val orientation : Int,
    val chartTheme : ChartTheme
) : RecyclerView.Adapter<RecyclerView.ViewHolder>()
{
    /**
     * When null, every text style comes from chartTheme, R.dimen and FontManager; when set, each
     * of its null fields falls back the same way.
     */
    var attributes: LegendsView.Attributes? = null
    /**
     * Setting the width rebinds every row through notifyDataSetChanged; nothing else in this
     * adapter reads it.
     */
    var parentWidth : Int = 0
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    /**
     * Receives the index among clickable legends and the entry's new enabled state.
     */
    var onLegendClicked: ((Int, Boolean) -> Unit)? = null
    /**
     * Receives the tapped label's window x and y, the TextView and its width.
     */
    var onEllipsizedLabelSelected: ((Int, Int, TextView, Int) -> Unit)? = null
    var onClickedElseWhere : (() -> Unit)? = null
    /**
     * Off by default, so taps neither toggle entries nor call onLegendClicked until the owner
     * turns it on; holders read it live, unlike the callbacks.
     */
    var shouldHandleOnLegendClickEvent = false
    /**
     * Positions already disabled from disabledData; add returns false on repeats, so an entry
     * re-enabled by a tap is not disabled again when it is rebound.
     */
    private val appliedDisabledPositions = mutableSetOf<Int>()

    override fun getItemCount(): Int = legendData.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val legendsHolder = holder as LegendsViewHolder
        // Click handlers read this to know which entry the recycled holder now shows.
        legendsHolder.bindingPosition = position
        val legendData = legendData[position]
        legendsHolder.legendColorView.visibility = if(legendData.isCircleVisible.not()) View.GONE else View.VISIBLE
        // The multiplier's zero RGB drops the drawable's own color and the add term leaves exactly
        // legendData.color, so the dot shows the entry's color whatever its base tint.
        legendsHolder.legendColorView.background.colorFilter = LightingColorFilter(0xFF000000.toInt(), legendData.color)
        legendsHolder.run {
            val context = contentView.context
            val colorArray = chartTheme.run {
                intArrayOf(
                    legendLabelColor, legendValueColor, legendPercentColor
                )
            }
            // These theme colors are the fallback whenever attributes, or one of its color fields,
            // is null.
            val (
                legendLabelColor, legendValueColor, legendPercentColor
            ) = colorArray

            titleView.run {
                val maxCharacters = context.resources.getInteger(R.integer.max_characters_in_legend)
                // Labels longer than the cap keep maxCharacters - 1 characters plus "..."; with a
                // cap of 10, a 15-character label shows 9 characters and the ellipsis.
                text = if(legendData.label.length>maxCharacters){
                    legendData.label.substring(startIndex = 0, endIndex = maxCharacters - 1) + "..."
                }
                else {
                    legendData.label
                }
                attributes?.let {
                    setTextColor(it.legendTitleTextColor ?: legendLabelColor)
                    // A size from attributes goes through the one-argument setTextSize, which
                    // reads it as scaled pixels, while getDimension already returns pixels, hence
                    // COMPLEX_UNIT_PX.
                    it.legendTitleTextSize?.let { size -> this.setTextSize(size)
                    } ?: run{
                        val labelSize = mContext.resources.getDimension(R.dimen.legendLabel)
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, labelSize)
                    }
                    typeface = it.legendTitleTypeface ?: FontManager.getFont(mContext, FontManager.Style.Regular)
                } ?: run {
                    setTextColor(legendLabelColor)
                    val labelSize = mContext.resources.getDimension(R.dimen.legendLabel)
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, labelSize)
                    typeface = FontManager.getFont(mContext, FontManager.Style.Regular)
                }
            }
            valueView.run {
                text = legendData.value
                attributes?.let {
                    setTextColor(it.legendValueTextColor ?: legendValueColor)
                    it.legendValueTextSize?.let { size -> this.setTextSize(size)
                    } ?: run{
                        val labelSize = mContext.resources.getDimension(R.dimen.legendValue)
                        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelSize)
                    }
                    typeface = it.legendValueTypeface ?: FontManager.getFont(mContext, FontManager.Style.SemiBold)
                } ?: run {
                    setTextColor(legendValueColor)
                    val labelSize = mContext.resources.getDimension(R.dimen.legendValue)
                    this.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelSize)
                    typeface = FontManager.getFont(mContext, FontManager.Style.SemiBold)
                }
            }
            // A null percent hides the view, so a recycled row does not keep an earlier entry's
            // percent.
            legendData.percent?.let {percent ->
                percentView.run {
                    visibility = View.VISIBLE
                    // Values over six characters push the percent onto its own line: "1,234,567"
                    // stacks vertically, while "42" stays inline as "42 12%" through the added
                    // space. Only the vertical layout has a detailView, so the horizontal one just
                    // gets the text.
                    if(valueView.text.toString().length > 6){
                        detailView?.orientation = LinearLayout.VERTICAL
                        text = percent
                    }
                    else{
                        detailView?.orientation = LinearLayout.HORIZONTAL
                        text = " $percent"
                    }

                    attributes?.let {
                        setTextColor(it.legendPercentTextColor ?: legendPercentColor)
                        it.legendPercentTextSize?.let { size -> this.setTextSize(size)
                        } ?: run {
                            // Percent text uses the label size, not the value size.
                            val labelSize = mContext.resources.getDimension(R.dimen.legendLabel)
                            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelSize)
                        }
                        typeface = it.legendPercentTypeface ?: FontManager.getFont(mContext, FontManager.Style.SemiBold)
                    } ?: run {
                        setTextColor(legendPercentColor)
                        val labelSize = mContext.resources.getDimension(R.dimen.legendLabel)
                        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelSize)
                        typeface = FontManager.getFont(mContext, FontManager.Style.SemiBold)
                    }
                }
            }?: run{
                percentView.visibility = View.GONE
            }

            // Writes isEnabled on the shared entry, so the toggle handlers and the alpha set below
            // both see the disabled state.
            if(disabledData.contains(legendData.label) && appliedDisabledPositions.add(position)){
                legendData.isEnabled=false
                contentView.alpha = 0.3f
            }

            // No divider after the last row or beside an empty value; the vertical layout has no
            // divider at all.
            dividerView?.visibility = if(position != this@LegendsAdaptor.legendData.lastIndex && valueView.text.isNotEmpty()) View.VISIBLE else View.GONE
        }
        // Set on every bind, so a recycled row takes the alpha of the entry it now shows,
        // including entries toggled by taps.
        holder.itemView.alpha = if(legendData.isEnabled) 1.0f else 0.3f
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // Any orientation other than LinearLayout.VERTICAL gets the horizontal layout.
        if(orientation == LinearLayout.VERTICAL){
            val binding = VerticalChartLegendLayoutBinding.inflate(
                LayoutInflater.from(parent.context.getContextThemeWrapper()),
                parent,
                false
            )
            return VerticalLegendsViewHolder(binding)
        }
        else{
            val binding = HorizontalChartLegendLayoutBinding.inflate(
                LayoutInflater.from(parent.context.getContextThemeWrapper()),
                parent,
                false
            )
            return HorizontalLegendsViewHolder(binding)
        }
    }

    /**
     * Lets onBindViewHolder and handleOnClickEvent treat both layouts alike; the nullable
     * detailView and dividerView are the views only one layout has.
     */
    interface LegendsViewHolder
    {
        val contentView : View
        val detailView : LinearLayout?
        val dividerView : View?
        val legendColorView : View
        val titleView : TextView
        val valueView : TextView
        val percentView : TextView
        var bindingPosition : Int
        val legendData: List<LegendDataSet>
        val onEllipsizedLabelSelected: ((Int, Int, TextView, Int) -> Unit)?
        val onClickedElseWhere : (() -> Unit)?
        val onLegendClicked : ((Int, Boolean) -> Unit)?

        fun handleOnClickEvent(view: TextView){
            // An ellipsized text reports its window x and y so the owner can show the full text;
            // any other tap goes to onClickedElseWhere. The bottom sheet is closed in both cases.
            if(view.isEllipsized()){
                val location = IntArray(2)
                view.getLocationInWindow(location)
                view.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                onEllipsizedLabelSelected?.invoke(location.first(), location.second(), view, view.width)
            }else{
                onClickedElseWhere?.invoke()
            }
            closeBottomSheet(contentView.context)
        }
    }

    /**
     * Its callback fields are snapshots of the adapter's taken at construction, so reassigning the
     * adapter's callbacks later does not reach holders already created.
     */
    inner class HorizontalLegendsViewHolder(val binding: HorizontalChartLegendLayoutBinding)
        : RecyclerView.ViewHolder(binding.root), LegendsViewHolder
    {
        override val detailView: LinearLayout? = null
        override val contentView: ConstraintLayout = binding.contentView
        override val legendColorView: ImageView = binding.legendColorView
        override val titleView: TextView = binding.titleView
        override val valueView: TextView = binding.valueView
        override val percentView: TextView = binding.percentView
        // Holds NO_POSITION at construction; onBindViewHolder overwrites it before the row is
        // shown and can be tapped.
        override var bindingPosition : Int = bindingAdapterPosition
        override val legendData: List<LegendDataSet> = this@LegendsAdaptor.legendData
        override val onEllipsizedLabelSelected: ((Int, Int, TextView, Int) -> Unit)? = this@LegendsAdaptor.onEllipsizedLabelSelected
        override val onClickedElseWhere: (() -> Unit)? = this@LegendsAdaptor.onClickedElseWhere
        override val onLegendClicked: ((Int, Boolean) -> Unit)? = this@LegendsAdaptor.onLegendClicked
        override val dividerView: View = binding.dividerView

        init {
            // Horizontal titles are not ellipsized by the TextView, so the character cap in
            // onBindViewHolder is what shortens them.
            binding.titleView.ellipsize = null
            // The dot only toggles; the text views first run the ellipsis check and then toggle.
            legendColorView.setOnClickListener {
                handleOnLegendClickEvent()
            }
            titleView.setOnClickListener {
                handleOnClickEvent(it as TextView)
                handleOnLegendClickEvent()
            }
            valueView.setOnClickListener {
                handleOnClickEvent(it as TextView)
                handleOnLegendClickEvent()
            }
            percentView.setOnClickListener {
                handleOnClickEvent(it as TextView)
                handleOnLegendClickEvent()
            }
        }

        private fun handleOnLegendClickEvent(){
            // Ignored unless handling is switched on and the tapped entry is clickable.
            if(shouldHandleOnLegendClickEvent && legendData[bindingPosition].isClickEnabled) {
                WeakReference(bindingPosition).get()?.let { position ->
                    val legend = legendData[position]
                    val legendSize = legendData.count {it.isEnabled}
                    // Only enabled non-clickable legends are subtracted.
                    // With 5 legends, 4 of them enabled and 1 of those not clickable, the result is 3.
                    val clickEnabledLegendSize = legendSize - legendData.count { it.isEnabled && !it.isClickEnabled }
                    // An enabled entry is disabled only when it is not the last enabled clickable
                    // one, so at least one stays on; tapping that last one changes nothing but
                    // still closes the sheet.
                    if(legend.isEnabled){
                        if(clickEnabledLegendSize != 1) {
                            legend.isEnabled = false
                            contentView.alpha = 0.3f
                            // Index offset by the legends that can't be clicked
                            onLegendClicked?.invoke(position - legendData.count { !it.isClickEnabled }, legend.isEnabled)
                        }
                    }
                    else {
                        // Re-enabling has no count guard; any disabled clickable entry can come
                        // back.
                        legend.isEnabled = true
                        contentView.alpha = 1.0f
                        // The offset counts every non-clickable entry in the list, not only those
                        // before position: with only entry 0 unclickable, a tap on position 3
                        // reports 2.
                        onLegendClicked?.invoke(position - legendData.count { !it.isClickEnabled }, legend.isEnabled)
                    }
                    closeBottomSheet(contentView.context)
                }
            }
        }
    }

    /**
     * Unlike the horizontal holder, titles keep the layout's ellipsize setting, and value and
     * percent sit in detailView so their orientation can switch.
     */
    inner class VerticalLegendsViewHolder(val binding: VerticalChartLegendLayoutBinding)
        : RecyclerView.ViewHolder(binding.root), LegendsViewHolder
    {
        override val contentView: ConstraintLayout = binding.contentView
        override val legendColorView: ImageView = binding.legendColorView
        override val titleView: TextView = binding.titleView
        override val detailView: LinearLayout? = binding.detailView
        override val valueView: TextView = binding.valueView
        override val percentView: TextView = binding.percentView
        override var bindingPosition : Int = bindingAdapterPosition
        override val legendData: List<LegendDataSet> = this@LegendsAdaptor.legendData
        override val onEllipsizedLabelSelected: ((Int, Int, TextView, Int) -> Unit)? = this@LegendsAdaptor.onEllipsizedLabelSelected
        override val onClickedElseWhere: (() -> Unit)? = this@LegendsAdaptor.onClickedElseWhere
        override val onLegendClicked: ((Int, Boolean) -> Unit)? = this@LegendsAdaptor.onLegendClicked
        override val dividerView: View? = null

        init {
            legendColorView.setOnClickListener {
                handleOnLegendClickEvent()
            }
            titleView.setOnClickListener {
                handleOnClickEvent(it as TextView)
                handleOnLegendClickEvent()
            }
            valueView.setOnClickListener {
                handleOnClickEvent(it as TextView)
                handleOnLegendClickEvent()
            }
            percentView.setOnClickListener {
                handleOnClickEvent(it as TextView)
                handleOnLegendClickEvent()
            }
        }

        // Same toggle rule as the horizontal holder: it keeps at least one enabled clickable
        // entry, dims or restores the row, and reports the position less the count of
        // non-clickable entries.
        private fun handleOnLegendClickEvent(){
            if(shouldHandleOnLegendClickEvent && legendData[bindingPosition].isClickEnabled) {
                WeakReference(bindingPosition).get()?.let { position ->
                    val legend = legendData[position]
                    val legendSize = legendData.count {it.isEnabled}
                    val clickEnabledLegendSize = legendSize - legendData.count { it.isEnabled && !it.isClickEnabled }
                    if(legend.isEnabled){
                        if(clickEnabledLegendSize != 1) {
                            legend.isEnabled = false
                            contentView.alpha = 0.3f
                            // Index offset by the legends that can't be clicked
                            onLegendClicked?.invoke(position - legendData.count { !it.isClickEnabled }, legend.isEnabled)
                        }
                    }
                    else {
                        legend.isEnabled = true
                        contentView.alpha = 1.0f
                        onLegendClicked?.invoke(position - legendData.count { !it.isClickEnabled }, legend.isEnabled)
                    }
                    closeBottomSheet(contentView.context)
                }
            }
        }
    }
}
