package com.zoho.crm.forecasts.presentation

import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import chart.view.PlotChartView
import com.google.android.material.datepicker.MaterialDatePicker
import com.zoho.charts.shape.BarShapeHolder
import com.zoho.charts.shape.RectShape2
import com.zoho.crm.analyticslibrary.AnalyticsTestHost
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analytics.utils.presentation.customviews.bottomsheet.ZCRMBottomSheet
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsUIUtils
import com.zoho.crm.forecasts.ForecastTestSetup
import com.zoho.crm.forecasts.configs.ZCRMForecastSDK
import com.zoho.crm.forecasts.presentation.charts.data.AchievementComparisonChartData
import com.zoho.crm.forecasts.presentation.charts.formatter.YAxisLabelFormatter
import com.zoho.crm.forecasts.presentation.customviews.ForecastErrorView
import com.zoho.crm.forecasts.presentation.fragments.ForecastChartDetailFragment
import com.zoho.crm.forecasts.presentation.fragments.ForecastChartFilterFragment
import com.zoho.crm.forecasts.presentation.fragments.ForecastDetailFragment
import com.zoho.crm.forecasts.presentation.fragments.ForecastDealListFragment
import com.zoho.crm.forecasts.presentation.fragments.ForecastHierarchyFragment
import com.zoho.crm.forecasts.presentation.fragments.ForecastOverviewFragment
import com.zoho.crm.forecasts.presentation.fragments.ForecastPredictionEntityListFragment
import com.zoho.crm.forecasts.presentation.fragments.ForecastPredictionInfoDialogFragment
import com.zoho.crm.forecasts.presentation.fragments.ForecastPreviewListFragment
import com.zoho.crm.forecasts.presentation.fragments.ForecastReportingListFragment
import com.zoho.crm.forecasts.presentation.fragments.ForecastTargetAchievementReportFragment
import com.zoho.crm.forecasts.presentation.customviews.ForecastCardConstraintLayout
import com.zoho.crm.sdk.android.SdkServerRule
import com.zoho.crm.sdk.android.authorization.ZCRMSDKClient
import com.zoho.crm.sdk.android.awaitTask
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import java.time.LocalDate
import java.time.ZoneOffset
import java.util.TimeZone
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.json.JSONObject
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The forecast screens as the Forecasts module attaches them (ZCRMForecastSDK.getFragment in a
 * container of an activity), against the CRM server stand-in; texts are measured and drawn as on a device.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ForecastJobsTest {
    @get:Rule
    val server = SdkServerRule()

    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()

    /** Signed in to the org, as the shell leaves the SDK before it opens the module. */
    private fun signIn(orgId: String = "700001") =
        awaitTask { ZCRMSDKClient.getInstance().notifyLogin(orgId, server.server.baseUrl, it) }

    /** Starts the library and attaches its fragment as the Forecasts module does, on a device with internet. */
    private fun openModule(splitScreen: Boolean = false, orgId: String = "700001"): AppCompatActivity {
        AnalyticsTestHost.online(context)
        signIn(orgId)
        ForecastTestSetup.nonFatals.clear()
        ForecastTestSetup.selectedRecords.clear()
        ForecastTestSetup.openedUrls.clear()
        ForecastTestSetup.init(context, splitScreen)
        return attach(ZCRMForecastSDK.getInstance().getFragment(context)!!)
    }

    /** In a vertical LinearLayout, as DashboardsActivity's module container is. */
    private fun attach(fragment: Fragment): AppCompatActivity {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val container = LinearLayout(activity).apply { id = View.generateViewId(); orientation = LinearLayout.VERTICAL }
        activity.setContentView(container)
        activity.supportFragmentManager.beginTransaction().replace(container.id, fragment, "ForecastsFragment").commitNow()
        return activity
    }

    private fun waitFor(condition: () -> Boolean) = AnalyticsTestHost.waitFor(600, condition)

    private fun views(view: View): List<View> = if (!view.isShown) emptyList() else when (view) {
        is ViewGroup -> listOf(view) + (0 until view.childCount).flatMap { views(view.getChildAt(it)) }
        else -> listOf(view)
    }

    private fun AppCompatActivity.views() = views(window.decorView)
    private fun AppCompatActivity.texts() = views().filterIsInstance<TextView>().map { it.text.toString() }
    private fun AppCompatActivity.shows(text: String) = texts().any { it.contains(text) }

    /** Waits until the activity shows the text; a failure names what it showed instead. */
    private fun AppCompatActivity.awaitText(text: String) =
        assertTrue("'$text' not in ${texts()}, errors: ${ForecastTestSetup.nonFatals}, requests: ${server.server.requests}",
            waitFor { shows(text) })

    private fun all(fm: androidx.fragment.app.FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }

    private inline fun <reified F : Fragment> AppCompatActivity.awaitFragment(): F {
        var found: F? = null
        assertTrue("no resumed ${F::class.simpleName} in ${all(supportFragmentManager)}, errors: ${ForecastTestSetup.nonFatals}", waitFor {
            found = all(supportFragmentManager).filterIsInstance<F>().firstOrNull { it.isResumed }
            found != null
        })
        return found!!
    }

    /** The shown text view with the text, laid out inside the screen. */
    private fun AppCompatActivity.onScreen(text: String) = views().filterIsInstance<TextView>().firstOrNull { it.text.toString() == text && it.getGlobalVisibleRect(Rect()) }

    private fun AppCompatActivity.awaitOnScreen(vararg texts: String) =
        assertTrue("${texts.toList()} not all on screen: ${texts()}", waitFor { texts.all { onScreen(it) != null } })

    private fun bounds(view: View) = Rect().also { view.getGlobalVisibleRect(it) }

    /** The name's gap from the photo of its card (the photo's parent), in dp. */
    private fun gap(name: View, photo: Int) = (bounds(name).left - bounds((name.parent as View).findViewById(photo)!!).right) / context.resources.displayMetrics.density

    /** The clickable view that holds the text (the text view itself or its nearest clickable parent). */
    private fun AppCompatActivity.clickText(text: String) {
        var view: View? = views().filterIsInstance<TextView>().first { it.text.toString() == text }
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        view!!.performClick()
    }

    /** The preview list (split screen off); tapping a forecast opens its hierarchy. */
    private fun openHierarchy(): AppCompatActivity {
        val activity = openModule()
        activity.awaitText("Sales Revenue")
        activity.clickText("Sales Revenue")
        activity.awaitFragment<ForecastHierarchyFragment>()
        return activity
    }

    @Test
    @Config(qualifiers = "sw720dp-w1280dp-h800dp-land")
    fun splitScreenShowsTheSelectedForecastsSummaryAndRefreshesIt() {
        val activity = openModule(splitScreen = true)
        activity.awaitText("Q4 2026")
        val detail = activity.awaitFragment<ForecastDetailFragment>()
        // the summary: the forecast's period row, then its people with target, achievement and prediction
        activity.awaitText("Ava Morgan")
        assertTrue(activity.texts().containsAll(listOf("\$200,000.00", "\$120,000.00", "\$98,000.00")))
        val before = server.server.requests.size
        detail.refresh()
        assertTrue(waitFor { server.server.requests.drop(before).any { it.contains("Forecast_Data") } })
        activity.awaitText("Ava Morgan")
    }

    /** The tree card showing the name. */
    private fun AppCompatActivity.card(name: String): View {
        var view: View? = views().filterIsInstance<TextView>().first { it.id == R.id.name && it.text.toString() == name }
        while (view != null && view !is ForecastCardConstraintLayout) view = view.parent as? View
        return view!!
    }

    @Test
    fun hierarchyTreeExpandsCollapsesAndDrillsIntoOpenDeals() {
        val activity = openHierarchy()
        // the organisation on top with the forecast's totals, the CEO's role under it
        activity.awaitText("CEO")
        // achieved is the Closed category; open deals sum the Open ones (30,000 committed + 85,000 pipeline)
        assertTrue(activity.texts().containsAll(listOf("Q4 2026 (Oct, Nov, Dec)", "Northwind Traders", "\$200,000.00", "32.5%", "\$65,000.00", "\$ 115,000.00")))
        // the CEO's branch opens on its sub-roles and closes again
        activity.card("CEO").findViewById<View>(R.id.expand_down)!!.performClick()
        activity.awaitText("Sales Manager")
        activity.card("CEO").findViewById<View>(R.id.expand_down)!!.performClick()
        assertTrue(waitFor { !activity.shows("Sales Manager") })
        activity.card("CEO").findViewById<View>(R.id.expand_down)!!.performClick()
        activity.awaitText("Sales Manager")
        // the manager's open deals: the deal list asks for the deals of the open categories in the period
        activity.card("Sales Manager").findViewById<View>(R.id.open_deals)!!.performClick()
        activity.awaitFragment<ForecastDealListFragment>()
        // (the table itself is built with the analytics library's date format, which needs that library started)
        var asked = false
        repeat(200) { if (!asked) { asked = server.server.requests.any { "Forecast_Category__s:in:[Committed, Pipeline]" in java.net.URLDecoder.decode(it, "UTF-8") }; Thread.sleep(50) } }
        assertTrue(asked)
    }

    @Test
    fun organisationCardOpensTheOverviewCards() {
        val activity = openHierarchy()
        activity.awaitText("Northwind Traders")
        activity.card("Northwind Traders").performClick()
        activity.awaitFragment<ForecastOverviewFragment>()
        activity.awaitText("Performance trend")
        // the screens see the device online: no offline banner
        assertFalse(activity.shows("No internet connection"))
    }

    /** The organisation's overview, then its second card's (achievement comparison) chart detail. */
    private fun openAchievementComparisonDetail(): ForecastChartDetailFragment {
        val activity = openHierarchy()
        activity.awaitText("Northwind Traders")
        activity.card("Northwind Traders").performClick()
        activity.awaitFragment<ForecastOverviewFragment>()
        activity.awaitText("Performance trend")
        // the second card, scrolled to; it opens its detail once its chart has data (a card of a failed report stays put)
        val cards = activity.views().filterIsInstance<RecyclerView>().first { views(it).any { v -> v is TextView && v.text.toString() == "Performance trend" } }
        cards.scrollToPosition(1)
        activity.awaitText("Achievement comparison")
        val card = { (0 until cards.childCount).map(cards::getChildAt).firstOrNull { views(it).any { v -> v is TextView && v.text.toString() == "Achievement comparison" } } }
        assertTrue("errors: ${ForecastTestSetup.nonFatals}, requests: ${server.server.requests}",
            waitFor { card()?.performClick(); all(activity.supportFragmentManager).any { it is ForecastChartDetailFragment } })
        val detail = activity.awaitFragment<ForecastChartDetailFragment>()
        assertTrue(waitFor { detail.requireView().findViewById<ViewGroup>(R.id.chart_container)!!.childCount > 0 })
        return detail
    }

    @Test
    fun overviewChartCardOpensItsDetailWithTheClosedDealsOfThePeriod() {
        val detail = openAchievementComparisonDetail()
        // the report run over the deals: the one Closed deal of Q4 2026 (9,000 closing on 2 Nov), per day
        val data = detail.requireArguments().getParcelable<AchievementComparisonChartData>("CHART_DATA")!!
        assertEquals(listOf("2026-11-02"), data.xAxisLabelMap.keys.toList())
        assertEquals(listOf(9000.0), data.chartData.dataSets.single().entries.map { it.y })
    }

    @Test
    fun tappingTheDetailChartsBarSelectsItsEntryAndTappingItAgainClearsIt() {
        val detail = openAchievementComparisonDetail()
        val chart = detail.chartView!!.chartView.chart
        // the chart lays out its bars once it has its size on the screen
        val bars = { (chart.plotObjects[PlotChartView.PlotType.BAR] as? BarShapeHolder)?.shapeSet?.shapes.orEmpty().filterIsInstance<RectShape2>() }
        assertTrue("chart ${chart.width}x${chart.height}", waitFor { bars().isNotEmpty() })
        val bar = bars().single().bound
        // a tap on the bar's middle (the second one a second later, no double tap)
        val tap = { at: Long -> listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { chart.dispatchTouchEvent(MotionEvent.obtain(at, at, it, bar.centerX(), bar.centerY(), 0)) } }
        tap(0)
        assertEquals(listOf(9000.0), chart.lastSelectedEntries.map { it.y })
        // its data sheet: rows in from the edge, no Show data (setData(..., isDrillDownAvailable = false)) once the sheet is up
        val sheet = detail.requireView().findViewById<ZCRMBottomSheet>(R.id.bottom_sheet)!!
        assertTrue(waitFor { sheet.state == ZCRMBottomSheet.State.HALF_EXPANDED })
        assertEquals(View.GONE, sheet.findViewById<View>(R.id.showDataBtn)!!.visibility)
        assertTrue(sheet.findViewById<View>(R.id.tooltipRCView)!!.left > 0)
        tap(1000)
        assertEquals(null, chart.lastSelectedEntries)
    }

    @Test
    fun performanceTrendsRangePickedInNewYorkKeepsThePickedDays() {
        // a device west of Greenwich: the picker hands back each picked day as its UTC midnight, the evening before there
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        try {
            // in the app's theme, which the date picker needs
            val activity = openHierarchyAsTheAppDoes()
            activity.awaitText("Northwind Traders")
            activity.card("Northwind Traders").performClick()
            activity.awaitFragment<ForecastOverviewFragment>()
            activity.awaitText("Performance trend")
            // the first card, the performance trend: its detail, then the detail's filter
            val card = { activity.views().firstOrNull { it.parent is RecyclerView && views(it).any { v -> v is TextView && v.text.toString() == "Performance trend" } } }
            assertTrue("errors: ${ForecastTestSetup.nonFatals}, requests: ${server.server.requests}",
                waitFor { card()?.performClick(); all(activity.supportFragmentManager).any { it is ForecastChartDetailFragment } })
            val detail = activity.awaitFragment<ForecastChartDetailFragment>()
            detail.requireView().findViewById<Toolbar>(R.id.tool_bar)!!.menu.performIdentifierAction(R.id.chart_filter, 0)
            val filter = activity.awaitFragment<ForecastChartFilterFragment>().requireView()
            filter.findViewById<View>(R.id.date_picker_layer)!!.performClick()
            // 2 to 5 November tapped in the picker's November, then OK
            val picker = activity.awaitFragment<MaterialDatePicker<*>>().requireView()
            val months = picker.findViewById<RecyclerView>(com.google.android.material.R.id.mtrl_calendar_months)!!
            months.scrollToPosition(months.adapter!!.itemCount - 2)
            listOf(2, 5).forEach { day ->
                val millis = LocalDate.of(2026, 11, day).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
                var grid: GridView? = null
                assertTrue(waitFor { grid = views(picker).filterIsInstance<GridView>().firstOrNull { g -> (0 until g.count).any { g.adapter.getItem(it) == millis } }; grid != null })
                val at = (0 until grid!!.count).first { grid!!.adapter.getItem(it) == millis }
                grid!!.performItemClick(grid!!.getChildAt(at - grid!!.firstVisiblePosition), at, grid!!.adapter.getItemId(at))
            }
            picker.findViewById<View>(com.google.android.material.R.id.confirm_button)!!.performClick()
            // the range's fields show the days picked, not the day before each
            val range = { listOf(R.id.range_start_edit_text, R.id.range_end_edit_text).map { filter.findViewById<TextView>(it)!!.text.toString() } }
            assertTrue("${range()}", waitFor { range() == listOf("Nov 02, 2026", "Nov 05, 2026") })
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun roleCardOpensItsReportingListOnAPhone() {
        val activity = openHierarchy()
        activity.awaitText("CEO")
        activity.card("CEO").findViewById<View>(R.id.expand_down)!!.performClick()
        activity.awaitText("Sales Manager")
        activity.card("Sales Manager").performClick()
        activity.awaitFragment<ForecastReportingListFragment>()
        // the role's card leaves room for its list: the user reporting to the role is on the screen under it
        activity.awaitOnScreen("Sales Manager", "Ben Ortiz")
        // the user's card stands in from the screen's edge as the role's card does, the name clear of the photo
        val ben = activity.onScreen("Ben Ortiz")!!
        assertTrue("${bounds(ben.parent as View)}", bounds(ben.parent as View).left >= 12 * context.resources.displayMetrics.density && gap(ben, R.id.icon) >= 8)
    }

    @Test
    @Config(qualifiers = "sw720dp-w1280dp-h800dp-land")
    fun userCardOpensTheirTargetAchievementReportOnATablet() {
        // a tablet without split screen: the tree lists the users under their role too
        server.server.data.getJSONObject("orgs").getJSONObject("700001").getJSONObject("records").getJSONArray("Deals").put(JSONObject()
            .put("id", "5200006").put("Deal_Name", "Morgan add-on").put("Amount", 4321).put("Forecast_Category__s", "Closed")
            .put("Owner", JSONObject().put("id", "1001").put("name", "Ava Morgan")).put("Closing_Date", LocalDate.now().toString()))
        val activity = openHierarchy()
        activity.awaitText("CEO")
        activity.card("CEO").findViewById<View>(R.id.expand_down)!!.performClick()
        activity.awaitText("Ava Morgan")
        activity.card("Ava Morgan").performClick()
        // the user's report for the forecast's period: the card with the quota and its achievement,
        // and since last week the deal of hers that closed today
        activity.awaitFragment<ForecastTargetAchievementReportFragment>()
        activity.awaitText("Q4 2026 (Oct, Nov, Dec)")
        activity.awaitText("\$120,000.00")
        activity.awaitText("\$45,000.00")
        assertTrue(activity.texts().toString(), waitFor { activity.views().any { it.id == R.id.kpi_value && (it as TextView).text.endsWith("\$ 4,321.00") } })
        assertTrue(waitFor { server.server.requests.any { it.startsWith("GET /crm/v2.2/Forecast_Quotas/7951/prediction_analysis") } })
    }

    /** The app's start (the analytics library signed in to the portal, which starts its forecast library), then the forecast's tree. */
    private fun openHierarchyAsTheAppDoes(): AppCompatActivity {
        AnalyticsTestHost.start(context, server)
        val activity = AnalyticsTestHost.attach(ZCRMAnalyticsUIUtils.getInstance().forecast.getFragment(context), "ForecastsFragment")
        activity.awaitText("Sales Revenue")
        activity.clickText("Sales Revenue")
        return activity
    }

    @Test
    fun dealRowTapHandsTheDealToTheHost() {
        // an open deal of the period owned by the CEO, whose role is above the Sales Manager's
        server.server.data.getJSONObject("orgs").getJSONObject("700001").getJSONObject("records").getJSONArray("Deals").put(JSONObject()
            .put("id", "5200007").put("Deal_Name", "Morgan renewal").put("Amount", 15000).put("Forecast_Category__s", "Committed")
            .put("Owner", JSONObject().put("id", "1001").put("name", "Ava Morgan")).put("Closing_Date", "2026-12-05"))
        val activity = openHierarchyAsTheAppDoes()
        activity.awaitText("CEO")
        activity.card("CEO").findViewById<View>(R.id.expand_down)!!.performClick()
        activity.awaitText("Sales Manager")
        activity.card("Sales Manager").findViewById<View>(R.id.open_deals)!!.performClick()
        activity.awaitFragment<ForecastDealListFragment>()
        // the table's closing dates in the library's date format; a tap on a deal's row names that deal to the host
        activity.awaitText("Bluebird renewal")
        // only the open deals of the Sales Manager's role and the roles below it closing in the period, and their count:
        // not the closed ones, nor those of the next quarter, nor the CEO's
        activity.awaitText("1 Open Deal")
        assertTrue(activity.texts().toString(), listOf("Bluebird services", "Cedar pilot", "Cedar expansion", "Cedar platform", "Morgan renewal").none { activity.shows(it) })
        activity.clickText("Bluebird renewal")
        assertEquals(listOf("Deals" to 5200001L), AnalyticsTestHost.selectedRecords)
    }

    /** The target achievement report of the tree card, on a tablet (where every card opens its report). */
    private fun openReport(name: String): AppCompatActivity {
        val activity = openHierarchy()
        activity.awaitText("CEO")
        activity.card("CEO").findViewById<View>(R.id.expand_down)!!.performClick()
        activity.awaitText(name)
        activity.card(name).performClick()
        activity.awaitFragment<ForecastTargetAchievementReportFragment>()
        return activity
    }

    @Test
    @Config(qualifiers = "sw720dp-w1280dp-h800dp-land")
    fun usersReportShowsThePredictionAnalysisWhoseInfoTellsWhenItRan() {
        val activity = openReport("Ava Morgan")
        // the quota's analysis, in the user's wording: an improvement and a reason for the gap
        activity.awaitText("Target 22000, predicted to fall 18.5 short; predicted achievement 45000")
        activity.awaitText("Performance dropped by 18.5")
        val card = activity.views().first { it.id == R.id.info_icon && views(it.parent as View).any { v -> v is TextView && v.text.toString() == "Improvements" } }
        card.performClick()
        val info = activity.awaitFragment<ForecastPredictionInfoDialogFragment>()
        assertEquals("Predictions were last run on 15/12/2026", info.requireView().findViewById<TextView>(R.id.content)!!.text.toString())
    }

    @Test
    @Config(qualifiers = "sw720dp-w1280dp-h800dp-land")
    fun rolesAnalysisOpensTheUsersItNames() {
        val activity = openReport("Sales Manager")
        // the role's improvement names its users and roles; the users are a link to their list
        activity.awaitText("are predicted to fall 40000 short of their quota")
        val sentence = activity.views().filterIsInstance<TextView>().first { it.text.toString().contains("are predicted to fall 40000") }
        val spans = (sentence.text as Spanned).let { text -> text.getSpans(0, text.length, ClickableSpan::class.java).associateBy { text.subSequence(text.getSpanStart(it), text.getSpanEnd(it)).toString() } }
        spans.getValue("2 users").onClick(sentence)
        activity.awaitFragment<ForecastPredictionEntityListFragment>()
        activity.awaitText("Liam Patel")
        activity.awaitText("ava@northwind.test")
    }

    @Test
    fun previewListShowsEachGroupsTableOnAPhone() {
        val activity = openModule()
        // each group's card: its column labels and its own period row (Partner Revenue's quota and achievement)
        activity.awaitText("Partner Revenue")
        activity.awaitText("\$90,000.00")
        activity.awaitOnScreen("Sales Revenue", "Period", "Target", "Q4 2026", "\$200,000.00", "Ava Morgan")
        val cells = listOf("Period", "Target", "Achievement").map { bounds(activity.onScreen(it)!!) }
        assertTrue(cells.toString(), cells.zipWithNext().all { (a, b) -> a.right <= b.left && a.top == b.top })
        assertTrue(activity.views().filterIsInstance<TextView>().first { it.text.toString() == "\$90,000.00" }.width > 0)
        // the hierarchy's dashed connector (8dp from the list's start, 1.5dp wide) runs beside the rows' photos and names
        activity.awaitOnScreen("Sales Manager")
        val ava = activity.onScreen("Ava Morgan")!!
        val line = bounds(ava.parent.parent as View).left + 8.75F * context.resources.displayMetrics.density
        listOf(ava, (ava.parent as View).findViewById<View>(R.id.user_image)!!, activity.onScreen("Sales Manager")!!)
            .forEach { assertTrue("$it at ${bounds(it)}, line at $line", bounds(it).left > line) }
    }

    @Test
    fun groupOfAnUnknownForecastTypeIsListedOnce() {
        // a third group with a current forecast, of a forecast type the library does not know (a copy of Partner Revenue's)
        val forecasts = server.server.data.getJSONObject("orgs").getJSONObject("700001").getJSONArray("forecasts")
        forecasts.put(JSONObject(forecasts.getJSONObject(2).toString()).put("id", "7704").also {
            it.getJSONObject("Forecast_Group").put("id", "7633").put("Forecast_Group_Name", "Margin Forecast")
                .getJSONObject("Forecast_Type").put("id", "7603").put("name", "Deal_Margin")
        })
        val activity = openModule()
        val list = activity.awaitFragment<ForecastPreviewListFragment>().requireView().findViewById<RecyclerView>(R.id.forecast_group_list_view)!!
        // one card per group: Sales Revenue, Partner Revenue and Margin Forecast (with its error)
        assertTrue(waitFor { (list.adapter?.itemCount ?: 0) >= 3 })
        assertEquals(3, list.adapter!!.itemCount)
    }

    @Test
    fun quantityChartsLabelAFractionAsWritten() {
        // the axis and value labels of a chart of deal counts
        assertEquals("0.1", YAxisLabelFormatter().getAxisLabel(0.1, null))
    }

    @Test
    fun typeChipsShowWhichIsSelected() {
        val activity = openModule()
        activity.awaitOnScreen("All types", "Deal revenue")
        val fill = { text: String -> (activity.onScreen(text)!!.background as GradientDrawable).color!!.defaultColor }
        val selected = fill("All types")
        assertNotEquals(selected, fill("Deal revenue"))
        activity.clickText("Deal revenue")
        assertTrue(waitFor { fill("Deal revenue") == selected && fill("All types") != selected })
    }

    @Test
    fun treeCardsLayTheirValuesOutApartOnAPhone() {
        val activity = openHierarchy()
        activity.awaitText("CEO")
        val texts = views(activity.card("CEO")).filterIsInstance<TextView>().filter { it.text.isNotEmpty() }.map { it.text.toString() to bounds(it) }
        assertTrue(texts.map { it.first }.toString(), texts.map { it.first }.containsAll(listOf("CEO", "\$200,000.00", "\$65,000.00", "\$ 115,000.00")))
        texts.forEachIndexed { i, (text, rect) ->
            assertTrue("$text is ${rect.width()} wide", rect.width() > 0)
            texts.drop(i + 1).forEach { (other, r) -> assertTrue("$text $rect over $other $r", !Rect.intersects(rect, r)) }
        }
    }

    /**
     * On a phone the tree's CEO card opens its reporting list (the role's card, then the users under it); the row,
     * on the screen there, opens its target achievement report.
     */
    private fun openReportFromCeosReportingList(row: String): AppCompatActivity {
        val activity = openHierarchy()
        activity.awaitText("CEO")
        activity.card("CEO").performClick()
        val list = activity.awaitFragment<ForecastReportingListFragment>().requireView()
        var label: View? = null
        assertTrue("'$row' not on screen: ${activity.texts()}", waitFor {
            label = views(list).filterIsInstance<TextView>().firstOrNull { it.text.toString() == row && it.getGlobalVisibleRect(Rect()) }
            label != null
        })
        while (!label!!.hasOnClickListeners()) label = label!!.parent as View
        label!!.performClick()
        activity.awaitFragment<ForecastTargetAchievementReportFragment>()
        return activity
    }

    @Test
    fun reportingListsCardOpensTheTargetReportWithItsQuotaOnAPhone() {
        val activity = openReportFromCeosReportingList("CEO")
        // the CEO's quota, achievement and prediction on the report's card
        activity.awaitOnScreen("\$200,000.00", "\$65,000.00")
        // the closed lost deals' amount in the org's currency format, as the CRM labels the report's sum
        activity.awaitOnScreen("\$ 7,000.00")
        assertTrue(waitFor { activity.views().any { it.id == R.id.prediction_value && (it as TextView).text.startsWith("\$165,000.00") } })
    }

    @Test
    fun reportingCardTappedWhileTheListRefreshesOpensNothing() {
        val activity = openHierarchy()
        activity.awaitText("CEO")
        activity.card("CEO").performClick()
        val list = activity.awaitFragment<ForecastReportingListFragment>().requireView().findViewById<RecyclerView>(R.id.reporting_list)!!
        assertTrue(waitFor { list.childCount > 0 })
        // a refresh lands (setData) and the tap comes before the list lays out again: the card has no position
        val card = list.getChildAt(list.childCount - 1)
        list.adapter!!.notifyDataSetChanged()
        assertEquals(RecyclerView.NO_POSITION, list.getChildViewHolder(card).bindingAdapterPosition)
        card.performClick()
        assertTrue(all(activity.supportFragmentManager).none { it is ForecastTargetAchievementReportFragment })
    }

    @Test
    fun predictionAnalysisAndItsInfoOpenOnAPhone() {
        val activity = openReportFromCeosReportingList("Ava Morgan")
        activity.awaitOnScreen("Reasons for gap")
        assertTrue(gap(activity.views().first { it.id == R.id.title && (it as TextView).text.toString() == "Ava Morgan" }, R.id.image) >= 8)
        // the analysis's rows lie across the card, on the screen under its title
        assertTrue(activity.texts().toString(), waitFor { activity.views().filterIsInstance<TextView>().any { it.text.startsWith("\u25CF  Performance dropped by 18.5") && it.getGlobalVisibleRect(Rect()) } })
        val info = activity.views().first { it.id == R.id.info_icon && it.getGlobalVisibleRect(Rect()) }
        assertEquals("Prediction info", info.contentDescription)
        info.performClick()
        // the dialog as wide as a platform dialog (95% of a portrait phone), its title on one line
        val dialog = activity.awaitFragment<ForecastPredictionInfoDialogFragment>().requireView()
        assertTrue("${dialog.width}", waitFor { dialog.width >= 0.9 * context.resources.displayMetrics.widthPixels && dialog.findViewById<TextView>(R.id.title)!!.lineCount == 1 })
    }

    @Test
    fun openDealsTableIsDrawnAcrossThePhone() {
        val activity = openHierarchyAsTheAppDoes()
        activity.awaitText("Northwind Traders")
        activity.card("Northwind Traders").findViewById<View>(R.id.open_deals)!!.performClick()
        activity.awaitFragment<ForecastDealListFragment>()
        // the header's labels, the deal's name and its amount, side by side on the screen
        activity.awaitOnScreen("Deal Name", "Amount", "Bluebird renewal", "\$ 42,000.00")
        val (name, amount) = listOf("Bluebird renewal", "\$ 42,000.00").map { bounds(activity.onScreen(it)!!) }
        assertTrue("$name $amount", name.right <= amount.left && name.height() > 0)
        // the deal's name (a link) shows in a colour of its own on its cell
        val deal = activity.onScreen("Bluebird renewal")!!
        assertNotEquals(deal.currentTextColor, (deal.background as GradientDrawable).color!!.defaultColor)
    }

    @Test
    fun notConfiguredForecastsShowTheErrorViewWhoseHelpLinkTheHostOpens() {
        val activity = openModule(orgId = "700002")
        assertTrue(waitFor { activity.views().any { it is ForecastErrorView } })
        val message = activity.views().filterIsInstance<ForecastErrorView>().first()
            .findViewById<TextView>(R.id.message_text_view)!!
        assertTrue("message ${activity.texts()}", message.text is Spanned)
        val link = (message.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }.single()
        link.onClick(message)
        assertEquals(listOf(context.getString(R.string.configure_forecast_help_doc)), ForecastTestSetup.openedUrls)
    }

}
