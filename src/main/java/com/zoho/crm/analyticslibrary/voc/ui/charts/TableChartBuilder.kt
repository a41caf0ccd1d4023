/*
 * Builds a TableView for a table chart, styled for the view type and loaded with the chart's
 * headers and sections, and attaches a ZTableEvent that handles header sorting and cell selection.
 * Sorting is turned on only in detail view for non-cohort components. A header tap flips that
 * header's sort state and passes it to updateSortState. doSort reorders the sections and writes
 * them back into chartData. Cell taps toggle chartData.selectedTableEntryKey: a new key is
 * reported to the action listener, while repeating the selected key or deselecting every cell
 * clears it and closes the bottom sheet.
 */
package com.zoho.crm.analyticslibrary.voc.ui.charts

import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.isDetailView
import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.zoho.crm.analyticslibrary.data.CommonDataInteractor
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.findWithIndex
import com.zoho.crm.analyticslibrary.theme.getTableViewTheme
import com.zoho.crm.analyticslibrary.voc.data.chart.builder.isCohort
import com.zoho.crm.analyticslibrary.voc.data.chart.model.SingleChartData
import com.zoho.crm.analyticslibrary.voc.ui.taphandler.closeBottomSheet
import com.zoho.crm.charts.tableview.ScreenCoordinate
import com.zoho.crm.charts.tableview.TableView
import com.zoho.crm.charts.tableview.ZTableEvent
import com.zoho.crm.charts.tableview.data.TableCell
import com.zoho.crm.charts.tableview.data.TableHeader

internal object TableChartBuilder {
    internal fun build(
        context: Context,
        chartData: SingleChartData.TableChartData,
        mViewType: CommonUtils.Companion.ComponentViewTypeEnum,
        actionListener: VOCChartActionListener?,
    ): View {
        return TableView(context).apply {
            id = View.generateViewId()
            style = getTableViewTheme(context, mViewType)
            // onHeaderClicked repeats this detail-view and non-cohort check, so a tap in any other
            // view type, or on a cohort table, never starts a sort.
            shouldEnableSorting = mViewType.isDetailView() && !chartData.componentMeta.isCohort()
            setDataSet(chartData.tableData.headers, chartData.tableData.sections, null, false)
            layoutParams =
                ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                )
            // Every handler below reads or changes chartData directly, so selection and sort order
            // stay on the chart data itself, not only in the view.
            tableEvent = object : ZTableEvent {
                override fun onHeaderClicked(
                    header: TableHeader,
                    coordinates: ScreenCoordinate,
                    isEllipsized: Boolean,
                ) {
                    if (mViewType.isDetailView() && chartData.componentMeta.isCohort().not()) {
                        onHeaderSortClicked(header, coordinates)
                    }
                }

                // Clearing the stored key means the next tap on any cell, even the one selected
                // before, counts as a new selection.
                override fun onAllCellDeselected() {
                    chartData.selectedTableEntryKey = null
                    closeBottomSheet(context)
                }

                override fun onHeaderSortClicked(header: TableHeader, coordinates: ScreenCoordinate) {
                    // The detail page is marked as changed before the sort state flips, on every
                    // sort tap.
                    CommonDataInteractor.DetailPage.isComponentChanged = true
                    // NONE and DESCENDING both go to ASCENDING, so repeated taps run NONE →
                    // ASCENDING → DESCENDING → ASCENDING; this code never sets NONE again.
                    header.sortState = when (header.sortState) {
                        TableView.SortState.NONE, TableView.SortState.DESCENDING -> TableView.SortState.ASCENDING
                        TableView.SortState.ASCENDING -> {
                            TableView.SortState.DESCENDING
                        }
                    }

                    updateSortState(header)
                }

                override fun doSort(
                    header: TableHeader,
                    data: List<TableCell.Section>,
                ): List<TableCell.Section> {
                    // The header is matched by equality against chartData's header list; its index
                    // picks the column to sort on.
                    val headerIndex = chartData.tableData.headers.findWithIndex {
                        it == header
                    }.index

                    // Column 0 is the section label; other columns map to the first row's cells
                    var sortedSections = if (header.sortState == TableView.SortState.ASCENDING) {
                        if (headerIndex == 0) {
                            data.sortedBy { it.cellData.label.toString() }
                        } else {
                            // Numbers compare as numbers, so 9 sorts before 10. A section with no
                            // rows counts as less than any number.
                            data.sortedWith(compareBy(BasicTableChartBuilder.valueCellOrder) {
                                // Only the first row of each section is compared. For a tap on
                                // header 3, cell 2 of that row is read, because index 0 is the
                                // label column.
                                it.rows?.firstOrNull()
                                    ?.get(headerIndex - 1)
                            })
                        }
                    } else {
                        if (headerIndex == 0) {
                            data.sortedByDescending { it.cellData.label.toString() }
                        } else {
                            data.sortedWith(compareByDescending(BasicTableChartBuilder.valueCellOrder) {
                                it.rows?.firstOrNull()
                                    ?.get(headerIndex - 1)
                            })
                        }
                    }

                    // The sorted order is stored back into chartData, so its sections match the
                    // order the table now shows.
                    chartData.tableData.sections = sortedSections.toMutableList()

                    return sortedSections
                }

                override fun onDataClicked(
                    cell: TableCell.CellData,
                    section: TableCell.Section,
                    parentSection: TableCell.Section,
                    header: TableHeader,
                    coordinates: ScreenCoordinate,
                    isEllipsized: Boolean,
                ) {
                    // If the tapped value equals the stored key, this is a second tap on the same
                    // entry, and the else branch clears the selection instead of reporting it
                    // again.
                    if (chartData.selectedTableEntryKey != cell.value) {
                        chartData.selectedTableEntryKey = cell.value as String
                        actionListener?.onDataClicked(listOf(cell.value as String))
                    } else {
                        chartData.selectedTableEntryKey = null
                        closeBottomSheet(context)
                    }
                }
            }
        }
    }
}
