/*
 * Robolectric tests for the PlotChartView members that chart callers rely on: deferred selection,
 * caller overlays, the plot border, entry lookup by position, viewport padding and a second value
 * axis, minimum zoom with double-tap routing, axis options, data-set colours and value-axis
 * layout. Most tests build a chart on the application context, set data, and run measure, layout
 * and draw at 800 by 600, so layout-dependent state exists before any check.
 */
package chart.view

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import chart.gesture.GestureRecognizer
import com.zoho.charts.plot.handlers.TouchHandler
import androidx.test.core.app.ApplicationProvider
import app.chart.axis.YAxis2
import app.chart.xaxis.AxisShapeFactory
import app.chart.xaxis.YAxisRenderer
import com.zoho.charts.model.data.ChartData
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.model.data.DataSet2
import com.zoho.charts.plot.preprocessors.ViewportPreprocessor
import com.zoho.charts.shape.RectShape2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The chart members the chart callers (best-time analytics, prediction, VOC) drive. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlotChartViewCallerApiTest {

    private val bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888)

    /**
     * Measures and lays out at exactly 800 by 600, then draws once before the caller checks
     * anything.
     */
    private fun layOut(chart: PlotChartView): PlotChartView {
        chart.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        chart.layout(0, 0, 800, 600)
        chart.draw(Canvas(bitmap))
        return chart
    }

    private fun newChart() = PlotChartView(ApplicationProvider.getApplicationContext())

    /**
     * Creates one DataEntry2 per label and value pair, in the order given.
     */
    private fun set(label: String, type: PlotChartView.PlotType, vararg values: Pair<String, Int>) =
        DataSet2(values.map { DataEntry2(it.first, it.second) }, label, type)

    @Test
    fun selectEntryBeforeSetDataSelectsItOnceTheChartHoldsIt() {
        val sales = set("Sales", PlotChartView.PlotType.BAR, "A" to 5, "B" to 3)
        val chart = newChart()
        val b = sales.values[1]
        chart.selectEntry(b, 100)
        // With no data yet, the selection is expected to wait in pendingSelections.
        assertEquals(listOf(b), chart.pendingSelections)
        chart.setData(ChartData(sales))
        layOut(chart)
        // Setting data and laying out is expected to apply the pending selections and empty the
        // list.
        assertTrue(chart.pendingSelections.isEmpty())
        assertEquals(listOf(b), chart.selectedEntries)
        assertTrue(b.isSelected)

        chart.deselectEntry(b, 100)
        assertTrue(chart.selectedEntries.isEmpty())
        assertFalse(b.isSelected)
    }

    @Test
    fun overlayShapesAreDrawnOverThePlotUntilCleared() {
        val chart = newChart()
        chart.setData(ChartData(set("Sales", PlotChartView.PlotType.BAR, "A" to 5, "B" to 3)))
        layOut(chart)
        var draws = 0
        // Counts draw calls instead of painting.
        val outline = object : RectShape2() {
            override fun draw(canvas: Canvas, paint: Paint) {
                draws++
            }
        }
        chart.highlightedShapes.add(outline)
        chart.draw(Canvas(bitmap))
        assertEquals(1, draws)

        // selection on the plot dims the other entries but leaves the caller's overlay alone
        chart.selectEntries(listOf(chart.data.dataSets[0].values[0]))
        assertSame(outline, chart.highlightedShapes.single())
        chart.highlightedShapes.clear()
        // After clearing, refreshShapes and a redraw leave draws at 1, so the overlay is no longer
        // drawn.
        chart.refreshShapes()
        chart.draw(Canvas(bitmap))
        assertEquals(1, draws)
        assertEquals(1, chart.selectedEntries.size)
    }

    @Test
    fun borderIsDrawnRoundThePlotOnlyWhenAsked() {
        val chart = newChart()
        chart.setData(ChartData(set("Sales", PlotChartView.PlotType.HEAT_MAP, "A" to 5)))
        layOut(chart)
        val strokes = mutableListOf<Pair<android.graphics.RectF, Int>>()
        // Records each stroked rectangle with its paint colour, then draws it as usual.
        val recorder = object : Canvas(bitmap) {
            override fun drawRect(rect: android.graphics.RectF, paint: Paint) {
                if (paint.style == Paint.Style.STROKE) strokes.add(android.graphics.RectF(rect) to paint.color)
                super.drawRect(rect, paint)
            }
        }
        chart.draw(recorder)
        // Red marks the border: no red stroke appears while drawBorder is off.
        assertTrue(strokes.none { it.second == Color.RED })
        chart.drawBorder = true
        chart.borderColor = Color.RED
        chart.borderWidth = 4f
        chart.draw(recorder)
        // Exactly one red stroke, on contentRect, since the first draw added none in red.
        assertEquals(listOf(chart.contentRect to Color.RED), strokes.filter { it.second == Color.RED })
    }

    @Test
    fun entriesAtAPositionComeFromEveryVisibleSeries() {
        val won = set("Won", PlotChartView.PlotType.LINE, "Jan" to 4, "Feb" to 6)
        val lost = set("Lost", PlotChartView.PlotType.LINE, "Jan" to 4, "Feb" to 2)
        val chart = newChart()
        chart.setData(ChartData(won, lost))
        layOut(chart)
        // The x positions are read from the entries, so the test does not depend on how labels map
        // to x.
        val feb = won.values[1].x
        // The range call returns both Feb entries even though lost holds 2, while the XY call
        // keeps only the entry whose value is 6.
        assertEquals(listOf(won.values[1], lost.values[1]), chart.getEntriesInRange(feb, 6.0))
        assertEquals(listOf(won.values[1], lost.values[1]), chart.getEntriesForX(feb))
        assertEquals(listOf(won.values[1]), chart.getEntriesForXY(feb, 6.0))
        val jan = won.values[0].x
        assertEquals(listOf(won.values[0], lost.values[0]), chart.getEntriesForXY(jan, 4.0))

        // Hiding a series drops its entries from the lookup.
        lost.isVisible = false
        assertEquals(listOf(won.values[1]), chart.getEntriesInRange(feb, 6.0))
    }

    @Test
    fun viewportAdjusterPadsTheValueAxisAndRightAxisIsTheSecond() {
        val chart = newChart()
        chart.setData(ChartData(set("Sales", PlotChartView.PlotType.BAR, "A" to 5, "B" to 10)))
        layOut(chart)
        val before = chart.getYAxis(YAxis2.AxisDependency.LEFT).upperBound
        // The adjuster is expected to take effect without another layout call, raising the upper
        // bound by at least its max pad of 10.
        chart.setViewportAdjuster(object : ViewportPreprocessor() {
            override fun prepareViewportAdjustmentProperties(plotChartView: PlotChartView, viewPortScale: Float) {
                setYMaxPadVal(0, 10.0)
            }
        })
        assertTrue("${chart.getYAxis(YAxis2.AxisDependency.LEFT).upperBound} > $before",
            chart.getYAxis(YAxis2.AxisDependency.LEFT).upperBound >= before + 10)

        // Only the left axis exists until getYAxis(RIGHT) asks for the right one, which becomes
        // the second entry.
        assertEquals(1, chart.yAxisList.size)
        val right = chart.getYAxis(YAxis2.AxisDependency.RIGHT)
        assertEquals(2, chart.yAxisList.size)
        assertSame(chart.yAxisList[1], right)
    }

    @Test
    fun minimumScaleZoomsTheCategoryAxisAndADoubleTapGoesToItsHandler() {
        val chart = newChart()
        chart.setData(ChartData(set("Sales", PlotChartView.PlotType.BAR, "A" to 5, "B" to 10, "C" to 2, "D" to 7)))
        layOut(chart)
        // The chart starts fully zoomed out, so setMinimumScaleX(2) must zoom in to exactly 2.
        assertTrue(chart.viewPortHandler.isFullyZoomedOut)
        chart.setMinimumScaleX(2f)
        assertEquals(2f, chart.viewPortHandler.scaleX, 0.001f)

        var doubleTaps = 0
        chart.doubleTapEventRecognizer.handler = TouchHandler { _, _, _, recognizer ->
            if (recognizer.type == GestureRecognizer.Type.DOUBLE_TAP) doubleTaps++
        }
        // Two taps 100 ms apart at the centre, each a 20 ms down and up, must together count as
        // one double tap.
        val t = SystemClock.uptimeMillis()
        for (start in listOf(t, t + 100)) {
            chart.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 400f, 300f, 0))
            chart.dispatchTouchEvent(MotionEvent.obtain(start, start + 20, MotionEvent.ACTION_UP, 400f, 300f, 0))
        }
        assertEquals(1, doubleTaps)
    }

    @Test
    fun axisOptionsReachTheAxisLayout() {
        val chart = newChart()
        chart.setData(ChartData(set("Sales", PlotChartView.PlotType.BAR, "A" to 5, "B" to 10)))
        layOut(chart)
        val yAxis = chart.getYAxis(YAxis2.AxisDependency.LEFT)
        val band = AxisShapeFactory.getAxisRect(yAxis, chart).height()
        // The axis rect's height is expected to grow by exactly the 40 added to the title size.
        yAxis.setTitleSize(yAxis.titleSize + 40f)
        assertEquals(band + 40f, AxisShapeFactory.getAxisRect(yAxis, chart).height(), 0.01f)

        // enableGridLines, the isDrawGridLines property and isDrawGridLinesEnabled are expected to
        // read and write the same setting.
        chart.xAxis.enableGridLines(true)
        assertTrue(chart.xAxis.isDrawGridLines)
        chart.xAxis.isDrawGridLines = false
        assertFalse(chart.xAxis.isDrawGridLinesEnabled)

        // Turning labels off is expected to leave the axis with no entries.
        yAxis.setLabelsEnabled(false)
        assertFalse(yAxis.hasEntries())
    }

    @Test
    fun addedColoursReplaceTheDefaultThenAccumulate() {
        val sales = set("Sales", PlotChartView.PlotType.BAR, "A" to 5)
        // The first added colour replaces the default instead of joining it, and color reports the
        // first of colors.
        sales.addColor(Color.BLUE)
        sales.addColor(Color.GREEN)
        assertEquals(listOf(Color.BLUE, Color.GREEN), sales.colors)
        assertEquals(Color.BLUE, sales.color)
    }

    @Test
    fun theValueAxisTheBuilderAddsIsTheOneThePlotUses() {
        val chart = newChart()
        // An axis added before setData is expected to be the plot's only value axis, with bounds
        // that cover the largest value, 10.
        val axis = chart.addYAxis()
        chart.setData(ChartData(set("Sales", PlotChartView.PlotType.BAR, "A" to 5, "B" to 10)))
        layOut(chart)
        assertEquals(listOf(axis), chart.yAxisList)
        assertTrue("${axis.upperBound}", axis.upperBound >= 10.0)
    }

    @Test
    fun theValueAxisTitleIsGivenRoomLeftOfItsLabels() {
        val chart = newChart()
        val axis = chart.addYAxis().apply { title = "Revenue" }
        chart.setData(ChartData(set("Sales", PlotChartView.PlotType.BAR, "A" to 5000, "B" to 10000)))
        layOut(chart)
        val title = YAxisRenderer.createAxisTitle(axis).bound
        // The title must fit between the view's left edge and the left edge of the content area.
        assertTrue("$title", title.left >= 0f && title.right <= chart.viewPortHandler.contentLeft())
    }
}
