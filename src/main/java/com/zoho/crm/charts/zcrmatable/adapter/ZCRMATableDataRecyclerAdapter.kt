/*
 * Shows a list of sections in a RecyclerView, one item per section. Each item has a section title
 * cell, a stack of data rows with one cell per later title, and, when loading is on, one loader
 * item at the end. View types are handed out per (section position, row count) pair, so the rows
 * and cells a holder builds once in onCreateViewHolder always match the section it is bound to;
 * binding only fills in text, colors, widths and selection. Selection is shared adapter state:
 * mSelectedCellInfo names the selected section or cell, and mSelectedTextView points weakly at the
 * clicked view, so unselectRows can clear it before a new click selects another. setData,
 * setDimension and setColors supply the sections, the sizes and the intensity colors.
 */
package com.zoho.crm.charts.zcrmatable.adapter

import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.zoho.crm.charts.commons.dpToPx
import com.zoho.crm.charts.databinding.ZcrmaTableRowBinding
import com.zoho.crm.charts.graphics.ZCRMDrawable
import com.zoho.crm.charts.zcrmatable.listener.ZCRMATableDataListener
import com.zoho.crm.charts.zcrmatable.theme.ZCRMATableTheme
import com.zoho.crm.charts.zcrmatable.view.ZCRMACellData
import com.zoho.crm.charts.zcrmatable.view.ZCRMARow
import com.zoho.crm.charts.zcrmatable.view.ZCRMASection
import com.zoho.crm.charts.zcrmatable.view.ZCRMATableLoadingRowLayout
import com.zoho.crm.charts.zcrmatable.view.ZCRMATableTextView
import com.zoho.crm.charts.zcrmatable.view.ZCRMATableTitle
import com.zoho.crm.charts.zcrmatable.view.ZCRMATableView
import com.zoho.crm.charts.zcrmvtable.utils.ZTableUtils
import java.lang.ref.WeakReference

/**
 * titles gives the columns in order. Title 0 is the section column; each later title becomes one
 * cell in every data row.
 */
internal class ZCRMATableDataRecyclerAdapter(
    val theme: ZCRMATableTheme,
    val titles: List<ZCRMATableTitle>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // (section position, (row index, column index)); the inner pair is null when the section cell is selected
    private var mSelectedCellInfo: Pair<Int, Pair<Int, Int>?>? = null
    /**
     * setData stores the caller's list itself, so later changes to that list show only after
     * another notify call.
     */
    private var mSections: ArrayList<ZCRMASection> = arrayListOf()
    // (section position, row count) for each view type, indexed by view type - 1
    private val mViewTypeKeys = ArrayList<Pair<Int, Int>>()
    /**
     * Reverse lookup of mViewTypeKeys from (section position, row count) to view type. Entries are
     * only ever added, so a pair keeps the same type for the adapter's lifetime.
     */
    private val mViewTypeIndex = HashMap<Pair<Int, Int>, Int>()
    /**
     * Widths go straight into layoutParams.width in setWidth. A title with no entry falls back to
     * WRAP_CONTENT.
     */
    private var mWidthMap: LinkedHashMap<ZCRMATableTitle, Int> = linkedMapOf()
    /**
     * Background color for a cell, keyed by its column title and its exact displayed value.
     * RowViewHolder.setData reads it on every bind.
     */
    private var mIntensityColorMap: LinkedHashMap<Pair<ZCRMATableTitle, CharSequence>, Int> = linkedMapOf()
    private var mIntensityColorPercentMap: LinkedHashMap<Pair<ZCRMATableTitle, CharSequence>, Float> = linkedMapOf()
    /**
     * The view is held weakly. Once it has been collected, get() returns null and unselectRows has
     * nothing to clear on it directly.
     */
    private var mSelectedTextView: WeakReference<ZCRMATableTextView>? = null
    /**
     * When null, setWidth gives every data row WRAP_CONTENT height.
     */
    private var rowHeight: Int? = null

    var enableLoading: Boolean = false
        set(value) {
            field = value
            // Toggling adds or removes the trailing loader item, so the item count changes and the
            // whole set is refreshed.
            notifyDataSetChanged()
        }
    var dataListener: ZCRMATableDataListener? = null

    /**
     * Maps a cell's intensity background color to a text color. When it is null, or for cells with
     * no intensity color, primaryTextColor is left as it was.
     */
    var calculateTextColor: ((Int) -> Int)? = null

    /**
     * Every section gets a view type for its position and row count, so each holder is built for
     * exactly one section's row count, and 0 stays free for LOADER_ROW. With 3 sections and
     * loading on, position 3 gives the loader.
     */
    override fun getItemViewType(position: Int): Int {
        // The loader takes the index one past the last section, and only while enableLoading is
        // true.
        return if (enableLoading && position == mSections.size)
            LOADER_ROW
        else
            viewTypeFor(position)
    }

    /**
     * The first time a key is seen, it is appended and gets the new list size as its type. Types
     * therefore start at 1, and type t is stored at index t - 1. For example, sections with 2 and
     * 5 rows give (0,2)->1 and (1,5)->2; if section 0 later has 3 rows, (0,3) becomes type 3.
     */
    private fun viewTypeFor(position: Int): Int {
        val key = Pair(position, mSections[position].rowList.size)
        return mViewTypeIndex.getOrPut(key) {
            mViewTypeKeys.add(key)
            mViewTypeKeys.size
        }
    }

    override fun getItemCount(): Int {
        val itemCount = mSections.size
        // The extra item is the loader row.
        return if (enableLoading) itemCount + 1 else itemCount
    }

    /**
     * Row and cell views are created here only once per holder, so a holder can serve only the row
     * count it was created with.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == LOADER_ROW) {
            LoaderViewHolder(
                ZCRMATableLoadingRowLayout(
                    parent.context,
                    titles,
                    mWidthMap,
                    Color.BLACK,
                    theme.loaderColor
                )
            )
        } else {
            // attachToRoot is false because RecyclerView attaches the item view itself.
            val binding =
                ZcrmaTableRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            // The second argument is the section's row count, not a view type. Here viewType - 1
            // indexes the key that maps the type back to the section position.
            val sectionPosition = mViewTypeKeys[viewType - 1].first
            RowViewHolder(
                binding, mSections[sectionPosition].rowList.size, theme,
                mSections[sectionPosition]
            )
        }
    }

    /**
     * The loader holder needs no binding; its layout was given titles and widths when it was
     * created.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is RowViewHolder) {
            // Child 0 of sectionLayout is the title view added in the RowViewHolder init block,
            // which is the same view as holder.section.
            val section = holder.binding.sectionLayout.getChildAt(0) as ZCRMATableTextView
            section.text = mSections[position].title
            // Refreshed on every bind because the section at this position may have changed its
            // isClickable flag since the holder was created.
            holder.section.primaryTextColor =
                if (mSections[position].isClickable) theme.dataTheme.sectionClickableColor else theme.dataTheme.sectionTextColor
            if (mSections[position].isClickable) {
                section.setTextColor(theme.dataTheme.dataClickableColor)
            } else {
                section.setTextColor(theme.dataTheme.dataTextColor)
            }
            // setData indexes dataRowLayouts by row index. The view type ties the holder to this
            // section's row count, so the number of rows matches the number of row layouts.
            holder.setData(mSections[position].rowList)
            holder.setWidth()
            // If a data cell is selected, the early return leaves the section's isClicked
            // unchanged; setData has already set the flags on the cells. If a section is selected,
            // only the holder at that position is marked.
            mSelectedCellInfo?.let {
                if (it.second != null) {
                    return
                }
                holder.section.isClicked = it.first == position
            } ?: run {
                holder.section.isClicked = false
            }
        }
    }

    /**
     * No notify call is made here, so new colors appear only on the next bind, for example after
     * setData or setDimension.
     */
    fun setColors(
        intensityColorMap: LinkedHashMap<Pair<ZCRMATableTitle, CharSequence>, Int>,
        intensityColorPercentMap: LinkedHashMap<Pair<ZCRMATableTitle, CharSequence>, Float>,
    ) {
        mIntensityColorMap = intensityColorMap
        mIntensityColorPercentMap = intensityColorPercentMap
    }

    fun setData(sections: ArrayList<ZCRMASection>) {
        mSections = sections
        notifyDataSetChanged()
    }

    /**
     * Triggers a full rebind so that setWidth in each bound holder applies the new widths and row
     * height.
     */
    fun setDimension(widthMap: LinkedHashMap<ZCRMATableTitle, Int>, height: Int?) {
        mWidthMap = widthMap
        this.rowHeight = height
        notifyDataSetChanged()
    }

    fun unselectRows() {
        // The old view is cleared right away. The payload notify then rebinds the old item, and by
        // the time binding runs mSelectedCellInfo is already null, so that bind also reads it as
        // unselected.
        mSelectedTextView?.get()?.isClicked = false
        mSelectedCellInfo?.let {
            this.notifyItemChanged(it.first, Unit)
        }
        mSelectedCellInfo = null
    }

    /**
     * sampleSection is the section at creation time. Its clickability and its first row decide
     * each column's starting colors and whether data cells respond to clicks.
     */
    inner class RowViewHolder(
        var binding: ZcrmaTableRowBinding,
        val viewType: Int,
        theme: ZCRMATableTheme,
        sampleSection: ZCRMASection
    ) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * One LinearLayout per data row, in row order. The cell for title i sits at child index i
         * - 1.
         */
        val dataRowLayouts = ArrayList<LinearLayout>()
        var section: ZCRMATableTextView

        init {
            section = ZCRMATableTextView(binding.root.context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                this.id = View.generateViewId()
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
                setPadding(15.dpToPx(), 15.dpToPx(), 15.dpToPx(), 15.dpToPx())
                primaryBackgroundColor = theme.dataTheme.sectionBackgroundColor
                selectedBackgroundColor = theme.dataTheme.sectionRippleColor
                selectedBorderColor = theme.dataTheme.selectedBorderColor
                selectedTextColor = theme.dataTheme.sectionClickableColor
                primaryTextColor = (
                    if (sampleSection.isClickable) theme.dataTheme.sectionClickableColor else theme.dataTheme.sectionTextColor
                )
                setTypeface(theme.dataTheme.sectionTypeFace)
                setOnClickListener {
                    // Looks up the section by the holder's current binding position, not by
                    // sampleSection, so clickability follows the data as it is now.
                    if (mSections.getOrNull(this@RowViewHolder.bindingAdapterPosition)?.isClickable == true) {
                        // unselectRows clears the flag on the old view but leaves
                        // mSelectedTextView set. If this view was the selected one, it is not
                        // toggled again and stays false, so a second click deselects it; a click
                        // on any other view turns it on.
                        unselectRows()
                        if (mSelectedTextView?.get() != this) {
                            isClicked = !isClicked
                        }
                        if (isClicked) {
                            mSelectedTextView = WeakReference(this)
                            // A section selection is reported as row 0, column 0, with the section
                            // text as the value under the first title.
                            val cellData = ZCRMACellData(titles[0], this.text.toString())
                            cellData.cellId =
                                ZCRMATableView.CellId(mSections[this@RowViewHolder.bindingAdapterPosition].id)
                            cellData.sectionIndex = this@RowViewHolder.bindingAdapterPosition
                            dataListener?.onDataSelected(0, 0, cellData)
                            // A null inner pair marks a section selection rather than a cell
                            // selection.
                            mSelectedCellInfo = Pair(this@RowViewHolder.bindingAdapterPosition, null)
                        } else {
                            mSelectedTextView = null
                            dataListener?.onDataSelected(-1, -1, null)
                            mSelectedCellInfo = null
                        }
                    } else {
                        dataListener?.onToolTipUnSelected()
                    }
                }
                setOnLongClickListener {
                    // A tooltip is offered only when the text is cut off. Returning true consumes
                    // the long press; otherwise the listener hides any tooltip and the press is
                    // not consumed.
                    if (ZTableUtils.isEllipsed(this)) {
                        val locationArray = intArrayOf(0, 0)
                        // Fills the array with the view's top-left corner in window coordinates,
                        // which is what the tooltip is placed from.
                        getLocationInWindow(locationArray)
                        dataListener?.onToolTipSelected(
                            locationArray[0],
                            locationArray[1],
                            this,
                            width
                        )
                        true
                    } else {
                        dataListener?.onToolTipUnSelected()
                        false
                    }
                }

            }

            // Added first, so this view becomes child 0, which onBindViewHolder and the data-cell
            // clicks read.
            binding.sectionLayout.addView(section)
            // The section column gets bottom, right and left borders; the data cells draw only
            // their own bottom and right borders.
            binding.sectionLayout.background = ZCRMDrawable().apply {
                addBottomBorder(theme.dataTheme.borderWidth, theme.dataTheme.borderColor)
                addRightBorder(theme.dataTheme.borderWidth, theme.dataTheme.borderColor)
                addLeftBorder(theme.dataTheme.borderWidth, theme.dataTheme.borderColor)
                setColor(theme.dataTheme.sectionBackgroundColor)
            }
            binding.aggregateSectionLayout.background = ZCRMDrawable().apply {
                addBottomBorder(theme.dataTheme.borderWidth, theme.dataTheme.borderColor)
                addRightBorder(theme.dataTheme.borderWidth, theme.dataTheme.borderColor)
                addLeftBorder(theme.dataTheme.borderWidth, theme.dataTheme.borderColor)
                setColor(theme.dataTheme.sectionAggregateBackgroundColor)
            }
            // Every row becomes a data row. A count of 3 builds three rows, and 1003 builds 1003
            // rows plus the aggregate row below.
            val viewCount: Int = viewType

            for (rowIndex in 0 until viewCount) {
                val row = LinearLayout(binding.root.context).apply {
                    id = View.generateViewId()
                    layoutParams =
                        LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )

                }
                // Column 0 is the section column, so each row gets titles.size - 1 cells.
                for ((columnIndex, title) in titles.withIndex()) {
                    if (columnIndex > 0) {
                        row.addView(ZCRMATableTextView(binding.root.context).apply {
                            layoutParams = LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                            maxLines = 1
                            ellipsize = TextUtils.TruncateAt.END
                            setPadding(15.dpToPx(), 15.dpToPx(), 15.dpToPx(), 15.dpToPx())
                            borderWidth = theme.dataTheme.borderWidth
                            borderColor = theme.dataTheme.borderColor
                            bottomBorder = true
                            rightBorder = true
                            primaryBackgroundColor = theme.dataTheme.dataBackgroundColor
                            selectedBackgroundColor = theme.dataTheme.dataRippleColor
                            selectedBorderColor = theme.dataTheme.selectedBorderColor
                            // sampleSection.rowList[0] is read for each title after the first, so
                            // the sample section needs at least one row when there is more than
                            // one title. setData later overrides this text color row by row.
                            primaryTextColor = (
                                if (sampleSection.rowList[0].isCellClickable(title) == true) theme.dataTheme.dataClickableColor else theme.dataTheme.dataTextColor
                            )
                            selectedTextColor = theme.dataTheme.dataClickableColor
                            setTypeface(theme.dataTheme.dataTypeFace)
                            setOnLongClickListener {
                                if (ZTableUtils.isEllipsed(this)) {
                                    val locationArray = intArrayOf(0, 0)
                                    getLocationInWindow(locationArray)
                                    dataListener?.onToolTipSelected(
                                        locationArray[0],
                                        locationArray[1],
                                        this,
                                        width
                                    )
                                    true
                                } else {
                                    dataListener?.onToolTipUnSelected()
                                    false
                                }
                            }
                            setOnClickListener {
                                // Clickability is taken from the sample section's first row for
                                // every row in this column. Each row's own flag affects only its
                                // text color in setData.
                                if (sampleSection.rowList[0].isCellClickable(title) == true) {
                                    it as ZCRMATableTextView
                                    unselectRows()
                                    if (mSelectedTextView?.get() != it) {
                                        it.isClicked = !it.isClicked
                                    }
                                    val sectionData =
                                        this@ZCRMATableDataRecyclerAdapter.mSections[this@RowViewHolder.bindingAdapterPosition]
                                    // The section text is read from the section view as it is
                                    // displayed now, so it matches the section at the current
                                    // binding position.
                                    val cellData = ZCRMACellData(
                                        this@ZCRMATableDataRecyclerAdapter.titles[0],
                                        (this@RowViewHolder.binding.sectionLayout.getChildAt(0) as ZCRMATableTextView).text.toString()
                                    )
                                    cellData.dataValue = this.text.toString()
                                    cellData.dataTitle = title
                                    // rowIndex is captured from the creation loop. The holder
                                    // keeps the same row count, so this index stays valid for
                                    // sectionData.rowList.
                                    cellData.dataRow = rowIndex

                                    val dataRow = sectionData.rowList[rowIndex]
                                    cellData.cellId =
                                        ZCRMATableView.CellId(sectionData.id, dataRow.id, dataRow.getIdOfTheCell(title))
                                    cellData.sectionIndex = this@RowViewHolder.bindingAdapterPosition
                                    if (it.isClicked) {
                                        mSelectedTextView = WeakReference(it)
                                        // columnIndex counts the section column as column 0, so
                                        // the first data cell is reported as column 1.
                                        dataListener?.onDataSelected(rowIndex, columnIndex, cellData)
                                        mSelectedCellInfo =
                                            Pair(this@RowViewHolder.bindingAdapterPosition, Pair(rowIndex, columnIndex))
                                    } else {
                                        mSelectedTextView = null
                                        dataListener?.onDataSelected(-1, -1, null)
                                        mSelectedCellInfo = null
                                    }
                                } else {
                                    dataListener?.onToolTipUnSelected()
                                }
                            }
                        })
                    }
                }

                dataRowLayouts.add(row)
                binding.dataLayout.addView(row)
            }
            // View types above 1000 also get an aggregate row
            if (viewType > 1000) {
                for ((index, title) in this@ZCRMATableDataRecyclerAdapter.titles.withIndex()) {
                    if (index > 0) {
                        binding.aggregateDataLayout.addView(
                            ZCRMATableTextView(binding.root.context).apply {
                                layoutParams = LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                )
                                borderWidth = theme.dataTheme.borderWidth
                                borderColor = theme.dataTheme.borderColor
                                bottomBorder = true
                                rightBorder = true
                                primaryBackgroundColor = theme.dataTheme.dataBackgroundColor
                                selectedBackgroundColor = theme.dataTheme.dataClickableColor
                                selectedBorderColor = theme.dataTheme.selectedBorderColor
                                primaryTextColor = (
                                    if (sampleSection.rowList[0].isCellClickable(title) == true) theme.dataTheme.dataClickableColor else theme.dataTheme.dataTextColor
                                )
                                selectedTextColor = theme.dataTheme.dataClickableColor
                                setTypeface(theme.dataTheme.sectionTypeFace)
                                setOnLongClickListener {
                                    if (ZTableUtils.isEllipsed(this)) {
                                        val locationArray = intArrayOf(0, 0)
                                        getLocationInWindow(locationArray)
                                        dataListener?.onToolTipSelected(
                                            locationArray[0],
                                            locationArray[1],
                                            this,
                                            width
                                        )
                                        true
                                    } else {
                                        dataListener?.onToolTipUnSelected()
                                        false
                                    }
                                }
                            })
                    }
                }
            }
        }

        /**
         * For each row and each title after the first, sets the text, picks the background from
         * the intensity map (or the data background), sets the text color from the row's own
         * clickability, and marks the cell selected only when mSelectedCellInfo names this
         * position, row and column. For example, (2,(1,3)) selects row 1, child 2, in item 2.
         */
        fun setData(rows: List<ZCRMARow>) {
            for ((rowIndex, row) in rows.withIndex()) {
                for ((itemIndex, title) in this@ZCRMATableDataRecyclerAdapter.titles.withIndex()) {
                    if (itemIndex > 0) {
                        val textView = dataRowLayouts[rowIndex]
                            .getChildAt(itemIndex - 1) as ZCRMATableTextView
                        // The key pairs the title with the displayed value, so equal values in the
                        // same column share one intensity color.
                        val valuePair = Pair(title, row.getValue(title))
                        textView.text = row.getValue(title)
                        val colorToSet = if (mIntensityColorMap.containsKey(valuePair)) {
                            // apply returns the color itself, so the same value becomes the
                            // background while calculateTextColor sets the matching text color.
                            mIntensityColorMap[valuePair]!!.apply {
                                calculateTextColor?.invoke(this)?.let {
                                    textView.primaryTextColor = it
                                }
                            }
                        } else {
                            theme.dataTheme.dataBackgroundColor
                        }
                        textView.primaryBackgroundColor = colorToSet
                        if (row.isCellClickable(title) == true) {
                            textView.setTextColor(theme.dataTheme.dataClickableColor)
                        } else {
                            textView.setTextColor(theme.dataTheme.dataTextColor)
                        }
                        mSelectedCellInfo?.let {
                            // A section selection leaves every data cell unselected.
                            textView.isClicked = if (it.second == null) {
                                false
                            } else {
                                it.first == this.bindingAdapterPosition && it.second!!.first == rowIndex && it.second!!.second == itemIndex
                            }
                        } ?: run {
                            textView.isClicked = false
                        }
                    }
                }
            }
        }

        /**
         * Title 0 sets the section view's width; every other title sets the width of its cell in
         * each row. The row height is set again for each column, always to the same value. With no
         * data rows the loop never runs, so the section width is not set either.
         */
        fun setWidth() {
            for ((rowIndex, row) in dataRowLayouts.withIndex()) {
                for ((itemIndex, title) in this@ZCRMATableDataRecyclerAdapter.titles.withIndex()) {
                    if (itemIndex != 0) {
                        (row.getChildAt(itemIndex - 1) as ZCRMATableTextView).layoutParams.width =
                            mWidthMap[title] ?: ViewGroup.LayoutParams.WRAP_CONTENT
                        dataRowLayouts[rowIndex].layoutParams.height = rowHeight ?: ViewGroup.LayoutParams.WRAP_CONTENT
                    } else {
                        binding.sectionLayout.getChildAt(0).layoutParams.width =
                            mWidthMap[title] ?: ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                }
            }
        }
    }

    /**
     * The loading row is given mWidthMap when it is created, so later calls to setDimension do not
     * resize a loader that already exists.
     */
    inner class LoaderViewHolder(var view: ZCRMATableLoadingRowLayout) :
        RecyclerView.ViewHolder(view)

    companion object {
        /**
         * Row view types start at 1 in viewTypeFor, so 0 never clashes with a section's type.
         */
        internal const val LOADER_ROW = 0
    }
}
