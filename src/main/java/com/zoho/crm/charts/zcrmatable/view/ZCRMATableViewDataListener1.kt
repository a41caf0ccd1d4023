package com.zoho.crm.charts.zcrmatable.view

/**
 * Function declaration for the callback to be invoked while binding data from adapter.
 *
 * @param [sectionTitle] Section title
 *
 * @param [sectionValue] Section value
 *
 * @param [rowIndex] Row index
 *
 * @param [title] A [ZCRMATableTitle] object of the column
 *
 * @param [dataValue] Data value
 *
 * @param [gravity] The gravity of text in row
 *
 * @param [cellId] Id of the cell
 *
 * @param [maxWidthInPercentage] The maximum width the field should take in parent view
 */
typealias ZCRMATableDataListener = (sectionTitle: ZCRMATableTitle, sectionValue: String, rowIndex: Int,
                                    title: ZCRMATableTitle?, dataValue: String?,
                                    gravity: Int?, cellId: ZCRMATableView.CellId?, maxWidthInPercentage: Int?) -> Unit
