/*
 * Models one table header, which may nest sub-headers under a parent and carries its sort state
 * and colour overrides.
 */
package com.zoho.crm.charts.tableview.data

import com.zoho.crm.charts.tableview.TableView

data class TableHeader(
    var label: CharSequence,
    val value: Any?,
    var subHeaders: List<TableHeader>? = null,
    var parent: TableHeader? = null,
    var isSortable : Boolean = false,
    var sortState: TableView.SortState = TableView.SortState.NONE,
    var showOverflowDialog: Boolean = false,
    private val id: Int = autoGenerateId()
) {
    companion object {
        private var nextId = 0
        private fun autoGenerateId(): Int {
            return ++nextId
        }
    }

    var customBackgroundColor : Int? = null
    var customTextColor : Int? = null
}
