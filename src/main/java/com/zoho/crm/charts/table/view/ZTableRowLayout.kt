/*
 * Builds one table block: a section cell on the left and, beside it, a vertical stack of value
 * rows with one cell for each column title after the first. The init block adds the section layout
 * and the row container. populateRows then builds and styles the cells through ZTableRowManager,
 * measures the view against the display size and stretches the rows to match the section cell's
 * height. setData later fills the cells from data indexed [row][cell] and wires clicks that report
 * to ITableDataListener. rowLayouts links construction and setData, and its order matches the
 * container's children.
 */
package com.zoho.crm.charts.table.view

import android.content.Context
import android.util.DisplayMetrics
import android.widget.LinearLayout
import android.view.WindowManager
import com.zoho.crm.charts.table.ITableDataListener
import com.zoho.crm.charts.zcrmvtable.utils.ZTableUtils
import java.lang.ref.WeakReference

/**
 * Composite row view containing a section label and multiple value rows.
 */
internal class ZTableRowLayout(
    context: Context,
    rowCount: Int,
    showPlainRows: Boolean,
    rowType: Int,
    columnTitleList: List<String>,
    manager: ZTableRowManager,
) : LinearLayout(context) {
    private val mSectionLayout: LinearLayout by lazy { createPlainLayout(context) }
    private val mSectionTextView: ZCRMTableTextView by lazy { createTextView(context) }
    private val mRowContainer: LinearLayout by lazy { createVerticalLayout(context) }
    /**
     * Value rows in the order they were added; setData reads data by this index, and
     * adjustRowHeights divides the block height by its size.
     */
    private val rowLayouts = ArrayList<LinearLayout>()

    /**
     * Section label text; shown in the section view whenever it is not null.
     */
    var sectionText: String? = null
        set(value) {
            // A null value is stored but leaves the text view showing its previous text.
            field = value
            if (value != null) {
                mSectionTextView.text = value
            }
        }

    /**
     * Both child layouts must be attached before populateRows measures this view, or the measured
     * height would not include the section cell and rows.
     */
    init {
        id = generateViewId()
        layoutParams = LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        addView(mSectionLayout)
        addView(mRowContainer)
        mSectionLayout.addView(mSectionTextView)
        populateRows(
            context = context,
            rowType = rowType,
            rowCount = rowCount,
            showPlainRows = showPlainRows,
            columnTitles = columnTitleList,
            manager = manager,
        )
    }

    private fun populateRows(
        context: Context,
        rowType: Int,
        rowCount: Int,
        showPlainRows: Boolean,
        columnTitles: List<String>,
        manager: ZTableRowManager,
    ) {
        // Column 0 is skipped because the section cell stands for it; for titles [A, B, C], each
        // row gets cells B and C, and only B gets a right border because C is the last column.
        repeat(rowCount) {
            val rowLayout = createRowLayout(context)
            columnTitles.forEachIndexed { index, title ->
                if (index > 0) {
                    val textView = ZCRMTableTextView(context)
                    textView.layoutParams = manager.createColumnLayoutParams(title).apply {
                        setMargins(0, 0, 0, 0)
                    }
                    manager.styleHeaderCell(title, textView)
                    if (index != columnTitles.size - 1) {
                        textView.setRightBorder(true)
                    }
                    textView.setBottomBorder(true)
                    // Row type 1 also draws a top border on every cell.
                    if (rowType == 1) {
                        textView.setTopBorder(true)
                    }
                    rowLayout.addView(textView)
                }
            }
            rowLayout.background = manager.createBorderedDrawable(rowType)
            mRowContainer.addView(rowLayout)
            rowLayouts.add(rowLayout)
        }

        // The plain row is built like the value rows but gets createPlainDrawable, and it is
        // appended last, so when it is shown data needs rowCount + 1 entries and the last one
        // fills it.
        if (showPlainRows) {
            val rowLayout = createRowLayout(context)
            columnTitles.forEachIndexed { index, title ->
                if (index > 0) {
                    val textView = ZCRMTableTextView(context)
                    textView.layoutParams = manager.createColumnLayoutParams(title).apply {
                        setMargins(0, 0, 0, 0)
                    }
                    manager.styleHeaderCell(title, textView)
                    if (index != columnTitles.size - 1) {
                        textView.setRightBorder(true)
                    }
                    textView.setBottomBorder(true)
                    if (rowType == 1) {
                        textView.setTopBorder(true)
                    }
                    rowLayout.addView(textView)
                }
            }
            rowLayout.background = manager.createPlainDrawable(rowType)
            mRowContainer.addView(rowLayout)
            rowLayouts.add(rowLayout)
        }

        // columnTitles must not be empty, because the section cell's style and width both come
        // from the first title.
        manager.styleDataCell("", columnTitles[0], mSectionTextView)
        mSectionTextView.layoutParams = manager.createColumnLayoutParams(columnTitles[0])

        // Measuring the whole view against the display size gives the measuredHeight that
        // adjustRowHeights compares the rows against.
        val metrics = DisplayMetrics()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(metrics)
        measure(metrics.widthPixels, metrics.heightPixels)
        mSectionLayout.layoutParams = manager.createColumnLayoutParams(columnTitles[0])
        // With one column there are no value cells, so the section cell's height follows its own
        // content.
        if (columnTitles.size == 1) {
            mSectionLayout.layoutParams.height = LayoutParams.WRAP_CONTENT
        }
        mSectionLayout.background = manager.createFooterDrawable(rowType)
        adjustRowHeights()
    }

    private fun createRowLayout(context: Context): LinearLayout = LinearLayout(context).apply {
        id = generateViewId()
        orientation = LinearLayout.HORIZONTAL
        layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        isBaselineAligned = false
    }

    private fun createVerticalLayout(context: Context): LinearLayout = LinearLayout(context).apply {
        id = generateViewId()
        orientation = LinearLayout.VERTICAL
    }

    private fun createPlainLayout(context: Context): LinearLayout = LinearLayout(context).apply {
        id = generateViewId()
    }

    private fun createTextView(context: Context): ZCRMTableTextView = ZCRMTableTextView(context).apply {
        id = generateViewId()
    }

    /**
     * Re-measures the row container alone and compares it with this view's earlier measured
     * height, which includes the section cell. If the rows measure 0, as with no rows or only
     * empty rows, the container is given zero width and the block's height. If the rows are
     * shorter, each row is given an equal share: 120 px over 3 rows gives 40 px each, and integer
     * division drops any remainder. If the rows are as tall as the block or taller, nothing
     * changes.
     */
    private fun adjustRowHeights() {
        val metrics = DisplayMetrics()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(metrics)
        mRowContainer.measure(metrics.widthPixels, metrics.heightPixels)
        when {
            mRowContainer.measuredHeight == 0 -> mRowContainer.layoutParams =
                LinearLayout.LayoutParams(0, measuredHeight)

            mRowContainer.measuredHeight < measuredHeight -> {
                val averageHeight = measuredHeight / rowLayouts.size
                repeat(mRowContainer.childCount) { index ->
                    val childView = mRowContainer.getChildAt(index)
                    childView.layoutParams = LayoutParams(
                        childView.measuredWidth,
                        averageHeight
                    )
                }
            }
        }
    }

    /**
     * Populates cell content, wires the cell click handling and marks the selected cell.
     */
    fun setData(
        data: List<List<Pair<String, Boolean>>>,
        selectionEnabled: Boolean,
        selectedCell: Pair<Int, Int>,
        manager: ZTableRowManager,
        titles: List<String>,
        listener: ITableDataListener,
    ) {
        // When selection is enabled, a tap toggles the section cell and reports (0, 0) with its
        // title and text, or null when it is deselected. A truncated cell that is now selected
        // reports its window position so its full text can be shown; any other tap calls
        // onLoadMore. When selection is disabled, a tap clears the selection and calls onLoadMore.
        mSectionTextView.setOnClickListener {
            if (selectionEnabled) {
                mSectionTextView.setClicked(!mSectionTextView.isClicked())
                if (mSectionTextView.isClicked()) {
                    listener.onCellSelected(
                        0,
                        0,
                        CellData(titles[0], mSectionTextView.text.toString())
                    )
                } else {
                    listener.onCellSelected(0, 0, null)
                }
                if (ZTableUtils.isTextTruncated(mSectionTextView) && mSectionTextView.isClicked()) {
                    val location = IntArray(2)
                    mSectionTextView.getLocationInWindow(location)
                    listener.onCellViewClick(
                        location[0],
                        location[1],
                        mSectionTextView,
                        mSectionTextView.width
                    )
                } else {
                    listener.onLoadMore()
                }
            } else {
                listener.onCellSelected(0, 0, null)
                listener.onLoadMore()
            }
        }

        // Selection coordinates are (row, column): column 0 is the section cell, and each value
        // cell is cellIndex + 1.
        if (selectedCell == Pair(0, 0)) {
            mSectionTextView.setClicked(true)
        }

        // Each row in data needs at least as many entries as that row has cells, that is one fewer
        // than the number of titles; titles is read at an offset of one to match.
        rowLayouts.forEachIndexed { rowIndex, rowLayout ->
            repeat(rowLayout.childCount) { cellIndex ->
                val textView = rowLayout.getChildAt(cellIndex) as ZCRMTableTextView
                textView.text = data[rowIndex][cellIndex].first
                manager.styleRowSelection(textView, data[rowIndex][cellIndex].second)
                manager.applyCellColor(
                    textView,
                    Pair(titles[cellIndex + 1], data[rowIndex][cellIndex].first)
                )
                // The Boolean in each pair marks a selectable cell, and a tap on it toggles only
                // that cell's own clicked state.
                if (data[rowIndex][cellIndex].second) {
                    textView.setOnClickListener {
                        textView.setClicked(!textView.isClicked())
                        val retValue =
                            WeakReference<String>(
                                mSectionTextView.text.toString()
                            ).get()
                                ?: return@setOnClickListener
                        // Primary text is the section cell's title and text, secondary text is
                        // this cell's text, display text is its column title, and the row index is
                        // passed to setColor.
                        val cellData = CellData(
                            titles[0],
                            retValue,
                        )
                        cellData.setSecondaryText(textView.text.toString())
                        cellData.setDisplayText(titles[cellIndex + 1])
                        cellData.setColor(rowIndex)

                        // A truncated cell reports its position only when the tap leaves it
                        // selected; every other tap calls onLoadMore.
                        if (ZTableUtils.isTextTruncated(textView)) {
                            if (textView.isClicked()) {
                                val location = IntArray(2)
                                textView.getLocationInWindow(location)
                                listener.onCellViewClick(
                                    location[0],
                                    location[1],
                                    textView,
                                    textView.width
                                )
                            } else {
                                listener.onLoadMore()
                            }
                        } else {
                            listener.onLoadMore()
                        }
                        // Runs after the truncation handling on every tap, even one that
                        // deselects, and always passes the cell data, never null.
                        listener.onCellSelected(rowIndex, cellIndex + 1, cellData)
                    }
                } else {
                    // Cells that are not selectable never report a selection; they only show full
                    // text or call onLoadMore.
                    textView.setOnClickListener {
                        if (ZTableUtils.isTextTruncated(textView)) {
                            val location = IntArray(2)
                            textView.getLocationInWindow(location)
                            listener.onCellViewClick(
                                location[0],
                                location[1],
                                textView,
                                textView.width
                            )
                        } else {
                            listener.onLoadMore()
                        }
                    }
                }

                // Restores the highlight for a selection held outside this view, for example after
                // the block is bound again.
                if (selectedCell == Pair(rowIndex, cellIndex + 1)) {
                    textView.setClicked(true)
                }
            }
        }
    }

    /**
     * Passes the section cell's styling to the manager without changing its clicked flag, so the
     * next tap still toggles from its previous state.
     */
    fun updateSectionState(manager: ZTableRowManager, selected: Boolean) {
        manager.styleSelection(mSectionTextView, selected)
    }
}
