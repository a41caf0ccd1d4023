/*
 * Drives the horizontal list of table columns, where each item is its own vertical RecyclerView
 * backed by a VDataRVAdapter. Binding gives the inner adapter its column index, last-column flag,
 * width and cell list from tableView.dataProvider. All columns share one recycled view pool and
 * the table's vertical scroll listener, and a column that enters the window is scrolled to line up
 * with a visible neighbour. As the inner adapters' CellClickListener, it tracks
 * tableView.lastSelectedCell, rebinds the old and new cells with a Unit payload and passes clicks
 * on to tableView.tableEvents.
 */
package com.zoho.crm.charts.tableview.recyclerview.data

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.crm.charts.tableview.CellClickListener
import com.zoho.crm.charts.tableview.ITableView
import com.zoho.crm.charts.tableview.ScreenCoordinate
import com.zoho.crm.charts.tableview.SelectedDataCell
import com.zoho.crm.charts.tableview.data.TableCell

class ParentDataRVAdapter(val tableView: ITableView) :
    RecyclerView.Adapter<ColumnViewHolder>(), CellClickListener {

    /**
     * One pool is shared by all column RecyclerViews, so a cell view recycled in one column can be
     * reused in another.
     */
    private val mRecycledViewPool = RecyclerView.RecycledViewPool()

    override fun onBindViewHolder(holder: ColumnViewHolder, position: Int) {
        (holder.recyclerView.adapter as VDataRVAdapter).apply {
            xPosition = position
            // For example, with itemCount 6 only position 5 is flagged as the last column.
            isLastColumn = position == this@ParentDataRVAdapter.itemCount - 1
            // When widths has no entry for this position, dataWidth keeps whatever value the inner
            // adapter already held.
            if (tableView.dataProvider.widths.size > position) {
                dataWidth = tableView.dataProvider.widths[position]
            }
            // data is indexed by adapter position, and that count includes scrolling section
            // columns, so data needs at least itemCount entries.
            dataSet = tableView.dataProvider.data[position]
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColumnViewHolder {
        val dataCol = RecyclerView(parent.context)
        dataCol.setRecycledViewPool(mRecycledViewPool)
        dataCol.layoutManager =
            LinearLayoutManager(parent.context).apply { orientation = RecyclerView.VERTICAL }

        dataCol.adapter =
            VDataRVAdapter(tableView, this)
        dataCol.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        dataCol.id = View.generateViewId()
        // Removing before adding makes sure the shared listener is registered only once on this
        // column.
        dataCol.removeOnScrollListener(tableView.verticalRVScroll1)
        dataCol.addOnScrollListener(tableView.verticalRVScroll1)
        return when (viewType) {
            SECTION_VIEW_TYPE -> SectionColumnViewHolder(dataCol)
            else -> {
                // Only data columns are marked fixed-size; section columns are not.
                dataCol.setHasFixedSize(true)
                DataColumnViewHolder(dataCol)
            }
        }
    }


    override fun onViewAttachedToWindow(holder: ColumnViewHolder) {
        super.onViewAttachedToWindow(holder)
        val layoutManager = holder.recyclerView.layoutManager as LinearLayoutManager

        // Aligns the attached column with the scroll position of a visible neighbouring column
        (tableView.dataRecyclerView.layoutManager as LinearLayoutManager).apply {
            val firstVisibleView = findFirstVisibleItemPosition()
            val lastVisibleView = findLastVisibleItemPosition()
            val position = holder.bindingAdapterPosition
            // Falls back to the last visible column when neither neighbour is visible
            var currRVPos = lastVisibleView
            // The left neighbour is preferred. With columns 2..5 visible, an attaching column 6
            // uses 5 and column 1 uses 2.
            if ((position - 1) in firstVisibleView..lastVisibleView) {
                currRVPos = position - 1
            } else if ((position + 1) in firstVisibleView..lastVisibleView) {
                currRVPos = position + 1
            }

            // lastVisibleView is -1 when no column is laid out, and then no alignment is done.
            if (currRVPos >= 0) {
                val currRow = findViewByPosition(currRVPos) as RecyclerView
                val currLayoutManager = currRow.layoutManager as LinearLayoutManager
                if (holder is SectionColumnViewHolder) {
                    val firstH = currLayoutManager.findFirstVisibleItemPosition()
                    // Section cells span heightMultiplier rows. skipHeight is the number of rows
                    // above the reference column's first visible item.
                    val skipHeight = tableView.dataProvider.data[currRVPos].take(firstH)
                        .sumOf { it.heightMultiplier }
                    val h1YTop = currLayoutManager.findViewByPosition(firstH)?.top ?: 0
                    val itemHeight =
                        tableView.dataProvider.data[position].map { it.heightMultiplier }
                    var currTotal = 0
                    var index = 0
                    // This walks this column's sections until the next one would pass skipHeight.
                    // With skipHeight 3 and heights [2,2], it stops at index 1 with currTotal 2,
                    // so 1 row is still to be skipped.
                    while ((itemHeight[index] + currTotal) <= skipHeight) {
                        currTotal += itemHeight[index]
                        index++
                    }
                    // Each row unit is dataTextHeight + dataMargin pixels. The leftover rows move
                    // the section up by that many units, measured from the reference item's top.
                    layoutManager.scrollToPositionWithOffset(
                        index,
                        -((skipHeight - currTotal) * (tableView.dataTextHeight + tableView.dataMargin)) + h1YTop
                    )
                } else if (holder is DataColumnViewHolder) {
                    // Two plain data columns have matching rows, so the same index and top are
                    // copied.
                    if (!isSectionColumn(currRVPos)) {
                        val it = currLayoutManager.findFirstVisibleItemPosition()
                        val top = currLayoutManager.findViewByPosition(it)?.top ?: 0
                        layoutManager.scrollToPositionWithOffset(
                            it,
                            top
                        )
                    } else {
                        val it = currLayoutManager.findFirstVisibleItemPosition()
                        // When the reference is a section column, its item index is converted to a
                        // row index. With heights [2,3] and first visible item 2, the data column
                        // goes to row 5.
                        val skipHeight = tableView.dataProvider.data[currRVPos].take(it)
                            .sumOf { cell -> cell.heightMultiplier }
                        val top = currLayoutManager.findViewByPosition(it)?.top ?: 0
                        layoutManager.scrollToPositionWithOffset(
                            skipHeight,
                            top
                        )
                    }
                }
            }
        }
    }


    /**
     * Section columns occupy the positions below sectionColumnCount when they scroll with the data.
     */
    private fun isSectionColumn(position: Int) =
        tableView.shouldScrollSections() && position < tableView.dataProvider.sectionColumnCount


    override fun getItemCount() =
        tableView.dataProvider.dataColumnCount + if (tableView.shouldScrollSections()) tableView.dataProvider.sectionColumnCount else 0

    override fun getItemViewType(position: Int): Int {
        return if (isSectionColumn(position)) SECTION_VIEW_TYPE else DATE_VIEW_TYPE
    }

    companion object {
        /**
         * The values are view-type keys only: 0 marks a section column and 1 any other column.
         */
        const val DATE_VIEW_TYPE = 1
        const val SECTION_VIEW_TYPE = 0
    }

    /**
     * A cell counts as selected only when both of its coordinates match lastSelectedCell. With no
     * selection, the result is false.
     */
    override fun isDataSelected(xPosition: Int, yPosition: Int) =
        tableView.lastSelectedCell.let {
            it != null && it.xPosition == xPosition && it.yPosition == yPosition
        }

    override fun onDataLongClicked(
        cell: SelectedDataCell,
        coordinates: ScreenCoordinate,
        isEllipsized: Boolean
    ) {
        // For a Section, its own cellData is reported, so onCellLongClicked always receives a
        // CellData.
        val cellData = cell.data as? TableCell.CellData ?: (cell.data as TableCell.Section).cellData
        tableView.tableEvents?.onCellLongClicked(cellData, coordinates, isEllipsized)
    }

    override fun onDataSelected(
        cell: SelectedDataCell,
        coordinates: ScreenCoordinate,
        isEllipsized: Boolean
    ) {
        val columnPosition = cell.xPosition
        val layoutManager = tableView.dataRecyclerView.layoutManager as LinearLayoutManager
        val last = tableView.lastSelectedCell
        // The previously selected cell is rebound with a Unit payload so it can redraw unselected.
        // Nothing happens if its column is off screen.
        last?.let {
            (layoutManager.findViewByPosition(it.xPosition) as? RecyclerView)?.adapter?.notifyItemChanged(it.yPosition, Unit)
        }
        // Tapping the selected cell again clears the selection. The click events below still fire
        // either way.
        tableView.lastSelectedCell = last.run { if (this == cell) null else cell }
        when (val d = cell.data) {
            is TableCell.CellData -> {
                val root = cell.rootSection
                // leafHeaders is indexed by column position, and that position includes the
                // scrolling section columns.
                val leafHeader = tableView.dataProvider.leafHeaders[columnPosition]
                // Data clicks are reported only when the cell has a root section.
                if (root != null) {
                    tableView.tableEvents?.onDataClicked(
                        d,
                        root,
                        cell.parentSection,
                        leafHeader,
                        coordinates,
                        isEllipsized
                    )
                }
            }

            is TableCell.Section -> {
                val leafHeader = tableView.dataProvider.leafHeaders[columnPosition]
                tableView.tableEvents?.onSectionClicked(
                    d,
                    leafHeader,
                    coordinates,
                    isEllipsized
                )
            }

            is TableCell.Footer -> {
                // Footer clicks raise no event
            }
        }
        (layoutManager.findViewByPosition(columnPosition) as? RecyclerView)?.adapter?.notifyItemChanged(cell.yPosition, Unit)
    }

    /**
     * Clears any selection: the old cell is redrawn and listeners are told that all cells are
     * deselected.
     */
    override fun onDeSelected() {
        val layoutManager = tableView.dataRecyclerView.layoutManager as LinearLayoutManager
        val last = tableView.lastSelectedCell
        last?.let {
            (layoutManager.findViewByPosition(it.xPosition) as? RecyclerView)?.adapter?.notifyItemChanged(it.yPosition, Unit)
        }
        tableView.lastSelectedCell = null
        tableView.tableEvents?.onAllCellDeselected()
    }
}
