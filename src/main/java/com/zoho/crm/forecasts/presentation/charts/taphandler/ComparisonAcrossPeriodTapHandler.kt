package com.zoho.crm.forecasts.presentation.charts.taphandler

import chart.gesture.GestureRecognizer
import android.graphics.Color
import android.view.MotionEvent
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.shape.ChartShape
import com.zoho.charts.shape.RectShape2
import com.zoho.crm.analytics.utils.presentation.dpInF
import com.zoho.crm.analytics.utils.presentation.zchart.handler.StackedLineTapListener
import chart.view.PlotChartView
import chart.view.PlotChartView.PlotType

/**
 * [ComparisonAcrossPeriodTapHandler] is a [StackedLineTapListener] that handles taps on the bars
 * of the chart by highlighting the matching entry of the first line data set.
 * Taps on other shapes are passed on to [StackedLineTapListener].
 */

class ComparisonAcrossPeriodTapHandler(
	plotLineColor: Int = Color.BLACK,
	plotLineWidth: Float = 1.dpInF
) : StackedLineTapListener(plotLineColor = plotLineColor, plotLineWidth = plotLineWidth) {
	/**
	 * This method is executed when a tap is detected on the view.
	 *
	 * @param me The [MotionEvent] object.
	 * @param shape The [ChartShape] object on which the tap was detected.
	 * @param chart The [PlotChartView] on which the tap was detected.
	 * @param recognizer The [GestureRecognizer] on which the tap was detected.
	 */
	override fun execute(me: MotionEvent?, shape: ChartShape?, chart: PlotChartView?, recognizer: GestureRecognizer?) {
		shape?.let {
			chart?.let {
				if (shape is RectShape2) {
					// Bar taps are mapped onto the first line data set. With no line data set, the
					// tap is ignored.
					val lineDataSet = chart.data.getDataSetByType(PlotType.LINE).firstOrNull() ?: return
					// Bars and line entries are matched by label, so a label missing from the line
					// set changes nothing.
					val sampleDataEntry = lineDataSet.getEntryForLabel((shape.data as DataEntry2).label)
					if (sampleDataEntry != null) {
						// Cleared first so that at most one highlight is shown at a time.
						chart.highlightShapes.clear()
						// Tapping the already selected entry again clears the selection, so bar
						// taps act as a toggle (selected as the tap found it, before the touch handler).
						if (chart.tapStartSelection.contains(sampleDataEntry)) {
							chart.selectEntries(null)
						} else {
							chart.highlightShapes.add(getHighLightedShapes(listOf(sampleDataEntry), chart))
							chart.selectEntries(listOf(sampleDataEntry))
						}
						chart.invalidate()
					}
				} else {
					super.execute(me, shape, chart, recognizer)
				}
			}
		}
	}
}
