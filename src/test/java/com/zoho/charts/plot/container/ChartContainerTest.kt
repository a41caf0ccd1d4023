/*
 * Exercises ChartContainer and ChartLayoutContainer under Robolectric. The tests cover a legend
 * tap that hides and restores a series, the range slider narrowing the x-axis, and where the
 * chart, legend and overview sit after layout. Most tests give the chart a fixed size with size()
 * before setting data. They then call settle() so posted and delayed main-thread work has run
 * before anything is asserted. barSets reads back which series still have bar shapes in the plot.
 */
package com.zoho.charts.plot.container

import android.app.Application
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.rangeslider.LegendView2
import chart.render.Size2
import chart.view.PlotChartView
import com.zoho.charts.model.data.ChartData
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.model.data.DataSet2
import com.zoho.charts.shape.BarShapeHolder
import com.zoho.charts.shape.AbstractShape
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
class ChartContainerTest {

    /**
     * Measures with EXACTLY specs and then lays out at the same 800 by 600 pixels, so the view
     * gets exactly those bounds.
     */
    private fun size(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 800, 600)
    }

    /**
     * Advances the main looper's clock by three seconds, running every posted or delayed task that
     * falls due in that time.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

    /**
     * Maps each bar shape to its DataEntry2 and then to the label of the data set that owns it.
     * The result is a set, so the two "Sales" bars count as one "Sales".
     */
    private fun barSets(chart: PlotChartView) =
        ((chart.plotObjects[PlotChartView.PlotType.BAR] as BarShapeHolder).shapeSet.shapes)
            .map { (it as AbstractShape).data as DataEntry2 }
            .map { e -> chart.data.getDataSetForEntry(e).label }.toSet()

    @Test
    fun legendTapHidesTheSeriesAndASecondTapRestoresIt() {
        val container = ChartContainer(ApplicationProvider.getApplicationContext())
        val sales = DataSet2(listOf(DataEntry2("Q1", 4.0), DataEntry2("Q2", 6.0)), "Sales", PlotChartView.PlotType.BAR)
        val costs = DataSet2(listOf(DataEntry2("Q1", 2.0), DataEntry2("Q2", 3.0)), "Costs", PlotChartView.PlotType.BAR)
        size(container.chart)
        container.chart.setData(ChartData(sales, costs))
        assertEquals(setOf("Sales", "Costs"), barSets(container.chart))
        assertEquals(2, container.legend.legendEntries.size)

        // The legend finds the series by the tapped view's tag, so a bare View tagged with the
        // label stands in for the legend cell.
        val cell = View(container.context).apply { tag = "Costs" }
        container.legend.onLegendClick(cell)
        settle()
        // After the first tap, the Costs data set is invisible, its legend entry is disabled and
        // only Sales bars are left.
        assertFalse(costs.isVisible)
        assertFalse(container.legend.findEntry("Costs").enabled)
        assertEquals(setOf("Sales"), barSets(container.chart))

        // Tapping the same tag again toggles the series back, so both labels return.
        container.legend.onLegendClick(cell)
        settle()
        assertTrue(costs.isVisible)
        assertEquals(setOf("Sales", "Costs"), barSets(container.chart))
    }

    @Test
    fun rangeSliderNarrowsTheVisibleWindow() {
        val container = ChartContainer(ApplicationProvider.getApplicationContext())
        // Ten entries, M1 to M10, with values 1.0 to 10.0.
        val entries = (1..10).map { DataEntry2("M$it", it.toDouble()) }
        size(container.chart)
        container.chart.setData(ChartData(DataSet2(entries, "Visits", PlotChartView.PlotType.BAR)))
        container.initializeOverview()
        // Width of the visible x range before the slider moves, used later to check that the
        // window shrank.
        val before = container.chart.xAxis.upperBound - container.chart.xAxis.lowerBound

        // After settling, the axis bounds should lie within 0.05 of 2.0 and 5.0.
        container.overview.rangeSlider.setValuesIfValid(2.0, 5.0, true)
        settle()
        // Taking min and max makes the check hold whichever way round the axis stores its bounds.
        val lower = minOf(container.chart.xAxis.lowerBound, container.chart.xAxis.upperBound)
        val upper = maxOf(container.chart.xAxis.lowerBound, container.chart.xAxis.upperBound)
        assertEquals(2.0, lower, 0.05)
        assertEquals(5.0, upper, 0.05)
        assertTrue(upper - lower < before)
    }

    @Test
    fun aTurnedChartKeepsItsOverviewWhenLaidOutAgain() {
        val container = object : ChartLayoutContainer(ApplicationProvider.getApplicationContext()) {}
        // A rotated chart is laid out again after its overview is created, and the overview must
        // still share the chart's parent.
        container.chart.isRotated = true
        container.chart.setData(ChartData(DataSet2(listOf(DataEntry2("Q1", 4.0), DataEntry2("Q2", 6.0)), "Sales", PlotChartView.PlotType.BAR)))
        container.initializeOverview()
        container.updateContainerLayout()
        assertEquals(container.chart.parent, container.overview.parent)
    }

    @Test
    fun aSideLegendOnAPortraitScreenStillShowsTheChart() {
        val container = object : ChartLayoutContainer(ApplicationProvider.getApplicationContext()) {}
        // With the legend placed at the side, the chart and the legend must both stay direct
        // children of the container.
        container.legend.position = LegendView2.Position2.RIGHT
        assertEquals(container, container.chart.parent)
        assertEquals(container, container.legend.parent)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun legendShowsEveryEntryOnAPhoneWideChart() {
        val container = object : ChartLayoutContainer(ApplicationProvider.getApplicationContext()) {}
        container.legend.position = LegendView2.Position2.BOTTOM
        container.legend.cellStyle.offset = Size2.create(12f, 12f)
        val won = DataSet2(listOf(DataEntry2("W1", 80.0), DataEntry2("W2", 85.0)), "Closed Won (Avg 85)", PlotChartView.PlotType.LINE)
        val lost = DataSet2(listOf(DataEntry2("W1", 76.0), DataEntry2("W2", 79.0)), "Closed Lost (Avg 79)", PlotChartView.PlotType.LINE)
        container.chart.setData(ChartData(won, lost))
        // Measure, layout and settle run twice at a narrow 320 by 400, so the second pass lays out
        // again after the work posted by the first.
        repeat(2) {
            container.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
            container.layout(0, 0, 320, 400)
            settle()
        }
        val cells = (0 until container.legend.childCount).map { container.legend.getChildAt(it) }
        assertEquals(2, cells.size)
        // Every legend cell's left and right edges must lie within the legend's width. The failure
        // message gives the cell's tag and its edges.
        cells.forEach { assertTrue("${it.tag} ${it.left}..${it.right}", it.left >= 0 && it.right <= container.legend.width) }
    }
}
