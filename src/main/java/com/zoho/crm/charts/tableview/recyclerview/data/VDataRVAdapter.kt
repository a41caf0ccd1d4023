/*
 * Renders one column of a table as a vertical RecyclerView list. Each row comes from dataSet, and
 * an optional loading item is added at the end when the table reports more records.
 * onCreateViewHolder builds plain cells, sections with an icon, or a progress bar entirely in
 * code. onBindViewHolder sizes each item from the row's height multiplier and the column width,
 * then styles it through bindDefaultValues and setCellBackground. Selection state, clicks and long
 * clicks are passed to the CellClickListener using xPosition together with the item position, and
 * scrolling the loading item into view asks the table for the next page.
 */
package com.zoho.crm.charts.tableview.recyclerview.data

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.zoho.crm.charts.R
import com.zoho.crm.charts.commons.dp
import com.zoho.crm.charts.tableview.CellClickListener
import com.zoho.crm.charts.tableview.ITableView
import com.zoho.crm.charts.tableview.ScreenCoordinate
import com.zoho.crm.charts.tableview.SelectedDataCell
import com.zoho.crm.charts.tableview.TableView
import com.zoho.crm.charts.tableview.data.TableCell
import com.zoho.crm.charts.tableview.data.TableCellData
import com.zoho.crm.charts.zcrmvtable.utils.ZTableUtils.Companion.isEllipsed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.lang.ref.WeakReference

/**
 * The caller must set xPosition, dataSet and isLastColumn before items are bound, because width
 * lookup, selection checks, margins and corner rounding all read them.
 */
internal class VDataRVAdapter(
    internal val tableView: ITableView,
    private val cellClickListener: CellClickListener,
) : RecyclerView.Adapter<VDataRVAdapter.DataRVViewHolder>() {

    /**
     * When true, every item in this column gets a right margin, and the column's last item may get
     * a rounded bottom-right corner.
     */
    var isLastColumn = false

    /**
     * Rows of this column. Item position n maps to dataSet[n], and getItemCount may add one extra
     * slot past the end for the loading item.
     */
    var dataSet: List<TableCellData> = emptyList()

    /**
     * Column index of this adapter. It is used to look up the column width, to query and report
     * selection, and to round the bottom-left corner only in column 0.
     */
    var xPosition = -1

    /**
     * Width used only by the loading item. Changing it rebinds every item so the progress bar
     * picks up the new width.
     */
    var dataWidth: Int = TableView.DEFAULT_TABLE_CELL_WIDTH
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onBindViewHolder(holder: DataRVViewHolder, position: Int) {
        // Read once per bind and passed down, so margins and corner radii both drop their bottom
        // treatment when the data provider has a footer.
        val isFooterEnabled = tableView.dataProvider.footer.isNotEmpty()
        when (holder) {
            is DataRVViewHolder.CellViewHolder -> {
                handleBindingForDataCell(position, holder.layout, holder.textView, isFooterEnabled)
            }

            is DataRVViewHolder.LoadingViewHolder -> {
                // The loading item uses a single-row height, unlike data cells, whose height
                // scales by heightMultiplier.
                setMarginsBasedOnConstraints(
                    position,
                    holder.progressBar,
                    isFooterEnabled,
                    tableView.dataTextHeight + tableView.dataMargin - tableView.dataMargin,
                    dataWidth
                )

                holder.progressBar.setOnClickListener {
                    // Consume clicks on the loading cell
                }
            }

            is DataRVViewHolder.SectionViewHolder -> {
                handleBindingForSectionCell(
                    position,
                    holder.layout,
                    holder.linearLayout,
                    holder.textView,
                    holder.imageView,
                    isFooterEnabled
                )
            }
        }
    }

    /**
     * View types come from getItemViewType, and any type other than DATA_CELL or
     * SECTION_WITH_IMAGE_CELL is built as the loading item. Layout params set here on the bound
     * child views are replaced on bind by setMarginsBasedOnConstraints.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataRVViewHolder {
        return when (viewType) {
            DATA_CELL -> {
                // The text is limited to one line with an end ellipsis, so isEllipsed can tell the
                // click listeners whether the text was cut.
                val textView = TextView(parent.context).apply {
                    id = View.generateViewId()
                    layoutParams =
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                    setPadding(
                        tableView.dataPadding,
                        tableView.dataPadding,
                        tableView.dataPadding,
                        tableView.dataPadding
                    )
                    maxLines = 1
                    ellipsize = TextUtils.TruncateAt.END
                }

                val layout = LinearLayout(parent.context).apply {
                    id = View.generateViewId()
                    orientation = LinearLayout.HORIZONTAL
                    addView(textView)
                }

                DataRVViewHolder.CellViewHolder(
                    layout = layout,
                    textView = textView
                )
            }

            SECTION_WITH_IMAGE_CELL -> {
                val imageView = ImageView(parent.context).apply {
                    id = View.generateViewId()
                    layoutParams = LinearLayout.LayoutParams(
                        tableView.tableStyle.iconSize, tableView.tableStyle.iconSize
                    )
                    // The default user icon is shown until a bound section loads its own icon. The
                    // tint applied below is cleared at that point.
                    val drawable =
                        ContextCompat.getDrawable(context, R.drawable.default_user_icon)

                    // A LightingColorFilter that multiplies by black and then adds the section
                    // text color turns every pixel of the icon into that color, keeping only the
                    // icon's alpha shape.
                    setColorFilter(
                        LightingColorFilter(
                            Color.BLACK,
                            tableView.tableStyle.sectionTextColor
                        )
                    )

                    Glide.with(context)
                        .load(drawable)
                        .apply(RequestOptions.bitmapTransform(CircleCrop()))
                        .into(this)
                }

                val textView = TextView(parent.context).apply {
                    id = View.generateViewId()
                    layoutParams =
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, tableView.tableStyle.iconSize
                        )
                    setPadding(8.dp(), 0, 0, 0)
                    maxLines = 1
                    ellipsize = TextUtils.TruncateAt.END
                }

                // This inner layout carries the padding and receives the margins and cell
                // background on bind. The outer layout shows the border color through those
                // margins.
                val linearLayout = LinearLayout(parent.context).apply {
                    id = View.generateViewId()
                    orientation = LinearLayout.HORIZONTAL
                    setPadding(
                        tableView.dataPadding,
                        tableView.dataPadding,
                        tableView.dataPadding,
                        tableView.dataPadding
                    )
                    addView(imageView)
                    addView(textView)
                    gravity = tableView.tableStyle.sectionTextGravity
                }

                val layout = LinearLayout(parent.context).apply {
                    id = View.generateViewId()
                    orientation = LinearLayout.HORIZONTAL
                    addView(linearLayout)
                }

                DataRVViewHolder.SectionViewHolder(
                    rootLayout = layout,
                    linearLayout = linearLayout,
                    textView = textView,
                    imageView = imageView
                )
            }

            else -> {
                // The progress bar is tinted with the data text color, using the same
                // multiply-by-black filter as the section icon.
                val progressBar = ProgressBar(parent.context).apply {
                    id = View.generateViewId()
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )

                    setPadding(
                        tableView.dataPadding,
                        tableView.dataPadding,
                        tableView.dataPadding,
                        tableView.dataPadding
                    )

                    // Set the color of the default progress bar
                    indeterminateDrawable.setColorFilter(
                        LightingColorFilter(
                            Color.BLACK,
                            tableView.tableStyle.dataTextColor
                        )
                    )
                }

                val layout = LinearLayout(parent.context).apply {
                    id = View.generateViewId()
                    orientation = LinearLayout.HORIZONTAL
                    addView(progressBar)
                }

                DataRVViewHolder.LoadingViewHolder(
                    layout = layout,
                    progressBar = progressBar
                )
            }
        }
    }

    /**
     * Each holder's layout is the root item view, and its background supplies the border color.
     * The subclasses keep the child views that binding resizes and styles.
     */
    internal sealed class DataRVViewHolder(val layout: LinearLayout) :
        RecyclerView.ViewHolder(layout) {

        class CellViewHolder(layout: LinearLayout, val textView: TextView) :
            DataRVViewHolder(layout)

        class SectionViewHolder(
            rootLayout: LinearLayout,
            val linearLayout: LinearLayout,
            val textView: TextView,
            val imageView: ImageView
        ) :
            DataRVViewHolder(rootLayout)

        class LoadingViewHolder(layout: LinearLayout, val progressBar: ProgressBar) :
            DataRVViewHolder(layout)
    }

    /**
     * The loading item attaches only when the user has scrolled to the end of the column. The
     * table is then asked to paginate with the current item count, which includes the loading
     * slot.
     */
    override fun onViewAttachedToWindow(holder: DataRVViewHolder) {
        super.onViewAttachedToWindow(holder)

        if (holder is DataRVViewHolder.LoadingViewHolder) {
            tableView.onPaginationTriggered(itemCount)
        }
    }

    /**
     * Applies the selected or normal text color, gravity and size, then the cell background. For a
     * section with an icon, textView is the inner layout, so the TextView casts yield null and
     * only the background is set; handleBindingForSectionCell therefore styles that text itself.
     */
    private fun bindDefaultValues(
        layout: LinearLayout,
        textView: View,
        customBackgroundColor: Int?,
        yPosition: Int,
        isFooterEnabled: Boolean,
        tableCellData: TableCellData
    ) {
        // Selection is keyed by both column and row, so the same row in another column stays
        // unselected.
        if (cellClickListener.isDataSelected(xPosition, yPosition)) {
            setCellBackground(
                layout,
                textView,
                yPosition,
                customBackgroundColor,
                isSelected = true,
                isFooterEnabled = isFooterEnabled
            )

            (textView as? TextView)?.setTextColor(tableView.tableStyle.selectedTextColor)
        } else {
            // The background is cleared before the new one is built, so a recycled view does not
            // keep a stale selected drawable.
            textView.background = null
            when (val tableCellValue = tableCellData.tableCell) {
                is TableCell.CellData -> {
                    (textView as? TextView)?.apply {
                        // A clickable cell uses its custom selected text color if present,
                        // otherwise the style's clickable color. A plain cell uses its custom text
                        // color, otherwise the style's data text color.
                        setTextColor(
                            if (tableCellValue.isClickable) {
                                tableCellData.tableCell.customSelectedTextColor
                                    ?: tableView.tableStyle.dataClickableTextColor
                            } else {
                                tableCellData.tableCell.customTextColor
                                    ?: tableView.tableStyle.dataTextColor
                            }
                        )

                        gravity = tableView.tableStyle.dataTextGravity
                        textSize = tableView.tableStyle.dataTextSize
                    }
                }

                is TableCell.Section -> {
                    (textView as? TextView)?.apply {
                        setTextColor(
                            if (tableCellValue.cellData.isClickable) {
                                tableView.tableStyle.sectionClickableTextColor
                            } else {
                                tableView.tableStyle.sectionTextColor
                            }
                        )

                        gravity = tableView.tableStyle.sectionTextGravity
                        textSize = tableView.tableStyle.sectionTextSize
                    }
                }

                else -> {
                    (textView as? TextView)?.apply {
                        setTextColor(tableView.tableStyle.dataTextColor)
                    }
                }
            }

            setCellBackground(
                layout,
                textView,
                yPosition,
                customBackgroundColor,
                isSelected = false,
                isFooterEnabled = isFooterEnabled
            )
        }
    }

    /**
     * Binds any row that is not a section with an icon, which includes sections without one. The
     * click handlers capture this row's data and position.
     */
    private fun handleBindingForDataCell(
        position: Int, parent: LinearLayout, textView: TextView, isFooterEnabled: Boolean,
    ) {
        // The height spans heightMultiplier rows, including the margins between them. With
        // multiplier 2, text height 40 and margin 1 it is 2 * 41 - 1 = 81, which matches two
        // 40-pixel cells plus the 1-pixel gap. The width comes from the provider's list at
        // xPosition, or is 0 when the list is not that long.
        setMarginsBasedOnConstraints(
            position,
            textView,
            isFooterEnabled,
            (dataSet[position].heightMultiplier * (tableView.dataTextHeight + tableView.dataMargin)) - tableView.dataMargin,
            if (tableView.dataProvider.widths.size > xPosition) {
                tableView.dataProvider.widths[xPosition]
            } else {
                0
            }
        )


        val data = dataSet[position]

        bindDefaultValues(
            parent,
            textView,
            data.tableCell.customBackgroundColor,
            position,
            isFooterEnabled,
            data
        )

        textView.typeface = tableView.tableStyle.dataTypeface

        // A long click reports the cell whether or not it is clickable. Returning true consumes
        // the event, so the click listener does not also fire.
        textView.setOnLongClickListener { view ->
            val isEllipsed = (view as? TextView)?.isEllipsed() ?: false

            val locationArray = intArrayOf(0, 0)
            view.getLocationInWindow(locationArray)
            val rect = Rect()
            view.getLocalVisibleRect(rect)
            // Adding the visible rect's top moves y down to the first visible pixel when the cell
            // is partly scrolled off the top of its parent.
            val coordinate = ScreenCoordinate(
                x = locationArray[0],
                y = locationArray[1] + rect.top
            )
            cellClickListener.onDataLongClicked(
                SelectedDataCell(
                    data.tableCell,
                    xPosition,
                    position,
                    data.rootSection,
                    data.parentSection
                ), coordinate, isEllipsed
            )
            true
        }

        // Only clickable cells are reported as selected; tapping any other cell clears the
        // selection.
        textView.setOnClickListener { view ->
            if (data.tableCell.isClickable) {

                val isEllipsed = (view as? TextView)?.isEllipsed() ?: false

                val locationArray = intArrayOf(0, 0)
                view.getLocationInWindow(locationArray)
                val coordinate = ScreenCoordinate(x = locationArray[0], y = locationArray[1])
                cellClickListener.onDataSelected(
                    SelectedDataCell(
                        data.tableCell,
                        xPosition,
                        position,
                        data.rootSection,
                        data.parentSection
                    ), coordinate, isEllipsed
                )
            } else {
                cellClickListener.onDeSelected()
            }
        }

        // Cell kinds other than CellData and Section keep whatever text the recycled view already
        // had.
        when (val tableCellValue = data.tableCell) {
            is TableCell.CellData -> {
                textView.text = tableCellValue.label
            }

            is TableCell.Section -> {
                textView.text = tableCellValue.cellData.label
            }

            else -> {}
        }
    }

    /**
     * Binds a section that has an icon. Margins and the cell background go on the inner layout,
     * while text styling is set here directly on the TextView because bindDefaultValues cannot
     * reach it through the layout.
     */
    private fun handleBindingForSectionCell(
        position: Int,
        parent: LinearLayout,
        linearLayout: LinearLayout,
        textView: TextView,
        imageView: ImageView,
        isFooterEnabled: Boolean
    ) {
        setMarginsBasedOnConstraints(
            position,
            linearLayout,
            isFooterEnabled,
            (dataSet[position].heightMultiplier * (tableView.dataTextHeight + tableView.dataMargin)) - tableView.dataMargin,
            if (tableView.dataProvider.widths.size > xPosition) {
                tableView.dataProvider.widths[xPosition]
            } else {
                0
            }
        )

        val data = dataSet[position]

        // getItemViewType returns SECTION_WITH_IMAGE_CELL only for a Section, so every row routed
        // here matches this cast.
        val cell = data.tableCell as TableCell.Section

        bindDefaultValues(
            parent,
            linearLayout,
            cell.customBackgroundColor,
            position,
            isFooterEnabled,
            data
        )

        textView.typeface = tableView.tableStyle.sectionTypeface

        // When the row is selected, the TextView also gets the selected background and stroke, in
        // addition to the same treatment already given to the inner layout.
        if (cellClickListener.isDataSelected(xPosition, position)) {
            setCellBackground(
                parent,
                textView,
                position,
                cell.customBackgroundColor,
                isSelected = true,
                isFooterEnabled = isFooterEnabled
            )

            textView.setTextColor(tableView.tableStyle.selectedTextColor)
        } else {
            textView.background = null
            // The section's custom colors override the style's section colors in both the
            // clickable and the plain case.
            textView.setTextColor(
                if ((data.tableCell as TableCell.Section).cellData.isClickable) {
                    data.tableCell.customSelectedTextColor
                        ?: tableView.tableStyle.sectionClickableTextColor
                } else {
                    data.tableCell.customTextColor ?: tableView.tableStyle.sectionTextColor
                }
            )

            textView.gravity = tableView.tableStyle.sectionTextGravity
            textView.textSize = tableView.tableStyle.sectionTextSize

            setCellBackground(
                parent,
                textView,
                position,
                cell.customBackgroundColor,
                isSelected = false,
                isFooterEnabled = isFooterEnabled
            )
        }


        textView.text = (data.tableCell as TableCell.Section).cellData.label

        // The icon is resolved off the main thread in this order: the drawable cached on the cell,
        // then the table's event handler, then a black rounded fallback. A result from the event
        // handler is cached on the cell for later binds.
        if (cell.containsIcon == true) {
            // Only a weak reference to the context is held across the coroutine, and the work
            // stops if the context has already been collected when it starts.
            val weakReferenceContext = WeakReference(textView.context)
            CoroutineScope(Dispatchers.Default).launch {
                val context = weakReferenceContext.get() ?: return@launch

                val cachedDrawable = cell.iconDrawable
                val drawable = cachedDrawable ?: tableView.tableEvents?.getImageForSection(
                    context,
                    cell
                )?.also {
                    cell.iconDrawable = it
                } ?: ContextCompat.getDrawable(
                    context,
                    R.drawable.rounded_edge_background
                )?.apply {
                    setColorFilter(
                        LightingColorFilter(
                            Color.BLACK,
                            Color.BLACK
                        )
                    )
                }

                // Views may only be touched on the main thread, so the Glide load switches back
                // there.
                withContext(Dispatchers.Main) {
                    // Removes the tint set on the default icon in onCreateViewHolder, so the
                    // loaded image shows its own colors.
                    imageView.colorFilter = null

                    // A failing Glide load is caught and logged so it does not crash the bind.
                    try {
                        Glide.with(context)
                            .load(drawable)
                            .apply(RequestOptions.bitmapTransform(CircleCrop()))
                            .into(imageView)
                    } catch (e: IllegalArgumentException) {
                        e.printStackTrace()
                        Log.d("TableView", Unit.toString())
                    }
                }
            }
        }

        // Follows the same long-click and click rules as data cells, but the listeners are set on
        // the root layout, so a press on the icon counts too. Here y is the layout's top in the
        // window.
        parent.setOnLongClickListener { view ->
            val isEllipsed = textView.isEllipsed()
            val locationArray = intArrayOf(0, 0)
            view.getLocationInWindow(locationArray)
            val coordinate = ScreenCoordinate(x = locationArray[0], y = locationArray[1])
            cellClickListener.onDataLongClicked(
                SelectedDataCell(
                    cell,
                    xPosition,
                    position,
                    data.rootSection,
                    data.parentSection
                ), coordinate, isEllipsed
            )
            true
        }

        parent.setOnClickListener { view ->
            if ((data.tableCell as TableCell.Section).isClickable) {
                val isEllipsed = textView.isEllipsed()
                val locationArray = intArrayOf(0, 0)
                view.getLocationInWindow(locationArray)
                val coordinate = ScreenCoordinate(x = locationArray[0], y = locationArray[1])

                cellClickListener.onDataSelected(
                    SelectedDataCell(
                        cell,
                        xPosition,
                        position,
                        data.rootSection,
                        data.parentSection
                    ), coordinate, isEllipsed
                )
            } else {
                cellClickListener.onDeSelected()
            }
        }

        // The final gravity is always CENTER, replacing the style gravity set above on every bind
        // of this view type.
        textView.gravity = Gravity.CENTER
    }


    /**
     * Function to set background based on the positions.
     * @param layout LinearLayout - layout which has to be drawn
     * @param textView TextView - TextView to be placed in the LinearLayout
     * @param yPosition Int - Y-position in grid
     * @param customBackgroundColor Int? - Background color to be drawn for the cell
     * @param isSelected Boolean - Tells whether the cell is selected or not
     * */
    private fun setCellBackground(
        layout: LinearLayout,
        textView: View,
        yPosition: Int,
        customBackgroundColor: Int?,
        isSelected: Boolean,
        isFooterEnabled: Boolean
    ) {
        // Background priority: the selected color first, then the cell's custom color, then the
        // style's data or section color chosen by the row's cell type.
        val backgroundColor = if (isSelected) {
            tableView.tableStyle.selectedBackgroundColor
        } else {
            customBackgroundColor ?: if (dataSet[yPosition].tableCell is TableCell.CellData)
                tableView.tableStyle.dataBackgroundColor
            else tableView.tableStyle.sectionBackgroundColor
        }

        val borderRadius = tableView.tableStyle.borderRadius

        // cornerRadii takes x and y radii for top-left, top-right, bottom-right and bottom-left,
        // in that order. Only the last four values, the bottom corners, are ever rounded here.
        val currentCellCornerRadii = if (isFooterEnabled) {
            // If footer is enabled then don't add any border radius
            floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
        } else {
            // itemCount includes the loading slot, so rounding applies only when no more records
            // remain. With 10 rows and more records, itemCount is 11 and row 9 is not the last
            // item. Without more records, itemCount is 10, so row 9 in column 0 gets a rounded
            // bottom-left corner, plus bottom-right if that column is also the last.
            if (yPosition == itemCount - 1 && xPosition == 0) {
                // Draw for the first cell, and for the last one too when it is the only column
                floatArrayOf(0f, 0f, 0f, 0f, if (isLastColumn) borderRadius else 0f, if (isLastColumn) borderRadius else 0f, borderRadius, borderRadius)
            } else if (yPosition == itemCount - 1 && isLastColumn) {
                // Draw for the last cell
                floatArrayOf(0f, 0f, 0f, 0f, borderRadius, borderRadius, 0f, 0f)
            } else {
                // No rounded corners
                floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
            }
        }

        // A selected cell gets a stroke as wide as dataMargin in the selected border color; other
        // cells get no visible stroke.
        val drawable = GradientDrawable().apply {
            setColor(backgroundColor)

            cornerRadii = currentCellCornerRadii
            if (isSelected) {
                tableView.tableStyle.selectedBorderColor.also {
                    setStroke(
                        tableView.dataMargin, it
                    )
                }
            } else {
                setStroke(0, Color.TRANSPARENT)
            }
        }

        textView.background = drawable


        // The root layout is filled with the border color using the same corners. The margins
        // around the cell then show as grid lines, and a rounded cell corner is not backed by a
        // square border.
        val layoutBackground = GradientDrawable().apply {
            setColor(tableView.tableStyle.dataBorderColor)
            cornerRadii = currentCellCornerRadii
        }
        layout.background = layoutBackground
    }

    /**
     * Margins are set as left, top, right, bottom. Every item gets a left margin and no top
     * margin, and the bottom margin separates it from the next row. A right margin appears only in
     * the last column, which gives the table a closing border.
     */
    private fun setMarginsBasedOnConstraints(
        columnPosition: Int, view: View, isFooterEnabled: Boolean, height: Int, width: Int
    ) {
        val params = LinearLayout.LayoutParams(
            width, height
        )

        // For the last item, the bottom margin is dropped when a footer is present. While more
        // records remain, the last item is the loading item, so this branch is reached only by it.
        if (columnPosition == itemCount - 1) {
            params.setMargins(
                tableView.dataMargin,
                0,
                if (isLastColumn) tableView.dataMargin else 0,
                if (!isFooterEnabled) tableView.dataMargin else 0
            )
        } else if (isLastColumn) {
            // In the last column, every item except the final one gets both a right and a bottom
            // margin.
            params.setMargins(
                tableView.dataMargin,
                0,
                if (isLastColumn) tableView.dataMargin else 0,
                tableView.dataMargin
            )
        } else {
            params.setMargins(tableView.dataMargin, 0, 0, tableView.dataMargin)
        }

        view.layoutParams = params
    }

    /**
     * One extra item is reserved for the loading cell while the table reports more records.
     */
    override fun getItemCount(): Int {
        return dataSet.size + if (tableView.hasMoreRecords()) 1 else 0
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            // The position just past dataSet exists only when that extra slot is counted.
            dataSet.size == position -> {
                LOADING_CELL
            }

            else -> {
                val isSectionWithIcon = when (val section = dataSet[position].tableCell) {
                    is TableCell.Section -> {
                        section.containsIcon
                    }

                    else -> {
                        false
                    }
                }

                if (isSectionWithIcon) {
                    SECTION_WITH_IMAGE_CELL
                } else {
                    DATA_CELL
                }
            }
        }
    }


    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder.
     */
    companion object {
        internal const val DATA_CELL = 0

        internal const val LOADING_CELL = 1

        internal const val SECTION_WITH_IMAGE_CELL = 2
    }
}
