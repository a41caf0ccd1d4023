/*
 * Robolectric tests of the dashboards fragment that ZCRMAnalyticsUIUtils hands out, attached to a
 * host activity by AnalyticsTestHost and backed by an SdkServerRule. Each test waits with
 * AnalyticsTestHost.check until the server's dashboards appear, then drives the screen. The filter
 * chips must narrow the list, and view positions are compared in window coordinates. A tap must
 * start ComponentsListActivity and store the chosen dashboard in Room. A fragment that was
 * detached and reattached must still react to its search menu.
 */
package com.zoho.crm.analyticslibrary.view.dashboardsPage

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.zoho.crm.analyticslibrary.AnalyticsTestHost
import com.zoho.crm.analyticslibrary.AnalyticsTestHost.clickText
import com.zoho.crm.analyticslibrary.AnalyticsTestHost.shows
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsUIUtils
import com.zoho.crm.analyticslibrary.room.DashboardInfoDatabase
import com.zoho.crm.analyticslibrary.view.componentListPage.ComponentsListActivity
import com.zoho.crm.sdk.android.SdkServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The Dashboards module as DashboardsActivity attaches it (ZCRMAnalyticsUIUtils.analytics.getFragment),
 * listing the dashboards of the CRM server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class ZCRMAnalyticsFragmentTest {

    /**
     * The rule's server answers the fragment's requests and is passed to AnalyticsTestHost.start
     * before each test.
     */
    @get:Rule
    val server = SdkServerRule()

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun start() {
        // This must run before dashboards() so the host works against this test's server.
        AnalyticsTestHost.start(context, server)
    }

    /**
     * Attaches the fragment from getFragment under the tag AnalyticsFragment and returns the host
     * activity.
     */
    private fun dashboards() = AnalyticsTestHost.attach(ZCRMAnalyticsUIUtils.getInstance().analytics.getFragment(context), "AnalyticsFragment")

    @Test
    fun listShowsAllDashboardsAndTheFilterNarrowsIt() {
        val root = dashboards().window.decorView
        // check waits until the predicate holds; seeing all three names means the unfiltered list
        // has loaded.
        AnalyticsTestHost.check(root) { root.shows("Sales Overview") && root.shows("Pipeline Health") && root.shows("Marketing Trends") }

        // Chips are found by their localized labels, so the expected text comes from resources.
        // The names each chip should leave follow the server's data.
        assertTrue(clickText(root, context.getString(R.string.zcrma_favourites)))
        AnalyticsTestHost.check(root) { root.shows("Sales Overview") && !root.shows("Pipeline Health") && !root.shows("Marketing Trends") }

        assertTrue(clickText(root, context.getString(R.string.zcrma_shared_with_me)))
        AnalyticsTestHost.check(root) { root.shows("Pipeline Health") && !root.shows("Sales Overview") }

        assertTrue(clickText(root, context.getString(R.string.zcrma_create_by_me)))
        // Created by me must show Sales Overview and Marketing Trends but not Pipeline Health.
        AnalyticsTestHost.check(root) { root.shows("Sales Overview") && root.shows("Marketing Trends") && !root.shows("Pipeline Health") }
    }

    @Test
    fun listSitsBelowTheHeader() {
        val root = dashboards().window.decorView
        AnalyticsTestHost.check(root) { root.shows("Sales Overview") }

        val header = root.requireViewById<View>(R.id.headerView)
        // isShown skips copies of the name that are not on screen.
        val row = AnalyticsTestHost.find(root, TextView::class.java).first { it.isShown && it.text.toString() == "Sales Overview" }
        // Index 1 of getLocationInWindow is y. The row must start at or below the header's bottom
        // edge, and header.height > 0 stops a header that was never laid out from passing.
        fun top(view: View) = IntArray(2).also { view.getLocationInWindow(it) }[1]
        assertTrue("row at ${top(row)}, header ${top(header)}..${top(header) + header.height}", header.height > 0 && top(row) >= top(header) + header.height)
        // the favourite's star stands after its name, not over it
        val star = (row.parent as View).requireViewById<View>(R.id.favorite_image_view)
        // Index 0 is x, so the star's left edge must sit at or past the name's right edge.
        fun left(view: View) = IntArray(2).also { view.getLocationInWindow(it) }[0]
        assertTrue("name ${left(row)}..${left(row) + row.width}, star at ${left(star)}", star.isShown && star.width > 0 && left(star) >= left(row) + row.width)
        // the filter chips stand in from the screen's edge (the row scrolled back to its start: a chip chosen before scrolls it to that chip)
        root.requireViewById<RecyclerView>(R.id.dashboardFilterView).scrollToPosition(0)
        // left > 0 means the All chip starts in from the window's left edge.
        AnalyticsTestHost.check(root) { AnalyticsTestHost.find(root, TextView::class.java).any { it.isShown && it.text.toString() == context.getString(R.string.zcrma_all) && left(it) > 0 } }
    }

    @Test
    fun selectingADashboardKeepsItAndOpensItsComponents() {
        val host = dashboards()
        val root = host.window.decorView
        AnalyticsTestHost.check(root) { root.shows("Pipeline Health") }

        assertTrue(clickText(root, "Pipeline Health"))

        var started: Intent? = null
        // nextStartedActivity is polled until the tap's activity start is recorded.
        assertTrue(AnalyticsTestHost.waitFor { started = shadowOf(host).nextStartedActivity; started != null })
        assertEquals(ComponentsListActivity::class.java.name, started!!.component!!.className)
        // The stored row is looked up by the module key ANALYTICS, and its currentId must be the
        // tapped dashboard's id, 5002.
        val kept = DashboardInfoDatabase.getInstance(context).dashboardInfoDao().getDashboardInfo("ANALYTICS")
        assertNotNull(kept)
        assertEquals("5002", kept!!.currentId)
        assertFalse(kept.currentId == "-555")
    }

    @Test
    fun aRecreatedViewIsTheOneTheSearchUpdates() {
        val fragment = ZCRMAnalyticsUIUtils.getInstance().analytics.getFragment(context)
        val host = AnalyticsTestHost.attach(fragment, "AnalyticsFragment")
        val root = host.window.decorView
        AnalyticsTestHost.check(root) { root.shows("Sales Overview") }
        // the view goes and comes back, as from the back stack
        host.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        host.supportFragmentManager.beginTransaction().attach(fragment).commitNow()
        AnalyticsTestHost.check(root) { root.shows("Sales Overview") }

        // opening the search hides the filter chips on screen
        val menu = MenuBuilder(host)
        // The menu is built by hand through the fragment's own callbacks, so the search item
        // expanded below is the one the fragment set up on its recreated view.
        fragment.onCreateOptionsMenu(menu, host.menuInflater)
        fragment.onPrepareOptionsMenu(menu)
        menu.findItem(R.id.component_search).expandActionView()
        // check waits for the chips to leave the screen once the search expands.
        AnalyticsTestHost.check(root) { !root.requireViewById<View>(R.id.dashboardFilterView).isShown }
    }
}
