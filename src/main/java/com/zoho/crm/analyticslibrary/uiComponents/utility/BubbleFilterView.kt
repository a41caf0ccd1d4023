/*
 * Shows a horizontally scrolling row of text bubbles, one for each filter string, with the bubble
 * matching the chosen value drawn in the selected style. setData must run first: it stores the
 * list and the chosen value, installs a horizontal LinearLayoutManager and a new adapter, and
 * scrolls to the chosen bubble. The inner adapter builds each bubble as a TextView with its own
 * GradientDrawable and restyles it on every bind by comparing its text with selectedFilter.
 * Tapping an unselected bubble updates selectedFilter, rebinds all rows and reports the new value
 * through the two optional callbacks. Colour, radius and measure changes also rebind every row.
 */
package com.zoho.crm.analyticslibrary.uiComponents.utility

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.UI
import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.dpToPx
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.sdk.android.exception.ZCRMException

class BubbleFilterView : RecyclerView
{
    // Corner radius in pixels for each bubble; the setter rebinds all rows so existing holders
    // take the new value.
    var bubbleRadius = dpToPx(8.0f)
        set(value) {
            field = value
            adapter?.notifyDataSetChanged()
        }
    // Called with the tapped text after the selection changes; onFilterChangeWithIndex gets the
    // same text plus its adapter position. Neither fires when the tapped bubble is already
    // selected.
    var onFilterChange : ((String) -> Unit)? = null
    var onFilterChangeWithIndex: ((String, Int) -> Unit)? = null
    private var textColor = Color.WHITE
    private var filterBackgroundColor = Color.BLACK
    private var selectedFilterTextColor = Color.WHITE
    private var selectedFilterBackgroundColor = Color.WHITE
    private var selectedBorderColor = Color.WHITE
    // Position of selectedFilter in filters as found by setData; it stays -1 until then.
    private var selectedFilterIndex = -1
    private var borderColor = Color.WHITE
    // Text size in pixels, defaulting to 14sp converted through the current display metrics; a
    // layout attribute may replace it.
    private var textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, resources.displayMetrics)
    // Start margin in pixels for the first bubble only; the others get UI.Padding.dp8 on that
    // side. It is read at bind time, so set it before setData or before a rebind.
    var startPadding = 0

    constructor(context: Context) : super(context) { init(null, 0) }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) { init(attrs, 0) }
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) { init(attrs, defStyle) }

    // Reads the styleable attributes when the view comes from XML; with no AttributeSet the field
    // defaults stay. If their own attributes are absent, the selected text and background colours
    // fall back to the unselected values just read. The TypedArray is recycled once read.
    private fun init(attrs: AttributeSet?, defStyle: Int) {
        attrs?.let {
            val attr =
                context.obtainStyledAttributes(
                    it, R.styleable.BubbleFilterView, defStyle, 0
                )
            textSize = attr.getDimension(R.styleable.BubbleFilterView_android_textSize, textSize)
            textColor = attr.getColor(R.styleable.BubbleFilterView_unselected_filter_text_color, textColor)
            selectedFilterTextColor = attr.getColor(R.styleable.BubbleFilterView_selected_filter_text_color, textColor)
            filterBackgroundColor = attr.getColor(R.styleable.BubbleFilterView_unselected_filter_bg_color, filterBackgroundColor)
            selectedFilterBackgroundColor = attr.getColor(R.styleable.BubbleFilterView_selected_filter_bg_color, filterBackgroundColor)
            selectedBorderColor = attr.getColor(R.styleable.BubbleFilterView_selected_border_color, selectedBorderColor)
            borderColor = attr.getColor(R.styleable.BubbleFilterView_unselected_border_color, borderColor)
            attr.recycle()
        }
    }

    // Both are set only by setData; calling getCurrentFilter, or binding rows, before that throws
    // UninitializedPropertyAccessException.
    private lateinit var filters: List<String>
    private lateinit var selectedFilter: String

    fun getCurrentFilter() = selectedFilter

    // While the view is attached, every measure pass rebinds all rows.
    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(widthSpec, heightSpec)
        if (isAttachedToWindow) {
            adapter?.notifyDataSetChanged()
        }
    }

    // Replaces all six colours at once and rebinds every row.
    fun setColors(textColor: Int, selectedTextColor: Int, backgroundColor: Int, selectedFilterBackground: Int, borderColor: Int, selectedBorderColor: Int) {
        this.textColor = textColor
        this.filterBackgroundColor = backgroundColor
        this.selectedFilterTextColor = selectedTextColor
        this.selectedBorderColor = selectedBorderColor
        this.selectedFilterBackgroundColor = selectedFilterBackground
        this.borderColor = borderColor
        adapter?.notifyDataSetChanged()
    }

    // indexOf returns the first match, and any bubble whose text equals selectedFilter is styled
    // as selected. For example, filters ["Day","Week","Month"] with "Week" gives
    // selectedFilterIndex 1, and the list opens scrolled to the second bubble.
    fun setData(filters: List<String>, selectedFilter: String) {
        this.filters = filters
        this.selectedFilter = selectedFilter
        selectedFilterIndex = filters.indexOf(selectedFilter)
        // A value not in the list throws ZCRMException, but filters and selectedFilter have
        // already been replaced by then.
        if (selectedFilterIndex == -1) {
            throw ZCRMException("INVALID_VALUE",  "$selectedFilter is not in the filters list.")
        }
        // Each call installs a new layout manager and adapter, so the list starts over from the
        // new data.
        layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        adapter = BubbleFilterAdapter()
        scrollToPosition(selectedFilterIndex)
    }

    private inner class BubbleFilterAdapter :
        Adapter<BubbleFilterAdapter.FilterViewHolder>() {
        /**
         * Each holder gets its own GradientDrawable, so colour and stroke changes on one bubble do
         * not affect another.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
            val gradientDrawable = GradientDrawable()
            gradientDrawable.shape = GradientDrawable.RECTANGLE
            // The radius is set here and again on every bind, so recycled holders pick up a
            // changed radius.
            gradientDrawable.cornerRadius = bubbleRadius
            val textView = TextView(parent.context)
            textView.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT).apply {
                // This first margin is overwritten in onBindViewHolder.
                setMargins(dpToPx(8), 0,0,0)
            }
            textView.background = gradientDrawable
            textView.typeface = FontManager.getFont(textView.context, FontManager.Style.Regular)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this@BubbleFilterView.textSize)
            textView.setPadding(dpToPx(16), dpToPx(8), dpToPx(16), dpToPx(8))
            return FilterViewHolder(textView)
        }
        override fun getItemCount() = filters.size
        override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
            val textView = holder.textView
            textView.text = filters[position]
            (textView.background as GradientDrawable).cornerRadius = bubbleRadius
            // The selection is matched by text, not by position.
            if (filters[position] == selectedFilter) {
                val background = textView.background as GradientDrawable
                background.setColor(selectedFilterBackgroundColor)
                // The stroke width is 2 pixels, not dp.
                background.setStroke(2, selectedBorderColor)
                // The fill colour carries its own alpha, so the drawable itself stays opaque.
                background.alpha = 255
                textView.setTextColor(selectedFilterTextColor)
                selectedFilter = textView.text.toString()
            } else {
                val background = textView.background as GradientDrawable
                background.setColor(filterBackgroundColor)
                background.setStroke(2, borderColor)
                textView.background.alpha = 255
                textView.setTextColor(textColor)
            }
            // Only the last bubble gets an end margin
            val rightPadding =
                   if (position == filters.lastIndex) dpToPx(8)
                   else 0
            // For example, with three filters position 0 gets margins (startPadding, 0), position
            // 1 gets (dp8, 0) and position 2 gets (dp8, dpToPx(8)) as start and end.
            if (position != 0) {
                val params = textView.layoutParams as RecyclerView.LayoutParams
                params.setMargins(UI.Padding.dp8,0,rightPadding,0)
                textView.layoutParams = params
            } else {
                val params = textView.layoutParams as RecyclerView.LayoutParams
                params.setMargins(startPadding,0,rightPadding,0)
                textView.layoutParams = params
            }
            // The listener captures the position at bind time and is replaced on each bind;
            // tapping the already selected bubble does nothing.
            textView.setOnClickListener {
                if (textView.text != selectedFilter){
                    scrollToPosition(position)
                    selectedFilter = textView.text.toString()
                    // A full rebind is needed so the previously selected bubble loses its selected
                    // style and the tapped one gains it.
                    notifyDataSetChanged()
                    onFilterChange?.invoke(textView.text.toString())
                    onFilterChangeWithIndex?.invoke(textView.text.toString(), position)
                }
            }
        }
        private inner class FilterViewHolder(val textView: TextView) : ViewHolder(textView)
    }
}
