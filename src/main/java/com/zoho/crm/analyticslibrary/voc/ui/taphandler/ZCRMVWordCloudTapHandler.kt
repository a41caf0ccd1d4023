/*
 * Handles taps on word clouds by changing word opacity. The first selection dims every word that
 * is not selected through highlightSelectedWordShapes. A later, different selection fades the old
 * words and restores the new one through the private highlightSelectedShapes. Tapping the same
 * word again, a null chart or shape, or an exception restores full opacity, clears the selection
 * and calls closeBottomSheet. Each new selection is also passed to the chart's action listener.
 */
package com.zoho.crm.analyticslibrary.voc.ui.taphandler

import android.content.Context
import android.view.MotionEvent
import chart.view.PlotChartView
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.plot.handlers.TouchHandler as ChartTapListener
import com.zoho.charts.shape.ChartShape
import com.zoho.charts.shape.ShapeList
import com.zoho.charts.shape.SubShapeGroup
import com.zoho.charts.shape.TextShape
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import chart.gesture.GestureRecognizer

/**
 * Word cloud tap handler. It selects the tapped word, fades the previously selected words, and
 * clears everything when the same word is tapped again. A selection is told to the chart's action
 * listener (the engine's selectEntries tells no one), which opens the word's data.
 */
class ZCRMVWordCloudTapHandler(
    private val mContext: Context
) : ChartTapListener {
    override fun execute(
        me: MotionEvent?,
        shape: ChartShape?,
        chart: PlotChartView?,
        recognizer: GestureRecognizer?
    )
    {
        try {
            when {
                chart == null || shape == null -> {
                    revertChart(chart)
                    closeBottomSheet( mContext)
                }
                else -> {
                    val previousSelectedEntries = chart.lastSelectedEntries
                    // Words not marked highlighted, and shapes that are not a TextShape, give an
                    // empty selection, which is still set and sent to the listener.
                    val hoveredData = (shape as? TextShape)?.data as? DataEntry2
                    val textSet = (chart.plotObjects[PlotChartView.PlotType.WORD_CLOUD] as? SubShapeGroup)?.shapeList
                    val selectedEntry = arrayListOf<DataEntry2>()
                    hoveredData?.let {
                        if (hoveredData.highlighted)
                            selectedEntry.addAll(arrayListOf(hoveredData))
                    }

                    when {
                        // E.g. on a first tap on word A the previous selection is null, so every
                        // word except A drops to alpha 50 and [A] becomes the selection; A keeps
                        // its current alpha.
                        previousSelectedEntries == null -> {
                            if (textSet != null) {
                                    highlightSelectedWordShapes(textSet, selectedEntry)
                            }

                            chart.selectEntries(selectedEntry)
                            chart.chartActionListener?.onValueSelected(chart, selectedEntry)
                        }

                        // List equality compares contents. Tapping B after A finds that [A]
                        // differs from [B], so A fades to 50 and B returns to 255 in its entry
                        // color; words dimmed earlier stay dimmed.
                        chart.lastSelectedEntries != selectedEntry -> {
                            if (textSet != null) {
                                highlightSelectedShapes(
                                    series = textSet,
                                    chart = chart,
                                    selectedEntries = selectedEntry,
                                    previousSelectedEntries = chart.lastSelectedEntries!!
                                )
                            }
                            chart.selectEntries(selectedEntry)
                            chart.chartActionListener?.onValueSelected(chart, selectedEntry)
                        }

                        // Tapping B again yields an equal [B], so every word is restored.
                        previousSelectedEntries == selectedEntry -> {
                            revertChart(chart)
                            closeBottomSheet(mContext)
                        }
                    }
                    chart.invalidate()
                }
            }
        }
        catch (e: Exception) {
            revertChart(chart)
            closeBottomSheet( mContext)
            AnalyticsLogger.logFailureOf(e)
        }
    }

    private fun highlightSelectedShapes(
        series: ShapeList,
        chart: PlotChartView,
        selectedEntries: List<DataEntry2>,
        previousSelectedEntries: List<DataEntry2>
    ) {
        // Only words in the previous or new selection change. A word in both lists ends at full
        // opacity, because the selected check runs second.
        series.shapes.forEach {
            if (it is TextShape) {
                if (previousSelectedEntries.contains(it.data)) {
                    it.alpha = 50
                    it.strokeAlpha = 50
                }
                if (selectedEntries.contains(it.data)) {
                    (it.data as? DataEntry2)?.let { data ->
                        it.color = chart.getEntryColor(data)
                    }
                    it.alpha = 255
                    it.strokeAlpha = 255
                }
            }
        }
    }

    /**
     * Sets every word back to alpha 255 before clearing the selection, undoing both highlight
     * helpers.
     */
    private fun revertChart(chart: PlotChartView?) {
        (chart?.plotObjects?.get(PlotChartView.PlotType.WORD_CLOUD) as? SubShapeGroup)?.shapeList?.shapes?.forEach {
            if (it is TextShape) {
                it.alpha = 255
                it.strokeAlpha = 255
            }
        }
        chart?.selectEntries(null)
        chart?.invalidate()
    }
}

/**
 * Highlights the selected word shapes by dimming the word shapes of the series whose data is not in [selectedEntries].
 */
internal fun highlightSelectedWordShapes(
    series: ShapeList,
    selectedEntries: List<DataEntry2?>
) {
    series.shapes.forEach { wordShape ->
        val textShape = wordShape as? TextShape ?: return@forEach
        // none() is true when the word's data matches no selected entry, so that word dims; with
        // an empty selection every word drops to alpha 50.
        val shouldHighlight = selectedEntries.none { it == textShape.data }
        if (shouldHighlight) {
            textShape.alpha = 50
            textShape.strokeAlpha = 50
        }
    }
}
