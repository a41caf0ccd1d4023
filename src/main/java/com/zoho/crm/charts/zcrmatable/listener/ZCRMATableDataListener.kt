/*
 * Callbacks reporting a cell selected at a row and column, the selection cleared, the end of the
 * data reached, and a tooltip shown or hidden.
 */
package com.zoho.crm.charts.zcrmatable.listener

import android.widget.TextView

import com.zoho.crm.charts.zcrmatable.view.ZCRMACellData

interface ZCRMATableDataListener {

    fun onDataSelected(rowPosition: Int, columnPosition: Int, data: ZCRMACellData?)

    fun onDataUnselect()

    fun onDataEndReached()

    fun onToolTipSelected(x: Int, y: Int, view: TextView, width: Int)

    fun onToolTipUnSelected()

}
