package com.zoho.crm.ziaprediction.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import chart.view.PlotChartView
import com.zoho.charts.model.data.ChartData
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.model.data.DataSet2
import com.zoho.charts.shape.AbstractShape
import com.zoho.crm.ziaprediction.data.chart.listeners.SingleBarTapHandler
import com.zoho.crm.ziaprediction.ui.commons.PredictionChartContainer
import com.zoho.crm.analyticsstudio.repo.room.ModuleInfo
import com.zoho.crm.analyticsstudio.view.analytics.DashboardsActivity
import com.zoho.crm.besttimeanalytics.ModuleScreen
import com.zoho.crm.sdk.android.SdkServerRule
import com.zoho.crm.sdk.android.authorization.ZCRMSDKClient
import com.zoho.crm.sdk.android.awaitTask
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * Zia Prediction as DashboardsActivity attaches it for its navigation entry (getZiaPredictionFragment
 * with the host's settings), its Compose screens driven through their semantics, against the CRM
 * server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ZiaPredictionJobsTest {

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
        activity.attachPredictionModule(ModuleInfo("Prediction", "Prediction", "Prediction"))
        return ModuleScreen(activity).also { screen = it }
    }

    @Test
    fun theModuleOpensOnItsPredictionList() {
        val screen = open()

        screen.waitFor("the prediction list") { screen.shows("Predictions") }
        // the list screen asks for the predictions, then each one's configuration and models
        screen.waitFor("the predictions asked for") { "GET /crm/v6/settings/zia/predictions/9901/models" in server.server.requests }
    }

    @Test
    fun theCardShowsThePredictionsAccuracyInPercent() {
        val screen = open()
        // the stand-in's accuracy 82 reads as 82 %, in the top band; 0 alone means not computed yet
        screen.waitFor("the accuracy of Deal conversion", tries = 500) { screen.shows("82%") }
        assertFalse(screen.shows("Processing data"))
    }

    @Test
    fun aPredictionOpensItsComponentsAndAChartItsDetail() {
        val screen = open()
        screen.waitFor("the loaded card of Deal conversion", tries = 500) { screen.shows("82%") }
        screen.tap("Deal conversion")
        screen.waitFor("the components of Deal conversion", tries = 500) { screen.shows("Trends") && screen.shows("Prediction accuracy") }

        // a loaded chart's card opens its detail
        screen.tap("Prediction accuracy")
        screen.waitFor("the detail of Prediction accuracy", tries = 500) { !screen.shows("Trends") && screen.shows("Prediction accuracy") }
        screen.waitFor("the chart of the detail") { screen.views(PredictionChartContainer::class.java).any { it.isShown } }
    }

    @Test
    fun theAccuracyDetailDrawsADayALineAndAnotherDurationItsOwnPoints() {
        val screen = open()
        screen.waitFor("the loaded card of Deal conversion", tries = 500) { screen.shows("82%") }
        screen.tap("Deal conversion")
        screen.waitFor("the components of Deal conversion", tries = 500) { screen.shows("Prediction accuracy") }
        screen.tap("Prediction accuracy")
        screen.waitFor("the detail of Prediction accuracy", tries = 500) { !screen.shows("Trends") && screen.views(PredictionChartContainer::class.java).any { it.isShown } }
        fun points() = screen.views(PredictionChartContainer::class.java).first { it.isShown }.chart.data.dataSets.map { it.entryCount }
        // last week's accuracy a day, one line per outcome of the picklist (a single point draws no line)
        screen.waitFor("the week's points") { points() == listOf(7, 7) }

        screen.tap("Last week")
        screen.tap("Last month")
        screen.waitFor("last month asked for") { server.server.requests.any { it.contains("type=real_time_accuracy") && it.contains("filter_by_periods=last_month") } }
        screen.waitFor("the month's points, a week each") { points() == listOf(5, 5) }
    }

    @Test
    fun aLegendTurnedBackOnHighlightsItsSliceInTheDonutDetail() {
        val screen = open()
        screen.waitFor("the loaded card of Deal conversion", tries = 500) { screen.shows("82%") }
        screen.tap("Deal conversion")
        screen.waitFor("the components of Deal conversion", tries = 500) { screen.shows("Prediction accuracy") }
        // the module-predictions card, after the list's two header items and the accuracy chart
        screen.waitFor("the card of Deals predictions", tries = 500) { screen.scrollTo(3) && screen.shows("Deals predictions") }
        screen.tap("Deals predictions")
        screen.waitFor("the detail of Deals predictions", tries = 500) { !screen.shows("Trends") && screen.views(PredictionChartContainer::class.java).any { it.isShown } }
        fun selected() = screen.views(PredictionChartContainer::class.java).first { it.isShown }.chart.lastSelectedEntries?.map { it.label }

        // the detail's first tap turns "Success" off, the second turns it on and selects its slice;
        // the same update's reset of the data used to clear that selection
        screen.tap("Success")
        screen.tap("Success")
        screen.waitFor("the Success slice selected") { selected() == listOf("Success") }
    }

    @Test
    fun theChartsWithoutADurationShowTheirData() {
        val screen = open()
        screen.waitFor("the loaded card of Deal conversion", tries = 500) { screen.shows("82%") }
        screen.tap("Deal conversion")
        screen.waitFor("the components of Deal conversion", tries = 500) { screen.shows("Prediction accuracy") }
        // the last components: failed segmentation, contributing factors (the fields' chips), prediction segmentation
        screen.scrollToEnd()
        screen.waitFor("the contributing factors' chips", tries = 500) { screen.shows("Amount (14)") }
        assertFalse(screen.shows("No data available"))
    }

    @Test
    fun aTappedBarOfTheDetailIsSelectedAndToldTheDataCard() {
        val monday = DataEntry2("Monday", 3)
        val container = PredictionChartContainer(RuntimeEnvironment.getApplication(), null)
        val chart = container.chart
        chart.setData(ChartData(DataSet2(listOf(monday, DataEntry2("Tuesday", 5)), "Won", PlotChartView.PlotType.BAR)), true)
        val told = mutableListOf<List<DataEntry2>?>()
        container.tooltipView.setDataChangeListener { told.add(it); null }
        chart.tapHandler.handler = SingleBarTapHandler {}
        // laid out and drawn as a frame would (no window here)
        val size = View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY)
        chart.measure(size, size)
        chart.layout(0, 0, 600, 600)
        chart.draw(Canvas(Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888)))

        val (x, y) = (0 until 600 step 5).flatMap { x -> (0 until 600 step 5).map { y -> x.toFloat() to y.toFloat() } }
            .first { (x, y) -> (chart.findShapeAt(x, y) as? AbstractShape)?.data === monday }
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            chart.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, action, x, y, 0))
        }
        assertEquals(listOf(monday), chart.lastSelectedEntries)
        assertEquals(listOf(listOf(monday)), told)
    }
}
