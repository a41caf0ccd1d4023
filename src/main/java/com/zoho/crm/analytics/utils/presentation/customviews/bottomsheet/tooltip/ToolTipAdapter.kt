/*
 * Fills a RecyclerView with one ToolTipLayout row per ToolTipDataSet in data, styled by six shared
 * text settings. onCreateViewHolder copies the settings into each new layout. bindView copies them
 * again before it sets the data, so changes made after a row is created reach it on rebind.
 * bindView also measures the row and returns its height, which onBindViewHolder ignores.
 */
package com.zoho.crm.analytics.utils.presentation.customviews.bottomsheet.tooltip

import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zoho.crm.analytics.utils.presentation.spInF

class ToolTipAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Assigning a new list does not notify the RecyclerView, so the caller must do that.
     */
    var data: List<ToolTipDataSet> = emptyList()
    var titleTextColor : Int = Color.BLACK
    var dataTextColor : Int = Color.BLACK
    var titleTypeFace : Typeface = Typeface.DEFAULT
    var dataTypeface : Typeface = Typeface.DEFAULT
    var titleTextSize : Float = 15.spInF
    var dataTextSize : Float = 14.spInF

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The cast holds because onCreateViewHolder only creates ToolTipViewHolder instances.
        val view = (holder as ToolTipViewHolder).view
        bindView(data[position], view)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val context = parent.context
        return ToolTipViewHolder(ToolTipLayout(context).apply {
            titleTextColor = this@ToolTipAdapter.titleTextColor
            dataTextColor = this@ToolTipAdapter.dataTextColor
            titleTypeFace = this@ToolTipAdapter.titleTypeFace
            dataTypeface = this@ToolTipAdapter.dataTypeface
            titleTextSize = this@ToolTipAdapter.titleTextSize
            dataTextSize = this@ToolTipAdapter.dataTextSize
        })
    }

    internal fun bindView(dataSet: ToolTipDataSet, view: ToolTipLayout) : Int{


        view.titleTextColor = titleTextColor
        view.dataTextColor = dataTextColor
        view.titleTypeFace = titleTypeFace
        view.dataTypeface = dataTypeface
        view.titleTextSize = titleTextSize
        view.dataTextSize = dataTextSize
        view.setData(dataSet)

        val displayMetrics = view.resources.displayMetrics
        // The width is exactly the screen width, and the height is at most the screen height. On a
        // 1080-pixel-wide screen, the row is laid out 1080 wide and as tall as its content, capped
        // at the screen height.
        view.measure(View.MeasureSpec.makeMeasureSpec(displayMetrics.widthPixels, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(displayMetrics.heightPixels, View.MeasureSpec.AT_MOST))
        // This needs layoutParams to be set already or it throws. The row then keeps its measured
        // height as a fixed height.
        view.layoutParams.height = view.measuredHeight
        // The measured height already includes the padding, so it is returned as is.
        return view.measuredHeight
    }

    /**
     * A ViewHolder holding a [ToolTipLayout]
     */
    private class ToolTipViewHolder(v: ToolTipLayout) : RecyclerView.ViewHolder(v) {

        var view: ToolTipLayout = v
    }
}
