package com.zoho.crm.analyticslibrary.view.detailedpage

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.ViewGroup
import androidx.test.core.app.ApplicationProvider
import com.zoho.crm.analyticslibrary.AnalyticsTestHost
import com.zoho.crm.analyticslibrary.AnalyticsTestHost.clickText
import com.zoho.crm.analyticslibrary.AnalyticsTestHost.shows
import com.zoho.crm.analyticslibrary.Module
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.drilldown.Reports
import com.zoho.crm.analyticslibrary.room.DashboardInfo
import com.zoho.crm.analyticslibrary.room.DashboardInfoDatabase
import com.zoho.crm.analyticslibrary.view.componentListPage.ComponentsListActivity
import com.zoho.crm.analyticslibrary.view.reports.ReportsActivity
import com.zoho.crm.charts.zcrmatable.view.ZCRMATableView
import com.zoho.crm.sdk.android.SdkServerRule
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
}
