package com.zoho.crm.analyticslibrary.home

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.zoho.crm.analyticslibrary.AnalyticsTestHost
import com.zoho.crm.analyticslibrary.AnalyticsTestHost.shows
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsUIUtils
import com.zoho.crm.analyticslibrary.home.adaptor.HomepageAdaptor
import com.zoho.crm.analyticslibrary.home.adaptor.HomepageComponentCardView
import com.zoho.crm.analyticslibrary.home.customviews.HomepageSelectorView
import com.zoho.crm.analyticslibrary.home.detailedCustomViewPage.DetailedCustomViewActivity
import com.zoho.crm.analyticslibrary.preference.PreferenceManager
import com.zoho.crm.charts.zcrmatable.view.ZCRMASortableHeader
import com.zoho.crm.charts.zcrmatable.view.ZCRMATableView
import com.zoho.crm.sdk.android.SdkServerRule
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The Home module as DashboardsActivity attaches it (ZCRMAnalyticsUIUtils.home.getFragment), with
 * the homepages of the CRM server stand-in, and the records table a custom-view card opens.
 */
@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {

    @get:Rule
    val server = SdkServerRule()

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun start() {
        AnalyticsTestHost.start(context, server)
        // the library keeps the last homepage the user chose; each test starts from the default one
        PreferenceManager.getInstance(context).setLastSelectedHomeDashBoard(9601L)
    }

    private fun home() = AnalyticsTestHost.attach(ZCRMAnalyticsUIUtils.getInstance().home.getFragment(context), "HomeFragment")

    @Test
    fun defaultHomepageShowsItsCards() {
        val root = home().window.decorView

        AnalyticsTestHost.check(root) { root.shows("My Open Leads") && root.shows("Alvarez") }
        assertTrue(root.shows("Sales Home"))
        // all three cards are in the list (those below the fold of the 470dp screen are not laid out)
        assertEquals(3, root.requireViewById<RecyclerView>(R.id.components_recycler_view).adapter!!.itemCount)
    }

    /** Pipeline Home's dashboard-component cards: the Deals Won KPI shows its value, the Deal Funnel its stages. */
    @Test
    fun kpiAndFunnelCardsDrawOnTheirHomepage() {
        PreferenceManager.getInstance(context).setLastSelectedHomeDashBoard(9603L)
        val root = home().window.decorView

        AnalyticsTestHost.check(root) { root.shows("Deals Won") && root.shows("9,000") }
        root.requireViewById<RecyclerView>(R.id.components_recycler_view).scrollToPosition(1)
        AnalyticsTestHost.check(root) { root.shows("Qualification") && root.shows("Closed Won") && root.shows("Conversion rate") }
    }

    /**
     * A KPI whose grouping carries no custom groups (the periods it compares) gets the error card on Home, not an
     * empty gap: a copy of Deals Won without them (6011, on a dashboard 5009 of its own), built as Home builds its cards.
     */
    @Test
    fun kpiCardWithoutItsPeriodsShowsAnError() {
        val org = server.server.data.getJSONObject("orgs").getJSONObject("700001")
        val kpi = JSONObject(org.getJSONObject("components").getJSONObject("5001/6003").toString())
        kpi.getJSONArray("component_chunks").getJSONObject(0).getJSONArray("grouping_column_info").getJSONObject(0).remove("grouping_config")
        org.getJSONObject("components").put("5009/6011", kpi)
        val dashboard = JSONObject(org.getJSONArray("dashboards").getJSONObject(0).toString()).put("id", "5009").put("name", "KPI Review")
        org.getJSONArray("dashboards").put(dashboard.put("components", JSONArray().put(dashboard.getJSONArray("components").getJSONObject(2).put("id", "6011"))))

        var card: View? = null
        ZCRMAnalyticsUIUtils.getInstance().getChartViewForHomeDashboards(context, 5009, 6011, false, "Deals Won", false, { card = it })
        assertTrue(AnalyticsTestHost.waitFor { card?.let { c -> AnalyticsTestHost.find(c, TextView::class.java).any { it.text.toString() == "Something went wrong" } } == true })
    }

    /** A records table's currency column shows each amount the CRM formatted, after the currency's symbol. */
    @Test
    fun recordsTableShowsTheAmounts() {
        PreferenceManager.getInstance(context).setLastSelectedHomeDashBoard(9604L)
        val root = home().window.decorView

        AnalyticsTestHost.check(root) { root.shows("Open Negotiations") && root.shows("Bluebird renewal") }
        assertTrue(AnalyticsTestHost.texts(root).any { it.trim() == "$ 42,000.00" })
    }

    @Test
    fun dropDownSwitchesToTheOtherHomepage() {
        val root = home().window.decorView
        AnalyticsTestHost.check(root) { root.shows("My Open Leads") }

        root.requireViewById<View>(R.id.homepageSelector).performClick()
        val popup = shadowOf(context as android.app.Application).latestPopupWindow
        assertNotNull(popup)
        val classic = AnalyticsTestHost.find(popup.contentView, HomepageSelectorView::class.java).single { it.shows("Classic Home") }
        classic.performClick()

        AnalyticsTestHost.check(root) { root.shows("All Deals") && !root.shows("My Open Leads") }
        assertEquals(9602L, PreferenceManager.getInstance(context).getLastSelectedHomeDashboard())
    }

    @Test
    fun customViewCardOpensItsRecordsTable() {
        val host = home()
        val root = host.window.decorView
        AnalyticsTestHost.check(root) { root.shows("Alvarez") }

        val card = AnalyticsTestHost.find(root, HomepageComponentCardView::class.java).first { it.shows("My Open Leads") }
        card.performClick()
        val intent = AnalyticsTestHost.run {
            var started: android.content.Intent? = null
            waitFor { started = shadowOf(host).nextStartedActivityForResult?.intent; started != null }
            started
        }
        assertNotNull(intent)
        assertEquals(DetailedCustomViewActivity::class.java.name, intent!!.component!!.className)

        val records = Robolectric.buildActivity(DetailedCustomViewActivity::class.java, intent).setup().get()
        val page = records.window.decorView
        AnalyticsTestHost.check(page) { page.shows("Alvarez") && page.shows("Dubois") && page.shows("Garcia") }

        assertTrue(page.shows("My Open Leads"))
        // the first column's cells start under its header, and the header text shows on the header's colour
        val firstHeader = AnalyticsTestHost.find(page, ZCRMASortableHeader::class.java).first()
        fun left(view: View) = IntArray(2).also { view.getLocationInWindow(it) }[0]
        val alvarez = AnalyticsTestHost.find(page, android.widget.TextView::class.java).first { it.text.toString() == "Alvarez" }
        assertEquals(left(firstHeader), left(alvarez))
        // the record count's text stands in from the screen's edge, as the cells' texts do
        val count = page.requireViewById<TextView>(R.id.records_count_text_view)
        assertTrue("record count at ${left(count) + count.totalPaddingLeft}", left(count) + count.totalPaddingLeft > 0)
        val headerColour = ((firstHeader.parent as View).background as android.graphics.drawable.ColorDrawable).color
        assertTrue(firstHeader.tableTitleView.currentTextColor != headerColour)

        // a row's record goes to the host
        assertTrue(AnalyticsTestHost.clickText(page, "Alvarez"))
        assertEquals(listOf(5100001L), AnalyticsTestHost.selectedRecords.map { it.second })

        // the Last Name column sorted ascending, then descending: the view's sort changes on the server and its records follow
        fun table() = AnalyticsTestHost.find(page, ZCRMATableView::class.java).firstOrNull()
        fun sortLastName() = AnalyticsTestHost.find(page, ZCRMASortableHeader::class.java).single { it.shows("Last Name") }
            .let { (it.ascendingIconView.parent as View).performClick() }
        val unsorted = table()
        sortLastName()
        AnalyticsTestHost.check(page) { table().let { it != null && it !== unsorted } && page.shows("Alvarez") }
        val ascending = table()
        sortLastName()
        AnalyticsTestHost.check(page) {
            val texts = AnalyticsTestHost.texts(page)
            table().let { it != null && it !== ascending } && texts.contains("Alvarez") && texts.indexOf("Garcia") < texts.indexOf("Alvarez")
        }

        // a refresh shows the progress bar over the whole area under the record count
        records.refresh()
        page.measure(View.MeasureSpec.makeMeasureSpec(page.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(page.height, View.MeasureSpec.EXACTLY))
        page.layout(0, 0, page.width, page.height)
        val content = records.requireViewById<View>(R.id.contentView)
        val bar = AnalyticsTestHost.find(content, android.widget.ProgressBar::class.java).single()
        assertTrue("bar ${bar.width}x${bar.height} in ${content.width}x${content.height}", bar.isShown && content.height > 0 && bar.width == content.width && bar.height == content.height)
    }

    @Test
    fun aChangedViewOfACardNoLongerListedIsLeftAlone() {
        // the card the detail page changed is not in the (filtered) list: nothing to replace
        assertEquals(-1, HomepageAdaptor().notifyClassicComponentItemChange(42L, "Open Tasks", 7L, "Tasks", "Open Tasks"))
    }
}
