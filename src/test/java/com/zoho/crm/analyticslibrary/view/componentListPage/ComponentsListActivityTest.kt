package com.zoho.crm.analyticslibrary.view.componentListPage

import android.content.Context
import android.content.Intent
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.zoho.crm.analyticslibrary.AnalyticsTestHost
import com.zoho.crm.analyticslibrary.AnalyticsTestHost.clickText
import com.zoho.crm.analyticslibrary.AnalyticsTestHost.shows
import com.zoho.crm.analyticslibrary.Module
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.state.ZChartStateManager
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsUIUtils
import com.zoho.crm.analyticslibrary.preference.PreferenceManager
import com.zoho.crm.analyticslibrary.room.DashboardInfo
import com.zoho.crm.analyticslibrary.room.DashboardInfoDatabase
import com.zoho.crm.analyticslibrary.view.detailedpage.DetailedComponent
import com.zoho.crm.sdk.android.SdkServerRule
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
import android.os.Looper
import org.junit.Assert.assertNotNull
import java.lang.ref.WeakReference
import com.zoho.crm.analyticslibrary.utilities.queue.ComponentQueueHandler
import com.zoho.crm.analyticslibrary.utilities.queue.QueueHandler
import com.zoho.crm.analyticslibrary.model.BaseComponentMeta
import com.zoho.crm.analyticslibrary.model.DashboardComponentMeta
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponentMeta
import com.zoho.crm.analyticslibrary.charts.Chart
import com.zoho.crm.sdk.android.exception.ZCRMException

/**
 * A dashboard's component list as the Dashboards module opens it on a phone: the dashboard kept in
 * Room, then ComponentsListActivity with the module extra; cards drawn from the CRM server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class ComponentsListActivityTest {

    @get:Rule
    val server = SdkServerRule()

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun start() {
        AnalyticsTestHost.start(context, server)
        DashboardInfoDatabase.getInstance(context).dashboardInfoDao().insertDashboardInfo(DashboardInfo("ANALYTICS", "5001", "Sales Overview"))
    }

    private fun open() = Robolectric.buildActivity(
        ComponentsListActivity::class.java,
        Intent(context, ComponentsListActivity::class.java).putExtra("module", Module.ANALYTICS)
    ).setup().get()

    /** A card's title shows once its chart is attached (it is hidden while the chart loads); Deals Won is a KPI. */
    @Test
    fun chartComponentsOfTheDashboardAreDrawn() {
        val root = open().window.decorView

        // each chart card is as tall as its chart: the later cards are laid out once scrolled to
        AnalyticsTestHost.check(root) { root.shows("Revenue by Stage") }
        root.requireViewById<RecyclerView>(R.id.components_recycler_view).scrollToPosition(2)
        AnalyticsTestHost.check(root) { root.shows("Leads by Source") && root.shows("Deals Won") }
        assertEquals(3, root.requireViewById<RecyclerView>(R.id.components_recycler_view).adapter!!.itemCount)
    }

    /** Pipeline Health's Deal Funnel (a classic funnel) draws its stages, their values and the conversion rate. */
    @Test
    fun funnelCardDrawsItsStages() {
        DashboardInfoDatabase.getInstance(context).dashboardInfoDao().insertDashboardInfo(DashboardInfo("ANALYTICS", "5002", "Pipeline Health"))
        val root = open().window.decorView

        AnalyticsTestHost.check(root) { root.shows("Open Deals by Owner") }
        root.requireViewById<RecyclerView>(R.id.components_recycler_view).scrollToPosition(1)
        AnalyticsTestHost.check(root) { root.shows("Deal Funnel") && root.shows("Qualification") && root.shows("Conversion rate") }
    }

    /** The funnel takes its stages' colours, then its bar colour again (FunnelChartData); the next new chart gets colours of its own. */
    @Test
    fun chartAfterTheFunnelGetsColoursOfItsOwn() {
        val colours = ZChartStateManager.getInstance()
        colours.clearCache(context)
        val funnel = colours.getColorPalette(context, 6005L, 3)
        colours.getColorPalette(context, 6005L, 1)
        assertFalse(funnel.contains(colours.getColorPalette(context, 6006L, 1).first()))
    }

    /**
     * As the app starts: Home draws its dashboard-component card first (Sales Home's Revenue by Stage), then
     * the Dashboards module opens the list. A card that failed on Home stopped every later list from getting
     * its charts (the data fetcher's main scope was cancelled).
     */
    @Test
    fun cardsAreDrawnAfterHomeDrewItsChartCard() {
        PreferenceManager.getInstance(context).setLastSelectedHomeDashBoard(9601L)
        val home = AnalyticsTestHost.attach(ZCRMAnalyticsUIUtils.getInstance().home.getFragment(context), "HomeFragment").window.decorView
        AnalyticsTestHost.check(home) { home.shows("My Open Leads") }
        home.requireViewById<RecyclerView>(R.id.components_recycler_view).scrollToPosition(1)
        AnalyticsTestHost.check(home) { home.shows("Revenue by Stage") }

        val root = open().window.decorView
        AnalyticsTestHost.check(root) { root.shows("Revenue by Stage") }
        root.requireViewById<RecyclerView>(R.id.components_recycler_view).scrollToPosition(1)
        AnalyticsTestHost.check(root) { root.shows("Leads by Source") }
    }

    @Test
    fun searchNarrowsTheCardsAndRefreshRedrawsThem() {
        val root = open().window.decorView
        AnalyticsTestHost.check(root) { root.shows("Revenue by Stage") }
        val toolbar = root.requireViewById<Toolbar>(R.id.components_toolbar)

        val search = toolbar.menu.findItem(R.id.component_search)
        search.expandActionView()
        (search.actionView as SearchView).setQuery("Leads", false)
        AnalyticsTestHost.check(root) { root.shows("Leads by Source") && !root.shows("Revenue by Stage") }
        search.collapseActionView()

        assertTrue(toolbar.menu.performIdentifierAction(R.id.component_refresh, 0))
        AnalyticsTestHost.check(root) { root.shows("Revenue by Stage") }
    }

    @Test
    fun cardTapOpensTheComponentsDetail() {
        val list = open()
        val root = list.window.decorView
        AnalyticsTestHost.check(root) { root.shows("Revenue by Stage") }

        assertTrue(clickText(root, "Revenue by Stage"))

        var started: Intent? = null
        assertTrue(AnalyticsTestHost.waitFor { started = shadowOf(list).nextStartedActivity; started != null })
        assertEquals(DetailedComponent::class.java.name, started!!.component!!.className)
        assertEquals(6001L, started!!.getLongExtra("currentComponentID", -1))
        assertEquals(5001L, started!!.getLongExtra("currentDashboardID", -1))
    }

    /** The screen's refresh (its error layout's retry) reloads the cards in place; the list stays on the screen. */
    @Test
    fun screenRefreshKeepsTheListAndRedrawsIt() {
        val list = open()
        val root = list.window.decorView
        AnalyticsTestHost.check(root) { root.shows("Revenue by Stage") }
        list.refresh()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNotNull(list.supportFragmentManager.findFragmentByTag("ComponentsListFragment"))
        AnalyticsTestHost.check(root) { root.shows("Revenue by Stage") }
    }

    /** A queued card that the queue drops (not a dashboard component) does not hold back the cards queued after it. */
    @Test
    fun queuedCardsStartPastADroppedOne() {
        val queue = ComponentQueueHandler(WeakReference(context), object : ComponentQueueHandler.Callback {
            override fun onFailed(context: Context, componentId: Long, exception: ZCRMException, fromCache: Boolean) {}
            override fun onSuccess(context: Context, zChart: Chart, fromCache: Boolean) {}
            override fun onApiCallCompleted(componentId: Long, fromCache: Boolean) {}
        })
        queue.maxNoOfWorks = 1
        fun work(meta: BaseComponentMeta, id: Long) =
            QueueHandler.Work<Pair<ZCRMBaseComponentMeta, Boolean>>(meta.apply { this.id = id } to false)
        val running = work(DashboardComponentMeta(), 9901L)
        val dropped = work(BaseComponentMeta(), 9902L)
        val next = work(DashboardComponentMeta(), 9903L)
        listOf(running, dropped, next).forEach { queue.addWork(context, it) }

        queue.onWorkCompleted(context, running)
        assertTrue(queue.isInQueue(next))
        queue.reset()
    }
}
