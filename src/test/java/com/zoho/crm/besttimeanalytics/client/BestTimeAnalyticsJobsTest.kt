package com.zoho.crm.besttimeanalytics.client

import android.content.Context
import android.net.ConnectivityManager
import android.os.SystemClock
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.zoho.charts.model.data.ChartData
import com.zoho.charts.model.data.DataSet2
import com.zoho.charts.shape.AbstractShape
import com.zoho.crm.besttimeanalytics.ui.charts.listeners.BarLineTapHandler
import com.zoho.crm.besttimeanalytics.ui.charts.listeners.PieTapHandler
import com.zoho.crm.besttimeanalytics.ui.charts.listeners.SingleBarTapHandler
import android.view.MotionEvent
import chart.view.PlotChartView
import com.zoho.charts.model.data.DataEntry2
import com.zoho.crm.analyticsstudio.repo.room.ModuleInfo
import com.zoho.crm.analyticsstudio.view.analytics.DashboardsActivity
import com.zoho.crm.besttimeanalytics.ModuleScreen
import com.zoho.crm.besttimeanalytics.data.Category
import com.zoho.crm.besttimeanalytics.data.preferences.PreferenceManager
import com.zoho.crm.besttimeanalytics.ui.commons.BTAChartContainer
import com.zoho.crm.sdk.android.SdkServerRule
import com.zoho.crm.sdk.android.authorization.ZCRMSDKClient
import com.zoho.crm.sdk.android.awaitTask
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * Best Time Analytics as DashboardsActivity attaches it for its navigation entry (getBTAFragment
 * with the host's settings), its Compose screens driven through their semantics, against the CRM
 * server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BestTimeAnalyticsJobsTest {

    @get:Rule
    val server = SdkServerRule()

    /** Signed in to the first org, as the shell leaves the SDK before it opens the module. */
    @Before
    fun signIn() = awaitTask { ZCRMSDKClient.getInstance().notifyLogin("700001", server.server.baseUrl, it) }

    private var screen: ModuleScreen? = null

    @After
    fun close() {
        screen?.close()
    }

    private fun open(): ModuleScreen {
        val activity = Robolectric.buildActivity(DashboardsActivity::class.java).setup().get()
        activity.attachBTAModule(ModuleInfo("Best Time Analytics", "Best Time Analytics", "Best Time Analytics"))
        return ModuleScreen(activity).also { screen = it }
    }

    /** The Calls charts of the last week, opened from the landing screen. */
    private fun calls(): ModuleScreen {
        val screen = open()
        screen.waitFor("the categories") { screen.shows("User analytics") }
        screen.tap("Calls")
        screen.waitFor("the Leads chart") { screen.shows("Last week") && donuts(screen).isNotEmpty() }
        return screen
    }

    private fun network(on: Boolean) {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setDefaultNetworkActive(on)
    }

    private fun charts(screen: ModuleScreen) = screen.views(BTAChartContainer::class.java).filter { it.isShown }

    /** The slices of each donut drawn on screen, in order. */
    private fun donuts(screen: ModuleScreen): List<List<Double>> =
        charts(screen).mapNotNull { c -> c.chart.data?.dataSets?.firstOrNull()?.values?.map { it.y } }

    @Test
    fun callsChartsFollowTheChosenDuration() {
        val screen = calls()
        // Leads' outgoing attended calls of the last week: 8 at the best time, 6 at another time
        assertEquals(listOf(8.0, 6.0), donuts(screen).first())
        assertTrue(screen.shows("Converted calls 14"))

        // duration filter: last month's 32 and 24, in the donut the grid keeps for the card
        screen.tap("Last month")
        screen.waitFor("the last month's Leads chart") { screen.shows("Converted calls 56") }
        screen.waitFor("the last month's slices") { donuts(screen).firstOrNull() == listOf(32.0, 24.0) }
    }

    @Test
    fun theCallsChartsOfTheFirstTwoPagesHaveData() {
        val screen = calls()
        screen.waitFor("the third page") {
            screen.scrollToEnd()
            screen.shows("Failed calls")
        }
        screen.waitFor("the failed calls' total") { screen.shows("Total failed calls 9") }
        // the first two pages' six cards in turn, the title of each that has no data
        val empty = mutableSetOf<String>()
        for (index in 0 until 6) {
            screen.scrollTo(index)
            repeat(5) { screen.runTasks() }
            val texts = screen.texts().let { t -> t.take(t.indexOf("Failed calls").takeIf { it >= 0 } ?: t.size) }
            texts.zipWithNext().filter { it.second == "No data available" }.mapTo(empty) { it.first }
        }
        // the contacts' converted calls, cold and follow up calls, the best time usage among them
        assertEquals(emptySet<String>(), empty)
    }

    @Test
    fun aChartOpensItsDetailAndBackReturns() {
        val screen = calls()
        screen.tap("Leads")
        screen.waitFor("the detail of Leads") { !screen.shows("Last week") && screen.shows("Leads") }
        screen.activity.onBackPressedDispatcher.onBackPressed()
        screen.waitFor("the Calls charts again") { screen.shows("Last week") }
    }

    @Test
    fun theGridAsksForTheNextPageAtItsEnd() {
        val screen = calls()
        // the grid's footer, once laid out, asks for page 2, which comes after page 1's five charts
        assertFalse(screen.shows("Best time usage Call"))
        screen.waitFor("the second page") {
            screen.scrollToEnd()
            screen.shows("Best time usage Call")
        }
    }

    @Test
    fun retryWithoutNetworkWarnsAndWithNetworkLoads() {
        network(false)
        val screen = open()
        screen.waitFor("the categories") { screen.shows("User analytics") }
        screen.tap("Calls")
        screen.waitFor("the error") { screen.shows("Retry") }

        screen.tap("Retry")
        screen.waitFor("the no-network dialog") { screen.shows("Best time analytics needs a network connection") }
        screen.tap("OK")
        screen.waitFor("the dialog to close") { !screen.shows("Best time analytics needs a network connection") }

        network(true)
        screen.tap("Retry")
        screen.waitFor("the Calls charts") { screen.shows("Last week") && donuts(screen).isNotEmpty() }
    }

    @Test
    fun aTabletKeepsTheCategoryLastOpened() {
        RuntimeEnvironment.setQualifiers("sw720dp-land")
        val tablet = open()
        tablet.waitFor("the categories") { tablet.shows("Emails") }
        tablet.tap("Emails")
        tablet.waitFor("the stored category") {
            runBlocking { PreferenceManager(tablet.activity).moduleStateFlow.first() } == Category.Emails
        }
    }

    /** The detail of the Calls chart [title], tapped once the grid's end shows it (the grid keeps its charts once all pages are in). */
    private fun detailOf(title: String): ModuleScreen {
        val screen = calls()
        screen.waitFor("the chart $title") {
            screen.scrollToEnd()
            screen.shows(title)
        }
        screen.tap(title)
        screen.waitFor("the detail of $title") { !screen.shows("Last week") && charts(screen).isNotEmpty() }
        return screen
    }

    /** A chart container laid out and drawn with [data] in the detail's way (the data card's tooltip view is told the selection). */
    private fun drawn(data: ChartData, selected: MutableList<in List<DataEntry2>?>): PlotChartView {
        val container = BTAChartContainer(RuntimeEnvironment.getApplication(), null)
        container.chart.setData(data, true)
        container.tooltipView.setDataChangeListener { selected.add(it); null }
        container.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        container.layout(0, 0, 600, 600)
        // the container lays its chart out before a frame's draw, which no window makes here
        container.chart.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        container.chart.layout(0, 0, 600, 600)
        container.chart.draw(Canvas(Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888)))
        return container.chart
    }

    /** A tap (down, then up) on the chart where it draws [entry]. */
    private fun tap(chart: PlotChartView, entry: DataEntry2) {
        val (x, y) = (0 until 600 step 5).flatMap { x -> (0 until 600 step 5).map { y -> x.toFloat() to y.toFloat() } }
            .first { (x, y) -> (chart.findShapeAt(x, y) as? AbstractShape)?.data === entry }
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            chart.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, action, x, y, 0))
        }
    }

    @Test
    fun aTappedBarOfTheDetailIsSelectedAndToldTheDataCardAgainClosesIt() {
        val monday = DataEntry2("Monday", 3)
        val chartData = ChartData(DataSet2(listOf(monday, DataEntry2("Tuesday", 5)), "Best time", PlotChartView.PlotType.BAR))
        val selected = mutableListOf<List<DataEntry2>?>()
        var closed = 0
        val chart = drawn(chartData, selected)
        chart.tapHandler.listener = SingleBarTapHandler { closed++ }

        tap(chart, monday)
        assertEquals(listOf(monday), chart.lastSelectedEntries)
        assertEquals(listOf(listOf(monday)), selected)
        tap(chart, monday)
        assertEquals(1, closed)
    }

    @Test
    fun aTappedBarOfABarAndLineDetailStaysSelectedAndAgainIsCleared() {
        val monday = DataEntry2("Monday", 3)
        val bars = DataSet2(listOf(monday, DataEntry2("Tuesday", 5)), "Calls", PlotChartView.PlotType.BAR)
        val rate = DataSet2(listOf(DataEntry2("Monday", 90), DataEntry2("Tuesday", 95)), "Answer rate", PlotChartView.PlotType.LINE)
        var closed = 0
        val chart = drawn(ChartData(bars, rate), mutableListOf())
        chart.tapHandler.listener = BarLineTapHandler { closed++ }

        tap(chart, monday)
        assertEquals(listOf(monday), chart.lastSelectedEntries)
        tap(chart, monday)
        assertEquals(1, closed)
        assertEquals(null, chart.lastSelectedEntries)
    }

    @Test
    fun aTappedSliceOfTheDetailKeepsTheDataCardItOpens() {
        val best = DataEntry2("Best time", 8)
        val chartData = ChartData(DataSet2(listOf(best, DataEntry2("Different time", 6)), "Calls", PlotChartView.PlotType.PIE))
        // the data card's events in order: the selections told to it, and "closed"
        val events = mutableListOf<Any?>()
        val chart = drawn(chartData, events)
        chart.touchHandler.listener = PieTapHandler { events.add("closed") }

        // the donut's handler sees the selection before the chart's tap selects the slice and opens its card
        tap(chart, best)
        assertEquals(listOf(best), chart.lastSelectedEntries)
        assertEquals(listOf(best), events.last())
        // the slice tapped again closes the card
        tap(chart, best)
        assertEquals("closed", events.dropLast(1).last())
    }

    @Test
    fun theAnswerRateFilterShowsTheChosenDaysHours() {
        val screen = detailOf("Call answer rate")
        val ticks = { charts(screen).first().chart.xAxis.customTicks.orEmpty().map { it.toString() } }
        assertTrue(ticks().contains("Monday"))

        screen.tap("Filter Icon")
        screen.tap("Monday")
        // a day's chart is of the three ranges of its business hours
        screen.waitFor("Monday's answer rate") { ticks().size == 3 && "Monday" !in ticks() }
    }
}

