/*
 * Shows legend entries as one horizontal scrolling row through LegendViewAdapter; setData swaps
 * the list in both view and adapter, and setStateChangeListener passes item taps on.
 */
package com.zoho.crm.forecasts.presentation.charts.legendview

import android.annotation.SuppressLint
import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

@SuppressLint("ViewConstructor")
class LegendView(context: Context, private var data: List<LegendData> = listOf()) :
    RecyclerView(context) {
    init {
        adapter = LegendViewAdapter(data)
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
    }

    fun setData(data: List<LegendData>) {
        this.data = data
        (adapter as? LegendViewAdapter)?.setData(data)
    }

    /**
     * Taps stay inert until this is set, because the adapter only toggles an item while a listener
     * exists.
     */
    fun setStateChangeListener(listener: (LegendData) -> Unit) {
        (adapter as LegendViewAdapter).onLegendStateChanged = listener
    }
}
