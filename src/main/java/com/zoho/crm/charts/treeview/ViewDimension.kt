/*
 * A width and height pair; minus returns the argument minus the receiver, component by component.
 */
package com.zoho.crm.charts.treeview

data class ViewDimension(val width: Int, val height: Int) {
    operator fun minus(newViewDimension: ViewDimension): ViewDimension {
        return ViewDimension(
            newViewDimension.width - width,
            newViewDimension.height - height
        )
    }
}
