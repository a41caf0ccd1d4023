/*
 * Robolectric tests that build a PlotChartView from data sets, size it to 800 by 600 px, draw it
 * once onto a bitmap, and then check the shapes it produced: bars, line paths and their value
 * labels, pie arcs, heat-map cells and axis tick labels. Every test reads shapes only after
 * layOut, because measuring, laying out and drawing is what fills plotObjects and the renderer's
 * shape collection. Options, axes and adjusters are set before setData and layout, so the single
 * layout pass sees them. Tests under the NATIVE graphics mode measure real text, so label widths,
 * overlaps and fitting are meaningful there.
 */
package chart.view

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.chart.axis.Axis
import app.chart.axis.LineStyle
import app.chart.axis.YAxis
import app.chart.axis.YAxis2
import chart.animation.BubbleAnimators
import chart.layout.RangeLookup
import chart.options.ChartStyle
import chart.options.RingOptions
import chart.render.Size2
import com.zoho.charts.model.data.ChartData
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.model.data.DataSet2
import com.zoho.charts.model.data.Highlight
import com.zoho.charts.model.datasetoption.DefaultMarkerOption
import com.zoho.charts.model.datasetoption.LineOption
import com.zoho.charts.plot.formatter.ValueFormatter
import com.zoho.charts.plot.preprocessors.GroupedBarPreprocessor
import com.zoho.charts.shape.ArcShape
import com.zoho.charts.shape.BarShapeHolder
import com.zoho.charts.shape.ChartShape
import com.zoho.charts.shape.CompositeShape
import com.zoho.charts.shape.MarkerShape
import com.zoho.charts.shape.PathShape2
import com.zoho.charts.shape.ShapeContainerS
import com.zoho.charts.shape.ShapeContainerV
import com.zoho.charts.shape.TextShape
import com.zoho.crm.analyticslibrary.utilities.charts.ZoneLabelAnimation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlotChartViewTest {

    /**
     * Measures at exactly 800 by 600, lays out at the origin and draws once onto a throwaway ARGB
     * bitmap, so the view works out its content rect and shapes the way a real frame would; it
     * returns the same chart so calls can be chained.
     */
    private fun layOut(chart: PlotChartView): PlotChartView {
        chart.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        chart.layout(0, 0, 800, 600)
        chart.draw(Canvas(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888)))
        return chart
    }

    /**
     * The data is set before the first measure, so the one layout pass already places these data
     * sets.
     */
    private fun chartOf(vararg sets: DataSet2): PlotChartView {
        val chart = PlotChartView(ApplicationProvider.getApplicationContext())
        chart.setData(ChartData(*sets))
        return layOut(chart)
    }

    /**
     * Each pair becomes an entry with a category label and one value; the tests pass Double.NaN to
     * make an entry that has no value.
     */
    private fun entries(vararg values: Pair<String, Double>) = values.map { DataEntry2(it.first, it.second) }

    /**
     * Allows 1 px of slack on every side so edge rounding doesn't fail the check; for example, a
     * bar right edge of 780.9 against a content right of 780.0 still counts as inside.
     */
    private fun inside(outer: RectF, inner: RectF) =
        inner.left >= outer.left - 1 && inner.right <= outer.right + 1 && inner.top >= outer.top - 1 && inner.bottom <= outer.bottom + 1

    /**
     * Picks the rendered group whose data is this very axis object (identity, not equality), and
     * keeps its text shapes, which are the tick labels; first throws if the axis drew no group.
     */
    private fun ticks(chart: PlotChartView, axis: Any) =
        chart.shapeRenderer.shapeCollection.first { it.data === axis }.primaryShapes.filterIsInstance<TextShape>()

    /**
     * Assumes the bar plot object is a BarShapeHolder; the list cast is unchecked, so a wrong
     * element type shows up only when an element is used.
     */
    @Suppress("UNCHECKED_CAST")
    private fun bars(chart: PlotChartView) = (chart.plotObjects[PlotChartView.PlotType.BAR] as BarShapeHolder).shapeSet.shapes as List<ChartShape>

    @Test
    fun barChartDrawsOneBarPerEntryInsideThePlot() {
        val chart = chartOf(DataSet2(entries("A" to 5.0, "B" to 3.0, "C" to 8.0), "Sales", PlotChartView.PlotType.BAR))
        val bars = bars(chart)
        assertEquals(3, bars.size)
        bars.forEach { assertTrue("${it.bound}", inside(chart.viewPortHandler.contentRect, it.bound)) }
        val heights = bars.map { it.bound.height() }
        // C (8) is the tallest bar, and the heights keep the values' ratio: 5 / 8 = 0.625 within
        // 0.02, which holds only if the bars grow from a zero baseline.
        assertEquals(2, heights.indexOf(heights.max()))
        assertEquals(heights[0] / heights[2], 5f / 8f, 0.02f)
    }

    @Test
    fun barsThatNeedMoreThanThePlotsWidthZoomItToTheirLeastWidth() {
        val chart = PlotChartView(ApplicationProvider.getApplicationContext())
        // a bar at least 100 px wide, 25 px apart, 80 px between categories, as the VOC bar charts set them
        (chart.plotOptions[PlotChartView.PlotType.BAR] as ChartStyle).apply { borderWidth = 100f; paddingLeft = 100f; paddingTop = 25f; paddingRight = 80f }
        // The grouped-bar preprocessor is installed as the viewport adjuster before any data is
        // set, so the first layout pass already uses it.
        chart.viewportAdjuster = GroupedBarPreprocessor(PlotChartView.PlotType.BAR)
        chart.setData(ChartData(DataSet2(entries(*(1..6).map { "C$it" to it.toDouble() }.toTypedArray()), "Sales", PlotChartView.PlotType.BAR)))
        layOut(chart)
        // six such bars don't fit 800 px: the plot zooms in (the rest scroll into view) and draws its bars at that width
        assertTrue("${chart.viewPortHandler.scaleX}", chart.viewPortHandler.scaleX in 1.5f..2.5f)
        assertTrue(bars(chart).isNotEmpty())
        // After zooming, each bar keeps its 100 px least width, within 5 px.
        bars(chart).forEach { assertEquals(100f, it.bound.width(), 5f) }
    }

    @Test
    fun lineChartDrawsOnePathThroughEveryPoint() {
        val chart = chartOf(DataSet2(entries("Q1" to 10.0, "Q2" to 30.0, "Q3" to 20.0, "Q4" to 40.0), "Revenue", PlotChartView.PlotType.LINE))
        @Suppress("UNCHECKED_CAST")
        val lines = (chart.plotObjects[PlotChartView.PlotType.LINE] as ShapeContainerV).shapeCollection.shapes as List<ChartShape>
        assertEquals(1, lines.size)
        val path = lines[0] as PathShape2
        // One path holds a segment per point, four here.
        assertEquals(4, path.segments.size)
        assertTrue("${path.bound}", inside(chart.viewPortHandler.contentRect, path.bound))
        // the highest value is drawn highest
        val ys = path.segments.map { it.y }
        // Screen y grows downward, so the largest value (Q4, 40) has the smallest y, at index 3.
        assertEquals(3, ys.indexOf(ys.min()))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun lineValueLabelsThatWouldOverlapAreLeftOutAndStayInsideThePlot() {
        // a month's running total, as the forecasts' trend draws it: the points' labels are wider than the room between them
        val chart = chartOf(DataSet2(entries(*(1..30).map { "D$it" to if (it < 10) 125400.0 else 127750.0 }.toTypedArray()), "Closed", PlotChartView.PlotType.LINE))
        val content = chart.viewPortHandler.contentRect
        @Suppress("UNCHECKED_CAST")
        val line = ((chart.plotObjects[PlotChartView.PlotType.LINE] as ShapeContainerV).shapeCollection.shapes as List<ChartShape>).single()
        val labels = line.subShapes.filterIsInstance<TextShape>()
        // the first, at the plot's left end, is placed (inside the plot); a neighbour that would overlap one placed is left out
        assertTrue("${labels.size}", labels.size in 2..29)
        // The first label's left edge lies within half its own width of the plot's left edge, so
        // the point at the left end kept its label.
        assertTrue("${labels[0].bound} $content", labels[0].bound.left < content.left + labels[0].bound.width() / 2)
        // Every pair of labels is compared once: each label only against the ones after it.
        labels.forEachIndexed { i, label ->
            assertTrue("${label.text} ${label.bound} $content", inside(content, label.bound))
            labels.drop(i + 1).forEach { assertTrue("${label.bound} ${it.bound}", !RectF.intersects(label.bound, it.bound)) }
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aSecondChartOfTheSameShapePlacesItsValueLabelsAsTheFirst() {
        // two line charts on one dashboard: the first's labels don't block the second's
        @Suppress("UNCHECKED_CAST")
        fun labels() = ((chartOf(DataSet2(entries("Q1" to 10.0, "Q2" to 30.0, "Q3" to 20.0), "Revenue", PlotChartView.PlotType.LINE))
            .plotObjects[PlotChartView.PlotType.LINE] as ShapeContainerV).shapeCollection.shapes as List<ChartShape>).single()
            .subShapes.filterIsInstance<TextShape>().map { it.bound }
        // Each labels() call builds a fresh chart, so equal bound lists mean no placement state
        // carried from the first chart into the second.
        val first = labels()
        assertEquals(3, first.size)
        assertEquals(first, labels())
    }

    @Test
    fun pieChartSplitsTheCircleByValue() {
        // 50, 30 and 20 out of 100 give 180, 108 and 72 degrees; the sum and the first slice are
        // checked within half a degree.
        val chart = chartOf(DataSet2(entries("Won" to 50.0, "Lost" to 30.0, "Open" to 20.0), "Deals", PlotChartView.PlotType.PIE))
        @Suppress("UNCHECKED_CAST")
        val slices = (chart.plotObjects[PlotChartView.PlotType.PIE] as CompositeShape).shapeList.shapes.filterIsInstance<ArcShape>()
        assertEquals(3, slices.size)
        assertEquals(360f, slices.map { it.sliceAngle }.sum(), 0.5f)
        assertEquals(180f, slices[0].sliceAngle, 0.5f)
        // Slices are checked against the whole view, not the content rect.
        slices.forEach { assertTrue("${it.bound}", inside(RectF(0f, 0f, 800f, 600f), it.bound)) }
    }

    @Test
    fun pieLabelsAfterAnEntryWithoutAValueStandInTheirOwnSlices() {
        // The value-less entry sits second, so the labels of the two slices after it show whether
        // the labels kept their places.
        val chart = chartOf(DataSet2(entries("Won" to 50.0, "Gone" to Double.NaN, "Lost" to 30.0, "Open" to 20.0), "Deals", PlotChartView.PlotType.PIE))
        val labels = (chart.plotObjects[PlotChartView.PlotType.PIE] as CompositeShape).shapeList.overlayShapes.filterIsInstance<TextShape>().map { it.text }
        assertTrue("$labels", labels.containsAll(listOf("Won", "Lost", "Open")))
    }

    @Test
    fun heatMapDrawsACellPerEntryInsideThePlot() {
        // Each entry pairs a day category with an hour category and carries one extra value, 1.0
        // through 4.0 in list order.
        val cells = listOf("Mon" to "9am", "Mon" to "1pm", "Tue" to "9am", "Tue" to "1pm").mapIndexed { i, (day, hour) ->
            DataEntry2(day, hour).apply { values.add(i + 1.0) }
        }
        val chart = PlotChartView(ApplicationProvider.getApplicationContext())
        (chart.plotOptions[PlotChartView.PlotType.HEAT_MAP] as RingOptions).apply { cellWidth = 1f; zIndex = 2 }
        chart.setData(ChartData(DataSet2(cells, "Activity", PlotChartView.PlotType.HEAT_MAP)))
        layOut(chart)
        @Suppress("UNCHECKED_CAST")
        val shapes = (chart.plotObjects[PlotChartView.PlotType.HEAT_MAP] as ShapeContainerS).shapeCollection.shapes as List<ChartShape>
        assertEquals(4, shapes.size)
        shapes.forEach { assertTrue("${it.bound}", inside(chart.viewPortHandler.contentRect, it.bound)) }
    }

    @Test
    fun tapOnABarSelectsItsEntryAndTellsTheListener() {
        val set = DataSet2(entries("A" to 5.0, "B" to 3.0, "C" to 8.0), "Sales", PlotChartView.PlotType.BAR)
        val chart = chartOf(set)
        val selections = mutableListOf<List<DataEntry2>>()
        // Only onValueSelected records anything; the other callbacks do nothing, and
        // checkEmptyData returning false treats the data as present.
        chart.setChartActionListener(object : ChartView.ChartActionListener {
            override fun checkEmptyData(chart: PlotChartView?) = false
            override fun onEntryAdded(chart: PlotChartView?, entries: List<DataEntry2>?, dataSets: List<DataSet2>?, isDataSet: Boolean) {}
            override fun onEntryDeleted(chart: PlotChartView?, entries: List<DataEntry2>?, dataSets: List<DataSet2>?, isDataSet: Boolean) {}
            override fun onLegendDataChange(chart: PlotChartView?, highlights: List<Highlight>?) {}
            override fun onScrollEnd(chart: PlotChartView?) {}
            override fun onValueSelected(chart: PlotChartView?, entries: List<DataEntry2>?) {
                selections.add(entries!!.toList())
            }
        })
        // The middle bar (B) is the target; a down and an up at its centre 50 ms apart make a tap.
        val bar = bars(chart)[1].bound
        val time = SystemClock.uptimeMillis()
        chart.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, bar.centerX(), bar.centerY(), 0))
        chart.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, bar.centerX(), bar.centerY(), 0))
        assertEquals(listOf(set.getEntryAt(1)), chart.lastSelectedEntries)
        // A single recorded list shows the listener was called exactly once, with just entry B.
        assertEquals(listOf(listOf(set.getEntryAt(1))), selections)
        assertTrue(set.getEntryAt(1).selected)
    }

    @Test
    fun valueLabelsTurnedBackOnDuringTheirFadeOutStayOn() {
        val set = DataSet2(entries("A" to 5.0, "B" to 3.0, "C" to 8.0), "Deals", PlotChartView.PlotType.SCATTER)
        val labels = ZoneLabelAnimation(chartOf(set), set)
        // Disabling starts the labels' fade-out.
        labels.disableLabels()
        // asked while the fade-out runs: held, and run once it ends
        labels.enableLabels()
        // Running the main looper 1 s ahead lets the fade-out finish and the held request run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(set.isDrawValues)
    }

    @Test
    fun scatterMarkersRestyledAfterASelectionKeepTheirFillAndBorderOpacity() {
        val set = DataSet2(entries("A" to 5.0, "B" to 3.0), "Deals", PlotChartView.PlotType.SCATTER)
        // The set's markers fill at alpha 120; their border alpha is left at its default.
        set.options = DefaultMarkerOption().apply { shapeProperties.fillAlpha = 120 }
        val chart = chartOf(set)
        val series = BubbleAnimators.getPlotObject(chart.plotObjects, PlotChartView.PlotType.SCATTER)
        // a second tap on the selected point restores the set's own style: fill 120, border 255
        BubbleAnimators.applyGrayStyle(chart, series)
        BubbleAnimators.applyShapeStyle(chart, series)
        // Both markers must come back to fill 120 and stroke 255, not the gray style's alphas.
        assertEquals(List(2) { 120 to 255 }, series.shapes.map { (it as MarkerShape).let { m -> m.alpha to m.strokeAlpha } })
    }

    @Test
    fun categoryAxisLabelsEveryCategoryUnderItsBar() {
        val chart = PlotChartView(ApplicationProvider.getApplicationContext())
        chart.xAxis.scaleType = Axis.ScaleType.ORDINAL
        chart.xAxis.labelPosition = YAxis.LabelPosition.BOTTOM
        // The limit line sits at ordinal position 2, the third category, so its label is C.
        chart.xAxis.entries.add(LineStyle(2f))
        chart.setData(ChartData(DataSet2(entries("A" to 5.0, "B" to 3.0, "C" to 8.0), "Sales", PlotChartView.PlotType.BAR)))
        layOut(chart)
        val xAxis = chart.shapeRenderer.shapeCollection.first { it.data === chart.xAxis }
        val ticks = xAxis.primaryShapes.filterIsInstance<TextShape>()
        assertEquals(listOf("A", "B", "C"), ticks.map { it.text })
        // a limit line at a category's position is labelled with the category
        assertEquals(listOf("C"), (xAxis.groupedShapes.single() as ChartShape).subShapes.filterIsInstance<TextShape>().map { it.text })
        // Ticks and bars are paired in order; each tick must be centred under its bar within 3 px
        // and sit between the plot's bottom and the view's bottom.
        ticks.zip(bars(chart)).forEach { (tick, bar) ->
            assertEquals(bar.bound.centerX(), tick.bound.centerX(), 3f)
            assertTrue("${tick.bound}", tick.bound.top >= chart.viewPortHandler.contentBottom() && tick.bound.bottom <= 600f)
        }
    }

    @Test
    fun categoryLabelsPlacedByRangeSkipOnlyACategoryWithoutARange() {
        val chart = PlotChartView(ApplicationProvider.getApplicationContext())
        chart.xAxis.scaleType = Axis.ScaleType.ORDINAL
        chart.xAxis.labelPosition = YAxis.LabelPosition.BOTTOM
        val set = DataSet2(entries("A" to 5.0, "B" to Double.NaN, "C" to 8.0), "Share", PlotChartView.PlotType.BAR)
        // B has no value, so it has no range
        chart.marimekkoRenderer = RangeLookup().apply { ranges["A"] = arrayOf(0.0, 1.0); ranges["C"] = arrayOf(1.0, 1.0) }
        chart.setData(ChartData(set))
        layOut(chart)
        assertEquals(listOf("A", "C"), ticks(chart, chart.xAxis).map { it.text })
    }

    @Test
    fun lineMarkersAreDrawnAtTheirSize() {
        val set = DataSet2(entries("Q1" to 10.0, "Q2" to 30.0), "Revenue", PlotChartView.PlotType.LINE)
        set.options = LineOption().apply {
            shapeProperties.shapeType = MarkerShape.MarkerType.CIRCLE
            shapeProperties.setOffset(Size2(20f, 20f))
        }
        val chart = chartOf(set)
        val radii = mutableListOf<Float>()
        // The canvas only records each circle's radius and draws nothing.
        chart.draw(object : Canvas(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888)) {
            override fun drawCircle(cx: Float, cy: Float, radius: Float, paint: Paint) {
                radii.add(radius)
            }
        })
        // each marker is filled and stroked as a circle 20 px across
        assertEquals(List(4) { 10f }, radii)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun valueAxisLabelsStandWholeBesideThePlot() = valueAxisLabelsStandWhole(1f)

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun valueAxisLabelsStandWholeWhenZoomedInAlongX() = valueAxisLabelsStandWhole(2f)

    /**
     * Shared by the two tests above: scale 1 lays the plot out at its width, and scale 2 zooms it
     * in along x.
     */
    private fun valueAxisLabelsStandWhole(minimumScaleX: Float) {
        val chart = PlotChartView(ApplicationProvider.getApplicationContext())
        // a chart whose points need more than its width is zoomed in along x (as the forecasts' trend is)
        chart.setMinimumScaleX(minimumScaleX)
        val axis = chart.addYAxis()
        // For example, 118000.0 formats as "$ 118,000" in a locale that groups digits with commas.
        axis.formatter = ValueFormatter { _, value -> "$ %,.0f".format(value) }
        // 20 px, as a phone at twice this density draws the forecasts' 10 dp labels
        axis.textSize = 20f
        chart.setData(ChartData(DataSet2(entries("Q1" to 118000.0, "Q2" to 124500.0, "Q3" to 97300.0), "Revenue", PlotChartView.PlotType.LINE)))
        layOut(chart)
        val labels = ticks(chart, axis)
        assertTrue(labels.size > 2)
        labels.forEach {
            // each label whole, right-aligned in the room left of the plot
            assertEquals(axis.formatter.getAxisLabel(it.data as Double, axis), it.text)
            // Each label must lie between the view's left edge and the plot's left edge, with 1 px
            // of slack.
            assertTrue("${it.text} ${it.bound}", it.bound.left >= 0 && it.bound.right <= chart.viewPortHandler.contentLeft() + 1)
        }
    }

    @Test
    fun aLogValueAxisTicksEachDecade() {
        val chart = PlotChartView(ApplicationProvider.getApplicationContext())
        val axis = chart.addYAxis()
        axis.setScaleType(Axis.ScaleType.LOG)
        // The values span five decades, from 1 to 100000.
        chart.setData(ChartData(DataSet2(entries("Q1" to 1.0, "Q2" to 100.0, "Q3" to 100000.0), "Visits", PlotChartView.PlotType.LINE)))
        layOut(chart)
        // Rounding hides floating-point error from the log scale, so 999.9999 is compared as 1000;
        // six ticks, one per power of ten, are expected.
        assertEquals(listOf(1.0, 10.0, 100.0, 1000.0, 10000.0, 100000.0), axis.dataValues.map { Math.round(it).toDouble() })
    }

    /**
     * Builds eight long category labels on an ordinal bottom axis, turned as the comment below
     * says, and returns the laid-out chart.
     */
    private fun withTurnedCategoryLabels(chart: PlotChartView): PlotChartView {
        chart.xAxis.scaleType = Axis.ScaleType.ORDINAL
        chart.xAxis.labelPosition = YAxis.LabelPosition.BOTTOM
        // turned 45 degrees up, as the prediction charts set them (the axis holds the angle as its label max width)
        chart.xAxis.labelMaxWidth = -45f
        chart.setData(ChartData(DataSet2(entries(*(1..8).map { "Closed Lost (Average $it)" to it.toDouble() }.toTypedArray()), "Deals", PlotChartView.PlotType.LINE)))
        return layOut(chart)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun turnedCategoryLabelsStayInsideTheView() {
        val chart = withTurnedCategoryLabels(PlotChartView(ApplicationProvider.getApplicationContext()))
        val labels = ticks(chart, chart.xAxis)
        assertEquals(8, labels.size)
        labels.forEach { assertTrue("${it.text} ${it.bound}", inside(RectF(0f, 0f, 800f, 600f), it.bound)) }
    }

    /**
     * Builds four stage names at 30 px text on an ordinal bottom axis, with the given axis title,
     * and returns the laid-out chart.
     */
    private fun withLabelsTurnedDown(chart: PlotChartView, title: String = ""): PlotChartView {
        chart.xAxis.scaleType = Axis.ScaleType.ORDINAL
        chart.xAxis.labelPosition = YAxis.LabelPosition.BOTTOM
        // turned 45 degrees down from their start, as the column charts set them
        chart.xAxis.labelMaxWidth = 45f
        chart.xAxis.textSize = 30f
        chart.xAxis.title = title
        val stages = listOf("Qualification", "Negotiation", "Closed Won", "Closed Lost")
        chart.setData(ChartData(DataSet2(entries(*stages.zip(listOf(18000.0, 107000.0, 9000.0, 7000.0)).toTypedArray()), "Amount", PlotChartView.PlotType.BAR)))
        return layOut(chart)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun thePlotLeavesRoomForTheLastTurnedLabel() {
        val chart = withLabelsTurnedDown(PlotChartView(ApplicationProvider.getApplicationContext()))
        val labels = ticks(chart, chart.xAxis)
        assertEquals(listOf("Qualification", "Negotiation", "Closed Won", "Closed Lost"), labels.map { it.text })
        // each whole (a label shortened to fit holds a fixed width) and inside the view
        labels.forEach { assertTrue("${it.text} ${it.bound}", !it.isUseFixedWidth && inside(RectF(0f, 0f, 800f, 600f), it.bound)) }
        // The bars must still fit the plot after room is taken below it for the turned labels.
        bars(chart).forEach { assertTrue("${it.bound}", inside(chart.viewPortHandler.contentRect, it.bound)) }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theAxisTitleStandsBelowTheTurnedLabels() {
        val chart = withLabelsTurnedDown(PlotChartView(ApplicationProvider.getApplicationContext()), "Stage")
        // createAxisTitle builds a title shape from the axis as it is now laid out; only its bound
        // is used.
        val title = app.chart.xaxis.XAxisShapeUtils.createAxisTitle(chart.xAxis).bound
        // Each turned label must end above the title's top, with 1 px of slack, and the title must
        // end inside the 600 px view.
        ticks(chart, chart.xAxis).forEach { assertTrue("${it.text} ${it.bound} $title", it.bound.bottom <= title.top + 1) }
        assertTrue("$title", title.bottom <= 600f)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aRedrawOfTheSameDataAndSizeKeepsTheLabelsFittedRoom() {
        var layouts = 0
        val chart = withTurnedCategoryLabels(object : PlotChartView(ApplicationProvider.getApplicationContext()) {
            // Counts each plot layout, then passes through to the chart's own layout.
            override fun updatePlotObjects(updateAxis: Boolean) {
                layouts++
                super.updatePlotObjects(updateAxis)
            }
        })
        // The rect is copied, so a later change to the handler's own rect can't make the
        // comparison pass by comparing an object with itself.
        val content = RectF(chart.viewPortHandler.contentRect)
        // The count is reset, so only the layouts caused by the redraw below are counted.
        layouts = 0
        // a selection's redraw lays the plot out once, in the room the labels were fitted to
        chart.refreshShapes()
        assertEquals(1, layouts)
        assertEquals(content, chart.viewPortHandler.contentRect)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun horizontalBarsStandBesideTheirCategoryLabels() {
        val chart = PlotChartView(ApplicationProvider.getApplicationContext())
        // A rotated chart draws the bars horizontally, so the category axis runs down the left
        // side.
        chart.isRotated = true
        chart.xAxis.scaleType = Axis.ScaleType.ORDINAL
        chart.xAxis.labelPosition = YAxis.LabelPosition.BOTTOM
        chart.xAxis.labelMaxWidth = 0f
        // The value axis depends on the right side and, once the chart is rotated, draws its
        // labels below the plot.
        val values = chart.addYAxis(YAxis2.AxisDependency.RIGHT)
        val stages = listOf("Qualification", "Negotiation", "Closed Won", "Closed Lost")
        chart.setData(ChartData(DataSet2(entries(*stages.zip(listOf(42000.0, 100800.0, 9000.0, 7000.0)).toTypedArray()), "Amount", PlotChartView.PlotType.BAR)))
        layOut(chart)
        val content = chart.viewPortHandler.contentRect
        val labels = ticks(chart, chart.xAxis)
        assertEquals(stages, labels.map { it.text })
        assertEquals(4, bars(chart).size)
        labels.zip(bars(chart)).forEach { (label, bar) ->
            assertTrue("${bar.bound}", inside(content, bar.bound))
            // each category's name stands left of the plot, level with its bar
            assertTrue("${label.bound}", label.bound.left >= 0 && label.bound.right <= content.left + 1)
            // Each label is centred level with its bar, within 3 px.
            assertEquals(bar.bound.centerY(), label.bound.centerY(), 3f)
        }
        // the value axis's turned labels under the plot stay inside the view
        ticks(chart, values).forEach { assertTrue("${it.text} ${it.bound}", inside(RectF(0f, 0f, 800f, 600f), it.bound)) }
    }
}
