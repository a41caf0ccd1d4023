package com.zoho.crm.analyticslibrary.voc

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import com.zoho.crm.analyticslibrary.R
import androidx.test.core.app.ApplicationProvider
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsUIUtils
import com.zoho.crm.analyticslibrary.common.LibraryTestSetup
import com.zoho.crm.analyticslibrary.common.LibraryTestSetup.shows
import com.zoho.crm.analyticslibrary.common.LibraryTestSetup.tap
import com.zoho.crm.analyticslibrary.common.LibraryTestSetup.expect
import com.zoho.crm.analyticslibrary.voc.ui.componentlist_screen.subcomponent.ChartListFragment
import com.zoho.crm.analyticslibrary.voc.ui.detail_screen.VocDetailedComponent
import com.zoho.crm.sdk.android.SdkServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The VOC module as DashboardsActivity attaches it (ZCRMAnalyticsUIUtils' Voc fragment under
 * "VOCDashboardFragment"), on a tablet where the dashboards and the cards share the screen, against
 * the CRM server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sw720dp-land")
class VocJobsTest {
    @get:Rule
    val server = SdkServerRule()

    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Before
    fun startLibrary() = LibraryTestSetup.start(server)

    private fun openVoc(): AppCompatActivity =
        LibraryTestSetup.attach(ZCRMAnalyticsUIUtils.getInstance().voc.getFragment(context), "VOCDashboardFragment")

    /** Picks the dashboard in the dashboards pane. */
    private fun AppCompatActivity.openDashboard(name: String) {
        val pane = supportFragmentManager.findFragmentByTag("VOCDashboardFragment")!!
            .childFragmentManager.findFragmentByTag("VocDashboardFragment")!!.requireView()
            .findViewById<android.view.View>(R.id.dashboards_recycler_view)!!
        expect(name) { LibraryTestSetup.findText(pane, name) != null }
        LibraryTestSetup.tap(pane, name)
    }

    @Test
    fun pickingADashboardShowsItsCards() {
        val activity = openVoc()
        activity.expect("the dashboards") { activity.shows("Customer Voice") && activity.shows("Competitor Mentions") }
        activity.openDashboard("Customer Voice")
        activity.expect("its cards") { activity.shows("Sentiment by Channel") && activity.shows("Top Keywords") }
    }

    @Test
    fun cardSearchKeepsTheMatchingCards() {
        val activity = openVoc()
        activity.openDashboard("Customer Voice")
        activity.expect("both cards") { activity.shows("Sentiment by Channel") && activity.shows("Top Keywords") }
        val cards = activity.supportFragmentManager.findFragmentByTag("VOCDashboardFragment")!!
            .childFragmentManager.findFragmentByTag("VOC_VocComponentsListFragment")!!
        val item = cards.requireView().findViewById<Toolbar>(R.id.components_toolbar)!!.menu.findItem(R.id.component_search)
        item.expandActionView()
        (item.actionView as SearchView).setQuery("top", false)
        activity.expect("only the matching card") { activity.shows("Top Keywords") && !activity.shows("Sentiment by Channel") }
    }

    /** Taps the card until its chart has loaded and the tap starts a screen. */
    private fun AppCompatActivity.openCard(name: String): Intent {
        expect("a screen started by the card $name") { tap(name); shadowOf(context).peekNextStartedActivity() != null }
        return shadowOf(context).nextStartedActivity
    }

    @Test
    fun tappingACardOpensItsDetail() {
        val activity = openVoc()
        activity.openDashboard("Customer Voice")
        activity.expect("the card") { activity.shows("Sentiment by Channel") }
        val started = activity.openCard("Sentiment by Channel")
        assertEquals(VocDetailedComponent::class.java.name, started.component?.className)
        val detail = Robolectric.buildActivity(VocDetailedComponent::class.java, started).setup().get()
        detail.expect("the detail of the card") { detail.shows("Sentiment by Channel") }
    }

    @Test
    fun aMultiChartCardListsItsChartsAndOpensOne() {
        val activity = openVoc()
        activity.openDashboard("Customer Voice")
        activity.expect("the container card") { activity.shows("Competitor Share") }
        val started = activity.openCard("Competitor Share")
        assertEquals(ChartListFragment::class.java.name, started.component?.className)
        val list = Robolectric.buildActivity(ChartListFragment::class.java, started).setup().get()
        list.expect("its first chart") { list.shows("Mentions by Channel") }
        list.tap("Mentions by Channel")
        val detail = shadowOf(context).nextStartedActivity
        assertEquals(VocDetailedComponent::class.java.name, detail.component?.className)
    }
}
