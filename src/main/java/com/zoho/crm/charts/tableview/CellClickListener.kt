package com.zoho.crm.charts.tableview

/**
 * Cell click and selection event callbacks for the table view.
 */
interface CellClickListener {
    /**
     * Called when the data cell is clicked.
     *
     * @param cell The clicked cell.
     * @param coordinates The screen coordinates of the clicked cell.
     * @param isEllipsized `true` if the cell text was ellipsized due to size constraints.
     */
    fun onDataSelected(cell: SelectedDataCell, coordinates: ScreenCoordinate, isEllipsized: Boolean)

    /**
     * Called when an already selected data cell is deselected.
     */
    fun onDeSelected()

    /**
     * Called when the data cell is long clicked.
     *
     * @param cell The long-clicked cell.
     * @param coordinates The screen coordinates of the long-clicked cell.
     * @param isEllipsized `true` if the cell text was ellipsized due to size constraints.
     */
    fun onDataLongClicked(cell: SelectedDataCell, coordinates: ScreenCoordinate, isEllipsized: Boolean)

    /**
     * Called to check if a cell at the given position is selected.
     *
     * @param xPosition Column index of the cell.
     * @param yPosition Row index of the cell.
     * @return `true` if the cell should be highlighted as selected.
     */
    fun isDataSelected(xPosition: Int, yPosition: Int): Boolean
}
