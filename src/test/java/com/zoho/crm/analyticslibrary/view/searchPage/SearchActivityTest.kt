/*
 * Drives the dashboard search screen under Robolectric against the SdkServerRule server. Each test
 * starts the library through AnalyticsTestHost and asks ZCRMAnalyticsUIUtils to open search from a
 * plain host activity. It then builds SearchActivity from the intent that call queued. Queries go
 * into the toolbar's SearchView, and results arrive asynchronously, so they are awaited with check
 * or waitFor. The search history is read straight from DashboardHistoryDBHelper to see what a tap
 * stored or what Clear removed.
 */
package com.zoho.crm.analyticslibrary.view.searchPage

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.test.core.app.ApplicationProvider
import com.zoho.crm.analyticslibrary.AnalyticsTestHost
import com.zoho.crm.analyticslibrary.AnalyticsTestHost.clickText
import com.zoho.crm.analyticslibrary.AnalyticsTestHost.shows
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsUIUtils
import com.zoho.crm.analyticslibrary.database.searchHistory.DashboardHistoryDBHelper
import com.zoho.crm.analyticslibrary.view.componentListPage.ComponentsListActivity
import com.zoho.crm.sdk.android.SdkServerRule
import com.zoho.crm.sdk.android.common.CommonUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Dashboard search as the host opens it (ZCRMAnalyticsUIUtils.search.openActivity): the query goes to
 * the CRM server stand-in, a chosen dashboard is kept in the search history and opens its components.
 */
@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {

    @get:Rule
    val server = SdkServerRule()

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun start() {
        // Runs before every test, so each test's library talks to that test's own server instance.
        AnalyticsTestHost.start(context, server)
    }

    /**
     * Opens search the way a host app does rather than launching SearchActivity directly, so the
     * activity gets exactly the intent the library builds. The assertion fails early if that call
     * starts any other screen.
     */
    private fun openSearch(): SearchActivity {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ZCRMAnalyticsUIUtils.getInstance().search.openActivity(host)
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(SearchActivity::class.java.name, intent.component!!.className)
        // setup() drives create, start and resume, so the toolbar menu and its search item exist
        // when callers look them up.
        return Robolectric.buildActivity(SearchActivity::class.java, intent).setup().get()
    }

    @Test
    fun searchFindsTheDashboardKeepsItInHistoryAndOpensItsComponents() {
        val search = openSearch()
        val root = search.window.decorView
        // The query box is the action view of the toolbar's search item. Tests reach it through
        // the menu, as a user tapping the icon would.
        val query = root.requireViewById<Toolbar>(R.id.search_tool_bar).menu.findItem(R.id.component_search).actionView as SearchView

        query.setQuery("Pipeline", false)
        // Both halves matter: the matching dashboard must appear and the other must be absent, so
        // a list that simply shows everything fails.
        AnalyticsTestHost.check(root) { root.shows("Pipeline Health") && !root.shows("Sales Overview") }
        // the typed query stands in from its box's edge
        val field = query.requireViewById<TextView>(androidx.appcompat.R.id.search_src_text)
        // left plus totalPaddingLeft is the x where the text starts inside the SearchView. A value
        // of 0 means the typed text touches the box's left edge.
        assertTrue("query at ${field.left + field.totalPaddingLeft} in its box", field.left + field.totalPaddingLeft > 0)

        assertTrue(clickText(root, "Pipeline Health"))
        var started: Intent? = null
        // nextStartedActivity removes the intent it returns, so the first non-null one is kept in
        // started rather than polled for again.
        assertTrue(AnalyticsTestHost.waitFor { started = shadowOf(search).nextStartedActivity; started != null })
        assertEquals(ComponentsListActivity::class.java.name, started!!.component!!.className)
        // EVERYTHING reads every stored dashboard whatever its filter.
        val history = DashboardHistoryDBHelper.getInstance(context).getAllDashboards(CommonUtil.DashboardFilter.EVERYTHING)
        // Search results were on screen before the tap, so a list holding the single id 5002 means
        // only the tapped dashboard was stored.
        assertEquals(listOf(5002L), history.map { it.id })
    }

    @Test
    fun historyShowsForAnEmptyQueryAndClearHistoryEmptiesIt() {
        val search = openSearch()
        val root = search.window.decorView
        val query = root.requireViewById<Toolbar>(R.id.search_tool_bar).menu.findItem(R.id.component_search).actionView as SearchView
        query.setQuery("Sales", false)
        AnalyticsTestHost.check(root) { root.shows("Sales Overview") }
        assertTrue(clickText(root, "Sales Overview"))
        // Waiting for the started screen makes sure the tap has been handled before the query is
        // cleared.
        AnalyticsTestHost.waitFor { shadowOf(search).nextStartedActivity != null }

        // An empty query switches the list to the history. Sales Overview can only reappear here
        // as the entry stored by the tap above.
        query.setQuery("", false)
        AnalyticsTestHost.check(root) { root.shows("Sales Overview") }
        // the message row, with Clear at its end, stands above the history
        val message = root.requireViewById<View>(R.id.message_text_view)
        val clear = root.requireViewById<View>(R.id.clear_text_view)
        val row = AnalyticsTestHost.find(root, TextView::class.java).first { it.isShown && it.text.toString() == "Sales Overview" }
        // getLocationInWindow fills [x, y] relative to the window, so all three views are compared
        // in one coordinate space.
        fun at(view: View) = IntArray(2).also { view.getLocationInWindow(it) }
        // Clear must sit right of the message. The history row's top must be no higher than the
        // message's bottom edge, so the row lies below the message row.
        assertTrue("message at ${at(message).toList()}, clear at ${at(clear).toList()}, row at ${at(row).toList()}",
            clear.isShown && at(message)[0] >= 0 && at(clear)[0] > at(message)[0] && at(row)[1] >= at(message)[1] + message.height)

        root.requireViewById<android.view.View>(R.id.clear_text_view).performClick()
        // Both the database and the screen are polled, since either may update after the click
        // returns.
        assertTrue(AnalyticsTestHost.waitFor { DashboardHistoryDBHelper.getInstance(context).getAllDashboards(CommonUtil.DashboardFilter.EVERYTHING).isEmpty() })
        assertTrue(AnalyticsTestHost.waitFor { !root.shows("Sales Overview") })
    }
}
