package com.zoho.crm.analyticslibrary.view.searchPage

import android.content.Context
import android.content.Intent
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
        AnalyticsTestHost.start(context, server)
    }

    private fun openSearch(): SearchActivity {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ZCRMAnalyticsUIUtils.getInstance().search.openActivity(host)
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(SearchActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(SearchActivity::class.java, intent).setup().get()
    }

    @Test
    fun searchFindsTheDashboardKeepsItInHistoryAndOpensItsComponents() {
        val search = openSearch()
        val root = search.window.decorView
        val query = root.requireViewById<Toolbar>(R.id.search_tool_bar).menu.findItem(R.id.component_search).actionView as SearchView

        query.setQuery("Pipeline", false)
        AnalyticsTestHost.check(root) { root.shows("Pipeline Health") && !root.shows("Sales Overview") }

        assertTrue(clickText(root, "Pipeline Health"))
        var started: Intent? = null
        assertTrue(AnalyticsTestHost.waitFor { started = shadowOf(search).nextStartedActivity; started != null })
        assertEquals(ComponentsListActivity::class.java.name, started!!.component!!.className)
        val history = DashboardHistoryDBHelper.getInstance(context).getAllDashboards(CommonUtil.DashboardFilter.EVERYTHING)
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
        AnalyticsTestHost.waitFor { shadowOf(search).nextStartedActivity != null }

        query.setQuery("", false)
        AnalyticsTestHost.check(root) { root.shows("Sales Overview") }

        root.requireViewById<android.view.View>(R.id.clear_text_view).performClick()
        assertTrue(AnalyticsTestHost.waitFor { DashboardHistoryDBHelper.getInstance(context).getAllDashboards(CommonUtil.DashboardFilter.EVERYTHING).isEmpty() })
        assertTrue(AnalyticsTestHost.waitFor { !root.shows("Sales Overview") })
    }
}
