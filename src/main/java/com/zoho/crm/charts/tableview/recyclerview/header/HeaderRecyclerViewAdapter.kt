package com.zoho.crm.charts.tableview.recyclerview.header

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import com.zoho.crm.charts.commons.dpToPx
import com.zoho.crm.charts.tableview.HeaderClickListener
import com.zoho.crm.charts.tableview.ITableView
import com.zoho.crm.charts.tableview.ScreenCoordinate
import com.zoho.crm.charts.tableview.TableView.SortState
import com.zoho.crm.charts.tableview.data.TableHeader
import com.zoho.crm.charts.zcrmvtable.utils.ZTableUtils.Companion.isEllipsed

internal class HeaderRecyclerViewAdapter(
        val tableView: ITableView,
        private val cellClickListener: HeaderClickListener): RecyclerView.Adapter<HeaderRecyclerViewAdapter.HeaderViewHolder>() {

    var dataset: List<TableHeader> = listOf()
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value;
            notifyDataSetChanged()
        }

    var isSortingEnabled: Boolean = true
        set(value) {
            // Notifies only on a real change, since every notify rebuilds all header views.
            if (field != value) {
                field = value;
                notifyDataSetChanged()
            }
        }

    override fun getItemCount() = dataset.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HeaderViewHolder {
        // An empty vertical container; the content is built on each bind because each column's
        // header tree can differ.
        val linearLayout = LinearLayout(parent.context).apply {
            id = View.generateViewId()
            layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )
            orientation = LinearLayout.VERTICAL
        }
        return HeaderViewHolder(linearLayout)
    }

    override fun onBindViewHolder(holder: HeaderViewHolder, position: Int) {
        val header = dataset[position]
        holder.setData(header, position)
    }

    /**
     * Walks a header tree. Returns non-null when updatedHeader is reached by identity, or when a
     * header on the path has a sort state other than NONE. That state is reset to NONE and the
     * walk stops there. A header's own state is checked before its sub headers.
     */
    private fun headerDfs(header: TableHeader, updatedHeader: TableHeader): TableHeader? {
        if(header === updatedHeader) return header

        if(header.sortState != SortState.NONE) {
            header.sortState = SortState.NONE
            return header
        }

        var found: TableHeader? = null
        header.subHeaders?.forEach { subHeader ->
            if(headerDfs(subHeader, updatedHeader) != null && found == null) found = subHeader
        }
        return found
    }

    /**
     * Every root column whose tree held the updated header or a cleared sort state is rebound. The
     * Unit payload is non-empty, so the default animator reuses the same holder. onBindViewHolder
     * ignores payloads, so the whole column is rebuilt.
     */
    fun updateHeader(updatedHeader: TableHeader) {
        dataset.forEachIndexed { position, header ->
            if(headerDfs(header, updatedHeader) != null) {
                notifyItemChanged(position, Unit)
            }
        }

    }

    inner class HeaderViewHolder(private val linearLayout: LinearLayout) : RecyclerView.ViewHolder(linearLayout) {

        private var textViews: Array<ArrayList<View>> = arrayOf()

        private fun createLayout(position: Int) {

            // Levels with no headers are dropped, so rowPosition counts only filled rows.
            val rowEntries = textViews.filter { it.isNotEmpty() }

            rowEntries.forEachIndexed { rowPosition, row ->

                val radii = getCornerRadii(position, rowPosition == 0)
                val totalRowElements = rowEntries.size

                val rowLayout = LinearLayout(linearLayout.context).apply {
                    id = View.generateViewId()
                    // Height 0 with weight 1 shares the container height equally among non-empty
                    // rows. With headerMaxRowCount 3 and a tree two levels deep, each row takes
                    // half the height.
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        0
                    ).apply {
                        weight = 1f
                    }
                    orientation = LinearLayout.HORIZONTAL
                    // The row is painted in the border color. The margins left around each header
                    // show it as grid lines.
                    background = GradientDrawable().apply {
                        setColor(tableView.tableStyle.headerBorderColor)
                        cornerRadii = radii
                    }
                }
                row.forEach {
                    rowLayout.addView(it)
                }
                linearLayout.addView(rowLayout)
            }
        }

        /**
         * Returns a ConstraintLayout containing a TextView and an optional sort icon container if sorting is enabled
         * @param header TableHeader to be used for the header layout
         * @param radii FloatArray containing the corner radius of the header
         * @param bottomMargin Int representing the margin of the header from bottom
         * @param marginRight Int representing the margin of the header from right
         * @param width Horizontal scope of the current view which will be assigned as the width
         */
        private fun getHeaderLayout(header: TableHeader, radii: FloatArray, bottomMargin: Int, marginRight: Int, width: Int = ViewGroup.LayoutParams.WRAP_CONTENT): ConstraintLayout {
            val textView = getHeaderTextView(header)
            val sortContainer = if(header.isSortable && isSortingEnabled) getSortIconContainer(linearLayout.context, header.sortState) {
                cellClickListener.onHeaderSortClicked(header, it)
            } else null
            val constraintLayout = ConstraintLayout(linearLayout.context).apply {
                id = View.generateViewId()
                layoutParams = LinearLayout.LayoutParams(
                        width,
                        ViewGroup.LayoutParams.MATCH_PARENT
                ).apply {
                    // Left and top always get dataMargin; right and bottom come from the caller.
                    setMargins(
                            tableView.dataMargin,
                            tableView.dataMargin,
                            marginRight,
                            bottomMargin
                    )
                }

                background = GradientDrawable().apply {
                    setColor(header.customBackgroundColor ?: tableView.tableStyle.headerBackgroundColor)
                    cornerRadii = radii
                }
                addView(textView)
                sortContainer?.let { addView(it) }

                val constraintSet = ConstraintSet()
                constraintSet.clone(this)

                constraintSet.constrainHeight(textView.id, 0)
                constraintSet.connect(
                    textView.id,
                    ConstraintSet.START,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.START,
                )
                // A height of 0 spans the cell top to bottom
                constraintSet.centerVertically(textView.id, ConstraintSet.PARENT_ID)

                // With sort icons, the label ends at their start, so it ellipsizes before them.
                // Without icons, it spans to the parent end.
                sortContainer?.let {
                    constraintSet.connect(textView.id, ConstraintSet.END, sortContainer.id, ConstraintSet.START)
                    constraintSet.constrainHeight(sortContainer.id, 0)
                    constraintSet.centerVertically(sortContainer.id, ConstraintSet.PARENT_ID)
                    constraintSet.connect(sortContainer.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                } ?: run {
                    constraintSet.connect(textView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                }

                constraintSet.applyTo(this)

            }
            return constraintLayout
        }

        /**
         * Returns a TextView to be used as header of a column.
         */
        private fun getHeaderTextView(header: TableHeader): TextView {
            return TextView(linearLayout.context).apply {
                id = View.generateViewId()
                layoutParams = ConstraintLayout.LayoutParams(
                   ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                   ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                )
                setPadding(
                        tableView.headerPadding,
                        tableView.headerPadding,
                        tableView.headerPadding,
                        tableView.headerPadding
                )
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
                textSize = tableView.tableStyle.headerTextSize
                setTextColor(header.customTextColor ?: tableView.tableStyle.headerTextColor)
                typeface = tableView.tableStyle.headerTypeface
                gravity = tableView.tableStyle.headerTextGravity
                text = header.label
                // Returning true consumes the long press, so the plain click listener does not
                // also fire.
                setOnLongClickListener { view ->
                    val isEllipsisApplied = this@apply.isEllipsed()
                    val location = IntArray(2)
                    view.getLocationInWindow(location)
                    cellClickListener.onHeaderLongClicked(header, ScreenCoordinate(location[0], location[1]), isEllipsisApplied)
                    return@setOnLongClickListener true
                }
                setOnClickListener { view ->
                    val isEllipsisApplied = this@apply.isEllipsed()
                    val location = IntArray(2)
                    view.getLocationInWindow(location)
                    cellClickListener.onHeaderClicked(header, ScreenCoordinate(location[0], location[1]), isEllipsisApplied)
                }
            }
        }

        /**
         * Returns the corner radius for the View based on its current position
         * @param columnPosition Int representing the column position
         * @param isTopRow Boolean representing whether the row is at top
         */
        private fun getCornerRadii(columnPosition: Int, isTopRow: Boolean): FloatArray {
            val borderRadius = tableView.tableStyle.borderRadius

            // GradientDrawable radii come in x/y pairs for top-left, top-right, bottom-right and
            // bottom-left. Only the top row is rounded.
            if(!isTopRow) return floatArrayOf(
                    0f, 0f,
                    0f, 0f,
                    0f, 0f,
                    0f, 0f
            )

            return when(columnPosition) {
                0 -> floatArrayOf(
						borderRadius, borderRadius,
						if (getItemCount() == 1) borderRadius else 0f, if (getItemCount() == 1) borderRadius else 0f,
						0f, 0f,
						0f, 0f
				)

                // With a single column, position 0 matches the first branch, which rounds both
                // top corners.
                getItemCount() -1 -> floatArrayOf(
						0f, 0f,
						borderRadius, borderRadius,
						0f, 0f,
						0f, 0f
				)

                else -> floatArrayOf(
						0f, 0f,
						0f, 0f,
						0f, 0f,
						0f, 0f
				)
            }
        }

        /**
         * Returns the width of the header. The width of a header with sub headers is the sum of the widths of its
         * sub headers plus the margins between them; each header layout is added to the row of its level.
         *
         * @param header TableHeader to be used for the header layout (SubHeaders of the current element will be looked up recursively)
         * @param rowIndex Row index of the current header column
         * @param position (when in general context, corresponds to position of root on X Axis in stacked column layout)
         * @param isLastItem Boolean representing if this element is the last element among its siblings on same level
         */
        private fun getHeaderWidthMultiplier(header: TableHeader, rowIndex: Int, position: Int, isLastItem: Boolean): Int {
            // Returns the header's width in pixels and adds its layout to the row list of its
            // depth, children first. For example, leaves of 100 and 120 with dataMargin 4 give a
            // parent width of 100 + 120 + 4 = 224.
            var carry:Int = 0
            if (!header.subHeaders.isNullOrEmpty()) {
                header.subHeaders?.forEachIndexed { index, subHeader ->
                    carry += getHeaderWidthMultiplier(subHeader,  rowIndex+1, position , index == header.subHeaders!!.size - 1)
                }
                carry += (header.subHeaders!!.size - 1) * tableView.dataMargin

                val radii = getCornerRadii(position, rowIndex == 0)

                // Only the rightmost header at each level of the last column gets a right margin,
                // so the table's right edge shows a border too.
                val marginRight = if (isLastItem && getItemCount() - 1 == position) {
                    tableView.dataMargin
                } else 0

                // Group headers get no bottom margin; their children's top margin supplies the
                // gap. rowIndex must stay below headerMaxRowCount or this indexing throws.
                textViews[rowIndex].add(getHeaderLayout(header, radii, 0, marginRight, carry))

            } else {
                // A leaf must be present in leafHeaders; indexOf gives -1 otherwise, and
                // widths[-1] throws.
                val headerIndex = tableView.dataProvider.leafHeaders.indexOf(header)
                val headerWidth = tableView.dataProvider.widths[headerIndex]

                val radii = getCornerRadii(position, rowIndex == 0)

                val dataMargin = when {
                    isLastItem && getItemCount() - 1 == position -> {
                        tableView.dataMargin
                    }
                    else -> 0
                }

                textViews[rowIndex].add(getHeaderLayout(header, radii, tableView.dataMargin, dataMargin, headerWidth))

                carry = headerWidth
            }
        return carry
        }

        /**
         * Returns a ConstraintLayout which holds the ascending and descending sort icons.
         * @param context Context to be used for creation of the ImageViews
         */
        private fun getSortIconContainer(context: Context, sortState: SortState, onSortClicked: (ScreenCoordinate) -> Unit): ConstraintLayout {
            val ascendingView = ImageView(context).apply {
                id = View.generateViewId()
                layoutParams = ConstraintLayout.LayoutParams(
                    24.dpToPx(),
                    24.dpToPx()
                ).apply {
                    // The negative margins pull the two 24dp icons toward each other.
                    setMargins(0, 0, 0, -7.dpToPx())
                }
                setImageDrawable(tableView.tableStyle.getAscendingIcon(context))
            }

            val descendingView = ImageView(context).apply {
                id = View.generateViewId()
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                layoutParams = ConstraintLayout.LayoutParams(
                    24.dpToPx(),
                    24.dpToPx()
                ).apply {
                    setMargins(0, -7.dpToPx(), 0, 0)
                }
                setImageDrawable(tableView.tableStyle.getDescendingIcon(context))
            }

            descendingView.visibility = View.VISIBLE
            ascendingView.visibility = View.VISIBLE

            // Ascending state hides the ascending icon and descending hides the descending one;
            // NONE shows both.
            when(sortState) {
                SortState.ASCENDING -> ascendingView.visibility = View.GONE
                SortState.DESCENDING -> descendingView.visibility = View.GONE
                else -> {

                }
            }

            val container = ConstraintLayout(context).apply {
                id = View.generateViewId()
                layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.MATCH_PARENT
                )
                addView(ascendingView)
                addView(descendingView)
                setOnClickListener {
                    val location = IntArray(2)
                    it.getLocationInWindow(location)
                    onSortClicked(ScreenCoordinate(location[0], location[1]))
                }
            }

            val constraintSet = ConstraintSet()
            constraintSet.clone(container)


            //region ascendingView constraints
            constraintSet.connect(ascendingView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            constraintSet.connect(ascendingView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            constraintSet.connect(ascendingView.id, ConstraintSet.BOTTOM, descendingView.id, ConstraintSet.TOP)
            //endregion

            //region descendingView constraints
            constraintSet.connect(descendingView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            constraintSet.connect(descendingView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            constraintSet.connect(descendingView.id, ConstraintSet.TOP, ascendingView.id, ConstraintSet.BOTTOM)
            //endregion

            constraintSet.setVerticalChainStyle(ascendingView.id, ConstraintSet.CHAIN_PACKED)

            constraintSet.applyTo(container)

            return container
        }

        /**
         * Initiates creation and attaching the required Headers into this current view, to be added into RecyclerView.
         * @param header TableHeader to be used for the header layout (SubHeaders of the current element will be looked up recursively)
         * @param position (when in general context, corresponds to position of root on X Axis in stacked column layout)
         */
        fun setData(header: TableHeader, position: Int) {
            // Holders are reused, so views from the previous bind are removed before rebuilding.
            linearLayout.removeAllViews()

            // Fixed height for every column. For example, 3 rows, titleTextHeight 40 and
            // dataMargin 2 give 3 * 42 = 126 px.
            linearLayout.layoutParams.height = tableView.dataProvider.headerMaxRowCount * (tableView.titleTextHeight + tableView.dataMargin)

            // One list per header level, indexed by depth and filled left to right.
            textViews = Array(tableView.dataProvider.headerMaxRowCount) {ArrayList()}
            val isLastItem = position == getItemCount() - 1

            getHeaderWidthMultiplier(header, 0, position, isLastItem)

            createLayout(position)
        }

    }
}
