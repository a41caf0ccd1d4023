/*
 * Places a chart above a horizontally centred legend inside a constraint layout, and passes
 * selection events between the chart and a listener. The chart stretches from the top of the
 * parent down to the top of the legend, and the legend sits against the bottom edge. Data, legend
 * items and selections come in through the public methods. Selection results go out through
 * ChartActionListener, which must be set with setListener first, or the callbacks are dropped.
 */
package com.zoho.crm.forecasts.presentation.charts

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.zoho.charts.model.data.ChartData
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.plot.container.ChartContainer
import com.zoho.crm.analytics.utils.presentation.customviews.bottomsheet.tooltip.ToolTipDataSet
import com.zoho.crm.forecasts.presentation.charts.legendview.LegendData
import com.zoho.crm.forecasts.presentation.charts.legendview.LegendView

class ChartViewContainer(context: Context) : ConstraintLayout(context) {
    private val legendView: LegendView = LegendView(context).apply {
        id = View.generateViewId()

        layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * The chart's built-in legend and tooltip are switched off in init, so only the separate
     * legend view and the tooltip data sent to the listener are shown.
     */
    val chartView: ChartContainer = object : ChartContainer(context) {
        override fun init() {
            super.init()
            legend.setEnable(false)
            tooltipView.setEnable(false)
        }
    } .apply {
        id = View.generateViewId()
        // Zero width and height mean match-constraints, so the chart's size comes entirely from
        // the connections made in setConstraints.
        layoutParams = LayoutParams(0, 0)
    }

    private var actionListener: ChartActionListener? = null

    init {
      setConstraints()
    }

    private fun setConstraints() {
        addView(chartView)
        addView(legendView)

        // Both views are added before clone, because clone copies the constraints of the children
        // already present. Linking the chart's bottom to the legend's top gives the legend its
        // wrap-content height and the chart all remaining space.
        val set = ConstraintSet()
        set.clone(this)
        set.connect(chartView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        set.connect(chartView.id, ConstraintSet.BOTTOM, legendView.id, ConstraintSet.TOP)
        set.connect(chartView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        set.connect(chartView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)

        set.centerHorizontally(legendView.id, 0)
        set.connect(legendView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        set.applyTo(this)
    }

    fun setListener(chartActionListener: ChartActionListener) {
        actionListener = chartActionListener
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Rebuilds the chart's shapes for the new size; the ?. skips this while chart is still
        // null.
        chartView.chart?.refreshShapes()
    }

    fun updateData(data: ChartData) {
        chartView.chart.setData(data, false)
    }

    fun onDataSelected(selectedEntries: List<DataEntry2>?, toolTipDataSets: List<ToolTipDataSet>) {
        actionListener?.onDataSelected(selectedEntries, toolTipDataSets)
    }

    fun restoreSelection(selectedEntries: List<DataEntry2>?) {
        chartView.chart.selectEntries(selectedEntries)
    }

    internal fun revertChart() {
       actionListener?.onChartSelectionReverted(true)
    }

    /**
     * Clears the stored selected entries and the chart's active selection, then redraws. After
     * that it reports the revert through revertChart, which always passes fromUser as true.
     */
    fun revertSelection() {
        chartView.chart.selectedEntries.clear()
        chartView.chart.selectEntries(null)

        chartView.chart.refreshShapes()
        chartView.chart.invalidate()

        revertChart()
    }

    fun setLegendData(data: List<LegendData>) {
        legendView.setData(data)
    }

    interface ChartActionListener {
        fun onDataSelected(selectedEntries: List<DataEntry2>?, toolTipDataSets: List<ToolTipDataSet>)
        /**
         * The false default applies only when a caller leaves out fromUser.
         */
        fun onChartSelectionReverted(fromUser: Boolean = false)
    }
}
