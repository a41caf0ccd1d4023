/*
 * Tests the chart highlight helpers. highlightSelectedShapes and revertHighlight are checked on a
 * plain ShapeList of bars, checking fill and stroke alpha with worked values.
 * StackedBarTapListener is checked on a bar chart that has been measured, laid out and drawn, to
 * see where its highlight line ends.
 */
package com.zoho.crm.analytics.utils.presentation.zchart.handler

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import androidx.test.core.app.ApplicationProvider
import chart.view.PlotChartView
import com.zoho.charts.model.data.ChartData
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.model.data.DataSet2
import com.zoho.charts.shape.BarShapeHolder
import com.zoho.charts.shape.PathShape
import com.zoho.charts.shape.RectShape2
import com.zoho.charts.shape.ShapeList
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ChartHandlerUtilsTest {

    /**
     * Builds a rectangle shape tied to its entry with the given color. Stroke alpha starts at 255,
     * so any dimming of the stroke shows in the assertions.
     */
    private fun bar(entry: DataEntry2, color: Int) = RectShape2().apply {
        data = entry
        this.color = color
        strokeAlpha = 255
    }

    @Test
    fun selectionDimsOtherBarsAndKeepsTransparentOnesHidden() {
        val selected = DataEntry2(0.0, 10.0)
        val other = DataEntry2(1.0, 20.0)
        val hidden = DataEntry2(2.0, 30.0)
        // Three bars: the selected one, another one and one with a transparent color.
        val bars = listOf(bar(selected, Color.RED), bar(other, Color.BLUE), bar(hidden, Color.TRANSPARENT))
        val series = ShapeList().apply { shapes = bars }

        highlightSelectedShapes(series, listOf(selected))

        // Worked values: the selected bar keeps 255 and the other dims to 50. The transparent
        // bar's fill stays 0, but its stroke still dims to 50.
        assertEquals(listOf(255, 50, 0), bars.map { it.alpha })
        assertEquals(listOf(255, 50, 50), bars.map { it.strokeAlpha })

        revertHighlight(series)

        // Reverting brings fill alpha back to 255 except on the transparent bar, which stays 0.
        // Every stroke alpha returns to 255.
        assertEquals(listOf(255, 255, 0), bars.map { it.alpha })
        assertEquals(listOf(255, 255, 255), bars.map { it.strokeAlpha })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun tappedBarsHighlightLineStopsAtTheTopOfTheBar() {
        val chart = PlotChartView(ApplicationProvider.getApplicationContext())
        chart.setData(ChartData(DataSet2(listOf(DataEntry2("A", 5.0), DataEntry2("B", 3.0)), "Sales", PlotChartView.PlotType.BAR)))
        chart.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        chart.layout(0, 0, 800, 600)
        // Drawing onto an 800 by 600 bitmap after layout makes the chart build its bar shapes. The
        // first RectShape2 is the bar that gets tapped.
        chart.draw(Canvas(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888)))
        val bar = (chart.plotObjects[PlotChartView.PlotType.BAR] as BarShapeHolder).shapeSet.shapes.filterIsInstance<RectShape2>().first()

        StackedBarTapListener(lineColor = Color.GRAY).execute(null, bar, chart, null)

        // an upright bar's length is its height: the line comes down to the bar's top, not by the bar's width
        val line = chart.highlightShapes.single() as PathShape
        // The bottom of the line is compared with a one-pixel tolerance.
        assertEquals(chart.viewPortHandler.contentBottom() - bar.height, line.bound.bottom, 1f)
    }
}
