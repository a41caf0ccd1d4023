package com.zoho.crm.charts.tableview.recyclerview.header.row

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zoho.crm.charts.commons.dpToPx
import com.zoho.crm.charts.tableview.ITableView
import com.zoho.crm.charts.tableview.data.IntTree
import com.zoho.crm.charts.tableview.data.TableHeader
import com.zoho.crm.charts.tableview.data.Tree

/**
 * Custom Adapter for handling the header of each rows of the table view.
 * @param tableView the instance of table view.
 * */
internal class HeaderRowRecyclerViewAdapter(private val tableView: ITableView) :
    RecyclerView.Adapter<HeaderRowRecyclerViewAdapter.CellViewHolder>() {

    /**
     * Assigning a new list always triggers a full rebind.
     */
    var dataset = listOf<TableHeader>()
        set(value) {
            // Data set of the adapter is the headers.
            field = value
            notifyDataSetChanged()
        }

    inner class CellViewHolder(val linearLayout: LinearLayout) : RecyclerView.ViewHolder(linearLayout) {

        /**
         * This holds one horizontal container per header level, top level first, and is rebuilt on
         * every bind.
         */
        var layouts = mutableListOf<LinearLayout>()
        private var widthTree = IntTree(0)
        private var headerValues = Tree("")
        /**
         * Each leaf header maps to its width node so table widths can be written into the tree.
         */
        private var headerWidthMap = hashMapOf<TableHeader, IntTree>()

        /**
         * The chunky method that is used to create a new view for each new row.
         * @param count number of items.
         * @param texts headerValues.
         * @param corner array that is used to offset the view and make it look like a curved table view.
         * @param rowContainer the index of the row container to create the header view in.
         * */
        private fun createTextViews(rowContainer: Int, count: Int, texts: List<String>, corner: FloatArray) {
            // texts must hold at least count entries, one per node at this level.
            val layout = layouts[rowContainer]
            val shapeDrawable =
                GradientDrawable().also {
                    it.setColor(tableView.tableStyle.headerBorderColor)
                    it.cornerRadii = corner
                }
            layout.background = shapeDrawable
            for (index in 0 until count) {
                val textView = TextView(linearLayout.context)
                textView.id = View.generateViewId()
                val layoutParams =
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        if (rowContainer == layouts.size - 1) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT,
                    ).also {
                        it.setMargins(
                            tableView.dataMargin,
                            tableView.dataMargin,
                            dpToPx(0),
                            if (index == count - 1) {
                                tableView.dataMargin
                            } else {
                                dpToPx(0)
                            },
                        )
                    }
                textView.layoutParams = layoutParams
                textView.setPadding(
                    tableView.dataPadding,
                    tableView.dataPadding,
                    tableView.dataPadding,
                    tableView.dataPadding,
                )
                textView.maxLines = 1
                textView.textSize = tableView.tableStyle.headerTextSize
                textView.setTextColor(tableView.tableStyle.headerTextColor)
                textView.setBackgroundColor(tableView.tableStyle.headerBackgroundColor)
                textView.gravity = tableView.tableStyle.headerTextGravity
                textView.text = texts[index]
                val drawable =
                    GradientDrawable().also {
                        it.setColor(
                            tableView.tableStyle.headerBackgroundColor,
                        )
                        it.cornerRadii = corner
                    }
                // This drawable replaces the plain background color set above, giving the label
                // the corner radii of its level.
                textView.background = drawable
                layout.addView(textView)
            }
        }

        /**
         * Method used to create the parent placeholder container for each row.
         * @param count number of rows.
         * */
        private fun createView(count: Int) {
            // Views from a previous bind are removed before the containers are added.
            linearLayout.removeAllViews()
            for (index in 0 until count) {
                linearLayout.addView(
                    LinearLayout(linearLayout.context).also {
                        it.id = View.generateViewId()
                        it.layoutParams =
                            LinearLayout.LayoutParams(
                                WRAP_CONTENT,
                                if (index == count -
                                    1
                                ) {
                                    ViewGroup.LayoutParams.MATCH_PARENT
                                } else {
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                },
                            )
                        it.orientation = LinearLayout.HORIZONTAL
                        // The index in layouts equals the header level, which createTextViews and
                        // setWidthsForRow rely on.
                        layouts.add(it)
                    },
                )
            }
        }

        /**
         * Method used to create the tree structure of the header for the current row.
         * @param header the header of the row.
         * */
        private fun createWidthTreeForHeader(header: TableHeader): Pair<IntTree, Tree<String>> {
            // Two trees of the same shape are built, one for widths and one for labels, so nodes
            // at the same level line up by index.
            val widthNode = IntTree(0)
            val headerNode = Tree(header.label)
            val widthNodeList = mutableListOf<IntTree>()
            val valueNodeList = mutableListOf<Tree<String>>()
            header.subHeaders?.forEach {
                with(createWidthTreeForHeader(it)) {
                    widthNodeList.add(first)
                    valueNodeList.add(second)
                }
            }
            widthNode.children = widthNodeList
            headerNode.children = valueNodeList
            // Only leaves are recorded, because parent widths are derived from them later.
            if (header.subHeaders == null) {
                headerWidthMap[header] = widthNode
            }
            return widthNode to headerNode
        }

        /**
         * Method used to set width for each row.
         * @param row the row number.
         * @param widthList the width of the header.
         * @param isLastRow checks whether its the last row. If so then the right margin of the last cell is set.
         * */
        private fun setWidthsForRow(row: Int, widthList: List<Int>, isLastRow: Boolean) {
            val linearLayout = layouts[row]
            with(linearLayout) {
                for (index in 0 until childCount) {
                    val childAt = getChildAt(index)
                    // Only the last cell of the last item gets the right margin.
                    val marginLeft = if (isLastRow && index == layouts[row].childCount - 1) tableView.dataMargin else 0
                    val marginBottom = if (row == layouts.size - 1) tableView.dataMargin else 0
                    (childAt.layoutParams as LinearLayout.LayoutParams)
                        .setMargins(tableView.dataMargin, tableView.dataMargin, marginLeft, marginBottom)
                    // widthList needs one entry per child, in the same order as the nodes at this
                    // level.
                    childAt.layoutParams.width = widthList[index]
                }
            }
        }

        /**
         * Method called each time the onBind method of the adapter is called.
         * @param header the current header.
         * @param widthMap the map of width for each header.
         * @param position the position used in determining the corners.
         * */
        fun init(header: TableHeader, widthMap: HashMap<TableHeader, Int>, position: Int) {
            // Holders are recycled, so containers and trees from the previous header are
            // discarded.
            layouts = mutableListOf()
            linearLayout.removeAllViews()
            val radius = tableView.tableStyle.borderRadius
            // The radii are x/y pairs for top-left, top-right, bottom-right and bottom-left. The
            // first item rounds its top-left corner, the last item its top-right. With a single
            // item both top corners are rounded.
            val cornerRadius = if (position == 0) {
                floatArrayOf(radius, radius, if (itemCount == 1) radius else 0f, if (itemCount == 1) radius else 0f, 0f, 0f, 0f, 0f)
            } else if (position == itemCount - 1) {
                floatArrayOf(0f, 0f, radius, radius, 0f, 0f, 0f, 0f)
            } else {
                floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
            }
            val isLastRow = position == itemCount - 1
            with(createWidthTreeForHeader(header)) {
                widthTree = first
                headerValues = second
            }
            // Depth counts edges, so the number of levels is depth + 1, and a header without sub
            // headers gives one level.
            val depth = widthTree.depth + 1
            createView(depth)
            for (index in layouts.indices) {
                val updatedWidthList = if (widthTree.children.isEmpty()) 1 else widthTree.getAllNodesFromLevel(index).size
                val dat = headerValues.getAllNodesFromLevel(index).map { it.value }
                createTextViews(index, updatedWidthList, dat, if (index == 0) cornerRadius else floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f))
            }
            // Leaf widths are copied from the table's width map; a leaf missing from it gets 0.
            headerWidthMap.keys.forEach { tableHeader ->
                headerWidthMap[tableHeader]?.apply {
                    value = widthMap[tableHeader] ?: 0
                }
            }
            // Each parent becomes the sum of its leaves plus one margin per gap. For example,
            // three leaves of 50 with margin 4 give 150 + 8 = 158.
            widthTree.assignValuesBasedOnLeafNodes(tableView.dataMargin)
            for (index in layouts.indices) {
                val widthList =
                    if (widthTree.children.isEmpty()) {
                        // For a header without sub headers the root itself is the only width.
                        listOf(widthTree.value)
                    } else {
                        widthTree.getAllNodesFromLevel(index).map {
                            it.value
                        }
                    }
                setWidthsForRow(index, widthList, isLastRow)
            }
        }
    }

    override fun onBindViewHolder(holder: CellViewHolder, position: Int) {
        // This is the same width map SectionHeaderView sizes its labels from.
        holder.init(dataset[position], tableView.widthMap, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CellViewHolder {
        val newLL =
            LinearLayout(parent.context).also {
                it.id = View.generateViewId()
                it.layoutParams =
                    LinearLayout.LayoutParams(
                        WRAP_CONTENT,
                        (tableView.dataProvider.headerRowCount) * (tableView.titleTextHeight + tableView.dataMargin),
                    )
                it.orientation = LinearLayout.VERTICAL
            }
        return CellViewHolder(newLL)
    }

    override fun getItemCount() = dataset.size
}
