package com.zoho.crm.besttimeanalytics.client

import android.content.Context
import android.net.ConnectivityManager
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
}
