/*
 * Renders a table footer: one section-title cell goes into the section layout, and each footer row
 * becomes a horizontal strip of data cells in the data layout, all styled from the footer theme.
 * setData must run before setWidth, because setWidth only resizes the views that setData created.
 * setData clears the earlier views first, so repeated calls replace the content rather than stack
 * it. A click on any cell reports a tooltip when its text is ellipsized and dismisses the tooltip
 * otherwise, then sends a data selection with -1, -1 and null.
 */
package com.zoho.crm.charts.zcrmvtable.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.TextView
import com.zoho.crm.charts.commons.dpToPx
import com.zoho.crm.charts.commons.second
import com.zoho.crm.charts.databinding.ZcrmvTableRowBinding
import com.zoho.crm.charts.zcrmvtable.ZCRMVTableDataListener
import com.zoho.crm.charts.zcrmvtable.ZCRMVTableTheme
import com.zoho.crm.charts.zcrmvtable.utils.ZTableUtils
import java.lang.ref.WeakReference

@SuppressLint("ViewConstructor")
internal class ZCRMVTableFooterView(
        context: Context,
        val titles: List<ZCRMVTableTitle>,
        val theme: ZCRMVTableTheme
) : LinearLayout(context, null) {

    /**
     * Inflated with this view as parent and attached at once, so the binding's layouts become
     * children of this LinearLayout.
     */
    val binding = ZcrmvTableRowBinding.inflate(LayoutInflater.from(context), this, true)

    var dataListener: ZCRMVTableDataListener? = null
    /**
     * Assigned in setData before setSection and setSectionData read it; reading it earlier would
     * throw UninitializedPropertyAccessException.
     */
    private lateinit var mFooterSection: ZCRMVSection
    /**
     * Kept so that setWidth can resize the title cell; sectionLayout is the view that actually
     * holds the cell.
     */
    private var mSectionTextView: WeakReference<ZCRMVTableTextView>? = null
    /**
     * One entry per footer row, in row order. setWidth finds each cell at child index columnIndex
     * - 1, so the cells must be added in title order.
     */
    val dataRowLayouts = ArrayList<WeakReference<LinearLayout>>()

    init {
        id = View.generateViewId()
        layoutParams = LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
    }

    private fun setSection() {

        val sectionTextView = ZCRMVTableTextView(context).apply {
            layoutParams = LayoutParams(MATCH_PARENT, MATCH_PARENT)
            id = View.generateViewId()
            text = mFooterSection.title
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            setPadding(dpToPx(15), dpToPx(15), dpToPx(15), dpToPx(15))
            primaryBackgroundColor = theme.footerTheme.sectionBackgroundColor
            selectedBackgroundColor = theme.footerTheme.sectionRippleColor
            primaryTextColor = theme.footerTheme.sectionTextColor
            selectedTextColor = theme.footerTheme.sectionClickableColor
            typeface = theme.footerTheme.sectionTypeFace
            bottomBorder = true
            leftBorder = true
            rightBorder = true
            borderWidth = theme.footerTheme.borderWidth
            borderColor = theme.footerTheme.borderColor
            isClicked = false

            setOnClickListener {
                // Only a truncated title needs a tooltip, anchored at this cell's window x and y
                // and sized by its width.
                if (ZTableUtils.isEllipsed(this)) {
                    val location = intArrayOf(0, 0)
                    this.getLocationInWindow(location)
                    dataListener?.onToolTipSelected(location.first(), location.second(), this, this.width)
                } else {
                    dataListener?.onToolTipUnSelected()
                }
                // Sent on every click with row and column -1 and no cell, whether or not a tooltip
                // was shown.
                dataListener?.onDataSelected(-1, -1, null)
            }
        }

        binding.sectionLayout.addView(sectionTextView)
        mSectionTextView = WeakReference(sectionTextView)
    }

    private fun setSectionData() {
        mFooterSection.rowList.forEach { dataRow ->
            val dataRowLayout = LinearLayout(context).apply {
                id = View.generateViewId()
                layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            }

            // Column 0 is represented by the section title cell, so data cells start at column 1.
            // For example, three titles give two cells per row.
            titles.forEachIndexed { columnIndex, column ->
                if (columnIndex > 0) {
                    val dataCell = ZCRMVTableTextView(binding.root.context).apply {
                        layoutParams = LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
                        text = dataRow.getValue(column)
                        maxLines = 1
                        ellipsize = TextUtils.TruncateAt.END
                        setPadding(dpToPx(15), dpToPx(15), dpToPx(15), dpToPx(15))

                        primaryBackgroundColor = theme.footerTheme.dataBackgroundColor
                        selectedBackgroundColor = theme.footerTheme.dataRippleColor
                        primaryTextColor = theme.footerTheme.dataTextColor
                        selectedTextColor = theme.footerTheme.dataClickableColor
                        bottomBorder = true
                        rightBorder = true
                        borderWidth = theme.footerTheme.borderWidth
                        borderColor = theme.footerTheme.borderColor
                        typeface = theme.footerTheme.dataTypeFace
                        isClicked = false

                        setOnClickListener {
                            if (ZTableUtils.isEllipsed(it as ZCRMVTableTextView)) {
                                val location = intArrayOf(0, 0)
                                // Unlike the title cell, this tooltip is anchored to the whole row
                                // strip's position and width, not to the clicked cell.
                                dataRowLayout.getLocationInWindow(location)
                                dataListener?.onToolTipSelected(location.first(), location.second(), it as TextView, dataRowLayout.width)
                            } else {
                                dataListener?.onToolTipUnSelected()
                            }
                            dataListener?.onDataSelected(-1, -1, null)
                        }
                    }
                    dataRowLayout.addView(dataCell)
                }
            }

            dataRowLayouts.add(WeakReference(dataRowLayout))
            binding.dataLayout.addView(dataRowLayout)
        }
    }

    fun setData(footer: ZCRMVSection) {
        this.mFooterSection = footer
        // All four layouts and the row references are cleared before rebuilding, including the
        // aggregate layouts, which nothing here adds to.
        binding.sectionLayout.removeAllViews()
        binding.dataLayout.removeAllViews()
        dataRowLayouts.clear()
        binding.aggregateSectionLayout.removeAllViews()
        binding.aggregateDataLayout.removeAllViews()
        setSection()
        setSectionData()
    }

    /**
     * Widths are looked up by title. The first title sizes the section cell, each later title
     * sizes its data cell, and a missing entry falls back to WRAP_CONTENT. For example, titles [A,
     * B, C] with the map {A=100, C=80} give a 100-pixel title cell, a wrapped B cell and an
     * 80-pixel C cell.
     */
    fun setWidth(widthMap: HashMap<ZCRMVTableTitle, Int>) {
        mSectionTextView?.get()?.layoutParams?.apply {
            width = widthMap[titles.first()] ?: LayoutParams.WRAP_CONTENT
        }

        // The safe calls skip a row whose layout has been collected and an index that holds no
        // ZCRMVTableTextView.
        dataRowLayouts.forEach { dataRowLayout ->
            titles.forEachIndexed { columnIndex, column ->
                if (columnIndex > 0) {
                    (dataRowLayout.get()?.getChildAt(columnIndex - 1) as? ZCRMVTableTextView)?.layoutParams?.apply {
                        width = widthMap[column] ?: LayoutParams.WRAP_CONTENT
                    }
                }
            }
        }
    }
}
