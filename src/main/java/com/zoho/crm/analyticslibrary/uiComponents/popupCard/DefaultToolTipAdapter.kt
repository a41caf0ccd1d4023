/*
 * Renders tooltip data sets as a vertical list, where each item is a ToolTipLayout styled with
 * this adapter's colours, typefaces and text sizes. The style values are copied onto the layout
 * when a holder is created and again on every bind, so style changes made after creation show up
 * on the next bind. bindView fills a layout, measures it at full screen width with the screen
 * height as a cap, stores that height in the layout params and returns it. measureView runs the
 * same steps on a fresh layout to find the height a data set needs without a RecyclerView.
 */
package com.zoho.crm.analyticslibrary.uiComponents.popupCard

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zoho.crm.analyticslibrary.drilldown.ToolTipDataSet

internal class DefaultToolTipAdapter : ToolTipAdapter() {

    override var data: List<ToolTipDataSet> = emptyList()

    var titleTextColor = Color.BLACK
    var dataTextColor = Color.BLACK
    var titleTypeFace: Typeface = Typeface.DEFAULT
    var dataTypeface: Typeface = Typeface.DEFAULT
    var titleTextSize = 15F
    var dataTextSize = 14F

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = ToolTipLayout(parent.context)
        view.apply {
            titleTextColor = this@DefaultToolTipAdapter.titleTextColor
            dataTextColor = this@DefaultToolTipAdapter.dataTextColor
            titleTypeFace = this@DefaultToolTipAdapter.titleTypeFace
            dataTypeface = this@DefaultToolTipAdapter.dataTypeface
            titleTextSize = this@DefaultToolTipAdapter.titleTextSize
            dataTextSize = this@DefaultToolTipAdapter.dataTextSize
        }
        return ToolTipViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindView(data[position], (holder as ToolTipViewHolder).view)
    }

    /**
     * Returns the measured height in pixels. layoutParams is non-null here because ToolTipLayout
     * assigns its own params in its constructor.
     */
    private fun bindView(data: ToolTipDataSet, view: ToolTipLayout): Int {
        view.apply {
            titleTextColor = this@DefaultToolTipAdapter.titleTextColor
            dataTextColor = this@DefaultToolTipAdapter.dataTextColor
            titleTypeFace = this@DefaultToolTipAdapter.titleTypeFace
            dataTypeface = this@DefaultToolTipAdapter.dataTypeface
            titleTextSize = this@DefaultToolTipAdapter.titleTextSize
            dataTextSize = this@DefaultToolTipAdapter.dataTextSize
            setData(data)
        }
        val displayMetrics = view.resources.displayMetrics
        val widthSpec = View.MeasureSpec.makeMeasureSpec(
            displayMetrics.widthPixels, View.MeasureSpec.EXACTLY
        )
        // AT_MOST lets the content pick its own height up to the screen height, while EXACTLY
        // forces the width to the full screen width in pixels.
        val heightSpec =
            View.MeasureSpec.makeMeasureSpec(displayMetrics.heightPixels, View.MeasureSpec.AT_MOST)
        view.apply {
            measure(widthSpec, heightSpec)
            layoutParams.height = measuredHeight
        }
        return view.measuredHeight
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Builds a detached layout and turns off single-line mode on its title and description, so the
     * returned height includes wrapped text.
     */
    override fun measureView(context: Context, dataSet: ToolTipDataSet): Int {
        val view by lazy { ToolTipLayout(context) }
        view.setSingleLine(false)
        return bindView(dataSet, view)
    }

    private inner class ToolTipViewHolder(var view: ToolTipLayout) :
        RecyclerView.ViewHolder(view)
}
