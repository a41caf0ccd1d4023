/*
 * Builds a table's footer row. A single section cell shows the footer title in the first column,
 * and each footer row gets a horizontal layout of cells for the remaining column titles. setData
 * clears any earlier views and rebuilds them, after which setWidth applies per-column widths from
 * a map to those same views, falling back to WRAP_CONTENT. A click on any cell opens a tooltip if
 * the text is ellipsized and otherwise dismisses it. Either way it then reports onDataSelected(-1,
 * -1, null) to the listener.
 */
package com.zoho.crm.charts.zcrmatable.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import com.zoho.crm.charts.commons.dpToPx
import com.zoho.crm.charts.databinding.ZcrmaTableRowBinding
import com.zoho.crm.charts.zcrmatable.listener.ZCRMATableDataListener
import com.zoho.crm.charts.zcrmatable.theme.ZCRMATableTheme
import com.zoho.crm.charts.zcrmvtable.utils.ZTableUtils
import java.lang.ref.WeakReference

/**
 * Lint's ViewConstructor check is suppressed because the only constructor takes titles and a
 * theme, so this view is created in code rather than inflated from XML.
 */
@SuppressLint("ViewConstructor")
class ZCRMATableFooterView(
    context: Context,
    val titles: List<ZCRMATableTitle>,
    val theme: ZCRMATableTheme
) : LinearLayout(context, null) {

    /**
     * Inflated with attachToRoot true, so sectionLayout, dataLayout and the aggregate layouts all
     * sit inside this view.
     */
    val binding = ZcrmaTableRowBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Assigned only by setData. setSection and setSectionData read it, so calling either one
     * before setData throws UninitializedPropertyAccessException.
     */
    private lateinit var mFooterSection: ZCRMASection
    private var mSectionTextView: WeakReference<ZCRMATableTextView>? = null
    /**
     * Weak references to each footer row layout, kept so setWidth can reach the cells. The view
     * hierarchy owns the layouts, and setData clears this list together with dataLayout.
     */
    val dataRowLayouts = arrayListOf<WeakReference<LinearLayout>>()
    var dataListener: ZCRMATableDataListener? = null

    init {
        id = View.generateViewId()
        layoutParams = LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
    }

    private fun setSection() {
        val textView = ZCRMATableTextView(context).apply {
            layoutParams = LayoutParams(MATCH_PARENT, MATCH_PARENT)
            id = View.generateViewId()
            text = mFooterSection.title
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            setPadding(15.dpToPx(), 15.dpToPx(), 15.dpToPx(), 15.dpToPx())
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
            // The tooltip is anchored at this cell's position in the window and uses the cell's
            // own width.
            setOnClickListener {
                if (ZTableUtils.isEllipsed(this)) {
                    val locationX = IntArray(2)
                    getLocationInWindow(locationX)
                    dataListener?.onToolTipSelected(
                        locationX[0],
                        locationX[1],
                        this,
                        width
                    )
                } else {
                    dataListener?.onToolTipUnSelected()
                }
                dataListener?.onDataSelected(-1, -1, null)
            }
        }
        binding.sectionLayout.addView(textView)
        mSectionTextView = WeakReference(textView)
    }


    private fun setSectionData() {
        mFooterSection.rowList.forEach { row ->
            val dataLinearLayout = LinearLayout(context).apply {
                id = View.generateViewId()
                layoutParams = LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            }
            // Index 0 is skipped because the first title belongs to the section cell, so the cell
            // for title i lands at child i-1. With titles [A, B, C], each row holds two cells: B
            // at child 0 and C at child 1.
            titles.forEachIndexed { index, column ->
                if (index > 0) {
                    ZCRMATableTextView(binding.root.context).apply {
                        layoutParams = LayoutParams(
                            WRAP_CONTENT,
                            WRAP_CONTENT
                        )
                        text = row.getValue(column)
                        maxLines = 1
                        ellipsize = TextUtils.TruncateAt.END
                        setPadding(15.dpToPx(), 15.dpToPx(), 15.dpToPx(), 15.dpToPx())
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
                            if (ZTableUtils.isEllipsed(this)) {
                                val locationX = IntArray(2)
                                // Unlike the section cell, a data cell anchors its tooltip at the
                                // whole row layout's position and width, not at the cell itself.
                                dataLinearLayout.getLocationInWindow(locationX)
                                dataListener?.onToolTipSelected(
                                    locationX[0],
                                    locationX[1],
                                    this,
                                    dataLinearLayout.width
                                )
                            } else {
                                dataListener?.onToolTipUnSelected()
                            }
                            dataListener?.onDataSelected(-1, -1, null)
                        }
                        dataLinearLayout.addView(this)
                    }
                }
            }
            dataRowLayouts.add(WeakReference(dataLinearLayout))
            binding.dataLayout.addView(dataLinearLayout)
        }
    }

    fun setData(footer: ZCRMASection) {
        mFooterSection = footer
        // All four containers and the reference list are emptied first, so calling setData again
        // replaces the footer instead of stacking new views under the old ones.
        binding.sectionLayout.removeAllViews()
        binding.dataLayout.removeAllViews()
        dataRowLayouts.clear()
        binding.aggregateSectionLayout.removeAllViews()
        binding.aggregateDataLayout.removeAllViews()
        setSection()
        setSectionData()
    }

    fun setWidth(widthMap: HashMap<ZCRMATableTitle, Int>) {
        mSectionTextView?.get()?.layoutParams?.apply {
            // Once setData has run, titles must hold at least one entry, because titles[0] is read
            // here to size the section cell.
            width = widthMap[titles[0]] ?: WRAP_CONTENT
        }
        dataRowLayouts.forEach { layoutReference ->
            titles.forEachIndexed { index, column ->
                if (index > 0) {
                    // Uses the same i-1 child mapping as setSectionData. Rows whose layout has
                    // been collected, or that lack that child, are skipped.
                    layoutReference.get()?.getChildAt(index - 1)?.let {
                        (it as? ZCRMATableTextView)?.layoutParams?.apply {
                            width = widthMap[column] ?: WRAP_CONTENT
                        }
                    }
                }
            }
        }
    }
}
