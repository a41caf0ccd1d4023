/*
 * Builds a TableView from a SingleChartData.NewTableData: it applies the table theme, paints
 * custom background colors on the headers and cells listed in the data's two color maps, loads
 * headers and sections, and installs a ZTableEvent. Sorting is enabled only in the detail view. A
 * header click there steps that header's sort state and passes the header to updateSortState.
 * doSort orders the sections by the chosen column and writes the result back into
 * tableData.sections, so the data object keeps the shown order.
 */
package com.zoho.crm.analyticslibrary.voc.ui.charts

import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.isDetailView
import android.content.Context
import android.view.View
import android.view.ViewGroup.LayoutParams

import androidx.constraintlayout.widget.ConstraintLayout

import com.zoho.crm.analytics.utils.presentation.getAttributeColor
import com.zoho.crm.analyticslibrary.data.CommonDataInteractor
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.ComponentViewTypeEnum
import com.zoho.crm.analyticslibrary.data.findWithIndex
import com.zoho.crm.analyticslibrary.theme.getTableViewTheme
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.voc.data.chart.model.SingleChartData
import com.zoho.crm.charts.tableview.ScreenCoordinate
import com.zoho.crm.charts.tableview.TableView
import com.zoho.crm.charts.tableview.ZTableEvent
import com.zoho.crm.charts.tableview.data.TableCell
import com.zoho.crm.charts.tableview.data.TableCell.Section
import com.zoho.crm.charts.tableview.data.TableHeader

internal object BasicTableChartBuilder {

    /**
     * The order of a value column's cells: by number where the cell's value is one (its label may
     * read "18,000"), so 9 comes before 10, otherwise by the label text. A missing cell and a cell
     * with no number count as less than any number.
     */
    internal val valueCellOrder = compareBy<TableCell.CellData?>({ it?.value?.toString()?.toDoubleOrNull() }, { it?.label?.toString() })

    /**
     * Returns a TableView sized to the parent's width and its content's height, with a freshly
     * generated view id.
     */
    internal fun build(context: Context, tableData: SingleChartData.NewTableData, mViewType: ComponentViewTypeEnum): View = TableView(context).apply {
        id = View.generateViewId()
        style = getTableViewTheme(context = context, mViewType = mViewType)
        shouldEnableSorting = mViewType.isDetailView()
        // Each map key is a color attribute, resolved against the themed context wrapper; that one
        // color goes to every header listed under it.
        tableData.colorVsHeader?.let {
            for(color in it.keys){
                val sectionsList = tableData.colorVsHeader?.get(color)
                sectionsList?.forEach { section ->
                    section.customBackgroundColor = context.getContextThemeWrapper().getAttributeColor(color)
                }
            }
        }
        // The same resolution as for headers, applied to each cell listed under a color key.
        tableData.colorVsTableCell?.let {
            for(color in it.keys){
                val sectionsList = tableData.colorVsTableCell?.get(color)
                sectionsList?.forEach { section ->
                    section.customBackgroundColor = context.getContextThemeWrapper().getAttributeColor(color)
                }
            }
        }
        // The headers and sections already carry their custom colors when they are handed to the
        // table.
        setDataSet(tableData.headers, tableData.sections, null, false)
        layoutParams = ConstraintLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        tableEvent = object : ZTableEvent {
            override fun doSort(header: TableHeader, data: List<Section>): List<Section> {
                // Column 0 holds the section labels; column k above 0 reads index k-1 of a
                // section's first row, so header 3 compares rows[0][2].
                val headerIndex = tableData.headers.findWithIndex { it == header }.index
                // Only ASCENDING sorts upward; any other state sorts downward.
                val sortedList = if (header.sortState == TableView.SortState.ASCENDING) {
                    if (headerIndex == 0) {
                        // The section labels compare as text.
                        data.sortedBy { it.cellData.label.toString() }
                    } else {
                        // Only each section's first row takes part; a section with no rows gives a
                        // null cell.
                        data.sortedWith(compareBy(valueCellOrder) { it.rows?.firstOrNull()?.get(headerIndex - 1) })
                    }
                } else {
                    if (headerIndex == 0) {
                        data.sortedByDescending { it.cellData.label.toString() }
                    } else {
                        data.sortedWith(compareByDescending(valueCellOrder) { it.rows?.firstOrNull()?.get(headerIndex - 1) })
                    }
                }
                // Keeps the sorted order in the shared table data, not only in the view.
                tableData.sections = sortedList.toMutableList()
                return sortedList
            }

            override fun onHeaderClicked(
                header: TableHeader,
                coordinates: ScreenCoordinate,
                isEllipsized: Boolean
            ) {
                // A click on the header label sorts the same way as a click on the sort control,
                // and like it only in the detail view.
                if (mViewType.isDetailView()) onHeaderSortClicked(header = header, coordinates = coordinates)
            }

            override fun onHeaderSortClicked(header: TableHeader, coordinates: ScreenCoordinate) {
                // Flags the detail page's component as changed whenever a sort is requested.
                CommonDataInteractor.DetailPage.isComponentChanged = true
                // NONE moves to ASCENDING, then the state alternates between ASCENDING and
                // DESCENDING and never returns to NONE.
                header.sortState = when (header.sortState) {
                    TableView.SortState.NONE -> TableView.SortState.ASCENDING
                    TableView.SortState.ASCENDING -> TableView.SortState.DESCENDING
                    TableView.SortState.DESCENDING -> TableView.SortState.ASCENDING
                }
                updateSortState(header)
            }

        }
    }
}
