/*
 * A horizontal LinearLayoutManager, so its items are laid out left to right in one row.
 */
package com.zoho.crm.charts.tableview.layoutmanager

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class RowLayoutManager(context: Context) : LinearLayoutManager(context) {
    init {
        orientation = HORIZONTAL
    }

}
