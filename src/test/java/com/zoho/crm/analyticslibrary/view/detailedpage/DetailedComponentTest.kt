package com.zoho.crm.analyticslibrary.view.detailedpage

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentManager
import androidx.test.core.app.ApplicationProvider
import chart.view.PlotChartView
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.shape.BarShapeHolder
import com.zoho.charts.shape.RectShape2
import com.google.android.material.textfield.TextInputLayout
import com.zoho.crm.analyticslibrary.AnalyticsTestHost
import com.zoho.crm.analyticslibrary.AnalyticsTestHost.clickText
import com.zoho.crm.analyticslibrary.AnalyticsTestHost.shows
import com.zoho.crm.analyticslibrary.Module
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.Charts
import com.zoho.crm.analyticslibrary.charts.ZCRMChart
import com.zoho.crm.analyticslibrary.controller.ZChartController
import com.zoho.crm.analyticslibrary.drilldown.Reports
import com.zoho.crm.analyticslibrary.room.DashboardInfo
import com.zoho.crm.analyticslibrary.room.DashboardInfoDatabase
import com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.presentation.ComponentFiltersBottomSheet
import com.zoho.crm.analyticslibrary.uiComponents.legends.LegendsView
import com.zoho.crm.analyticslibrary.view.componentListPage.ComponentsListActivity
import com.zoho.crm.analyticslibrary.view.reports.ReportsActivity
import com.zoho.crm.charts.zcrmatable.view.ZCRMATableView
import com.zoho.crm.sdk.android.SdkServerRule
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent
import org.junit.Assert.assertFalse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import com.zoho.crm.analyticslibrary.model.newCriteria.CRMAnalyticsQuery
import com.zoho.crm.analyticslibrary.model.newCriteria.Field
import com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.domain.usecase.GetCriteria
import java.util.Locale
import android.os.Looper
import java.time.Duration
import com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.queryList.presentation.models.DebouncedQueue
import kotlinx.coroutines.runBlocking
import com.zoho.crm.analyticslibrary.view.dashboardsPage.Response
import com.zoho.crm.analyticslibrary.view.dashboardsPage.State
import com.zoho.crm.analyticslibrary.view.dashboardsPage.ErrorState
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.analyticslibrary.charts.ZChartOverView
import com.zoho.crm.analyticslibrary.uiComponents.legends.TargetMeterLabelValueView
import android.util.TypedValue
import android.widget.TextView
import com.zoho.crm.analyticslibrary.charts.viewBuilder.detailedViews.ZDErrorView

/**
 * One component's detail as a card of the component list opens it, and the drill-down into the
 * records behind a chart point (the chart's tap broadcasts the point, as drilldown.Reports does).
 */
@RunWith(RobolectricTestRunner::class)
class DetailedComponentTest {

    @get:Rule
    val server = SdkServerRule()

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun start() {
        AnalyticsTestHost.start(context, server)
        DashboardInfoDatabase.getInstance(context).dashboardInfoDao().insertDashboardInfo(DashboardInfo("ANALYTICS", "5001", "Sales Overview"))
    }

    private fun openFromCard(name: String): DetailedComponent {
        val list = Robolectric.buildActivity(
            ComponentsListActivity::class.java,
            Intent(context, ComponentsListActivity::class.java).putExtra("module", Module.ANALYTICS)
        ).setup().get()
        val root = list.window.decorView
        // each chart card is as tall as its chart: Leads by Source, the second card, is laid out once scrolled to
        AnalyticsTestHost.check(root) { root.shows("Revenue by Stage") }
        root.requireViewById<androidx.recyclerview.widget.RecyclerView>(R.id.components_recycler_view).scrollToPosition(1)
        AnalyticsTestHost.check(root) { root.shows(name) }
        assertTrue(clickText(root, name))
        var started: Intent? = null
        assertTrue(AnalyticsTestHost.waitFor { started = shadowOf(list).nextStartedActivity; started != null })
        return Robolectric.buildActivity(DetailedComponent::class.java, started).setup().get()
    }

    /** Revenue by Stage's detail as its card opens it (the card's extras and kept component id), once drawn. */
    private fun revenueByStage(): DetailedComponent {
        context.getSharedPreferences("themePref", Context.MODE_PRIVATE).edit().putLong("currentComponentID", 6001L).commit()
        val detail = Robolectric.buildActivity(
            DetailedComponent::class.java,
            Intent(context, DetailedComponent::class.java).putExtra("module", Module.ANALYTICS)
                .putExtra("currentDashboardID", 5001L).putExtra("currentComponentID", 6001L)
        ).setup().get()
        val page = detail.window.decorView
        AnalyticsTestHost.check(page) { page.shows("Table") }
        return detail
    }

    /** Revenue by Stage's detail with its toolbar's [item] tapped. */
    private fun revenueByStageWith(item: Int): DetailedComponent {
        val detail = revenueByStage()
        assertTrue(detail.window.decorView.requireViewById<Toolbar>(R.id.detailed_page_tool_bar).menu.performIdentifierAction(item, 0))
        return detail
    }

    /** Share downloads the component's image from the CRM and hands it to the system's chooser. */
    @Test
    fun shareHandsTheComponentImageToTheChooser() {
        val detail = revenueByStageWith(R.id.component_share)
        var chooser: Intent? = null
        assertTrue(AnalyticsTestHost.waitFor { chooser = shadowOf(detail).nextStartedActivity; chooser != null })
        assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
        val shared = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("image/*", shared.type)
        assertEquals("ComponentImage.png", shared.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.lastPathSegment)
        // the PNG the server drew from the component's data
        assertEquals("PNG", String(File(context.cacheDir, "downloadedFiles/ComponentImage.png").readBytes(), 1, 3))
    }

    /**
     * A filter chosen in the component's filter sheet (Stage: Closed Won, from the field's picklist) and applied
     * is kept on the CRM, and the component reloads with the values it keeps.
     */
    @Test
    fun filterAppliedFromTheSheetReloadsTheComponentWithIt() {
        val detail = revenueByStageWith(R.id.component_filter)
        val page = detail.window.decorView
        fun dialog(manager: FragmentManager, tag: String) = (manager.findFragmentByTag(tag) as? DialogFragment)?.dialog?.window?.decorView

        var sheet: View? = null
        assertTrue(AnalyticsTestHost.waitFor { sheet = dialog(detail.supportFragmentManager, ComponentFiltersBottomSheet.TAG); sheet?.shows("Apply") == true })
        val apply = sheet!!.requireViewById<View>(R.id.apply_button)
        assertFalse(apply.isEnabled)
        val stage = AnalyticsTestHost.find(sheet!!, TextInputLayout::class.java).single { it.hint == "Stage" }.editText!!
        stage.performClick()
        val picker = detail.supportFragmentManager.findFragmentByTag(ComponentFiltersBottomSheet.TAG)!!.childFragmentManager
        var list: View? = null
        assertTrue(AnalyticsTestHost.waitFor { list = dialog(picker, "QueryListDialogFragment"); list?.shows("Closed Won") == true })
        assertTrue(clickText(list!!, "Closed Won"))
        // the chosen value shows as a chip too
        assertTrue(AnalyticsTestHost.waitFor { AnalyticsTestHost.texts(list!!).count { it == "Closed Won" } == 2 })
        assertTrue(clickText(list!!, "Ok"))
        // Apply is enabled once the selection differs from the one the sheet opened with
        assertTrue(AnalyticsTestHost.waitFor { apply.isEnabled })
        // the chosen value stands a line under the field's name, which its input layout draws at the field's top
        assertTrue(stage.text.toString() == "Closed Won" && stage.totalPaddingTop >= stage.textSize)
        val chart = page.requireViewById<ViewGroup>(R.id.chartContainerLayout)
        val drawn = chart.getChildAt(0)
        assertTrue(apply.performClick())

        // the reloaded component's chart replaces the one drawn; its table holds only the groupings the filter keeps
        AnalyticsTestHost.check(page) { !sheet!!.isShown && chart.getChildAt(0).let { it != null && it !== drawn } }
        assertTrue(server.server.requests.any { it.startsWith("POST") && it.contains("component_preferences") })
        assertTrue(clickText(page, "Table"))
        fun table() = AnalyticsTestHost.find(page, ZCRMATableView::class.java).firstOrNull()
        AnalyticsTestHost.check(page) { table()?.shows("Closed Won") == true }
        assertFalse(table()!!.shows("Negotiation"))
    }

    @Test
    fun detailDrawsTheComponentAndDrillDownHandsARecordToTheHost() {
        val detail = openFromCard("Leads by Source")
        val page = detail.window.decorView
        // the chart view of the component, built by the chart builders, sits in the chart container
        val chart = page.requireViewById<ViewGroup>(R.id.chartContainerLayout)
        AnalyticsTestHost.check(page) { page.shows("Leads by Source") && chart.childCount > 0 }

        Reports.broadcastData(detail, "Leads by Source",
            Reports.Companion.ReportsParam(primaryAPIName = "Lead_Source", primaryAPILabel = "Lead Source", primaryValue = "Web", primaryValueLabel = "Web"),
            isInstantOpen = true)
        var started: Intent? = null
        assertTrue(AnalyticsTestHost.waitFor { started = shadowOf(detail).nextStartedActivity; started != null })
        assertEquals(ReportsActivity::class.java.name, started!!.component!!.className)

        val records = Robolectric.buildActivity(ReportsActivity::class.java, started).setup().get()
        val table = records.window.decorView
        AnalyticsTestHost.check(table) { table.shows("Alvarez") }
        // only the records of the tapped point (Lead Source Web), not Brooks (Referral)
        assertFalse(table.shows("Brooks"))
        assertTrue(clickText(table, "Alvarez"))
        assertTrue(AnalyticsTestHost.waitFor { AnalyticsTestHost.selectedRecords.isNotEmpty() })
        assertEquals("Leads" to 5100001L, AnalyticsTestHost.selectedRecords.last())
    }

    /** A tapped column (Negotiation) shows its data sheet, whose Show data opens that stage's records only. */
    @Test
    fun tappedColumnsShowDataOpensItsRecordsOnly() {
        val detail = revenueByStage()
        val page = detail.window.decorView
        fun negotiation() = AnalyticsTestHost.find(page, PlotChartView::class.java).firstNotNullOfOrNull { chart ->
            (chart.plotObjects[PlotChartView.PlotType.BAR] as? BarShapeHolder)?.shapeSet?.shapes.orEmpty().filterIsInstance<RectShape2>()
                .firstOrNull { ((it.data as? DataEntry2)?.objectData?.firstOrNull() as? Reports.Companion.ReportsParam)?.primaryValueLabel == "Negotiation" }
                ?.let { chart to it.bound }
        }
        AnalyticsTestHost.check(page) { negotiation() != null }
        val (chart, bar) = negotiation()!!
        fun alphas() = (chart.plotObjects[PlotChartView.PlotType.BAR] as BarShapeHolder).shapeSet.shapes.filterIsInstance<RectShape2>().map { (it.bound.centerX() == bar.centerX()) to it.alpha }
        // nothing selected yet: every column in full colour
        assertTrue(alphas().toString(), alphas().all { it.second == 255 })
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            chart.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, action, bar.centerX(), bar.centerY(), 0))
        }
        // the tapped column stays solid, the others are dimmed
        assertTrue(alphas().toString(), alphas().all { (tapped, alpha) -> (alpha == 255) == tapped })
        AnalyticsTestHost.check(page) { page.shows("Negotiation") }
        val frame = Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888))
        assertTrue(AnalyticsTestHost.waitFor { page.draw(frame); clickText(page, "Show data") && shadowOf(detail).peekNextStartedActivity() != null })
        val table = Robolectric.buildActivity(ReportsActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get().window.decorView
        AnalyticsTestHost.check(table) { table.shows("Bluebird renewal") && table.shows("Cedar platform") }
        // not the other stages' deals
        assertFalse(table.shows("Cedar expansion") || table.shows("Bluebird services"))
    }

    /** A tapped table cell opens the show-data sheet; its button opens the records behind the cell. */
    @Test
    fun tableCellsShowDataSheetOpensTheRecords() {
        val detail = openFromCard("Leads by Source")
        val page = detail.window.decorView
        AnalyticsTestHost.check(page) { page.shows("Table") }
        assertTrue(clickText(page, "Table"))
        fun table() = AnalyticsTestHost.find(page, ZCRMATableView::class.java).firstOrNull()
        AnalyticsTestHost.check(page) { table()?.shows("Web") == true }

        assertTrue(clickText(table()!!, "Web"))
        AnalyticsTestHost.check(page) { page.shows("Show data") }
        // the selected cell stays readable: its text is not in its background's colour
        val cell = AnalyticsTestHost.find(table()!!, com.zoho.crm.charts.zcrmatable.view.ZCRMATableTextView::class.java).first { it.isShown && it.text.toString() == "Web" }
        assertNotEquals(cell.selectedBackgroundColor, cell.selectedTextColor)
        // the button answers once the sheet has slid up, which it does as its frames are drawn
        val frame = Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888))
        assertTrue(AnalyticsTestHost.waitFor { page.draw(frame); clickText(page, "Show data") && shadowOf(detail).peekNextStartedActivity() != null })
        assertEquals(ReportsActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)
    }

    /** A pie slice its legend item hid comes back when the item is tapped again. */
    @Test
    fun pieLegendItemTappedTwiceShowsItsSliceAgain() {
        val page = openFromCard("Leads by Source").window.decorView
        fun legend() = AnalyticsTestHost.find(page, LegendsView::class.java).firstOrNull()
        AnalyticsTestHost.check(page) { legend()?.onLegendClicked != null }
        val web = AnalyticsTestHost.find(page, PlotChartView::class.java).firstNotNullOf { it.data?.dataSets?.firstOrNull()?.getEntryAt(0) }

        legend()!!.onLegendClicked!!(0, false)
        assertTrue(AnalyticsTestHost.waitFor { !web.visible })
        legend()!!.onLegendClicked!!(0, true)
        assertTrue(AnalyticsTestHost.waitFor(turns = 20) { web.visible })
    }

    /** A pie whose chunk came without a grand total is a chart without enough data, not a chart error. */
    @Test
    fun pieWithoutATotalIsAChartWithoutEnoughData() {
        val pie = ZCRMDashboardComponent(6099L, "Leads by Source", 5001L).apply {
            category = ZCRMDashboardComponent.Category.CHART
            type = ZCRMDashboardComponent.Type.PIE
            componentChunks = arrayListOf(ZCRMDashboardComponent.Companion.ComponentChunk(this).apply {
                verticalGroupingTotalAggregate = emptyList()
                groupingColumnInfoList.add(ZCRMDashboardComponent.Companion.GroupingColumnInfo())
                aggregateColumnInfoList.add(ZCRMDashboardComponent.Companion.AggregateColumnInfo())
            })
        }
        var chart: ZCRMChart? = null
        ZChartController.getInstance().getZChart(context, pie, null) { chart = it }
        assertTrue(AnalyticsTestHost.waitFor { chart != null })
        assertFalse((chart as Charts).isDataSufficient)
    }

    /** A date range is sent to the CRM with ASCII digits, whatever the device's locale. */
    @Test
    fun dateCriteriaAreSentWithAsciiDigitsInAnyLocale() {
        val locale = Locale.getDefault()
        try {
            Locale.setDefault(Locale("fa", "IR"))
            val criteria = GetCriteria().execute(hashMapOf<Field, CRMAnalyticsQuery.Criteria.Value?>(
                Field("Closing_Date") to CRMAnalyticsQuery.Criteria.Value.Date(listOf("2024-01-05", "2024-03-31"), false)))
            assertEquals("[\"2024-01-05\",\"2024-03-31\"]", criteria.single().value.toString())
        } finally {
            Locale.setDefault(locale)
        }
    }

    /** Typing "C", "Cl", "Clo" within the debounce sends one search, for "Clo". */
    @Test
    fun searchRunsForTheLastKeywordTyped() {
        val delivered = mutableListOf<String>()
        val queue = DebouncedQueue<String>(1000L) { delivered.add(it) }
        listOf("C", "Cl", "Clo").forEach { queue.add(it) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(listOf("Clo"), delivered)
    }

    /** The records page's refresh (its no-network view's retry) draws the records again in a table on screen. */
    @Test
    fun recordsRefreshDrawsTheTableAgain() {
        val detail = openFromCard("Leads by Source")
        val page = detail.window.decorView
        AnalyticsTestHost.check(page) { page.shows("Leads by Source") && page.requireViewById<ViewGroup>(R.id.chartContainerLayout).childCount > 0 }
        Reports.broadcastData(detail, "Leads by Source",
            Reports.Companion.ReportsParam(primaryAPIName = "Lead_Source", primaryAPILabel = "Lead Source", primaryValue = "Web", primaryValueLabel = "Web"),
            isInstantOpen = true)
        var started: Intent? = null
        assertTrue(AnalyticsTestHost.waitFor { started = shadowOf(detail).nextStartedActivity; started != null })
        val records = Robolectric.buildActivity(ReportsActivity::class.java, started).setup().get()
        val table = records.window.decorView
        AnalyticsTestHost.check(table) { table.shows("Alvarez") }

        records.refresh()
        assertFalse(table.shows("Alvarez"))
        AnalyticsTestHost.check(table) { table.shows("Alvarez") }
    }

    /** A component filter request that fails (its progress went FETCHING, then FAILED) leaves share working. */
    @Test
    fun shareStillWorksAfterAFailedFilter() {
        // FileProvider keeps the roots it read JVM-wide: another test's cache folder, which the share would not find the file in
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        val detail = revenueByStage()
        val filterProgress = ResponseStateHandler(detail)
        runBlocking {
            filterProgress(Response(State.FETCHING, true, null, false))
            filterProgress(Response(State.FAILED, false, ErrorState(ZCRMException("INVALID_DATA", "filter failed"), isCleared = true), false))
        }
        assertTrue(detail.window.decorView.requireViewById<Toolbar>(R.id.detailed_page_tool_bar).menu.performIdentifierAction(R.id.component_share, 0))
        var chooser: Intent? = null
        assertTrue(AnalyticsTestHost.waitFor { chooser = shadowOf(detail).nextStartedActivity; chooser != null })
        assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
    }

    /** A chart overview is a layout in the context it is made in, and so is its title. */
    @Test
    fun chartOverviewIsMadeInItsContext() {
        val overview = object : ZChartOverView(context) { fun title() = getMTitleView() }
        assertEquals(context, overview.title().context)
    }

    /** An error view shows its title as its message. */
    @Test
    fun errorViewShowsItsTitle() {
        val view = ZDErrorView(context)
        view.setTitle("No data")
        assertEquals("No data", (view.getChildAt(0) as TextView).text.toString())
    }

    /** A target meter's label and value drop their outer 12dp margins when asked for none. */
    @Test
    fun targetMeterLabelValueDropsItsOuterMargins() {
        val view = TargetMeterLabelValueView(context)
        view.setHorizontalMargin(false)
        assertEquals(0, (view.getChildAt(0).layoutParams as ViewGroup.MarginLayoutParams).leftMargin)
        assertEquals(0, (view.getChildAt(1).layoutParams as ViewGroup.MarginLayoutParams).rightMargin)
    }

    /** A target meter's label keeps a text size given in pixels through a layout pass. */
    @Test
    fun targetMeterLabelKeepsItsPixelTextSize() {
        val view = TargetMeterLabelValueView(context)
        view.setLabelTextSize(TypedValue.COMPLEX_UNIT_PX, 30f)
        view.measure(0, 0)
        assertEquals(30f, (view.getChildAt(0) as TextView).textSize, 0.01f)
    }
}
