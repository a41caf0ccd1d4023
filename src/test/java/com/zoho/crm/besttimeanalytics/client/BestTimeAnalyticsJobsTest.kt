package com.zoho.crm.besttimeanalytics.client

import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.zoho.crm.analyticsstudio.repo.room.ModuleInfo
import com.zoho.crm.analyticsstudio.view.analytics.DashboardsActivity
import com.zoho.crm.besttimeanalytics.data.Category
import com.zoho.crm.besttimeanalytics.data.preferences.PreferenceManager
import com.zoho.crm.besttimeanalytics.ui.commons.BTAChartContainer
import com.zoho.crm.sdk.android.SdkServerRule
import com.zoho.crm.sdk.android.authorization.ZCRMSDKClient
import com.zoho.crm.sdk.android.awaitTask
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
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

    private var opened: DashboardsActivity? = null

    private fun open(): DashboardsActivity {
        val activity = Robolectric.buildActivity(DashboardsActivity::class.java).setup().get()
        activity.attachBTAModule(ModuleInfo("Best Time Analytics", "Best Time Analytics", "Best Time Analytics"))
        opened = activity
        return activity
    }

    /** The module leaves the screen, so its composition (its popups poll every frame) ends. */
    private fun close() {
        opened?.supportFragmentManager?.let { fm -> fm.fragments.forEach { fm.beginTransaction().remove(it).commitNowAllowingStateLoss() } }
    }

    /**
     * Runs the main looper's tasks of the next 20 ms, at most 500: Compose's frames (the popups
     * poll their place every frame) come back to back under Robolectric, so idling never ends.
     */
    private fun runTasks() {
        val looper = shadowOf(Looper.getMainLooper())
        val end = SystemClock.uptimeMillis() + 20
        var n = 0
        while (n++ < 500 && (!looper.isIdle || looper.nextScheduledTaskTime.toMillis() in 1..end)) looper.runOneTask()
        // the frames' clock moves on (animations, delays)
        if (SystemClock.uptimeMillis() < end) SystemClock.sleep(end - SystemClock.uptimeMillis())
    }

    /** Runs the main looper (frames, view models) until the condition holds. */
    private fun DashboardsActivity.waitFor(what: String, condition: () -> Boolean) {
        repeat(150) {
            runTasks()
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("$what not shown; on screen: ${texts()}")
    }

    private fun roots(view: View): List<RootForTest> = when (view) {
        is RootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun DashboardsActivity.nodes(): List<SemanticsNode> =
        roots(window.decorView).flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }

    private fun SemanticsNode.texts() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    private fun DashboardsActivity.texts() = nodes().flatMap { it.texts() }

    private fun DashboardsActivity.shows(text: String) = texts().contains(text)

    private fun DashboardsActivity.tap(text: String) {
        val node = nodes().firstOrNull { text in it.texts() && SemanticsActions.OnClick in it.config }
            ?: throw AssertionError("no '$text' to tap: " + nodes().map { n -> n.texts() to n.config.map { e -> e.key.name } })
        node.config[SemanticsActions.OnClick].action!!.invoke()
    }

    /** The slices of each donut drawn on screen, in order. */
    private fun DashboardsActivity.donuts(): List<List<Double>> {
        fun containers(view: View): List<BTAChartContainer> = when (view) {
            is BTAChartContainer -> listOf(view)
            is ViewGroup -> (0 until view.childCount).flatMap { containers(view.getChildAt(it)) }
            else -> emptyList()
        }
        return containers(window.decorView).mapNotNull { c -> c.chart.data?.dataSets?.firstOrNull()?.values?.map { it.y } }
    }

    /**
     * One walk through the module's jobs: under Robolectric a Compose screen of an earlier test
     * stops recomposing, so the jobs run in one test, in the order a user meets them.
     */
    @Test
    fun bestTimeAnalyticsFromItsNavigationEntry() {
        val activity = open()
        // landing: the three categories
        activity.waitFor("the categories") { activity.shows("User analytics") }
        assertTrue(activity.shows("Emails"))

        // components: the Calls charts of the last week
        activity.tap("Calls")
        activity.waitFor("the Leads chart") { activity.shows("Last week") && activity.donuts().isNotEmpty() }
        // Leads' outgoing attended calls of the last week: 8 at the best time, 6 at another time
        assertEquals(listOf(8.0, 6.0), activity.donuts().first())
        assertTrue(activity.shows("Converted calls 14"))

        // duration filter: last month's 32 and 24
        activity.tap("Last month")
        activity.waitFor("the last month's Leads chart") { activity.shows("Converted calls 56") }

        // a chart's detail, and back
        activity.tap("Leads")
        activity.waitFor("the detail of Leads") { !activity.shows("Last month") && activity.shows("Leads") }
        activity.onBackPressedDispatcher.onBackPressed()
        activity.waitFor("the Calls charts again") { activity.shows("Last month") }

        // load more: the grid's footer, once laid out, asks for page 2, which comes after page 1's five charts
        assertTrue(!activity.shows("Best time usage Call"))
        activity.waitFor("the second page") {
            val grid = activity.nodes().first { SemanticsProperties.VerticalScrollAxisRange in it.config }
            grid.config[SemanticsActions.ScrollToIndex].action!!.invoke(5)
            activity.shows("Best time usage Call")
        }
        close()

        // a tablet keeps the category last opened
        RuntimeEnvironment.setQualifiers("sw720dp-land")
        val tablet = open()
        tablet.waitFor("the categories") { tablet.shows("Emails") }
        tablet.tap("Emails")
        tablet.waitFor("the stored category") {
            runBlocking { PreferenceManager(tablet).moduleStateFlow.first() } == Category.Emails
        }
        close()
    }
}
