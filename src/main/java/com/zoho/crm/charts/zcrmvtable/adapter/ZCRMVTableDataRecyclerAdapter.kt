/*
 * Renders a table as a RecyclerView list in which each adapter item is one section. Each section
 * shows a strip of section cells, which are either the cells of its primary row or a single title
 * cell, above a stack of data-row layouts and an optional aggregate strip. While enableLoading is
 * set, a loading row follows the last section. getItemViewType folds each section's row count into
 * the view type. onCreateViewHolder builds each RowViewHolder's cells once, from the first section
 * and the titles, and onBindViewHolder fills the section cells and hands data rows to setData and
 * column sizes to setWidth. All holders share the selection state: a weak reference to the
 * highlighted view plus a key that every bind compares against to restore the highlight.
 */
package com.zoho.crm.charts.zcrmvtable.adapter

import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import com.zoho.crm.charts.commons.Colors
import com.zoho.crm.charts.commons.ZCRMOutcome
import com.zoho.crm.charts.commons.ZCRMUISymbols
import com.zoho.crm.charts.commons.dpToPx
import com.zoho.crm.charts.commons.second
import com.zoho.crm.charts.databinding.ZcrmvTableRowBinding
import com.zoho.crm.charts.graphics.ZCRMDrawable
import com.zoho.crm.charts.zcrmvtable.ZCRMVTableDataListener
import com.zoho.crm.charts.zcrmvtable.ZCRMVTableTheme
import com.zoho.crm.charts.zcrmvtable.utils.ZTableUtils
import com.zoho.crm.charts.zcrmvtable.view.Position
import com.zoho.crm.charts.zcrmvtable.view.ZCRMVCellData
import com.zoho.crm.charts.zcrmvtable.view.ZCRMVRow
import com.zoho.crm.charts.zcrmvtable.view.ZCRMVSection
import com.zoho.crm.charts.zcrmvtable.view.ZCRMVTableCell
import com.zoho.crm.charts.zcrmvtable.view.ZCRMVTableLoadingRowLayout
import com.zoho.crm.charts.zcrmvtable.view.ZCRMVTableTextView
import com.zoho.crm.charts.zcrmvtable.view.ZCRMVTableTitle
import java.lang.ref.WeakReference

/**
 *
 * ZCRMVTableDataRecyclerAdapter
 *
 * adapter to populate ZCRMVSections and its rows
 *
 * @property theme for styling
 * @property titles column titles
 *
 */

class ZCRMVTableDataRecyclerAdapter(val theme: ZCRMVTableTheme, var titles:List<ZCRMVTableTitle> ): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * Marks the trailing loading item; onCreateViewHolder builds a LoaderViewHolder only for
         * this view type.
         */
        const val LOADER_ROW = 0
        // Added to the row count of a section with an aggregate row; above any real row count
        const val AGGREGATE_ROW = 1 shl 30
    }

    /**
     * Holds one section per adapter item, indexed by adapter position in getItemViewType,
     * onBindViewHolder and the click handlers; setData stores the list it is given as is.
     */
    private var mSections: ArrayList<ZCRMVSection> = ArrayList()

    /**
     * Reassigned on every onCreateViewHolder call, so it refers to the most recently inflated row
     * and not to any particular bound holder; each RowViewHolder keeps its own binding.
     */
    internal lateinit var binding: ZcrmvTableRowBinding

    /**
     * When true, holders build no view for the primary row's first key, data rows drop one fewer
     * title, and sections without a primary row hide their section strip. RowViewHolder reads it
     * while building its views, so holders created earlier keep the layout they were built with.
     */
    internal var hasFirstColumnFixed:Boolean = false

    /**
     * Receives onDataSelected with a row and column (0, 0 for section cells, -1, -1 and null on
     * deselect), and tooltip show or hide events for ellipsized cells.
     */
    var dataListener: ZCRMVTableDataListener? = null

    /**
     * Held weakly so the adapter does not keep a detached view alive; click handlers compare it
     * with the clicked view to tell a repeat click on the selected cell from a click on a new one.
     */
    private var mSelectedTextView: WeakReference<ZCRMVTableTextView>? = null
    /**
     * This is keyed by adapter position, row and column, which lets the highlight be restored
     * when views are rebound.
     */
    private var mSelectedCellInfo: Pair<*,*>? = null

    /**
     * Width per column title, written into layoutParams.width; a title with no entry falls back to
     * WRAP_CONTENT. It is also handed to each new loading row.
     */
    private var mWidthMap: LinkedHashMap<ZCRMVTableTitle, Int> = LinkedHashMap()
    /**
     * Cell height keyed by section title paired with adapter position; only setWidth reads it, for
     * sections without a primary row, and a missing key falls back to WRAP_CONTENT.
     */
    private var mHeightMap: Map<out Pair<*,*>, Int> = LinkedHashMap()

    /**
     * Toggling adds or removes the trailing loader item, which changes getItemCount, so the setter
     * refreshes the whole list.
     */
    var enableLoading: Boolean = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Replaces titles and sections and rebinds every item; holders are reused by view type, and
     * their cell views were built from the titles and first section that were current when they
     * were created.
     */
    fun setData(headers: List<ZCRMVTableTitle>, sections: ArrayList<ZCRMVSection>) {
        titles = headers
        mSections = sections
        notifyDataSetChanged()
    }

    /**
     * Replaces only the sections; the column titles and the cell structure of existing holders
     * stay as they were.
     */
    fun setData(sections: ArrayList<ZCRMVSection>) {
        mSections = sections
        this.notifyDataSetChanged()
    }

    /**
     * Update the adapter with width of ZCRMVCells to match across different rows
     */
    fun setWidthMap(widthMap: LinkedHashMap<ZCRMVTableTitle,Int>) {
        // The new widths apply on the next bind through setWidth and to loading rows created
        // afterwards.
        mWidthMap = widthMap
        this.notifyDataSetChanged()
    }

    /**
     * Update the adapter with height of ZCRMVCells to match across different rows
     */
    fun setHeightMap(heightMap: Map<out Pair<*,*>,Int>) {
        // Read only by setWidth for sections without a primary row, so it affects those rows at
        // their next bind.
        mHeightMap = heightMap
        this.notifyDataSetChanged()
    }


    /**
     * Customize the cell text based on color, rate.
     */
    private fun getValue(value: CharSequence, zTableCell: ZCRMVTableCell, isSection: Boolean, isClickable: Boolean, row: ZCRMVRow): CharSequence {

        // A rate entry pairs an outcome, which picks the arrow and its colour, with a Position
        // that says whether the arrow comes before or after the value.
        val rate= row.rateMap[zTableCell.zcrmTableTitle]

        // The cell's own entry in mTextColorIntensityValueMap wins. Otherwise section cells use
        // the section clickable colour or the plain section colour. Data cells use the data
        // clickable colour only when the cell is clickable and the row also asks for it for this
        // column.
        val textColor: Int = when {
            row.mTextColorIntensityValueMap.containsKey(zTableCell) -> row.mTextColorIntensityValueMap[zTableCell]!!
            isSection && isClickable -> theme.dataTheme.sectionClickableColor
            isSection && !isClickable -> theme.dataTheme.sectionTextColor
            !isSection && isClickable -> if(row.shouldUseClickableColor(zTableCell.zcrmTableTitle) == true) theme.dataTheme.dataClickableColor else theme.dataTheme.dataTextColor
            !isSection && !isClickable -> theme.dataTheme.dataTextColor
            else -> theme.dataTheme.dataTextColor
        }

        // With a leading arrow the text is arrow, space, value: the arrow span covers index 0 and
        // the value span starts at 2, past the space. With a trailing arrow and value "42" the
        // text has length 4, so the value span covers 0..2 and the arrow span covers 3..4.
        return if (rate != null) {
            if(rate.second == Position.LEADING) {
                if (rate.first == ZCRMOutcome.POSITIVE) {
                    val text = "${ZCRMUISymbols.incArrow} $value"
                    SpannableStringBuilder(text).apply {
                        setSpan(ForegroundColorSpan(Colors.positiveColor), 0, 1, 0)
                        setSpan(ForegroundColorSpan(textColor), 2, text.length, 0)
                    }
                } else {
                    val text = "${ZCRMUISymbols.decArrow} $value"
                    SpannableStringBuilder(text).apply {
                        setSpan(ForegroundColorSpan(Colors.negativeColor), 0, 1, 0)
                        setSpan(ForegroundColorSpan(textColor), 2, text.length, 0)
                    }
                }
            } else {
                if (rate.first == ZCRMOutcome.POSITIVE) {
                    val icon = ZCRMUISymbols.incArrow
                    val text = "$value $icon"
                    SpannableStringBuilder(text).apply {
                        setSpan(ForegroundColorSpan(textColor), 0, value.length, 0)
                        setSpan(ForegroundColorSpan(Colors.positiveColor), value.length + 1, text.length, 0)
                    }
                } else {
                    val icon = ZCRMUISymbols.decArrow
                    val text = "$value $icon"
                    SpannableStringBuilder(text).apply {
                        setSpan(ForegroundColorSpan(textColor), 0, value.length, 0)
                        setSpan(ForegroundColorSpan(Colors.negativeColor), value.length + 1, text.length, 0)
                    }
                }
            }
        } else {
            // A SpannableString is returned unchanged, keeping its own spans and skipping
            // textColor; any other CharSequence, including a SpannableStringBuilder, is copied and
            // coloured over its full length.
            if(value is SpannableString) value else {
                SpannableStringBuilder(value).apply {
                    setSpan(ForegroundColorSpan(textColor), 0, value.length, 0)
                }
            }
        }
    }

    /**
     * One item per section, plus the loader item at index mSections.size while loading is enabled.
     */
    override fun getItemCount(): Int {
        return if (enableLoading) (mSections.size + 1) else mSections.size
    }

    /**
     * Only RowViewHolder items are bound; the loader holder receives no data here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is RowViewHolder) {
            val section = mSections[position]
            // The strip is hidden only for a section without a primary row, and only when the
            // first column is fixed; that section's title is then not shown in this strip.
            holder.binding.sectionLayout.visibility = if(hasFirstColumnFixed && section.primaryRow == null) View.GONE else View.VISIBLE

            /**
             * 1. Section with a primary row
             *
             */
            if (section.primaryRow != null) {

                /**
                 * Add Texts for the primary row cells in section
                 */
                section.primaryRow!!.dataMap.keys.forEachIndexed { i, title ->

                    val idx = if(hasFirstColumnFixed && i>0) i-1 else i
                    // With a fixed first column the holder built no view for key 0, so key i maps
                    // to child i-1; keys 0 and 1 both resolve to child 0, and the later key 1 pass
                    // leaves its values there. A missing child makes the cast null and the cell is
                    // skipped.
                    val txtV = holder.binding.sectionLayout.getChildAt(idx) as? ZCRMVTableTextView
                    txtV?.apply {

                        val value = section.primaryRow!!.dataMap[title] ?: ""

                        val cell = ZCRMVTableCell(section.title,title,value)

                        // Section cells go through getValue with isSection true, so rate arrows
                        // and per-cell text colours are applied to the text itself.
                        this.text = getValue(value,cell,true,section.isClickable, section.primaryRow!!)

                        val isCellClickable = section.primaryRow?.isCellClickable(title) ?: false
                        val shouldUseColor = section.primaryRow?.shouldUseClickableColor(title) ?: false
                        // The cell's background intensity defaults to the section background; this
                        // bind uses only its darkness, to choose the unselected and selected text
                        // colours.
                        val intensity = section.primaryRow!!.mColorIntensityValueMap[cell] ?: theme.dataTheme.sectionBackgroundColor

                        val dark = intensity.isDark()

                        val textColor = when {

                            // primaryTextColor is set to null when the cell has its own text
                            // colour entry, because that colour is already carried by the spans
                            // from getValue.
                            section.primaryRow!!.mTextColorIntensityValueMap.containsKey(cell) -> null
                            section.primaryRow!!.mColorIntensityValueMap.containsKey(cell) -> { if(intensity.isDark()) theme.dataTheme.sectionTextColorDarkBg else theme.dataTheme.sectionTextColorLightBg  }
                            shouldUseColor -> theme.dataTheme.dataClickableColor
                            else -> theme.dataTheme.dataTextColor
                        }

                        this.primaryTextColor = textColor

                        this.selectedTextColor = if (dark) theme.dataTheme.dataSelectedTextColorDarkBg else theme.dataTheme.dataSelectedTextColorLightBg

                        // unselectRows first clears the previous highlight and key. If this view
                        // was the selected one, its flag is now false and the toggle is skipped,
                        // so the click deselects it. Any other view toggles from false to true and
                        // becomes the selection. The tooltip check runs on every click, whether or
                        // not the cell is clickable.
                        setOnClickListener {

                            unselectRows()
                            if (isCellClickable) {

                                // Toggle unless this cell is already the selected one
                                if (mSelectedTextView?.get() != it) isClicked = !isClicked

                                if (isClicked) {
                                    mSelectedTextView = WeakReference(this)
                                    // Example: the section at position 3 with child 1 stores 3 to
                                    // (3 to 1), the same shape that the isClicked assignment at
                                    // the end of this bind compares against.
                                    mSelectedCellInfo = position to (position to idx)
                                    // Section cells report row and column 0 and pair the first
                                    // table title with the cell's displayed text.
                                    dataListener?.onDataSelected(0, 0, ZCRMVCellData(titles.first(), text.toString()))
                                } else {
                                    mSelectedTextView = null
                                    mSelectedCellInfo = null
                                    dataListener?.onDataSelected(-1, -1, null)
                                }
                            }

                            // Only ellipsized text opens a tooltip, with the view's window
                            // coordinates and width; otherwise any open tooltip is dismissed.
                            if (ZTableUtils.isEllipsed(this)) {
                                val c = intArrayOf(0, 0)
                                getLocationInWindow(c)
                                dataListener?.onToolTipSelected(c.first(), c.second(), this, width)
                            } else {
                                dataListener?.onToolTipUnSelected()
                            }
                        }

                        val gravity = section.primaryRow!!.gravityMap[title]
                            ?: theme.dataTheme.dataGravity

                        this.gravity = gravity

                        // Restores the highlight on rebind: true only when the stored key equals
                        // this exact position and child index, so a recycled view drops a
                        // highlight left over from another section.
                        this.isClicked = mSelectedCellInfo == (position to (position to idx))

                    }
                }
                /**
                 * Populate the rows and adjust cell width based on the primary row
                 */
                holder.setData(section.title,section.primaryRow,section.rowList)
                // Widths are reapplied on every bind because a holder can be reused for any
                // section with the same view type.
                holder.setWidth(position,section.title,section.primaryRow)

            } else {
                /**
                 * 1. Use title cell as placeholder
                 * 2. Update its look and feel to make it look like section
                 * 3. Populate the rows (may not have) based on the column span
                 */

                val textView = holder.binding.sectionLayout.getChildAt(0) as? ZCRMVTableTextView
                // A section without a primary row shows its title in child 0, the single section
                // cell that the holder builds when its template section has no primary row.
                textView?.apply {
                    val value = section.title
                    val rows = section.rowList
                    // With no rows, an empty ZCRMVRow is used, so the colour-map lookups below
                    // find no entries.
                    val row = rows.firstOrNull() ?: ZCRMVRow()
                    val dark = theme.dataTheme.sectionBackgroundColor.isDark()
                    when {
                        // A first row with data takes precedence and also fills the data rows.
                        // Otherwise, if titles exist, only the title cell is styled and sized to
                        // the first title's width. With neither, the text from the previous bind
                        // is left in place.
                        rows.isNotEmpty() && row.dataMap.keys.isNotEmpty() -> {

                            val firstRow = rows.first()
                            // The lookup key pairs the section title with the first row's first
                            // column, so per-cell colour entries for the section title are stored
                            // under that column.
                            val localTitle = if (firstRow.dataMap.keys.isNotEmpty()) firstRow.dataMap.keys.elementAt(0) else ZCRMVTableTitle("")
                            val cell = ZCRMVTableCell(value,localTitle,value)

                            this.text = getValue(value,cell,true,section.isClickable,firstRow)

                            val textColor = when {

                                row.mTextColorIntensityValueMap.containsKey(cell) -> null
                                row.mColorIntensityValueMap.containsKey(cell) -> { val intensity = row.mColorIntensityValueMap[cell]!!; if(intensity.isDark()) theme.dataTheme.sectionTextColorDarkBg else theme.dataTheme.sectionTextColorLightBg }
                                section.isClickable -> theme.dataTheme.sectionClickableColor
                                else -> theme.dataTheme.sectionTextColor
                            }

                            this.primaryTextColor = textColor

                            // The selected text colour is set only for clickable sections and
                            // follows the darkness of the section ripple colour.
                            if(section.isClickable) {
                                this.selectedTextColor = if (theme.dataTheme.sectionRippleColor.isDark()) theme.dataTheme.sectionSelectedTextColorDarkBg else theme.dataTheme.sectionSelectedTextColorLightBg
                            }

                            holder.setData(section.title,section.primaryRow,section.rowList)
                            holder.setWidth(position,section.title,section.primaryRow)

                        }
                        // Reached when the section has no rows or its first row has no data;
                        // getValue gets an empty ZCRMVRow, so no rate arrow is added to the title.
                        titles.isNotEmpty() -> {

                            val localTitle = titles.first()
                            val cell = ZCRMVTableCell(value,localTitle,value)

                            this.text = getValue(value,cell,true, section.isClickable, ZCRMVRow())

                            val textColor = when {

                                row.mTextColorIntensityValueMap.containsKey(cell) -> null
                                row.mColorIntensityValueMap.containsKey(cell) -> { val intensity = row.mColorIntensityValueMap[cell]!!; if(intensity.isDark()) theme.dataTheme.sectionTextColorDarkBg else theme.dataTheme.sectionTextColorLightBg }
                                section.isClickable -> theme.dataTheme.sectionClickableColor
                                else -> theme.dataTheme.sectionTextColor
                            }

                            this.primaryTextColor = textColor

                            if(section.isClickable) {
                                this.selectedTextColor = if (theme.dataTheme.sectionRippleColor.isDark()) theme.dataTheme.sectionSelectedTextColorDarkBg else theme.dataTheme.sectionSelectedTextColorLightBg
                            }
                            /**
                             * Adjust section without rows width same as its titles
                             */
                            val sectionWidth= mWidthMap[localTitle]
                            // The title cell takes the first column's width, or WRAP_CONTENT when
                            // that title has no entry.
                            layoutParams.width = sectionWidth ?: LinearLayout.LayoutParams.WRAP_CONTENT
                        }
                    }

                    // Follows the same toggle flow as the primary-row cells, with the column fixed
                    // at 0 and selection skipped for non-clickable sections.
                    setOnClickListener {

                        unselectRows()
                        // Disable selection logic if section is not a clickable section
                        if (section.isClickable) {

                            // Toggle unless this cell is already the selected one
                            if (mSelectedTextView?.get() != it) isClicked = !isClicked

                            if (isClicked) {
                                mSelectedTextView = WeakReference(this@apply)
                                mSelectedCellInfo = position to (position to 0)
                                val data = ZCRMVCellData(titles.first(), this@apply.text.toString())
                                // ids carry the section id and no row id, because the click is on
                                // the section itself.
                                data.ids = mSections[position].id to null
                                dataListener?.onDataSelected(0, 0, data)
                            } else {
                                mSelectedTextView = null
                                mSelectedCellInfo = null
                                dataListener?.onDataSelected(-1, -1, null)
                            }
                        }

                        if (ZTableUtils.isEllipsed(this@apply)) {
                            val c = intArrayOf(0, 0)
                            getLocationInWindow(c)
                            dataListener?.onToolTipSelected(c.first(), c.second(), this@apply, width)
                        } else {
                            dataListener?.onToolTipUnSelected()
                        }
                    }

                    // The section's own gravity overrides the theme's section gravity.
                    this.gravity = section.mGravity ?: theme.dataTheme.sectionGravity
                    this.isClicked = mSelectedCellInfo == (position to (position to 0))
                }
            }
        }
    }

    /**
     * Loading rows are sized from the current titles and widths. Row holders use the first section
     * as their template, so mSections must be non-empty here (first() throws on an empty list).
     * Every section bound to the holder is then laid out with that section's primary-row column
     * count.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return if (viewType == LOADER_ROW) {
            LoaderViewHolder(ZCRMVTableLoadingRowLayout(parent.context,titles,mWidthMap,Color.BLACK, theme.loaderColor))
        } else {
            binding = ZcrmvTableRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            // viewType tells the holder how many data rows and whether an aggregate strip to
            // build.
            RowViewHolder(binding, viewType,theme, mSections.first())
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The view type encodes the row count so holders with different numbers of data rows are
        // never recycled into each other. Sections with an aggregate row get AGGREGATE_ROW plus the
        // row count, sections without rows get 1, and others get the row count; three rows plus an
        // aggregate gives AGGREGATE_ROW + 3. A section never yields 0, so LOADER_ROW stays distinct.
        return if (enableLoading && position == mSections.size) LOADER_ROW else if (mSections[position].sectionAggregateRow != null ) {
            AGGREGATE_ROW + mSections[position].rowList.size
        } else if (mSections[position].rowList.isEmpty()) 1
        else mSections[position].rowList.size
    }

    /**
     * Clears only the highlighted view's flag and the stored key; mSelectedTextView keeps its
     * reference, which the click handlers use to spot a repeat click on the selected cell.
     */
    fun unselectRows() {
        if (mSelectedTextView?.get() != null) {
            mSelectedTextView?.get()!!.isClicked = false
        }
        mSelectedCellInfo = null
    }

    /**
     * Holds the loading row built in onCreateViewHolder; nothing is bound into it afterwards.
     */
    inner class LoaderViewHolder(var view: ZCRMVTableLoadingRowLayout) : RecyclerView.ViewHolder(view)

    /**
     * Builds its cell views once, when the holder is created: a section strip, viewType %
     * AGGREGATE_ROW data-row layouts, and an aggregate strip when viewType is at least
     * AGGREGATE_ROW. sampleSection decides whether the strip gets one cell per primary-row key or
     * a single title cell.
     */
    inner class RowViewHolder(
        var binding: ZcrmvTableRowBinding,
        val viewType: Int,
        theme: ZCRMVTableTheme,
        sampleSection: ZCRMVSection,
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Data-row layouts in row order; setData and setWidth index them by each row's position in
         * the section's rowList.
         */
        private val dataRowLayouts: ArrayList<LinearLayout> = arrayListOf()

        init {
            val titleLine: ArrayList<ZCRMVTableTitle> = ArrayList()
            if (sampleSection.primaryRow != null) {
                val sectionRow = sampleSection.primaryRow!!
                titleLine.addAll(titles.drop(sectionRow.dataMap.size))

                // One view per primary-row key, skipping key 0 when the first column is fixed;
                // children are added in key order, which the index mapping in onBindViewHolder
                // depends on.
                sectionRow.dataMap.keys.forEachIndexed { index, title ->
                    if (!hasFirstColumnFixed || (hasFirstColumnFixed && index > 0)) {
                        binding.root.context?.let {
                            ZCRMVTableTextView(it).apply {
                                layoutParams = LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                )
                                id = View.generateViewId()
                                isSingleLine = true
                                ellipsize = TextUtils.TruncateAt.END
                                setPadding(15.dpToPx(), 15.dpToPx(), 15.dpToPx(), 15.dpToPx())

                                primaryBackgroundColor = theme.dataTheme.sectionBackgroundColor
                                selectedBackgroundColor = theme.dataTheme.sectionRippleColor
                                selectedBorderColor = theme.dataTheme.selectedBorderColor
                                typeface = theme.dataTheme.sectionTypeFace

                                borderWidth = theme.dataTheme.borderWidth
                                borderColor = theme.dataTheme.borderColor
                                bottomBorder = true
                                rightBorder = true
                                // With a fixed column, the first visible section cell (key 1) gets
                                // no left border; otherwise key 0 gets one.
                                if(hasFirstColumnFixed && index ==1) leftBorder = false
                                if(!hasFirstColumnFixed && index ==0) leftBorder = true
                                binding.sectionLayout.addView(this)
                            }
                        }
                    }
                }
            } else {
                // A section without a primary row gets a single title cell spanning the strip. Its
                // section and aggregate strips get drawn backgrounds whose left border uses the
                // footer theme.
                binding.root.context?.let {
                    ZCRMVTableTextView(it).apply {
                        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
                        id = View.generateViewId()
                        isSingleLine = true
                        ellipsize = TextUtils.TruncateAt.END
                        setPadding(15.dpToPx(), 15.dpToPx(), 15.dpToPx(), 15.dpToPx())

                        primaryBackgroundColor = theme.dataTheme.sectionBackgroundColor
                        selectedBackgroundColor = theme.dataTheme.sectionRippleColor
                        selectedBorderColor = theme.dataTheme.selectedBorderColor
                        typeface = theme.dataTheme.sectionTypeFace
                        binding.sectionLayout.addView(this)

                        binding.sectionLayout.background = ZCRMDrawable().apply {
                            addBottomBorder(theme.dataTheme.borderWidth,theme.dataTheme.borderColor)
                            addRightBorder(theme.dataTheme.borderWidth,theme.dataTheme.borderColor)
                            addLeftBorder(theme.footerTheme.borderWidth,theme.footerTheme.borderColor)
                            setColor(theme.dataTheme.sectionBackgroundColor)
                        }

                        binding.aggregateSectionLayout.background = ZCRMDrawable().apply {
                            addBottomBorder(theme.dataTheme.borderWidth,theme.dataTheme.borderColor)
                            addRightBorder(theme.dataTheme.borderWidth,theme.dataTheme.borderColor)
                            addLeftBorder(theme.footerTheme.borderWidth,theme.footerTheme.borderColor)
                            setColor(theme.dataTheme.sectionAggregateBackgroundColor)
                        }

                    }
                }
            }

            /**
             * Adding cells in data layout
             */
            val sections = if(sampleSection.primaryRow != null && hasFirstColumnFixed) titles.drop(sampleSection.primaryRow?.dataMap?.size?.minus(1) ?: 0) else if(sampleSection.primaryRow != null && !hasFirstColumnFixed) titles.drop(sampleSection.primaryRow?.dataMap?.size ?: 0) else titles
            // viewType % AGGREGATE_ROW recovers the row count, so AGGREGATE_ROW + 3 builds three
            // data row layouts and 1 builds one. A section without rows therefore still gets one row
            // layout, which setData leaves unfilled.
            repeat(viewType%AGGREGATE_ROW) {
                // Data columns are the titles that the primary row does not cover, with one fewer
                // dropped when the first column is fixed. For example, five titles and a two-key
                // primary row give three data columns, or four with a fixed column; with no
                // primary row, all titles are kept.
                with(sections) {
                    val layout = LinearLayout(binding.root.context).apply {
                        id = View.generateViewId()
                        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)

                        // A cell is created for every column except index 0 when there is no
                        // primary row and no fixed column; that first title is shown by the
                        // section title cell, and setData and setWidth shift their indices by one
                        // to match.
                        forEachIndexed { index, title ->
                            if (sampleSection.primaryRow!= null || hasFirstColumnFixed || index > 0) {
                                binding.root.context?.let {
                                    ZCRMVTableTextView(it).apply {
                                        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                                        isSingleLine = true
                                        ellipsize = TextUtils.TruncateAt.END
                                        setPadding(15.dpToPx(), 15.dpToPx(), 15.dpToPx(), 15.dpToPx())

                                        primaryBackgroundColor = theme.dataTheme.dataBackgroundColor
                                        selectedBackgroundColor = theme.dataTheme.dataRippleColor
                                        selectedBorderColor = theme.dataTheme.selectedBorderColor

                                        borderWidth = theme.dataTheme.borderWidth
                                        borderColor = theme.dataTheme.borderColor
                                        bottomBorder = true
                                        rightBorder = true
                                        // The first cell of each data row has no left border, so
                                        // it does not double the border of the cell before it.
                                        if(index ==0) leftBorder = false
                                        typeface = theme.dataTheme.dataTypeFace

                                        addView(this)
                                    }
                                }
                            }
                        }

                    }

                    // Added in creation order, so dataRowLayouts[i] is the i-th row both here and
                    // in binding.dataLayout.
                    dataRowLayouts.add(layout)
                    binding.dataLayout.addView(layout)
                }
            }

            // Data Background
            binding.dataLayout.background = ZCRMDrawable().apply {
                // The data block gets only bottom and right borders; the left edge comes from the
                // cells and section backgrounds.
                addBottomBorder(theme.dataTheme.borderWidth,theme.dataTheme.borderColor)
                addRightBorder(theme.dataTheme.borderWidth,theme.dataTheme.borderColor)
                setColor(theme.dataTheme.dataBackgroundColor)
            }

            /**
             * Adding cells in aggregate layout
             */
            if(viewType >= AGGREGATE_ROW) {
                // The aggregate strip gets one cell per data column after the first; they are
                // styled here, and no code in this document sets their text.
                sections.forEachIndexed { index, title ->
                    if(index>0) {
                        binding.root.context?.let {
                            ZCRMVTableTextView(it).apply {
                                layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)

                                borderWidth = theme.dataTheme.borderWidth
                                borderColor = theme.dataTheme.borderColor
                                bottomBorder = true
                                rightBorder = true

                                primaryBackgroundColor = theme.dataTheme.dataBackgroundColor
                                selectedBackgroundColor = theme.dataTheme.dataRippleColor
                                selectedBorderColor = theme.dataTheme.selectedBorderColor
                                typeface = theme.dataTheme.sectionTypeFace

                                binding.aggregateDataLayout.addView(this)
                            }
                        }
                    }

                }
            }

        }

        fun setData(section: CharSequence, primaryRow: ZCRMVRow?, rows:List<ZCRMVRow>) {

            // Uses the same column split as the data-row template in init, so each index here
            // lines up with the cells built there.
            val sectionTitles = if(primaryRow != null && hasFirstColumnFixed) titles.drop(primaryRow.dataMap.size-1) else if(primaryRow != null && !hasFirstColumnFixed) titles.drop(primaryRow.dataMap.size) else titles

            // idx indexes dataRowLayouts directly, so the section's row count must match the
            // holder's view type; sections that share a view type have equal row counts.
            rows.forEachIndexed { idx, row ->
                sectionTitles.forEachIndexed { index, title ->

                    val cellIdx = if(primaryRow == null && !hasFirstColumnFixed && index > 0) index-1 else index
                    // Skips the column covered by the title cell; with no primary row and no fixed
                    // column, title 2 fills child 1.
                    if (primaryRow != null || hasFirstColumnFixed || index > 0) {

                        (dataRowLayouts[idx].getChildAt(cellIdx) as? ZCRMVTableTextView)?.apply {

                            // A missing value binds as empty text, so a recycled cell does not
                            // keep the previous section's value.
                            val value = row.getValue(title) ?: ""
                            val cell = ZCRMVTableCell(section,title,value)
                            val isCellClickable = row.isCellClickable(title) ?: false
                            val shouldUseColor = row.shouldUseClickableColor(title) ?: false

                            var intensity: Int
                            // The background intensity and the text colour are chosen together. An
                            // intensity entry wins, and its luminance picks the dark or light text
                            // colour. Next come the clickable case and then plain data text. Each
                            // branch yields null when a rate or per-cell text colour exists,
                            // leaving the colour to the spans.
                            val textColor : Int? = when {

                                row.mColorIntensityValueMap.containsKey(cell) -> {

                                    val cellBgColor = row.mColorIntensityValueMap[cell]!!
                                    intensity = cellBgColor

                                    val dark = intensity.isDark()

                                    if(row.rateMap.containsKey(title) || row.mTextColorIntensityValueMap.containsKey(cell)) null else if(shouldUseColor) theme.dataTheme.dataClickableColor else if(dark) theme.dataTheme.dataTextColorDarkBg else theme.dataTheme.dataTextColorLightBg

                                }
                                isCellClickable -> {

                                    intensity = theme.dataTheme.dataBackgroundColor

                                    if(row.rateMap.containsKey(title) || row.mTextColorIntensityValueMap.containsKey(cell)) null else if(shouldUseColor) theme.dataTheme.dataClickableColor else theme.dataTheme.dataTextColor

                                }
                                else -> {

                                    intensity = theme.dataTheme.dataBackgroundColor

                                    if (row.rateMap.containsKey(title) || row.mTextColorIntensityValueMap.containsKey(cell)) null else theme.dataTheme.dataTextColor

                                }
                            }

                            when {

                                // Cells with a background intensity skip getValue, so no rate
                                // arrow is drawn; their text is coloured only when textColor is
                                // non-null.
                                row.mColorIntensityValueMap.containsKey(cell) -> {
                                    this.primaryTextColor = textColor
                                    this.text = SpannableStringBuilder(value).apply {
                                        if(textColor != null) setSpan(ForegroundColorSpan(textColor), 0, value.length, 0)
                                    }
                                    // The selected background is the intensity colour passed
                                    // through getColorWithAlpha with 0.5F, and the selected text
                                    // colour follows that result's darkness.
                                    val colorWithAlpha = getColorWithAlpha(intensity, 0.5F)
                                    selectedBackgroundColor = colorWithAlpha
                                    selectedTextColor = if(colorWithAlpha.isDark()) theme.dataTheme.dataSelectedTextColorDarkBg else theme.dataTheme.dataSelectedTextColorLightBg

                                }

                                else -> {

                                    // Cells without an intensity entry go through getValue, which
                                    // adds the rate arrow and applies per-cell or clickable text
                                    // colours.
                                    this.text = getValue(value,cell,false,isCellClickable,row)

                                    if(isCellClickable) {
                                        this.primaryTextColor = textColor
                                    } else {
                                        this.primaryTextColor = textColor
                                    }

                                    selectedTextColor = if(theme.dataTheme.dataRippleColor.isDark()) theme.dataTheme.dataSelectedTextColorDarkBg else theme.dataTheme.dataSelectedTextColorLightBg

                                }
                            }

                            // intensity holds either the cell's own colour or the theme data
                            // background, set on every bind so that recycled cells lose old
                            // colours.
                            this.primaryBackgroundColor = intensity

                            setOnClickListener {

                                unselectRows()

                                // Clickability for the toggle is read from the section's first row
                                // for this column, not from row idx.
                                if(rows.isNotEmpty() && rows.first().isCellClickable(title) == true) {

                                    // Toggle unless this cell is already the selected one
                                    if (mSelectedTextView?.get() != it) isClicked = !isClicked

                                    // The listener data carries the text of the section strip's
                                    // first child as the section value, along with this cell's
                                    // text, its column title and the row index.
                                    val data = ZCRMVCellData(sectionTitles.first(), (binding.sectionLayout.getChildAt(0) as ZCRMVTableTextView).text.toString())
                                    data.dataValue = this@apply.text.toString()
                                    data.dataTitle = title
                                    data.dataRow = idx
                                    // ids are looked up through the holder's current
                                    // bindingAdapterPosition at click time, so they follow the
                                    // section bound when the click happens.
                                    data.ids = mSections[this@RowViewHolder.bindingAdapterPosition].id to mSections[this@RowViewHolder.bindingAdapterPosition].rowList[idx].id

                                    if (isClicked) {

                                        mSelectedTextView = WeakReference(this@apply)
                                        dataListener?.onDataSelected(idx, index, data)
                                        // A data-cell key has the shape (position to row) to
                                        // column, which never equals the position to (position to
                                        // column) shape used for section cells, so a section
                                        // selection is never restored onto a data cell.
                                        mSelectedCellInfo = (this@RowViewHolder.bindingAdapterPosition to idx) to index
                                    } else {

                                        mSelectedTextView = null
                                        dataListener?.onDataSelected(-1, -1, null)
                                        mSelectedCellInfo = null
                                    }
                                }

                                // The tooltip is placed using the clicked view's window
                                // coordinates and this cell's width.
                                if (ZTableUtils.isEllipsed(it as TextView)) {
                                    val c = intArrayOf(0, 0)
                                    it.getLocationInWindow(c)
                                    dataListener?.onToolTipSelected(c.first(), c.second(), it, width)
                                } else {
                                    dataListener?.onToolTipUnSelected()
                                }
                            }

                            // A per-row gravity for the column overrides the theme's data gravity.
                            this.gravity = row.gravityMap[title] ?: theme.dataTheme.dataGravity
                            // Restores the highlight only when the stored key matches this
                            // holder's position, row and column.
                            this.isClicked = mSelectedCellInfo == ((this@RowViewHolder.bindingAdapterPosition to idx) to index)

                        }
                    }
                }
            }
        }

        /**
         * Sizes this holder's cells from mWidthMap, and also uses mHeightMap for sections without
         * a primary row.
         */
        fun setWidth(position: Int, sectionValue: CharSequence, primaryRow: ZCRMVRow?) {
            /**
             * primaryRow: when not null
             * 1. update width of the section cells based on the titles
             * 2. update width of the data row cells based on the remaining titles
             *
             */
            if (primaryRow != null) {

                val last = primaryRow
                val colSpan = last.dataMap.size
                // locTitles are the columns under section cells and localTitles the columns under
                // data cells. With a three-key primary row and a fixed column, titles 0 and 1 size
                // section children 0 and 1, and titles 2 onward size the data cells.
                val locTitles = if(hasFirstColumnFixed) titles.subList(0, colSpan-1) else titles.subList(0, colSpan)
                val localTitles = if(hasFirstColumnFixed) { val initSize = primaryRow.dataMap.keys.size-1; titles.drop(initSize) } else { val initSize = primaryRow.dataMap.keys.size; titles.drop(initSize) }

                // Update width of the section views - HEADER TITLES
                locTitles.forEachIndexed { index, title ->
                    (binding.sectionLayout.getChildAt(index) as ZCRMVTableTextView).apply {
                        val width = mWidthMap[title]
                        layoutParams.width = width ?: LinearLayout.LayoutParams.WRAP_CONTENT
                        requestLayout()
                    }
                }

                // Update width of the cells in all data rows of a section
                dataRowLayouts.forEachIndexed dataLayouts@ { idx, _ ->

                    localTitles.forEachIndexed { index, title ->
                        val width = mWidthMap[title]

                        (dataRowLayouts[idx].getChildAt(index) as ZCRMVTableTextView).apply {
                            layoutParams.width = width ?: LinearLayout.LayoutParams.WRAP_CONTENT
                        }
                    }
                }

            } else {

                // If primary Row is not available update width of all cells in a Row
                dataRowLayouts.forEachIndexed { xPosition, _ ->

                    titles.forEachIndexed { yPosition, title ->

                        if(hasFirstColumnFixed) {
                            (dataRowLayouts[xPosition].getChildAt(yPosition) as ZCRMVTableTextView).apply {
                                // With a fixed column, each title sizes the data cell at the same
                                // index and also gets the section's height.
                                val width = mWidthMap[title]
                                layoutParams.width = width ?: LinearLayout.LayoutParams.WRAP_CONTENT

                                // The height key is the section title paired with the adapter
                                // position, the same pair that setHeightMap callers must use.
                                val height = mHeightMap[sectionValue to position]
                                layoutParams.height = height ?: LinearLayout.LayoutParams.WRAP_CONTENT

                                requestLayout()
                            }
                        } else if(yPosition == 0) {
                            (binding.sectionLayout.getChildAt(0) as ZCRMVTableTextView).apply {
                                // Without a fixed column, title 0 sizes the section title cell,
                                // and this is reapplied once for each data row.
                                val width = mWidthMap[title]
                                layoutParams.width = width ?: LinearLayout.LayoutParams.WRAP_CONTENT

                                val height = mHeightMap[sectionValue to position]
                                layoutParams.height = height ?: LinearLayout.LayoutParams.WRAP_CONTENT

                                requestLayout()
                            }
                        } else  {
                            (dataRowLayouts[xPosition].getChildAt(yPosition-1) as ZCRMVTableTextView).apply {
                                // The remaining titles map to data cells shifted one index left,
                                // matching the cells skipped in init.
                                val width = mWidthMap[title]
                                layoutParams.width = width ?: LinearLayout.LayoutParams.WRAP_CONTENT
                            }
                        }
                    }
                }
            }
        }
    }

}

/**
 * A colour counts as dark when its relative luminance is below 0.1; callers use this to choose
 * between dark- and light-background text colours.
 */
internal fun Int.isDark(): Boolean = ColorUtils.calculateLuminance(this) < 0.1
