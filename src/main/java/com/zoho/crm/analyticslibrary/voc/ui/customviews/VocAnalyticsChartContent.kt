/*
 * Wraps a VOC chart container and keeps its selection and scroll position in a
 * VocAnalyticsChartContentViewModel scoped to the hosting VocDetailedComponent, so they outlive
 * this view. The ViewModel is fetched in onAttachedToWindow, and until then the state methods do
 * nothing. Callers store state through setSelectedState and setXAxisMin, then restoreState and
 * restoreScrollState reapply it to the chart.
 */
package com.zoho.crm.analyticslibrary.voc.ui.customviews

import android.annotation.SuppressLint
import android.content.Context
import android.view.ContextThemeWrapper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import chart.view.PlotChartView
import com.zoho.charts.model.data.DataEntry2
import com.zoho.crm.analyticslibrary.charts.builder.view.ZCRMAChartContent
import com.zoho.crm.analyticslibrary.charts.builder.view.ZCRMVOCChartContainer
import com.zoho.crm.analyticslibrary.voc.ui.detail_screen.VocDetailedComponent

@SuppressLint("ViewConstructor")
class VocAnalyticsChartContent(context: Context, val componentId: Long, private val chartView: ZCRMVOCChartContainer) : ZCRMAChartContent(context) {
    private lateinit var viewModel: VocAnalyticsChartContentViewModel

    /**
     * Pixel of y minus the content top is how far to shift; if y maps to 300px and content top is
     * 40px, transY drops by 260, bringing y to the top edge.
     */
    private fun moveViewToY(chart: PlotChartView, y: Double) {
        val axis = chart.getYAxisForId(0)
        val transformer = axis.getRenderer()
        val job = transformer.getPixelForValue(y)
        val value = job.toFloat() - chart.viewPortHandler.contentTop()
        val handler = chart.viewPortHandler
        handler.setZoom(handler.scaleX, handler.scaleY, handler.transX, handler.transY - value)
        chart.refreshShapes()
        chart.invalidate()
    }

    internal fun restoreScrollState() {
        // Deferred until the chart is ready so the stored minimum is applied to a laid-out chart.
        chartView.chart.runWhenReady {
            if (!::viewModel.isInitialized) return@runWhenReady
            viewModel.getXAxisMin()?.let {
                chartView.chart.animateYValue(it)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val context = context
        // The context is either the activity itself or a theme wrapper around it; both resolve to
        // the same activity-scoped ViewModel on re-attach.
        if (!::viewModel.isInitialized && context is VocDetailedComponent) {
            viewModel = ViewModelProvider(context)[VocAnalyticsChartContentViewModel::class.java]
        } else if (context is ContextThemeWrapper && context.baseContext is VocDetailedComponent) {
            viewModel = ViewModelProvider(context.baseContext as ViewModelStoreOwner)[VocAnalyticsChartContentViewModel::class.java]
        }
        // Passing the id lets the ViewModel drop state saved for a different component.
        if (::viewModel.isInitialized) viewModel.init(componentId)
    }

    internal fun restoreState() {
        if (!::viewModel.isInitialized) return
        val state = viewModel.getState() ?: return
        chartView.chart.selectEntries(state)
    }

    /**
     * Clears the stored selection as well as chart highlights, so a later restoreState selects
     * nothing.
     */
    internal fun revertSelection() {
        if (::viewModel.isInitialized) viewModel.revertState()
        val chart = chartView.chart
        chart.updateHighlightsForEntries(null)
        chart.selectEntries(null)
        chart.refreshShapes()
        chart.invalidate()
    }

    internal fun setSelectedState(list: List<DataEntry2>) {
        if (::viewModel.isInitialized) viewModel.setSelectedState(list)
    }

    internal fun setXAxisMin(min: Double) {
        if (::viewModel.isInitialized) viewModel.setXAxisMin(min)
    }
}
