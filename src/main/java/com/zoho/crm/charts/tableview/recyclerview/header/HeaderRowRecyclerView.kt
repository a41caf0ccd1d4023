/*
 * A RecyclerView with nested scrolling and overscroll effects turned off from construction.
 */
package com.zoho.crm.charts.tableview.recyclerview.header

import android.content.Context
import androidx.recyclerview.widget.RecyclerView

class HeaderRowRecyclerView(context: Context): RecyclerView(context) {
    init {
        // Scrolls here are not passed to nested-scrolling parents.
        isNestedScrollingEnabled = false
        overScrollMode = OVER_SCROLL_NEVER
    }
}
