package com.zoho.crm.charts.table;

import android.widget.TextView;

import com.zoho.crm.charts.table.view.CellData;

/**
 * Callbacks from the table to its host. The adapter reports onCellSelected with -1 for both column
 * and section, so implementations should read the selected cell from the CellData rather than from
 * the indices.
 */
public interface ITableDataListener {
    /**
     * Callback invoked when any specific portion of UI(say Text) of a cell is clicked
     *
     * @param columnIndex  Index of the column to which the cell which is clicked belongs
     * @param sectionIndex Index of the section to which the cell which is clicked belongs
     * @param view         Respective view that is clicked
     * @param rowIndex     Index of the row to which the cell which is clicked belongs
     */
    void onCellViewClick(int columnIndex, int sectionIndex, TextView view, int rowIndex);

    /**
     * Callback invoked when a cell is selected
     *
     * @param columnIndex  Index of the column to which the cell which is clicked belongs (-1 if none is selected)
     * @param sectionIndex Index of the section to which the cell which is clicked belongs (-1 if none is selected)
     * @param data         CellData of the cell that is selected.
     */
    void onCellSelected(int columnIndex, int sectionIndex, CellData data);

    /**
     * Callback invoked when selection of any section/row/column is cleared.
     */
    void onSelectionCleared();

    /**
     * Callback invoked when LoadMore is requested
     */
    void onLoadMore();

}
