package com.zoho.crm.charts.tableview

import android.content.Context
import android.graphics.drawable.Drawable

import com.zoho.crm.charts.tableview.data.TableCell
import com.zoho.crm.charts.tableview.data.TableHeader

/**
 * Consolidated event callbacks for the table view.
 *
 * Extend this interface and override only the events you need.
 */
interface ZTableEvent {
    /**
     * Called to provide a custom [Drawable] for a section's icon.
     *
     * @param context The context.
     * @param section The section for which the image is requested.
     * @return The drawable to display, or `null` for no icon.
     */
    suspend fun getImageForSection(context: Context, section: TableCell.Section) : Drawable? {
        // The default supplies no icon for any section. Because this is a suspend function, it can
        // only be called from a coroutine or another suspend function. An override may suspend
        // while loading the drawable instead of blocking the caller's thread. An override may also
        // return null, meaning that section shows no icon.
        return null
    }

    /**
     * Called when a data cell (non-header, non-section, non-footer) is clicked.
     *
     * @param cell The clicked cell.
     * @param section The section the cell belongs to.
     * @param parentSection The parent section.
     * @param header The header corresponding to this column.
     * @param coordinates The screen coordinates of the cell.
     * @param isEllipsized `true` if the cell text was ellipsized.
     */
    fun onDataClicked(cell: TableCell.CellData, section: TableCell.Section, parentSection: TableCell.Section, header: TableHeader, coordinates: ScreenCoordinate, isEllipsized: Boolean) {}

    /**
     * Called when a cell is long clicked.
     *
     * @param cell The long-clicked cell.
     * @param coordinates The screen coordinates of the cell.
     * @param isEllipsized `true` if the cell text was ellipsized.
     */
    fun onCellLongClicked(cell: TableCell.CellData, coordinates: ScreenCoordinate, isEllipsized: Boolean) {}

    /**
     * Called when a section cell is clicked.
     *
     * @param section The clicked section.
     * @param header The header corresponding to the section column.
     * @param coordinates The screen coordinates of the section cell.
     * @param isEllipsized `true` if the section text was ellipsized.
     */
    fun onSectionClicked(section: TableCell.Section, header: TableHeader, coordinates: ScreenCoordinate, isEllipsized: Boolean) {}

    /**
     * Called when all selected cells are deselected.
     */
    fun onAllCellDeselected() {}

    /**
     * Called to sort the given sections by the given header.
     *
     * @param header The header used for sorting.
     * @param data The current data list.
     * @return The sorted data list. Defaults to the original [data].
     */
    fun doSort(header: TableHeader, data: List<TableCell.Section>) : List<TableCell.Section> {
        // The default performs no sorting and returns the same list it received, so clicking a
        // sort control leaves the section order unchanged unless this is overridden. The parameter
        // is a read-only List, so an override cannot reorder it in place. Instead it returns a new
        // list, for example data.sortedWith(comparator).
        return data
    }

    /**
     * Called when a footer cell is clicked.
     *
     * @param header The header corresponding to the footer column.
     * @param footer The clicked footer cell.
     * @param coordinates The screen coordinates of the footer cell.
     * @param isEllipsized `true` if the footer text was ellipsized.
     */
    fun onFooterClicked(header: TableHeader, footer: TableCell.CellData, coordinates: ScreenCoordinate, isEllipsized: Boolean) {}

    /**
     * Called when a footer cell is long clicked.
     *
     * @param header The header corresponding to the footer column.
     * @param footer The long-clicked footer cell.
     * @param coordinates The screen coordinates of the footer cell.
     * @param isEllipsized `true` if the footer text was ellipsized.
     */
    fun onFooterLongClicked(header: TableHeader, footer: TableCell.CellData, coordinates: ScreenCoordinate, isEllipsized: Boolean) {}

    /**
     * Called when a header cell is clicked.
     *
     * @param header The clicked header.
     * @param coordinates The screen coordinates of the header cell.
     * @param isEllipsized `true` if the header text was ellipsized.
     */
    fun onHeaderClicked(header: TableHeader, coordinates: ScreenCoordinate, isEllipsized: Boolean) {}

    /**
     * Called when a header cell is long clicked.
     *
     * @param header The long-clicked header.
     * @param coordinates The screen coordinates of the header cell.
     * @param isEllipsized `true` if the header text was ellipsized.
     */
    fun onHeaderLongClicked(header: TableHeader, coordinates: ScreenCoordinate, isEllipsized: Boolean) {}

    /**
     * Called when the sort indicator of a header is clicked.
     *
     * @param header The header whose sort icon was clicked.
     * @param coordinates The screen coordinates of the sort icon.
     */
    fun onHeaderSortClicked(header: TableHeader, coordinates: ScreenCoordinate) {}
}
