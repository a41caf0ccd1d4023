package com.zoho.crm.charts.zcrmvtable

import android.widget.TextView
import com.zoho.crm.charts.zcrmvtable.view.ZCRMVCellData

/**
 * Callbacks from the table to its host. onDataSelected and onDataUnselect report cell selection,
 * and onToolTipSelected and onToolTipUnSelected pair the same way for tooltips.
 */
interface ZCRMVTableDataListener {

    /**
     * Triggers when a cell selected in UI
     *
     * @param rowPosition Row position on which cell is selected
     *
     * @param columnPosition Column position on which cell is selected
     *
     * @param [data] Underlying data of selected column
     */
    fun onDataSelected(rowPosition: Int, columnPosition: Int, data: ZCRMVCellData?)

    /**
     * Triggers when cell unselected
     */
    fun onDataUnselect()

    /**
     * Triggers when a tooltip for a cell selected
     *
     * @param x The x position of view to place the tooltip
     *
     * @param y The y position of view to place the tooltip
     *
     * @param view To bind data and show tooltip
     */
    fun onToolTipSelected(x: Int, y: Int, view: TextView, width: Int)

    /**
     * To indicate tooltip should be dismissed
     */
    fun onToolTipUnSelected()

    /**
     * Triggered when UI scrolled to end
     */
    fun onDataEndReached()
}
