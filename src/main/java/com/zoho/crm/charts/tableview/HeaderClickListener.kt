package com.zoho.crm.charts.tableview

import com.zoho.crm.charts.tableview.data.TableHeader

/**
 * Header click and sort event callbacks for the table view.
 */
interface HeaderClickListener {
    /**
     * Called when the header cell is clicked.
     *
     * @param header The clicked header.
     * @param coordinates The screen coordinates of the clicked header cell.
     * @param isEllipsized `true` if the header text was ellipsized due to size constraints.
     */
    fun onHeaderClicked(header: TableHeader, coordinates: ScreenCoordinate, isEllipsized: Boolean)

    /**
     * Called when the header cell is long clicked.
     *
     * @param header The long-clicked header.
     * @param coordinates The screen coordinates of the long-clicked header cell.
     * @param isEllipsized `true` if the header text was ellipsized due to size constraints.
     */
    fun onHeaderLongClicked(header: TableHeader, coordinates: ScreenCoordinate, isEllipsized: Boolean)

    /**
     * Called when the sort indicator of the header is clicked.
     *
     * @param header The header whose sort icon was clicked.
     * @param coordinates The screen coordinates of the sort icon.
     */
    fun onHeaderSortClicked(header: TableHeader, coordinates: ScreenCoordinate)
}
