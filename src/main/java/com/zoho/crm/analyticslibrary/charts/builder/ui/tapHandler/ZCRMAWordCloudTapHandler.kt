/*
 * Handles taps on a word cloud. The tapped word's entry, when it is a DataEntry2 with isSelected
 * set, becomes the only selected entry. On a first selection, highlightSelectedWordShapes dims
 * every other word. On a later, different selection, the private overload dims the previous words
 * and brightens the new one in its entry color. A null chart or shape, or any exception, calls
 * closeBottomSheet.
 */
package com.zoho.crm.analyticslibrary.charts.builder.ui.tapHandler

import android.content.Context
import android.view.MotionEvent
import chart.gesture.GestureRecognizer
import chart.view.PlotChartView
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.plot.handlers.TouchHandler as ChartTapHandler
import com.zoho.charts.shape.ChartShape
import com.zoho.charts.shape.ShapeList
import com.zoho.charts.shape.SubShapeGroup
import com.zoho.charts.shape.TextShape
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger

internal class ZCRMAWordCloudTapHandler(private val mContext: Context) : ChartTapHandler {
    override fun execute(me: MotionEvent?, shape: ChartShape?, chart: PlotChartView?, recognizer: GestureRecognizer?) {
        try {
            if (chart == null || shape == null) closeBottomSheet(mContext)
            else {
                val dataEntry = (shape as? TextShape)?.data

                val subGroup = chart.plotObjects[PlotChartView.PlotType.WORD_CLOUD] as? SubShapeGroup
                val listOfSelectedEntries = mutableListOf<DataEntry2>()
                // An entry without isSelected yields an empty list. If something was selected
                // before, this dims those words and brightens none.
                if (dataEntry is DataEntry2 && dataEntry.isSelected) {
                    listOfSelectedEntries.add(dataEntry)
                }
                // A tap that yields the same selection as before skips both highlight paths and
                // only redraws.
                if (chart.lastSelectedEntries == null) {
                    subGroup?.shapeList?.let {
                        highlightSelectedWordShapes(it, listOfSelectedEntries)
                    }
                    chart.selectEntries(listOfSelectedEntries)
                } else if (chart.lastSelectedEntries != listOfSelectedEntries) {
                    subGroup?.shapeList?.let {
                        highlightSelectedShapes(it, chart, listOfSelectedEntries, chart.lastSelectedEntries)
                    }
                    chart.selectEntries(listOfSelectedEntries)
                }
                chart.invalidate()
            }
        } catch (e: Exception) {
            closeBottomSheet(mContext)
            AnalyticsLogger.logFailureOf(e);
        }

    }

    /**
     * Dimming runs before brightening, so a word found in both lists ends at alpha 255 with its
     * entry color restored.
     */
    private fun highlightSelectedShapes(series: ShapeList, chart: PlotChartView, selectedEntries: List<DataEntry2>, previousSelectedEntries: List<DataEntry2>) {
        for (shape in series.shapes) {
            with(shape as? TextShape) {
                if (this?.data in previousSelectedEntries) {
                    this?.setAlpha(50)
                    this?.strokeAlpha = 50
                }

                if (this?.data in selectedEntries) {
                    (this?.data as? DataEntry2)?.let {
                        // The entry color is re-read from the chart because dimming may have left
                        // the shape's color altered.
                        this?.setColor(chart.getEntryColor(it))
                    }
                    this?.setAlpha(255)
                    this?.strokeAlpha = 255
                }
            }
        }
    }
}

/**
 * Only dims: words in selectedEntries and non-text shapes are left unchanged, and an empty list
 * dims every word to 50.
 */
internal fun highlightSelectedWordShapes(series: ShapeList, selectedEntries: List<DataEntry2>) {
    for (shape in series.shapes) {
        with(shape as? TextShape) {
            if (this != null && (this.data in selectedEntries).not()) {
                this.setAlpha(50)
                this.strokeAlpha = 50
            }
        }
    }
}
