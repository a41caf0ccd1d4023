/*
 * Renders the table's footer row as a list of one-line labels, one per entry in the data
 * provider's footer list. onCreateViewHolder builds each label with a fixed height, padding and
 * end truncation. onBindViewHolder sizes the label to its column width, picks selection or
 * clickability colors, and sets listeners that report the leaf header, footer cell, window
 * position and ellipsis state to tableEvents. setCellBackground stacks two drawables with matching
 * corners, so the outer frame's border color shows around each label's margins.
 */
package com.zoho.crm.charts.tableview.recyclerview.footer

import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zoho.crm.charts.commons.dpToPx
import com.zoho.crm.charts.databinding.TableViewFooterLayoutBinding
import com.zoho.crm.charts.tableview.ITableView
import com.zoho.crm.charts.tableview.ScreenCoordinate
import com.zoho.crm.charts.tableview.data.TableCell
import com.zoho.crm.charts.zcrmvtable.utils.ZTableUtils

internal class FooterRVAdapter(private val tableView: ITableView) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return tableView.dataProvider.footer.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as FooterViewHolder
        val cell = tableView.dataProvider.footer[position]
        val margin = tableView.dataMargin

        holder.binding.label.run {
            (layoutParams as FrameLayout.LayoutParams).apply {
                // The column width is read at the same index as the footer cell; if the widths
                // list is shorter than the footer, the label gets width 0 instead of throwing.
                width = if (tableView.dataProvider.widths.size > position) {
                    tableView.dataProvider.widths[position].toInt()
                } else {
                    0
                }
                // The label plus its top and bottom margins fills the row, e.g. footerTextHeight
                // 40 with dataMargin 2 gives a label 36 high.
                height = tableView.footerTextHeight - (margin * 2)
                // Only the last cell gets a right margin, so the gap between neighbours is one
                // margin wide (the next cell's left margin) and not two.
                setMargins(
                    margin,
                    margin,
                    if (position == itemCount - 1) margin else 0.dpToPx(),
                    margin
                )
            }

            text = cell.label

            // Selection overrides clickability, so a selected clickable cell uses the selected
            // text color.
            if (isDataSelected(cell, position)) {
                setCellBackground(holder.binding.root, holder.binding.label, position, true)
                setTextColor(tableView.tableStyle.selectedTextColor)
            } else {
                setCellBackground(holder.binding.root, holder.binding.label, position, false)
                setTextColor(
                    if (cell.isClickable) {
                        tableView.tableStyle.footerClickableTextColor
                    } else {
                        tableView.tableStyle.footerTextColor
                    }
                )
            }

            textSize = tableView.tableStyle.footerTextSize
            typeface = tableView.tableStyle.footerTypeface
            gravity = tableView.tableStyle.footerTextGravity

            // The long-click handler is set on every cell, clickable or not, and returns true to
            // consume the event. It reads leafHeaders at the footer's position, so leafHeaders
            // needs at least as many entries as the footer.
            setOnLongClickListener {
                val isEllipsed = if (it is TextView) ZTableUtils.isEllipsed(it) else false
                val location = IntArray(2)
                it.getLocationInWindow(location)
                val header = tableView.dataProvider.leafHeaders[position]
                tableView.tableEvents?.onFooterLongClicked(
                    header,
                    tableView.dataProvider.footer[position],
                    ScreenCoordinate(location[0], location[1]),
                    isEllipsed
                )
                true
            }
            // Each bind replaces the listeners on a recycled holder, so the handler always sees
            // the cell bound at this position. Taps on non-clickable cells are ignored.
            setOnClickListener {
                if (cell.isClickable) {
                    val isEllipsed = if (it is TextView) {
                        ZTableUtils.isEllipsed(it)
                    } else {
                        false
                    }
                    val location = IntArray(2)
                    it.getLocationInWindow(location)
                    val header = tableView.dataProvider.leafHeaders[position]
                    tableView.tableEvents?.onFooterClicked(
                        header,
                        tableView.dataProvider.footer[position],
                        ScreenCoordinate(location[0], location[1]),
                        isEllipsed
                    )
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = TableViewFooterLayoutBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        binding.label.run {
            id = View.generateViewId()
            // These params must be FrameLayout.LayoutParams because onBindViewHolder casts to that
            // type; the width and margins set here are replaced at bind time.
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                tableView.footerTextHeight - (tableView.dataMargin * 2)
            ).apply {
                setMargins(tableView.dataMargin, 0.dpToPx(), 0.dpToPx(), tableView.dataMargin)
            }

            setPadding(
                tableView.footerPadding,
                tableView.footerPadding,
                tableView.footerPadding,
                tableView.footerPadding
            )
            // A single line with end truncation is the state that ZTableUtils.isEllipsed checks
            // when the click handlers report whether the text is cut off.
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
        }

        // The row is laid out again each time it is attached to the window, so a recycled row is
        // measured with the sizes set at its latest bind.
        binding.root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                v.requestLayout()
            }

            override fun onViewDetachedFromWindow(v: View) {
                /* Do nothing */
            }
        })

        return FooterViewHolder(binding)
    }

    private fun isDataSelected(cell: TableCell.CellData, position: Int): Boolean {
        // A cell counts as selected only when both the column index and the cell data match the
        // last selected cell; with no selection, nothing is highlighted.
        val selectedCell = tableView.lastSelectedCell
        return if (selectedCell != null) {
            selectedCell.xPosition == position && selectedCell.data == cell
        } else {
            false
        }
    }

    private fun setCellBackground(
        parent: FrameLayout,
        label: TextView,
        position: Int,
        isSelected: Boolean
    ) {
        val backgroundColor = if (isSelected) {
            tableView.tableStyle.selectedBackgroundColor
        } else {
            tableView.tableStyle.footerBackgroundColor
        }

        val radii = tableView.tableStyle.borderRadius
        val radiiFloatArray = when (position) {
            // cornerRadii takes x,y pairs in the order top-left, top-right, bottom-right,
            // bottom-left, so the first cell rounds its bottom-left corner. With a single cell,
            // this branch wins and rounds the bottom-right corner too.
            0 -> floatArrayOf(0f, 0f, 0f, 0f, if (itemCount == 1) radii else 0f, if (itemCount == 1) radii else 0f, radii, radii)
            // The last cell, when there is more than one, rounds only its bottom-right corner
            // (pair four); middle cells keep all corners square.
            itemCount - 1 -> floatArrayOf(0f, 0f, 0f, 0f, radii, radii, 0f, 0f)
            else -> floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
        }

        label.background = GradientDrawable().apply {
            setColor(backgroundColor)
            cornerRadii = radiiFloatArray

            if (isSelected) {
                // The selected border is drawn with a width of dataMargin, the same as the margin
                // gap, in the selected border color; unselected cells get a zero-width stroke.
                setStroke(tableView.dataMargin, tableView.tableStyle.selectedBorderColor)
            } else {
                setStroke(0, 0)
            }
        }

        // The frame takes the same corner radii but uses the border color; because the label is
        // inset by its margins, this color shows as the lines around each cell.
        parent.background = GradientDrawable().apply {
            setColor(tableView.tableStyle.footerBorderColor)
            cornerRadii = radiiFloatArray
        }
    }

    internal inner class FooterViewHolder(val binding: TableViewFooterLayoutBinding) :
        RecyclerView.ViewHolder(binding.root)
}
