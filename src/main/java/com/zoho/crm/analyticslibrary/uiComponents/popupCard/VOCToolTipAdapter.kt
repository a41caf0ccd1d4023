/*
 * Renders the rows of a tooltip in a RecyclerView and estimates how tall they will be. The
 * adapter's own rows come only from the first ToolTipDataSet in data, while measureView works on
 * whichever dataSet it is passed. Each row's sealed type picks a view type and one of three
 * binders: plain label/value rows, a horizontal table row of equal-width cells, or a section with
 * a header cell beside vertical columns. The styling fields are read at bind and measure time, so
 * they must be set before the list is shown or measured. Table borders are not drawn as lines:
 * each table root is painted in borderColor and its cells are inset by borderWidth margins so that
 * colour shows between them.
 */
package com.zoho.crm.analyticslibrary.uiComponents.popupCard

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.builder.ui.UI
import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.dp
import com.zoho.crm.analyticslibrary.databinding.TooltipRowLayoutBinding
import com.zoho.crm.analyticslibrary.drilldown.ToolTipDataSet
import com.zoho.crm.analyticslibrary.drilldown.ToolTipRow
import com.zoho.crm.analyticslibrary.uiComponents.utility.MultiLineTextMeasurer
import com.zoho.crm.analyticslibrary.utilities.getBoldTypeface
import com.zoho.crm.analyticslibrary.utilities.getSemiBoldTypeface
import com.zoho.crm.forecasts.presentation.customviews.CustomTextView
import kotlin.math.max

/**
 * RecyclerView.Adapter class to display data in ToolTip
 * Constants - DEFAULT_VIEW_TYPE, TABLE_VIEW_TYPE, TABLE_SECTION_VIEW_TYPE - binding view type to ToolTipRow
 */
internal class VOCToolTipAdapter : ToolTipAdapter() {

    /**
     * Painted as the background of every table root; it shows through the gaps left by the cell
     * margins and so forms the grid lines.
     */
    var borderColor: Int = Color.BLACK
    /**
     * Thickness of those lines in pixels: it is used unconverted as a margin, and measureView adds
     * it twice to each row's padding.
     */
    var borderWidth: Int = 1
    /**
     * Header cells of a TableRow use headerBackgroundColor; data cells and every cell of a
     * TableSection use dataBackgroundColor.
     */
    var headerBackgroundColor: Int = Color.BLACK
    var dataBackgroundColor: Int = Color.BLACK
    /**
     * tableDataTextColor also colours the label, split and value texts of Default rows, not only
     * table cells.
     */
    var tableHeaderTextColor: Int = Color.BLACK
    var tableDataTextColor: Int = Color.BLACK

    /**
     * Sizes are assigned through TextView.textSize, so they are read as sp; headerTextSize only
     * affects TableRow headers and their measurement.
     */
    var headerTextSize: Float = 15.0f
    var dataTextSize: Float = 14.0f

    /**
     * dataTitleTypeface is chosen for Default rows with neither bullet colour nor value; table
     * cells honour these typefaces only as far as getCustomTypeFace can map them to a
     * CustomTextView style.
     */
    @SuppressLint("UseCompatLoadingForFonts")
    var headerTypeface: Typeface = Typeface.DEFAULT
    @SuppressLint("UseCompatLoadingForFonts")
    var dataTitleTypeface: Typeface = Typeface.DEFAULT
    @SuppressLint("UseCompatLoadingForFonts")
    var dataLabelTypeface: Typeface = Typeface.DEFAULT
    @SuppressLint("UseCompatLoadingForFonts")
    var dataValueTypeface: Typeface = Typeface.DEFAULT

    /**
     * Only the first element feeds the list; later data sets are not read by the adapter
     * callbacks.
     */
    override var data: List<ToolTipDataSet> = listOf()

    /**
     * getItemViewType and onBindViewHolder read data.first(), so they rely on this returning 0
     * when data is empty.
     */
    override fun getItemCount(): Int {
        return if (data.isNotEmpty()) {
            data.first().params.size
        } else {
            0
        }
    }

    /**
     * Function to check whether the item at pos is table type (table view or table section view)
     * @param [pos] Int - position of the item
     */
    private fun isTableType(pos: Int): Boolean {
        // Used by the table binders to decide whether the following row supplies the shared border
        // line.
        return listOf(TABLE_VIEW_TYPE, TABLE_SECTION_VIEW_TYPE).contains(getItemViewType(pos))
    }

    override fun getItemViewType(position: Int): Int {
        // Maps the sealed row type to a view type; the casts in onBindViewHolder depend on this
        // mapping staying in step with onCreateViewHolder.
        return when (data.first().params[position]) {
            is ToolTipRow.Default -> {
                DEFAULT_VIEW_TYPE
            }

            is ToolTipRow.TableRow -> {
                TABLE_VIEW_TYPE
            }

            is ToolTipRow.TableSection -> {
                TABLE_SECTION_VIEW_TYPE
            }
        }
    }

    /**
     * Estimates the total height by summing a per-row estimate over every param of dataSet; rows
     * are measured as text rather than by inflating views, so the result approximates what the
     * binders lay out.
     */
    override fun measureView(context: Context, dataSet: ToolTipDataSet): Int {
        val labelMeasurer = MultiLineTextMeasurer(this.dataTextSize, this.dataLabelTypeface)
        val headerMeasurer = MultiLineTextMeasurer(this.headerTextSize, this.headerTypeface)
        return dataSet.params.sumOf {
            when (it) {
                is ToolTipRow.Default -> {
                    // A Default row may wrap within 70% of the screen width, or 90% when it has no value.
                    val maxWidth = (context.resources.displayMetrics.widthPixels * (if (it.value.isEmpty()) 0.9 else 0.7)).toInt()
                    // Padding adds borderWidth on both sides. Only the label is measured; the
                    // value only decides the width. Example: on a 1080 px wide screen a row with a
                    // value may wrap at 756 px, one without at 972 px.
                    val padding = UI.Padding.dp4 + (this.borderWidth * 2)

                    labelMeasurer.measureHeight(context, it.label.toString(), width = maxWidth, padding = padding)
                }

                is ToolTipRow.TableRow -> {
                    val padding = UI.Padding.dp8 + (this.borderWidth * 2)
                    val labelSize = it.labels.size
                    // Each cell gets an equal share of the fixed 1036 width, and the longest label
                    // by character count is measured. Example: four labels give each 259. Header
                    // rows use the header size and typeface.
                    val maxWidth = 1036 / labelSize

                    if (it.isHeader) {
                        val label = it.labels.maxBy { text -> text.length }
                        headerMeasurer.measureHeight(context, label.toString(), maxWidth, padding)
                    } else {
                        val label = it.labels.maxBy { text -> text.length }.toString()
                        labelMeasurer.measureHeight(context, label, maxWidth, padding)
                    }
                }

                is ToolTipRow.TableSection -> {
                    val padding = UI.Padding.dp8 + (this.borderWidth * 2)

                    // The section's height is the larger of its stacked rows and its header, since
                    // the header cell sits beside the columns and shares their height. Null rows
                    // contribute 0.
                    var tableValuesHeight = 0

                    it.section.rows?.forEach { row ->
                        val label = row.labels.maxBy { text -> text.length }.toString()
                        tableValuesHeight += labelMeasurer.measureHeight(context, label, 1036 / row.labels.size, padding)
                    }

                    // The header is measured with the data measurer across the whole 1036 width,
                    // matching bindTableSectionLayout, which styles it as data text.
                    val headerHeight = labelMeasurer.measureHeight(context, it.section.label, 1036, padding)

                    max(tableValuesHeight, headerHeight)
                }
            }

        }
    }

    /**
     * Holds the inflated tooltip_row_layout binding for Default rows.
     */
    @SuppressLint("ClickableViewAccessibility")
    private inner class DefaultToolTipViewHolder(val binding: TooltipRowLayoutBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Both table holders wrap a bare LinearLayout whose children are rebuilt on every bind.
     */
    private inner class TableToolTipViewHolder(val view: LinearLayout) : RecyclerView.ViewHolder(view)

    private inner class TableSectionToolTipViewHolder(val view: LinearLayout) : RecyclerView.ViewHolder(view)

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    companion object {
        const val DEFAULT_VIEW_TYPE: Int = 0
        const val TABLE_VIEW_TYPE: Int = 1
        const val TABLE_SECTION_VIEW_TYPE: Int = 2
    }

    /**
     * Function to bind data to ToolTip view when the model is ToolTipRow.Default
     * @param [binding] TooltipRowLayoutBinding - layout binding for tooltip_row_layout.xml
     * @param [tooltipRow] ToolTipRow.Default - data model for viewType - DEFAULT_VIEW_TYPE
     * @param [hasNextTable] Boolean - If the next item in the adapter is not a ToolTipRow.Default
     */
    @SuppressLint("SetTextI18n")
    private fun bindDefaultLayout(binding: TooltipRowLayoutBinding, tooltipRow: ToolTipRow.Default, hasNextTable: Boolean) {
        // Without a bullet the colour dot is hidden and the label starts flush; whenever the next
        // row is a table, bottom padding of 8dp (12dp under the label when a bullet is shown)
        // separates the two.
        if (tooltipRow.bulletType == null) {
            binding.colorView.visibility = GONE
            binding.labelTextView.setPadding(0, 0, 0, if (hasNextTable) 8.dp else 0)
            binding.splitTextView.setPadding(4.dp, 0, 4.dp, if (hasNextTable) 8.dp else 0)
            binding.valueTextView.setPadding(4.dp, 0, 4.dp, if (hasNextTable) 8.dp else 0)
        } else {
            binding.colorView.visibility = VISIBLE
            val drawable = ContextCompat.getDrawable(binding.root.context, R.drawable.circle) as? GradientDrawable
            // LightingColorFilter multiplies the drawable's colour by black, which zeroes it, then
            // adds the bullet colour, so the circle takes bulletColor, or black when that is null.
            // If the drawable is not a GradientDrawable the cast yields null and the colour view
            // gets no background.
            drawable?.colorFilter = LightingColorFilter(Color.BLACK, tooltipRow.bulletColor ?: Color.BLACK)
            binding.colorView.background = drawable
            binding.labelTextView.setPadding(UI.Padding.dp4, 0, 0, if (hasNextTable) 12.dp else 0)
            binding.splitTextView.setPadding(4.dp, 0, 4.dp, if (hasNextTable) 8.dp else 0)
            binding.valueTextView.setPadding(4.dp, 0, 4.dp, if (hasNextTable) 8.dp else 0)
        }

        // 70% of screen width, the same limit measureView uses for rows with a value; widened to
        // 90% further down when the value is empty.
        val maxWidth = (binding.root.context.resources.displayMetrics.widthPixels * 0.7).toInt()

        binding.labelTextView.also {
            it.maxWidth = maxWidth
            it.setTextColor(this.tableDataTextColor)
            // A row with no bullet colour and no value gets dataTitleTypeface; every other row
            // uses dataLabelTypeface.
            it.typeface = if (tooltipRow.bulletColor == null && tooltipRow.value.isEmpty()) this.dataTitleTypeface else this.dataLabelTypeface
            it.textSize = this.dataTextSize

            val bulletType = tooltipRow.bulletType
            // For NUMBER bullets the value string is the first and the label the second argument
            // of the number_bulletin format; other bullet types show the bare label.
            it.text = when (bulletType) {
                ToolTipRow.BulletinType.NUMBER -> {
                    it.context.getString(R.string.number_bulletin, tooltipRow.value.toString(), tooltipRow.label)
                }
                else -> {
                    tooltipRow.label
                }
            }
        }

        // inviLabelTextView gets the same width, typeface and size as the label, but always the
        // plain label text and no colour.
        binding.inviLabelTextView.also {
            it.maxWidth = maxWidth
            it.typeface = if (tooltipRow.bulletColor == null && tooltipRow.value.isEmpty()) this.dataTitleTypeface else this.dataLabelTypeface
            it.textSize = this.dataTextSize

            it.text = tooltipRow.label
        }

        binding.splitTextView.also {
            it.setTextColor(this.tableDataTextColor)
            it.typeface = this.dataLabelTypeface
            it.textSize = this.dataTextSize
        }

        // Matches measureView's 0.9 factor for empty values; value and split views are hidden,
        // leaving the label as the row's only text.
        if (tooltipRow.value.isEmpty()) {
            // Without a value the label may take a wider share of the screen
            binding.labelTextView.maxWidth = (binding.root.context.resources.displayMetrics.widthPixels * 0.9).toInt()
            binding.valueTextView.visibility = GONE
            binding.splitTextView.visibility = GONE
        } else {
            binding.valueTextView.visibility = VISIBLE
            binding.splitTextView.visibility = VISIBLE
        }

        // The value text is set even when its view is hidden.
        binding.valueTextView.also {
            it.setTextColor(this.tableDataTextColor)
            it.typeface = this.dataValueTypeface
            it.textSize = this.dataTextSize
            it.text = tooltipRow.value
        }
    }

    /**
     * Function to bind data to ToolTip view when the model is ToolTipRow.TableRow
     * @param [root] LinearLayout - root view where table data is added
     * @param [row] ToolTipRow.TableRow - data model for viewType - TABLE_VIEW_TYPE
     * @param [position] Int - position of the ToolTipRow.TableRow item in list of data for adapter
     */
    private fun bindTableLayout(root: LinearLayout, row: ToolTipRow.TableRow, position: Int) {
        // Recycled holders still contain the previous row's cells, so they are cleared before
        // rebuilding.
        root.removeAllViews()
        row.labels.forEachIndexed { index, item ->
            val textView = CustomTextView(root.context).also {
                it.id = View.generateViewId()
                it.showTooltip = true
            }

            // Every cell draws its left and top border; only the last also draws a right one, so
            // adjacent cells never show a doubled line.
            val borderWidth = (if (row.labels.lastIndex == index) this.borderWidth else 0)
            // The last row always draws a bottom border; an earlier row draws none when the next
            // row is a table, whose top margin supplies the line, and one when the next row is
            // Default. Example: for params TableRow, TableRow, Default, position 0 gets 0 and
            // position 1 gets borderWidth.
            val borderHeight = (if (position != itemCount - 1 && (position >= itemCount - 1 || isTableType(position + 1))) 0 else this.borderWidth)

            // Zero width with weight 1 gives every cell an equal share of the row.
            textView.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f).also {
                it.setMargins(this.borderWidth, this.borderWidth, borderWidth, borderHeight)
            }

            textView.also {
                it.text = item
                it.gravity = Gravity.CENTER
                it.maxLines = 2
                it.ellipsize = TextUtils.TruncateAt.END

                // Header rows take the header size, colour, typeface and background; others take
                // the data ones.
                if (row.isHeader) {
                    it.textSize = this.headerTextSize
                    it.setTextColor(this.tableHeaderTextColor)
                    it.setTypeface(textView.context.getCustomTypeFace(this.headerTypeface))
                    it.setBackgroundColor(this.headerBackgroundColor)
                } else {
                    it.textSize = this.dataTextSize
                    it.setTextColor(this.tableDataTextColor)
                    it.setTypeface(textView.context.getCustomTypeFace(this.dataLabelTypeface))
                    it.setBackgroundColor(this.dataBackgroundColor)
                }

                it.setPadding(UI.Padding.dp4, UI.Padding.dp4, UI.Padding.dp4, UI.Padding.dp4)

                root.addView(it)
                // Repeated for each cell; if labels is empty no cell is added and the background
                // is left unchanged.
                root.setBackgroundColor(this.borderColor)
            }
        }
    }

    /**
     * Function to bind data to ToolTip view when the model is ToolTipRow.TableSection
     * @param [root] LinearLayout - root view where table data is added
     * @param [toolTipRow] ToolTipRow.TableSection - data model for viewType - TABLE_SECTION_VIEW_TYPE
     * @param [position] Int - position of the ToolTipRow.TableSection item in list of data for adapter
     */
    private fun bindTableSectionLayout(root: LinearLayout, toolTipRow: ToolTipRow.TableSection, position: Int) {
        root.removeAllViews()
        val sectionTableData = toolTipRow.section.rows.orEmpty()
        // Same bottom-border rule as bindTableLayout, applied to the header cell and to the last
        // row of every column.
        val borderHeight = if (position != this.itemCount - 1 && (position >= itemCount - 1 || isTableType(position + 1))) 0 else this.borderWidth

        val headerTextView = CustomTextView(root.context).also {
            it.id = View.generateViewId()
            it.showTooltip = true
        }

        // MATCH_PARENT height lets the header stretch to the height of the columns beside it.
        headerTextView.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f).also {
            it.setMargins(this.borderWidth, this.borderWidth, 0, borderHeight)
        }

        headerTextView.also {
            it.text = toolTipRow.section.label
            it.gravity = Gravity.CENTER
            it.maxLines = 2
            it.ellipsize = TextUtils.TruncateAt.END

            it.textSize = this.dataTextSize
            it.setTextColor(this.tableDataTextColor)
            it.setTypeface(it.context.getCustomTypeFace(this.dataLabelTypeface))
            it.setBackgroundColor(this.dataBackgroundColor)

            it.setPadding(UI.Padding.dp4, UI.Padding.dp4, UI.Padding.dp4, UI.Padding.dp4)
        }

        // The first row's label count fixes the number of columns; labels are placed by index, so
        // label i of each row stacks in column i.
        val columnCount = sectionTableData.first().labels.size
        val linearLayouts = mutableListOf<LinearLayout>()
        repeat(columnCount) { columnIndex ->
            val columnLinearLayout = LinearLayout(root.context).also { layout ->
                layout.id = View.generateViewId()
            }

            columnLinearLayout.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f).also {
                // Left border on every column, right border only on the last, as with table row
                // cells.
                it.setMargins(this@VOCToolTipAdapter.borderWidth, 0, if (columnCount - 1 == columnIndex) this.borderWidth else 0, 0)
            }
            columnLinearLayout.orientation = LinearLayout.VERTICAL

            linearLayouts.add(columnLinearLayout)
        }

        val labelMeasurer = MultiLineTextMeasurer(this.dataTextSize, this.dataLabelTypeface)
        // Height is measured once from the first label of the first row and reused for every cell,
        // so rows line up across columns; cells are single-line and ellipsized to fit it.
        var height = 0
        sectionTableData.forEachIndexed { index, it ->
            it.labels.forEachIndexed { labelIndex, text ->
                if (height == 0) {
                    height = labelMeasurer.measureHeight(root.context, text.toString(), padding = UI.Padding.dp8)
                }

                val cardline = linearLayouts[labelIndex]
                val valueTextView = CustomTextView(root.context).also { textView ->
                    textView.showTooltip = true
                    textView.id = View.generateViewId()
                }

                valueTextView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height).also {
                    // Each cell draws a top border; a bottom border is added only under the last
                    // row and only when borderHeight is non-zero.
                    it.setMargins(0, this.borderWidth, 0, if (borderHeight == 0 || index != sectionTableData.lastIndex) 0 else this.borderWidth)
                }

                valueTextView.also {
                    it.text = text
                    it.gravity = Gravity.CENTER
                    it.textSize = this.dataTextSize
                    it.maxLines = 1
                    it.ellipsize = TextUtils.TruncateAt.END

                    it.setTextColor(this.tableDataTextColor)
                    it.setTypeface(it.context.getCustomTypeFace(this.dataLabelTypeface))
                    it.setBackgroundColor(this.dataBackgroundColor)

                    it.setPadding(UI.Padding.dp4, UI.Padding.dp4, UI.Padding.dp4, UI.Padding.dp4)

                    cardline.addView(it)
                    root.setBackgroundColor(this.borderColor)
                }
            }
        }

        // The root LinearLayout keeps its default horizontal orientation, so the header sits left
        // of the columns added after it.
        root.addView(headerTextView)
        linearLayouts.forEach {
            root.addView(it)
        }
    }

    /**
     * Default rows inflate the layout; table rows get an empty full-width LinearLayout filled in
     * at bind time. The else branch serves TABLE_VIEW_TYPE and any other code.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            DEFAULT_VIEW_TYPE -> {
                val binding = TooltipRowLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)

                DefaultToolTipViewHolder(binding)
            }

            TABLE_SECTION_VIEW_TYPE -> {
                TableSectionToolTipViewHolder(
                    LinearLayout(parent.context).also { layout ->
                        layout.id = View.generateViewId()
                        layout.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    }
                )
            }

            else -> {
                TableToolTipViewHolder(
                    LinearLayout(parent.context).also { layout ->
                        layout.id = View.generateViewId()
                        layout.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    }
                )
            }
        }
    }

    /**
     * This method is used to get the [CustomTextView.TypefaceStyle] relevant for the given [typeface].
     * @param [typeface] Typeface - used to identify and return the corresponding typeface style.
     * @return [CustomTextView.TypefaceStyle] - identified style based on the provided typeface.
     */
    private fun Context.getCustomTypeFace(typeface: Typeface): CustomTextView.TypefaceStyle {
        // Compares by equality with the context's semi-bold typeface first, then bold; any
        // typeface equal to neither maps to REGULAR.
        return when (typeface) {
            this.getSemiBoldTypeface() -> {
                CustomTextView.TypefaceStyle.SEMI_BOLD
            }

            this.getBoldTypeface() -> {
                CustomTextView.TypefaceStyle.BOLD
            }

            else -> {
                CustomTextView.TypefaceStyle.REGULAR
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is DefaultToolTipViewHolder -> {
                // True when a following row exists and is a TableRow or TableSection. Example: for
                // params Default, TableRow, position 0 gets true and extra bottom padding.
                val hasNextTable = (position + 1) < this.data.first().params.size && this.data.first().params[position + 1] !is ToolTipRow.Default
                val row = this.data.first().params[position]
                // The type check enables the smart cast; the table branches cast directly and rely
                // on getItemViewType having routed the row to the matching holder.
                if (row is ToolTipRow.Default) {
                    bindDefaultLayout(holder.binding, row, hasNextTable)
                }
            }

            is TableToolTipViewHolder -> {
                bindTableLayout(holder.view, this.data.first().params[position] as ToolTipRow.TableRow, position)
            }

            is TableSectionToolTipViewHolder -> {
                bindTableSectionLayout(holder.view, this.data.first().params[position] as ToolTipRow.TableSection, position)
            }
        }
    }
}
