/*
 * Mutable holder for one cell: section title and value are fixed, while position, data title, cell
 * id and value are set later.
 */
package com.zoho.crm.charts.zcrmatable.view

class ZCRMACellData(internal val sectionTitle : ZCRMATableTitle,internal val sectionValue : String){
    internal var sectionIndex: Int?=null
    internal var sectionRow: Int =0
    internal var dataTitle: ZCRMATableTitle?=null
    internal var cellId:ZCRMATableView.CellId?=null
    internal var dataRow: Int?=null
    internal var dataValue: String?=null
}
