package com.zoho.crm.charts.tableview.recyclerview.header.row

import android.annotation.SuppressLint
import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Recycler View override used to modify the dimensions and certain functionalities of the table view.
 *
 * @param context The current context.
 *
 * @see ITableView
 */
@SuppressLint("ViewConstructor")
internal class HeaderRowRecyclerView(context: Context) : RecyclerView(context) {
    init {
        setHasFixedSize(false)
        // Nested scrolling is off so this list does not hand its scrolls to a scrolling parent.
        isNestedScrollingEnabled = false
        setItemViewCacheSize(10)
        isDrawingCacheEnabled = true
        drawingCacheQuality = DRAWING_CACHE_QUALITY_HIGH
        overScrollMode = OVER_SCROLL_NEVER
        // Header items are laid out side by side in a horizontal row, one item per header.
        layoutManager = LinearLayoutManager(context).also { it.orientation = RecyclerView.HORIZONTAL }
    }
}
