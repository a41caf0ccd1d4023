/*
 * Exercises the VOC module under Robolectric with native graphics against the SdkServerRule
 * server. Most tests attach the library's VOC fragment to a host through LibraryTestSetup, pick a
 * dashboard in its pane, then wait with expect for cards, charts or started screens, because data
 * arrives from the server asynchronously. A screen started by a tap is taken from the
 * application's started-activity queue and built from that intent. Other tests build chart data or
 * views directly from hand-made SDK objects to check sorting, tap highlighting and aggregation
 * without the server.
 */
package com.zoho.crm.analyticslibrary.voc

import android.content.Intent
import chart.view.PlotChartView
import com.zoho.charts.plot.container.ChartContainer
import com.zoho.crm.analyticslibrary.AnalyticsTestHost
import android.net.Uri
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import com.zoho.crm.analyticslibrary.R
import androidx.test.core.app.ApplicationProvider
import com.zoho.crm.analyticslibrary.Module
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsUIUtils
import com.zoho.crm.analyticslibrary.common.LibraryTestSetup
import com.zoho.crm.analyticslibrary.common.LibraryTestSetup.shows
import com.zoho.crm.analyticslibrary.common.LibraryTestSetup.tap
import com.zoho.crm.analyticslibrary.common.LibraryTestSetup.expect
import com.zoho.crm.analyticslibrary.data.CommonDataInteractor
import com.zoho.crm.analyticslibrary.room.DashboardInfoDatabase
import com.zoho.crm.analyticslibrary.voc.data.chart.builder.BarChartDataBuilder
import com.zoho.crm.analyticslibrary.voc.data.chart.builder.BubblePieQuadrantChartDataBuilder
import com.zoho.crm.analyticslibrary.voc.data.chart.model.ErrorChartData
import com.zoho.crm.analyticslibrary.voc.data.chart.model.SingleChartData
import com.zoho.crm.analyticslibrary.voc.ui.componentlist_screen.subcomponent.ChartListFragment
import com.zoho.crm.analyticslibrary.voc.ui.detail_screen.VocDetailedComponent
import com.zoho.crm.sdk.android.SdkServerRule
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCComponentData
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import android.os.SystemClock
import android.view.MotionEvent
import android.webkit.WebView
import com.zoho.charts.shape.TextShape
import com.zoho.crm.analyticslibrary.voc.ui.commons.ChartCardView
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.voc.ui.charts.BasicTableChartBuilder
import com.zoho.crm.analyticslibrary.voc.ui.charts.TableChartBuilder
import com.zoho.crm.analyticslibrary.voc.ui.taphandler.ZCRMVMariMekkoTapHandler
import com.zoho.charts.shape.RectShape2
import com.zoho.charts.shape.ShapeContainerY
import com.zoho.charts.shape.ShapeList
import com.zoho.charts.model.data.DataEntry2
import com.zoho.crm.charts.tableview.ScreenCoordinate
import com.zoho.crm.charts.tableview.TableView
import com.zoho.crm.charts.tableview.data.TableCell
import com.zoho.crm.charts.tableview.data.TableHeader
import com.zoho.crm.analyticslibrary.voc.data.chart.model.MultiChartData
import com.zoho.crm.analyticslibrary.voc.ui.componentlist_screen.subcomponent.SubComponentChartAdapter

/**
 * The VOC module as DashboardsActivity attaches it (ZCRMAnalyticsUIUtils' Voc fragment under
 * "VOCDashboardFragment"), on a tablet where the dashboards and the cards share the screen (a phone
 * where a test says so), against the CRM server stand-in; drawn as a device draws (text has its size).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sw720dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VocJobsTest {
    @get:Rule
    val server = SdkServerRule()

    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Before
    fun startLibrary() = LibraryTestSetup.start(server)

    /**
     * Attaches the fragment the library hands out under the tag that openDashboard and the card
     * lookups search for, and returns the host activity.
     */
    private fun openVoc(): AppCompatActivity =
        LibraryTestSetup.attach(ZCRMAnalyticsUIUtils.getInstance().voc.getFragment(context), "VOCDashboardFragment")

    /** Picks the dashboard in the dashboards pane. */
    private fun AppCompatActivity.openDashboard(name: String) {
        // The outer tag and the child tag differ only in letter case, and each lookup must use its
        // tag exactly as written.
        val pane = supportFragmentManager.findFragmentByTag("VOCDashboardFragment")!!
            .childFragmentManager.findFragmentByTag("VocDashboardFragment")!!.requireView()
            .findViewById<android.view.View>(R.id.dashboards_recycler_view)!!
        // Dashboards come from the server asynchronously, so the name is awaited in the pane
        // before the tap.
        expect(name) { LibraryTestSetup.findText(pane, name) != null }
        LibraryTestSetup.tap(pane, name)
    }

    @Test
    fun pickingADashboardShowsItsCardsAndKeepsItAsTheLastOne() {
        val activity = openVoc()
        activity.expect("the dashboards") { activity.shows("Customer Voice") && activity.shows("Competitor Mentions") }
        activity.openDashboard("Customer Voice")
        activity.expect("its cards") { activity.shows("Sentiment by Channel") && activity.shows("Top Keywords") }
        val dao = DashboardInfoDatabase.getInstance(context).dashboardInfoDao()
        // The first argument is the failure message, so a mismatch prints every stored row.
        // Picking Customer Voice must leave 9701 as Module.VOC's current id.
        assertEquals(dao.getAllDashboardInfo().toString(), "9701", dao.getDashboardInfo(Module.VOC)?.currentId)
    }

    /** Sections of a channel column and a mentions column: each mention count (null: no rows) as the server sends it, raw and labelled. */
    private fun mentionSections(vararg counts: Pair<String, Int?>) = counts.map { (channel, count) ->
        TableCell.Section(TableCell.CellData(channel, channel)).apply {
            // A null count leaves rows unset, giving a section with no rows. Otherwise the one row
            // holds the count formatted with grouping separators ("1,000") beside its plain digits
            // ("1000").
            if (count != null) rows = listOf(listOf(TableCell.CellData("%,d".format(count), "$count")))
        }
    }.toMutableList()

    @Test
    fun sortingABasicTableByItsMentionsPutsNineBeforeTenAndAThousand() {
        // The same header object is passed to the sort callback, so the sort applies to this
        // column.
        val mentions = TableHeader("Mentions", "mentions")
        val table = SingleChartData.NewTableData(listOf(TableHeader("Channel", "channel"), mentions), mentionSections("Emails" to 10, "Calls" to 9, "Chats" to 1000))
        val view = BasicTableChartBuilder.build(context, table, CommonUtils.Companion.ComponentViewTypeEnum.DETAIL_VIEW) as TableView
        // A single header click is enough. The expected order below is ascending.
        view.tableEvent!!.onHeaderSortClicked(mentions, ScreenCoordinate(0, 0))
        // A text comparison would put "10" and "1000" before "9". Calls (9), Emails (10), Chats
        // (1000) comes out only if mentions are compared as numbers.
        assertEquals(listOf("Calls", "Emails", "Chats"), table.sections.map { it.cellData.label })
    }

    @Test
    fun sortingATableByItsMentionsPutsNineBeforeTenAndAChannelWithoutRowsFirst() {
        val mentions = TableHeader("Mentions", "mentions")
        val meta = ZCRMVOCDashboardComponent(9797L, "Mentions", ZCRMVOCDashboardComponent.ChartType.TABLE, ZCRMVOCDashboardComponent.Category.SYSTEM_CREATED)
        // Chats has no rows at all, unlike the basic table test where every channel has a count.
        val table = SingleChartData.NewTableData(listOf(TableHeader("Channel", "channel"), mentions), mentionSections("Emails" to 10, "Calls" to 9, "Chats" to null))
        val view = TableChartBuilder.build(context, SingleChartData.TableChartData(9797L, meta, ZCRMVOCComponentData(emptyList()), table, null, HashMap()),
            CommonUtils.Companion.ComponentViewTypeEnum.DETAIL_VIEW, null) as TableView
        view.tableEvent!!.onHeaderSortClicked(mentions, ScreenCoordinate(0, 0))
        // A section without rows sorts ahead of every numbered one, and the rest still order
        // numerically: 9 then 10.
        assertEquals(listOf("Chats", "Calls", "Emails"), table.sections.map { it.cellData.label })
    }

    @Test
    fun tappingAMarimekkoRegionAgainOrBesideTheRegionsLightsThemAllAgain() {
        // a chart holding two regions side by side, as the marimekko plot lays them out
        val chart = PlotChartView(context)
        // The two regions span x 0 to 100 and 100 to 200, each 100 high, and each carries its
        // channel as data.
        val regions = listOf("calls", "emails").mapIndexed { i, channel ->
            RectShape2().apply { originX = i * 100f; width = 100f; height = 100f; data = DataEntry2(channel, 1.0) }
        }
        // The handler finds the regions through the chart's MARIMEKKO plot objects, so they are
        // registered there rather than drawn.
        chart.plotObjects[PlotChartView.PlotType.MARIMEKKO] = ShapeContainerY().apply { shapeCollection = ShapeList().apply { shapes = regions } }
        // Sends a finger lift at the region's centre, or at x=300 when no region is given. x=300
        // lies right of both regions, which end at 200.
        fun tap(region: RectShape2?) = ZCRMVMariMekkoTapHandler(context).execute(
            MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, region?.bound?.centerX() ?: 300f, 50f, 0), region, chart, null)
        // a region picked, and let go by a tap on it again, then by a tap beside the regions
        for (letGo in listOf(regions[0], null)) {
            // The loop runs twice: first letting go with a second tap on the same region, then
            // with a tap beside the regions. The second pass starts from the all-lit state the
            // first pass leaves.
            tap(regions[0])
            // The tapped region keeps alpha 255 and the other dims to 50.
            assertEquals(listOf(255, 50), regions.map { it.alpha })
            tap(letGo)
            // Either way of letting go restores full alpha on every region.
            assertEquals(listOf(255, 255), regions.map { it.alpha })
        }
    }

    @Test
    fun cardSearchKeepsTheMatchingCards() {
        val activity = openVoc()
        activity.openDashboard("Customer Voice")
        activity.expect("both cards") { activity.shows("Sentiment by Channel") && activity.shows("Top Keywords") }
        val cards = activity.supportFragmentManager.findFragmentByTag("VOCDashboardFragment")!!
            .childFragmentManager.findFragmentByTag("VOC_VocComponentsListFragment")!!
        // The search item lives in the cards pane's own toolbar, not the activity's.
        val item = cards.requireView().findViewById<Toolbar>(R.id.components_toolbar)!!.menu.findItem(R.id.component_search)
        // Expanded first, as a tap on the search icon would, before text is set.
        item.expandActionView()
        (item.actionView as SearchView).setQuery("top", false)
        // The non-matching card must disappear, not merely the matching one appear.
        activity.expect("only the matching card") { activity.shows("Top Keywords") && !activity.shows("Sentiment by Channel") }
    }

    /** Taps the card until its chart has loaded and the tap starts a screen. */
    private fun AppCompatActivity.openCard(name: String): Intent {
        // The tap is inside the polled block, so it repeats until the card's chart has loaded and
        // a tap starts a screen. peek leaves the intent queued, and nextStartedActivity then
        // removes and returns it.
        expect("a screen started by the card $name") { tap(name); shadowOf(context).peekNextStartedActivity() != null }
        return shadowOf(context).nextStartedActivity
    }

    /** The detail screen that a tap on the card of the dashboard (at the position, scrolled to) starts. */
    private fun openDetail(name: String, position: Int = 0, dashboard: String = "Customer Voice"): VocDetailedComponent {
        val activity = openVoc()
        activity.openDashboard(dashboard)
        val grid = activity.supportFragmentManager.findFragmentByTag("VOCDashboardFragment")!!.childFragmentManager
            .findFragmentByTag("VOC_VocComponentsListFragment")!!.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.components_recycler_view)!!
        // Scrolling is retried inside the poll because the list may have no items yet when the
        // first attempt runs.
        activity.expect("the card") { grid.scrollToPosition(position); activity.shows(name) }
        val started = activity.openCard(name)
        assertEquals(VocDetailedComponent::class.java.name, started.component?.className)
        // Built from the started intent so the detail screen gets the extras the card put in it.
        val detail = Robolectric.buildActivity(VocDetailedComponent::class.java, started).setup().get()
        detail.expect("the detail of the card") { detail.shows(name) }
        return detail
    }

    @Test
    fun tappingACardOpensItsDetail() {
        val detail = openDetail("Sentiment by Channel")
        // the chart fills the content below the toolbar, not a wrap_content corner of the page
        val page = detail.findViewById<android.view.View>(R.id.detail_page)!!
        val charts = detail.findViewById<android.view.ViewGroup>(R.id.chart_container_layout)!!
        detail.expect("the chart filling the page below the toolbar") {
            // Only the first child of the chart container is measured.
            charts.childCount > 0 && charts.getChildAt(0).width == page.width && charts.getChildAt(0).height > page.height / 2
        }
    }

    @Test
    fun sharingACardAsImageOrPdfHandsItsFileToTheChooser() {
        val detail = openDetail("Sentiment by Channel")
        val toolbar = detail.findViewById<Toolbar>(R.id.detailed_page_tool_bar)!!
        detail.expect("the share item") { toolbar.menu.findItem(R.id.component_share_options)?.isVisible == true }
        // Each pair is a share menu item and the file name the chooser must receive. The image
        // item gives a .jpg and the PDF item a .pdf named after the card.
        for ((item, name) in listOf(R.id.image_share to "Sentiment by Channel.jpg", R.id.pdf_share to "Sentiment by Channel.pdf")) {
            // Triggers the menu item as if the user chose it.
            toolbar.menu.performIdentifierAction(item, 0)
            var chooser: Intent? = null
            // The started intent is captured inside the poll, since nextStartedActivity removes it
            // from the queue.
            detail.expect("the chooser for $name") { shadowOf(detail).nextStartedActivity?.also { chooser = it } != null }
            assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
            // The chooser wraps the real ACTION_SEND intent as its EXTRA_INTENT.
            val send = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(Intent.ACTION_SEND, send.action)
            val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
            // The shared Uri must come from the library's file provider authority, and its last
            // segment is the file name.
            assertEquals("com.zoho.crm.analyticsstudio.provider", uri.authority)
            assertEquals(name, uri.lastPathSegment)
            // the file the server exported for the card: a JPEG picture or a PDF document
            val bytes = File(context.cacheDir, "downloadedFiles/$name").readBytes()
            // The first two bytes must be 0xFF 0xD8 for the .jpg, or the first five bytes must
            // read "%PDF-" for the .pdf.
            assertTrue(name, if (name.endsWith(".jpg")) bytes[0] == 0xFF.toByte() && bytes[1] == 0xD8.toByte() else String(bytes, 0, 5) == "%PDF-")
        }
        // substringBefore("?") drops any query string before matching the path. One export request
        // per share gives 2.
        assertEquals(2, requests().count { it.substringBefore("?").endsWith("/analytics/9701/components/9711/actions/export") })
    }

    /** The requests the server has had (a copy: its thread adds to the list). */
    private fun requests() = server.server.requests.toList()

    /** The cards of the dashboard as a phone shows them: in the screen that a tap on the dashboard starts. */
    private fun openListOnPhone(dashboard: String): AppCompatActivity {
        // On a phone, tapping the dashboard starts a separate screen listing its cards.
        val voc = openVoc()
        voc.expect("the dashboard $dashboard") { voc.shows(dashboard) }
        val started = voc.openCard(dashboard)
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(started.component!!.className) as Class<AppCompatActivity>, started).setup().get()
    }

    /**
     * JUnit builds a new instance for each test method, so this set is per test and shared by
     * every answerLayoutPages call within it.
     */
    private val answeredPages = mutableSetOf<Any>()

    /**
     * What the word cloud's layout page does in a browser (Robolectric's WebView runs no script): each
     * page loaded under [root] finishes loading, and the script the chart then calls with its words is
     * answered with those words placed down the middle of the frame it gives.
     */
    private fun answerLayoutPages(root: android.view.View) = AnalyticsTestHost.find(root, WebView::class.java).forEach { web ->
        val page = shadowOf(web)
        // Only pages that have loaded a URL but have had no script evaluated yet are finished.
        // Repeated polls therefore don't re-finish a page the chart has already scripted.
        if (page.lastLoadedUrl != null && page.lastEvaluatedJavascript == null) page.webViewClient.onPageFinished(web, page.lastLoadedUrl)
        AnalyticsTestHost.answerLayoutScript(web, answeredPages)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port")
    fun customerVoiceDrawsEachCardsChartInItsList() {
        // Runs at the phone size set in @Config, so the card list is its own screen.
        val list = openListOnPhone("Customer Voice")
        val grid = list.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.components_recycler_view)!!
        // Each card's position in the list is paired with its title.
        for ((position, name) in listOf("Sentiment by Channel", "Top Keywords").withIndex()) {
            // the card's chart spans the card below its title and has drawn its bars or words
            list.expect("the chart of $name") {
                // Every poll scrolls to the card, answers any new word-cloud page and re-reads the
                // card. Cards are bound and charts drawn asynchronously.
                grid.scrollToPosition(position)
                answerLayoutPages(grid)
                val card = grid.layoutManager!!.findViewByPosition(position) as? ChartCardView
                val chart = card?.let { AnalyticsTestHost.find(it, PlotChartView::class.java).firstOrNull() }
                // The chart must be wider than three quarters of its card; on a 360dp-wide card
                // that is more than 270dp. At least one plot type must hold shapes, meaning bars
                // or words were drawn.
                card != null && LibraryTestSetup.findText(card, name) != null && chart != null && chart.width > card.width * 3 / 4 &&
                    chart.height > 0 && chart.plotObjects.values.any { !it.shapes.isNullOrEmpty() }
            }
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port")
    fun searchingForACardBelowTheFirstShowsThatCard() {
        val list = openListOnPhone("Customer Voice")
        val grid = list.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.components_recycler_view)!!
        list.expect("the first card") { list.shows("Sentiment by Channel") }
        val item = list.findViewById<Toolbar>(R.id.components_toolbar)!!.menu.findItem(R.id.component_search)
        // Expanded first, as a tap on the search icon would, before the query is set.
        item.expandActionView()
        (item.actionView as SearchView).setQuery("Top Keywords", true)
        list.expect("the matching card") {
            (grid.layoutManager!!.findViewByPosition(0) as? ChartCardView)?.let { LibraryTestSetup.findText(it, "Top Keywords") } != null
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port")
    fun competitorMentionsListsItsCardsAndItsMultiChartCardOpensItsCharts() {
        val list = openListOnPhone("Competitor Mentions")
        val grid = list.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.components_recycler_view)!!
        // Scrolling to 1 and then back to 0 makes sure both cards get bound and checked.
        list.expect("the drop-down card") { grid.scrollToPosition(1); list.shows("Mentions by Competitor") }
        list.expect("the multi-chart card") { grid.scrollToPosition(0); list.shows("Competitor Share") }
        val started = list.openCard("Competitor Share")
        // The multi-chart card starts ChartListFragment, which despite its name is built as an
        // activity.
        assertEquals(ChartListFragment::class.java.name, started.component?.className)
        val charts = Robolectric.buildActivity(ChartListFragment::class.java, started).setup().get()
        charts.expect("its first chart") { charts.shows("Mentions by Channel") }
        // each chart spans the list, and a finger dragged along it pans the chart, not taken by its card
        val card = AnalyticsTestHost.find(charts.window.decorView, ChartCardView::class.java).first()
        val chart = AnalyticsTestHost.find(card, PlotChartView::class.java).single()
        // The card spans its parent's full width.
        assertEquals((card.parent as android.view.View).width, card.width)
        val at = IntArray(2).also { chart.getLocationInWindow(it) }
        // The drag starts 80% across the chart and halfway down, in window coordinates.
        val (x, y) = at[0] + chart.width * 0.8f to at[1] + chart.height / 2f
        val time = SystemClock.uptimeMillis()
        // DOWN, two MOVEs and UP are sent 50 ms apart, each step further left by a fifth of the
        // width. The finger sits at 0.8, 0.6, 0.4 and 0.2 of the width. They go to the decor view
        // so parents like the card and the list get their chance to intercept.
        for ((step, action) in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP).withIndex()) {
            charts.window.decorView.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 50L, action, x - step * chart.width / 5f, y, 0))
        }
        // A negative transX means the chart itself moved its viewport, so it and not the list
        // consumed the drag.
        charts.expect("the chart panned") { chart.viewPortHandler.transX < 0 }
        charts.tap("Mentions by Channel")
        // Tapping a chart in the list opens that chart's detail screen.
        val detail = shadowOf(context).nextStartedActivity
        assertEquals(VocDetailedComponent::class.java.name, detail.component?.className)
    }

    @Test
    fun pullingTheCardsDownFetchesThemAgain() {
        val activity = openVoc()
        activity.openDashboard("Customer Voice")
        activity.expect("the cards") { activity.shows("Sentiment by Channel") && activity.shows("Top Keywords") }
        // Counts GETs under /crm/voc/ whose path, without its query, ends at the components of
        // 9701.
        fun fetches() = requests().count { it.startsWith("GET /crm/voc/") && it.substringBefore("?").endsWith("/analytics/9701/components") }
        // Taken after the first load, so only fetches caused by the refresh count.
        val before = fetches()
        val cards = activity.supportFragmentManager.findFragmentByTag("VOCDashboardFragment")!!
            .childFragmentManager.findFragmentByTag("VOC_VocComponentsListFragment")!!
        val swipe = cards.requireView().findViewById<SwipeRefreshLayout>(R.id.components_swipe_refresh_view)!!
        // what a pull on the list calls
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // A new fetch is not enough: both cards must still show after it.
        activity.expect("the cards fetched again") { fetches() > before && activity.shows("Sentiment by Channel") && activity.shows("Top Keywords") }
    }

    @Test
    fun everyCardOfTheDashboardBuildsItsChart() {
        val activity = openVoc()
        activity.openDashboard("Customer Voice")
        // the word cloud reads its chunk's tooltip data (keyed by its words), which the other charts may lack
        val cards = listOf(9711L, 9712L, 9721L)
        // vocIdsVsCharts is a shared map keyed by card id and filled as each chart is built. All
        // three ids are awaited before any is checked.
        activity.expect("the cards' charts") { cards.all { CommonDataInteractor.vocIdsVsCharts[it] != null } }
        // A built chart that failed is stored as ErrorChartData, so presence alone does not prove
        // success.
        cards.forEach { assertFalse("card $it", CommonDataInteractor.vocIdsVsCharts[it] is ErrorChartData) }
        assertFalse(activity.shows("Something went wrong"))
    }

    @Test
    fun theChooseADashboardPromptLeavesOnceTheCardsShow() {
        val activity = openVoc()
        activity.openDashboard("Customer Voice")
        activity.expect("the cards") { activity.shows("Sentiment by Channel") && activity.shows("Top Keywords") }
        // Once the cards show, the placeholder prompt must be gone from the screen.
        assertFalse(activity.shows("Choose component from left: Dashboards"))
    }

    @Test
    fun theWordCloudIsHandedTheCardsWords() {
        val activity = openVoc()
        activity.openDashboard("Customer Voice")
        // the chart data the keywords card builds for its word cloud: each word weighed by its count
        activity.expect("the keywords card's chart") { CommonDataInteractor.vocIdsVsCharts[9712L] != null }
        // The cast fails the test if the keywords card built anything other than word-cloud data.
        val cloud = CommonDataInteractor.vocIdsVsCharts[9712L] as SingleChartData.WordCloudChartData
        // Labels and weights are compared in order, so order of the entries matters too.
        assertEquals(listOf("refund" to 31.0, "delivery" to 22.0, "support" to 15.0),
            cloud.chartData.dataSets.flatMap { set -> set.entries.map { it.label to it.y } })
    }

    @Test
    fun tappingAWordOpensTheShowDataSheetWithItsData() {
        val detail = openDetail("Top Keywords")
        var cloud: PlotChartView? = null
        detail.expect("the word cloud") {
            AnalyticsTestHost.find(detail.window.decorView, ChartContainer::class.java).map { it.chart }
                .firstOrNull { view -> view?.data?.dataSets.orEmpty().any { set -> set.entries.any { it.label == "refund" } } }?.also { cloud = it } != null
        }
        // the chart's layout page, handed the card's words to place
        val page = shadowOf(AnalyticsTestHost.find(detail.window.decorView, WebView::class.java).single())
        // The word cloud lays itself out in a page loaded from the app's assets.
        assertTrue(page.lastLoadedUrl, page.lastLoadedUrl.startsWith("file:///android_asset/WordCloudLayout.html"))
        // Finishes the page and answers its script with placements, so the chart can draw its
        // words.
        answerLayoutPages(detail.window.decorView)
        // Every word must appear in the evaluated script as the start of an array, as in
        // ["refund",.
        assertTrue(page.lastEvaluatedJavascript, listOf("refund", "delivery", "support").all { "[\"$it\"," in page.lastEvaluatedJavascript })
        // a finger on the word where the chart drew it from the page's answer
        var refund: TextShape? = null
        // The word's shape is located through the chart's WORD_CLOUD plot objects once the
        // answered layout has been drawn.
        detail.expect("the words drawn") { (cloud!!.plotObjects[PlotChartView.PlotType.WORD_CLOUD]?.shapes.orEmpty().firstOrNull { (it as? TextShape)?.text == "refund" } as TextShape?)?.also { refund = it } != null }
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // DOWN and UP at the centre of the word's bound, 10 ms apart, make a tap on that word.
            cloud!!.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, action, refund!!.bound.centerX(), refund!!.bound.centerY(), 0))
        }
        detail.expect("the word's data on the sheet") { detail.shows("late refund") && detail.shows("partial refund") }
        // the sheet's rows stand in from its edge
        val row = LibraryTestSetup.findText(detail.window.decorView, "late refund")!!
        val at = IntArray(2).also(row::getLocationInWindow)
        // The row must start at least 16dp in from the window's left edge, converted to pixels by
        // the display density. At density 2 that is 32 px.
        assertTrue("row at x=${at[0]}", at[0] >= 16 * row.resources.displayMetrics.density)
    }

    @Test
    fun aCardsDropDownPicksTheChartItShows() {
        // The drop-down card is second in Competitor Mentions, hence position 1.
        val detail = openDetail("Mentions by Competitor", 1, "Competitor Mentions")
        // the drop-down button names the chart shown
        detail.expect("the first chart picked") { detail.shows("Acme") }
        detail.tap("Acme")
        // The drop-down's choices appear in a popup window, read from the application's shadow.
        val popup = shadowOf(context).latestPopupWindow
        LibraryTestSetup.tap(popup.contentView, "Globex")
        detail.expect("the other chart picked") { detail.shows("Globex") && !detail.shows("Acme") }
        // the page shows the picked chart's bars, spanning the page
        val page = detail.findViewById<android.view.View>(R.id.detail_page)!!
        detail.expect("Globex's chart drawn") {
            AnalyticsTestHost.find(page, PlotChartView::class.java).any { chart ->
                chart.isShown && chart.width > page.width * 3 / 4 && chart.data?.dataSets.orEmpty().flatMap { set -> set.entries.map { it.y } } == listOf(8.0, 11.0)
            }
        }
        // Picking a chart stores its id under currentVocComponentID in themePref. 9753 is expected
        // there; the default 0 means nothing was stored.
        assertEquals(9753L, context.getSharedPreferences("themePref", 0).getLong("currentVocComponentID", 0))
    }

    @Test
    fun openingVocAtADashboardShowsTheDashboards() {
        // the library's way in at one VOC dashboard (a deep link)
        val activity = LibraryTestSetup.attach(ZCRMAnalyticsUIUtils.getInstance().voc.openFragment(context, 9701L), "VOCDashboardFragment")
        // Opening at a dashboard still lists every dashboard in the pane.
        activity.expect("the dashboards") { activity.shows("Customer Voice") && activity.shows("Competitor Mentions") }
    }

    @Test
    fun aBarWithNoAggregateIsPlottedAtZero() {
        // One chunk with two groupings, each keyed so dataMap entries can be attached to it.
        val chunk = ZCRMVOCComponentData.Chunk(listOf(
            ZCRMVOCComponentData.Grouping(key = "g1", value = "calls", label = "Calls"),
            ZCRMVOCComponentData.Grouping(key = "g2", value = "emails", label = "Emails")))
        // g1 carries one aggregate, 12.
        chunk.dataMap["g1"] = ZCRMVOCComponentData.GroupingData(listOf(ZCRMVOCComponentData.AggregateData("12", "12")), emptyList(), emptyList())
        // g2 has no aggregates at all.
        chunk.dataMap["g2"] = ZCRMVOCComponentData.GroupingData(emptyList(), emptyList(), emptyList())
        val meta = ZCRMVOCDashboardComponent(9799L, "Mentions", ZCRMVOCDashboardComponent.ChartType.CHART, ZCRMVOCDashboardComponent.Category.SYSTEM_CREATED)
        val bars = BarChartDataBuilder.build(context, meta, ZCRMVOCComponentData(listOf(chunk)))
        // The bar labels come from the groupings' labels, and the bar with no aggregate is plotted
        // as 0.0 rather than dropped.
        assertEquals(listOf("Calls" to 12.0, "Emails" to 0.0), bars.chartData.dataSets.flatMap { set -> set.entries.map { it.label to it.y } })
    }

    @Test
    fun aQuadrantWithoutMarkersStacksEverySentimentInItsBars() {
        // Three sentiments with counts 4, 2 and 1, totalling 7.
        val sentiments = listOf("positive" to "4", "neutral" to "2", "negative" to "1")
        // Groupings nest three levels: keyword refund, channel Calls, then one grouping per
        // sentiment.
        val chunk = ZCRMVOCComponentData.Chunk(listOf(ZCRMVOCComponentData.Grouping(key = "x1", value = "refund", label = "refund",
            groupings = listOf(ZCRMVOCComponentData.Grouping(key = "y1", value = "calls", label = "Calls",
                groupings = sentiments.map { (s, _) -> ZCRMVOCComponentData.Grouping(key = "y1-$s", value = s, label = s) })))))
        // Only the innermost sentiment groupings get data, keyed y1-positive and so on.
        sentiments.forEach { (s, n) -> chunk.dataMap["y1-$s"] = ZCRMVOCComponentData.GroupingData(listOf(ZCRMVOCComponentData.AggregateData(n, n)), emptyList(), emptyList()) }
        val meta = ZCRMVOCDashboardComponent(9798L, "Keyword Quadrant", ZCRMVOCDashboardComponent.ChartType.BUBBLEPIE_QUADRANT, ZCRMVOCDashboardComponent.Category.SYSTEM_CREATED)
        // no component markers: both splits are 0, so every grouping lies in quadrant 1 and none in quadrant 4
        val quadrant = BubblePieQuadrantChartDataBuilder.build(context, meta, ZCRMVOCComponentData(listOf(chunk)))
        // The stacked bars are built from the quadrant data just produced.
        val bars = BubblePieQuadrantChartDataBuilder.buildBarStackedFor(context, quadrant)
        // The stacked entries must add up to 4 + 2 + 1 = 7 exactly, so no sentiment was left out.
        assertEquals(7.0, bars.chartData.dataSets.sumOf { set -> set.entries.sumOf { it.y } }, 0.0)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port")
    fun aMultiChartCardsListFollowsItsChartsWhenThereAreFewer() {
        val list = openListOnPhone("Competitor Mentions")
        list.expect("the multi-chart card") { list.shows("Competitor Share") }
        val charts = Robolectric.buildActivity(ChartListFragment::class.java, list.openCard("Competitor Share")).setup().get()
        charts.expect("its charts") { charts.shows("Mentions by Channel") && charts.shows("Mentions by Sentiment") }
        val grid = charts.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.components_recycler_view)!!
        val adapter = grid.adapter as SubComponentChartAdapter
        // The adapter's current data is reused so the replacement differs only in its charts.
        val data = adapter.chartData as MultiChartData.ContainerChartData
        // the card's charts handed to the list anew, with fewer of them
        adapter.updateChartData(MultiChartData.ContainerChartData(data.componentMeta, data.subChartData.take(1)))
        // The second chart must leave the screen, so the list has to follow the shorter data
        // rather than keep old rows.
        charts.expect("only its first chart") { charts.shows("Mentions by Channel") && !charts.shows("Mentions by Sentiment") }
    }
}
