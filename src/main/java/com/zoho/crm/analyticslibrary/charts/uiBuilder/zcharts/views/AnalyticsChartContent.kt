/*
 * Wraps a chart container and keeps its selected point and scroll position in a ViewModel scoped
 * to the hosting DetailedComponent, so that state outlives the view. On attach, it gets the
 * ViewModel from the context itself or from the base context of a theme wrapper, then binds it to
 * this component id and chart type. The setters record state in the ViewModel, restoreState and
 * restoreScrollState apply it back to the chart, and revertSelection clears it. If no ViewModel
 * was obtained, each method skips its ViewModel work.
 */
package com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.views

import android.annotation.SuppressLint
import android.content.Context
import androidx.appcompat.view.ContextThemeWrapper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import chart.view.PlotChartView
import com.zoho.crm.analyticslibrary.charts.ChartType
import com.zoho.crm.analyticslibrary.charts.builder.view.ZCRMAChartContent
import com.zoho.crm.analyticslibrary.charts.builder.view.ZohoChartContainer
import com.zoho.crm.analyticslibrary.view.detailedpage.DetailedComponent

@SuppressLint("ViewConstructor")
class AnalyticsChartContent(
    context: Context,
    val componentId: Long,
    private val chartView: ZohoChartContainer,
    private val chartType: ChartType
) : ZCRMAChartContent(context) {

    /**
     * This stays uninitialized when the context is not a DetailedComponent, so each use first
     * checks isInitialized.
     */
    private lateinit var viewModel: AnalyticsChartContentViewModel

    /**
     * Finds the pixel gap between value y on the first y axis and the content top. It then shifts
     * the vertical translation by that gap, keeping scale and horizontal translation, so y lands
     * at the top edge.
     */
    private fun moveViewToY(chart: PlotChartView, y: Double) {
        val diff = chart.getYAxisForId(0).getRenderer().getPixelForValue(y) - chart.viewPortHandler.contentTop()
        val handler = chart.viewPortHandler
        handler.setZoom(handler.scaleX, handler.scaleY, handler.transX, handler.transY - diff)
        chart.updatePlot(false)
        chart.invalidate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val context: Context? = context
        if (!::viewModel.isInitialized && context is DetailedComponent) {
            viewModel =
                ViewModelProvider(context).get(AnalyticsChartContentViewModel::class.java)
        } else if (context is ContextThemeWrapper && context.baseContext is DetailedComponent) {
            val baseContext = context.baseContext as ViewModelStoreOwner
            viewModel =
                ViewModelProvider(baseContext).get(AnalyticsChartContentViewModel::class.java)
        }
        if (::viewModel.isInitialized) {
            // This runs on every attach. Saved state is cleared only when the component id or
            // chart type differs from the last binding.
            viewModel.init(componentId, chartType)
        }
    }

    internal fun restoreScrollState() {
        // The call is deferred until the chart is ready, because animating before layout would
        // have no axis to move.
        chartView.chart.runWhenReady {
            if (!::viewModel.isInitialized) return@runWhenReady
            viewModel.xAxisMin?.let {
                chartView.chart
                    .animateYValue(it)
            }
        }
    }

    /**
     * restores the selected data point
     */
    internal fun restoreState() {
        if (!::viewModel.isInitialized) return
        viewModel.state?.let { pairs ->
            val first = pairs.first
            val second = pairs.second
            // An index of -1 in either position means there is no selection to restore.
            if (first != -1 && second != -1) {
                val chart = chartView.chart
                // The saved indices are looked up in the chart's current data, so they assume the
                // data still has the same layout.
                chart.selectEntries(
                    listOf(
                        chart.getData().getDataSetByIndex(first).getEntryAt(second)
                    )
                )
            }
        }
    }

    /**
     * revert selected data point
     */
    internal fun revertSelection() {
        if (::viewModel.isInitialized) {
            viewModel.revertState()
        }
        val chart = chartView.chart
        // Both the selected list and the selection call are cleared, and then the plot is rebuilt
        // and redrawn so the highlight disappears.
        chart.selectedEntries.clear()
        chart.selectEntries(null)
        chart.updatePlot(false)
        chart.invalidate()
    }

    /**
     * register selected data point to view model
     */
    internal fun setSelectedState(datasetIndex: Int, entryIndex: Int) {
        if (::viewModel.isInitialized) {
            viewModel.setSelectedState(datasetIndex, entryIndex)
        }
    }

    /**
     * register x axis minimum to view model
     */
    internal fun setXAxisMin(xAxisMin: Double) {
        if (!::viewModel.isInitialized) return
        viewModel.setXAxisMin(xAxisMin)
    }
}
