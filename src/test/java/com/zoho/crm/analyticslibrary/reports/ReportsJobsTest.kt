/*
 * Robolectric UI tests that attach the Reports fragment from ZCRMAnalyticsUIUtils to a test
 * activity through LibraryTestSetup, with SdkServerRule answering the SDK's HTTP calls. Each test
 * walks the screens by tapping visible text: folder list, a folder's reports, a report's detail
 * page, then drill-down, paging, export or mail. Results are checked on the view tree, on the
 * child fragments found by tag under the container fragment, on the server's request log through
 * requested, and on started intents. assertApart checks layout by summing view offsets up to the
 * window and testing every pair of rectangles for overlap. openReport, openExportSheet and
 * chooserOf are shared navigation steps, so tests using them depend on the same folder and report
 * names being present on the server.
 */
package com.zoho.crm.analyticslibrary.reports

import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.zoho.crm.analyticslibrary.AnalyticsTestHost
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsUIUtils
import com.zoho.crm.analyticslibrary.common.LibraryTestSetup
import com.zoho.crm.analyticslibrary.common.LibraryTestSetup.shows
import com.zoho.crm.analyticslibrary.common.LibraryTestSetup.tap
import com.zoho.crm.analyticslibrary.common.LibraryTestSetup.expect
import com.zoho.crm.analyticslibrary.reports.screens.detailedpage.ReportChartFragment
import com.zoho.crm.analyticslibrary.reports.screens.detailedpage.ReportDetailedPage
import com.zoho.crm.analyticslibrary.reports.screens.detailedpage.share.sendMail.SendMailBottomSheet
import com.zoho.crm.analyticslibrary.reports.screens.reportContainer.ReportContainerFragment
import com.zoho.crm.sdk.android.SdkServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import com.zoho.crm.analyticslibrary.room.reportSearch.ReportDatabase
import com.zoho.crm.analyticslibrary.room.reportSearch.ReportMetaInfo

/**
 * The Reports module as DashboardsActivity attaches it (ZCRMAnalyticsUIUtils' Reports fragment under
 * "ReportsFragment"), against the CRM server stand-in: folders, a folder's reports, a report's table
 * and chart, export, mail.
 */
@RunWith(RobolectricTestRunner::class)
class ReportsJobsTest {
    /**
     * Each test gets its own server rule; requested reads this rule's request log.
     */
    @get:Rule
    val server = SdkServerRule()

    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Before
    fun startLibrary() {
        // Library setup runs before every test, so each test's openReports starts on a freshly set
        // up library bound to this server.
        LibraryTestSetup.start(server)
        // FileProvider keeps the roots it read JVM-wide: another test's cache folder, which the share would not find the file in
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    }

    /**
     * The fragment is attached under the "ReportsFragment" tag, which the container property then
     * looks up again.
     */
    private fun openReports(): AppCompatActivity =
        LibraryTestSetup.attach(ZCRMAnalyticsUIUtils.getInstance().reports.getFragment(context), "ReportsFragment")

    /**
     * The container's own child fragment manager holds the folder list, meta list, detail and
     * drill-down pages, so child looks there and not in the activity's manager.
     */
    private val AppCompatActivity.container
        get() = supportFragmentManager.findFragmentByTag("ReportsFragment") as ReportContainerFragment

    private fun AppCompatActivity.child(tag: String): Fragment? = container.childFragmentManager.findFragmentByTag(tag)

    /** Whether the server was asked "METHOD /crm/<version>/path" (any API version). */
    private fun requested(call: String): Boolean {
        // The call must be a method and a path split by one space; for "GET
        // /Reports/Configuration" the method is "GET" and the path "/Reports/Configuration".
        val (method, path) = call.split(" ")
        // A logged line such as "GET /crm/…/Reports/Configuration?x=1" matches: the query is cut
        // off before endsWith, and startsWith ignores which API version sits between "/crm/" and
        // the path.
        return server.server.requests.any { it.startsWith("$method /crm/") && it.substringBefore("?").endsWith(path) }
    }

    /** The views are shown, none 0 wide, and none over another (their rectangles on the window do not meet). */
    private fun assertApart(vararg views: View) {
        // A view without an id is named by its parent's id, so the failure messages still point at
        // a resource name.
        fun name(view: View) = view.resources.getResourceEntryName(view.id.takeIf { it != View.NO_ID } ?: (view.parent as View).id)
        // Widths and positions are read only after no view still has a layout request pending,
        // otherwise stale zero sizes would fail the check.
        LibraryTestSetup.waitFor { views.none { it.isLayoutRequested } }
        // Each view must be shown and have a non-zero size before its rectangle is built.
        val rects = views.map { view ->
            assertTrue(name(view) + " shown", view.isShown && view.width > 0 && view.height > 0)
            // where the layout put it in the window (a turned view, as the previous-page arrow, keeps its box)
            var (x, y) = view.left to view.top
            var parent = view.parent as? View
            // Offsets are summed up the parent chain, with each parent's scroll taken off; a view
            // at left 16 inside a parent at left 100 scrolled by 20 ends at x = 96.
            while (parent != null) { x += parent.left - parent.scrollX; y += parent.top - parent.scrollY; parent = parent.parent as? View }
            Rect(x, y, x + view.width, y + view.height)
        }
        // Each pair is compared once; for three views that is (0,1), (0,2) and (1,2).
        // Rect.intersects needs a real overlap, so views that only share an edge pass.
        for (i in rects.indices) for (j in i + 1 until rects.size)
            assertFalse("${name(views[i])} ${rects[i]} over ${name(views[j])} ${rects[j]}", Rect.intersects(rects[i], rects[j]))
    }

    /** Phone: folders, a tap on one opens its reports, a tap on a report opens its detail. */
    private fun openReport(name: String, folder: String = "Sales Reports"): Pair<AppCompatActivity, ReportDetailedPage> {
        // Each expect names what must be on screen before the next tap, so the taps only land once
        // the folder list and the report list have loaded.
        val activity = openReports()
        activity.expect("the folders") { activity.shows(folder) }
        activity.tap(folder)
        activity.expect("the report $name") { activity.shows(name) }
        activity.tap(name)
        // The detail page counts as open only once the fragment is resumed, not merely added.
        activity.expect("the report detail") { (activity.child("ReportDetailedFragment") as? ReportDetailedPage)?.isResumed == true }
        return activity to activity.child("ReportDetailedFragment") as ReportDetailedPage
    }

    @Test
    @Config(qualifiers = "sw720dp-w1280dp-h720dp-land") // a tablet's height (sw720dp alone gives 470x320 dp)
    fun splitScreenOpensTheLastAccessedFolderAndStoresTheNextOne() {
        val activity = openReports()
        // reports_configuration names folder 9501: its reports show beside the folder list
        activity.expect("the last accessed folder's reports beside the folders") { activity.shows("Deals by Stage") && activity.shows("Marketing Reports") }
        // Opening reads the stored configuration first, and the folder it names is opened without
        // a tap.
        assertTrue(requested("GET /Reports/Configuration"))
        // The other folder's report is absent until that folder is picked.
        assertFalse(activity.shows("Leads by Source"))
        val panes = activity.container.requireView()
        // The left pane, the divider and the right pane must all be visible and must not overlap.
        assertApart(panes.requireViewById<View>(R.id.left_fragment_container), panes.requireViewById<View>(R.id.divider), panes.requireViewById<View>(R.id.right_fragment_container))
        activity.tap("Marketing Reports")
        activity.expect("the picked folder's reports") { activity.shows("Leads by Source") }
        // Picking a folder posts it back as the new last accessed folder.
        activity.expect("the picked folder stored as the last accessed one") { requested("POST /Reports/Configuration") }
    }

    @Test
    fun folderRowsHoldTheirNamesInsetAndAreTallEnoughToTap() {
        val activity = openReports()
        activity.expect("the folders") { activity.shows("Sales Reports") }
        val name = LibraryTestSetup.findText(activity.window.decorView, "Sales Reports")!!
        val density = name.resources.displayMetrics.density
        // The name's left edge in the window must be at least 16 dp in; at density 2.0 that is 32
        // px.
        val at = IntArray(2).also(name::getLocationInWindow)
        assertTrue("name at x=${at[0]}", at[0] >= 16 * density)
        // The row is the ancestor whose parent is the RecyclerView; first throws if the text is
        // not inside a list row.
        val row = generateSequence(name as View) { it.parent as? View }.first { it.parent is RecyclerView }
        // At density 2.0 the row must be at least 96 px high.
        assertTrue("row ${row.height} px high", row.height >= 48 * density)
    }

    @Test
    fun folderSearchNarrowsTheListAndPickingOneOpensItsReports() {
        val activity = openReports()
        activity.expect("the folders") { activity.shows("Sales Reports") && activity.shows("Marketing Reports") }
        val folders = activity.child("ReportsFolderListFragment")!!
        // The search item is found in the folder list's own toolbar, which findToolbar locates
        // anywhere in that fragment's views.
        val item = findToolbar(folders.requireView()).menu.findItem(R.id.report_folder_search)
        item.expandActionView()
        // accents and case are ignored
        (item.actionView as SearchView).setQuery("márket", false)
        activity.expect("only the matching folder") { activity.shows("Marketing Reports") && !activity.shows("Sales Reports") }
        activity.tap("Marketing Reports")
        activity.expect("the picked folder's reports") { activity.shows("Leads by Source") }
    }

    @Test
    fun folderSearchStatusLineIsDrawnNoBiggerThanTheFolderRows() {
        val activity = openReports()
        activity.expect("the folders") { activity.shows("Sales Reports") }
        val folders = activity.child("ReportsFolderListFragment")!!
        // The row's text size is measured first, to be compared with the status line once a search
        // matches nothing.
        val rowTextSize = LibraryTestSetup.findText(folders.requireView(), "Sales Reports")!!.textSize
        val item = findToolbar(folders.requireView()).menu.findItem(R.id.report_folder_search)
        item.expandActionView()
        (item.actionView as SearchView).setQuery("zzz", false)
        val root = folders.requireView() as android.view.ViewGroup
        // Only the root's direct children are searched for the status layout; the status text is
        // then required inside it.
        val status = (0 until root.childCount).map(root::getChildAt).first { it.id == R.id.search_status_layout }.requireViewById<TextView>(R.id.search_status_text_view)
        activity.expect("the no-match status") { status.isShown && status.text.isNotEmpty() }
        // textSize is in pixels, so both sizes are compared at the same density.
        assertTrue("${status.textSize} > $rowTextSize", status.textSize <= rowTextSize)
    }

    @Test
    fun reportSearchInAFolderAndOpeningAReport() {
        val activity = openReports()
        activity.expect("the folders") { activity.shows("Sales Reports") }
        activity.tap("Sales Reports")
        activity.expect("the folder's reports") { activity.shows("Deals by Stage") && activity.shows("Won Deals") }
        val meta = activity.child("ReportsMetaListFragment")!!
        val item = findToolbar(meta.requireView()).menu.findItem(R.id.report_meta_search)
        item.expandActionView()
        (item.actionView as SearchView).setQuery("wón", false)
        // The query is typed with an accent; the match still finds the report, and the
        // non-matching one leaves the list.
        activity.expect("only the matching report") { activity.shows("Won Deals") && !activity.shows("Deals by Stage") }
        activity.tap("Won Deals")
        activity.expect("the report detail") { (activity.child("ReportDetailedFragment") as? ReportDetailedPage)?.isResumed == true }
        // The page's view model must hold the id of the report that was tapped, not the first one
        // in the list.
        assertEquals(8003L, (activity.child("ReportDetailedFragment") as ReportDetailedPage).mViewModel.reportId)
    }

    @Test
    fun reportDetailShowsItsTableThenItsChart() {
        val (activity, page) = openReport("Deals by Stage")
        // The dollar sign is escaped so Kotlin does not read it as a template.
        activity.expect("the report's table") { activity.shows("Qualification") && activity.shows("\$18,000") }
        // The chart switch is clicked directly on the detail page's view.
        page.requireView().findViewById<android.view.View>(R.id.switch_option_chart)!!.performClick()
        activity.expect("the chart") { page.childFragmentManager.fragments.any { it is ReportChartFragment && it.isResumed } }
        // The chart is requested from the server only after switching, for the report opened here.
        activity.expect("the report's chart asked for") { requested("GET /Reports/8001/chart/actions/run") }
    }

    @Test
    fun aReportOfMoreThanAHundredRowsShowsItsSecondPageThroughTheNextPageButton() {
        val activity = openReports()
        activity.expect("the folders") { activity.shows("Marketing Reports") }
        val folders = activity.child("ReportsFolderListFragment")!!.requireView()
        // The folder toolbar must not cover the first folder row.
        assertApart(folders.requireViewById<View>(R.id.toolbar_frame), LibraryTestSetup.findText(folders, "Marketing Reports")!!)
        activity.tap("Marketing Reports")
        activity.expect("the folder's reports") { activity.shows("All Leads") }
        val reports = activity.child("ReportsMetaListFragment")!!.requireView()
        // The report row is taken as the title's direct parent, and its icon, title and
        // description are then looked up inside it.
        val row = LibraryTestSetup.findText(reports, "All Leads")!!.parent as View
        assertApart(reports.requireViewById<View>(R.id.report_meta_toolbar), row.requireViewById<View>(R.id.report_icon), row.requireViewById<View>(R.id.report_title), row.requireViewById<View>(R.id.report_description))
        activity.tap("All Leads")
        // The first set shows rows 1 to 100, and the count label reads "1- 100".
        activity.expect("the first 100 rows") { activity.shows("Lead 001") && activity.shows("1- 100") }
        val page = activity.child("ReportDetailedFragment")!!.requireView()
        val next = page.requireViewById<View>(R.id.next_page_btn)
        // the page buttons sit in the pagination row (hiding it hides them), under the table
        assertEquals(R.id.pagination_layout, (next.parent as View).id)
        // Toolbar, table, both page buttons and the count label must each have their own space.
        assertApart(page.requireViewById<View>(R.id.detailed_page_tool_bar), page.requireViewById<View>(R.id.table_container), page.requireViewById<View>(R.id.previous_page_btn), page.requireViewById<View>(R.id.set_count_label), next)
        assertEquals("Next page", next.contentDescription)
        next.performClick()
        // With 100 rows per set, the second set starts at row 101; the label "101- 125" shows that
        // it ends at row 125, and row 1 is gone from the table.
        activity.expect("the second page") { activity.shows("Lead 101") && activity.shows("101- 125") && !activity.shows("Lead 001") }
        // On the first set the previous button is expected to be disabled; after moving on it must
        // be enabled.
        assertTrue(page.requireViewById<View>(R.id.previous_page_btn).isEnabled)
    }

    @Test
    fun aSummaryReportWithoutStoredRowsShowsItsGrandTotal() {
        // Pipeline by Stage copies Deals by Stage's definition; the server keeps no rows for it
        val (activity, _) = openReport("Pipeline by Stage", "Marketing Reports")
        // The total must match one text exactly, with currency sign, space, thousands separator
        // and two decimals, so a differently formatted total fails.
        activity.expect("the grand total of the four stages") { activity.shows("Grand total") && LibraryTestSetup.texts(activity.window.decorView).any { it == "$ 141,000.00" } }
    }

    @Test
    fun tappingAGroupsSumDrillsDownIntoItsRecords() {
        val (activity, _) = openReport("Deals by Stage")
        activity.expect("the sum of the Negotiation group") { activity.shows("\$107,000") }
        // Tapping a group's sum opens a drill-down for that group, with its criteria shown as
        // text.
        activity.tap("\$107,000")
        activity.expect("the drill-down page") { activity.child("ReportDrillDownFragment")?.isResumed == true && activity.shows("Stage IS Negotiation") }
        val page = activity.child("ReportDrillDownFragment")!!.requireView()
        val toolbar = page.requireViewById<Toolbar>(R.id.drillDown_page_tool_bar)
        // The drill-down toolbar carries the report's name and a back icon.
        assertTrue(LibraryTestSetup.texts(toolbar).contains("Deals by Stage") && toolbar.navigationIcon != null)
        val criteria = page.requireViewById<View>(R.id.criteria_text_view)
        val table = page.requireViewById<View>(R.id.table_container_layout)
        assertApart(toolbar, page.requireViewById<View>(R.id.aggregate_text_view), criteria, table)
        // The table spans the full window width.
        assertEquals(activity.window.decorView.width, table.width)
        val top = { view: View -> IntArray(2).also(view::getLocationInWindow)[1] }
        // The table's top in the window must sit at or below the criteria text's bottom.
        assertTrue("table at ${top(table)}", top(table) >= top(criteria) + criteria.height)
        // only the group's two deals
        assertEquals(listOf("Bluebird renewal", "Cedar platform"), LibraryTestSetup.texts(table).filter { it.startsWith("Bluebird") || it.startsWith("Cedar") })
    }

    /** The report's export sheet, opened from its toolbar's menu. */
    private fun openExportSheet(name: String): Pair<AppCompatActivity, View> {
        val (activity, page) = openReport(name)
        val toolbar = page.requireView().findViewById<Toolbar>(R.id.detailed_page_tool_bar)!!
        // The export item becomes visible only once the page has loaded, so it is waited for
        // before use.
        activity.expect("the export item") { toolbar.menu.findItem(R.id.report_export).isVisible }
        // Runs the menu item's handler as a tap would.
        toolbar.menu.performIdentifierAction(R.id.report_export, 0)
        // Lets the main looper show the sheet's dialog before it is read.
        LibraryTestSetup.idle()
        // The sheet is taken as the most recently shown dialog, so no other dialog may open in
        // between.
        return activity to ShadowDialog.getLatestDialog().window!!.decorView
    }

    /** The app chooser that the share started. */
    private fun chooserOf(activity: AppCompatActivity): Intent {
        var chooser: Intent? = null
        // nextStartedActivityForResult removes the intent it returns, so it is kept the first time
        // it appears rather than read again after the wait.
        activity.expect("the share chooser") { shadowOf(activity).nextStartedActivityForResult?.intent?.also { chooser = it } != null }
        return chooser!!
    }

    @Test
    fun exportSharesTheFileThroughTheAppsFileProvider() {
        val (activity, sheet) = openExportSheet("Deals by Stage")
        sheet.findViewById<android.view.View>(R.id.btn_export)!!.performClick()
        val chooser = chooserOf(activity)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The file is offered through the app's FileProvider authority, not as a plain file URI.
        assertEquals("com.zoho.crm.analyticsstudio.provider", uri.authority)
        // named after the report with the file type's extension, holding what the server exported
        val name = uri.lastPathSegment!!
        // The name must be the report's name plus one of the three export extensions.
        assertTrue(name, name.matches(Regex("Deals by Stage\\.(csv|xlsx|pdf)")))
        // The shared file is read back from the cache folder that the provider serves, and must
        // hold a deal from the report.
        assertTrue(java.io.File(context.cacheDir, "downloadedFiles/$name").readText().contains("Bluebird renewal"))
        // Export goes through the report's export action on the server.
        assertTrue(requested("POST /Reports/8001/actions/export"))
    }

    @Test
    fun exportAsFormattedPdfSharesThePdf() {
        val (activity, sheet) = openExportSheet("Deals by Stage")
        // Overlap checks need the sheet measured first; the export button's width shows that
        // layout has run.
        activity.expect("the sheet laid out") { sheet.requireViewById<View>(R.id.btn_export).width > 0 }
        // All thirteen controls of the sheet, from the buttons and titles to each radio option,
        // must each get their own space.
        assertApart(*listOf(R.id.btn_cancel, R.id.bottom_sheet_title, R.id.btn_export, R.id.report_type_title, R.id.formatted_report_option_radio,
            R.id.formatted_report_description, R.id.toggleText, R.id.detailed_report_option_radio, R.id.detailed_report_description,
            R.id.file_format_title, R.id.excel_report_format_radio, R.id.pdf_report_format_radio, R.id.csv_report_format_radio).map { sheet.requireViewById<View>(it) }.toTypedArray())
        assertTrue(AnalyticsTestHost.texts(sheet).containsAll(listOf("Formatted", "Detailed")))
        // Options are picked by clicking their visible text, report type first and then file
        // format.
        AnalyticsTestHost.clickText(sheet, "Formatted")
        AnalyticsTestHost.clickText(sheet, "PDF")
        sheet.requireViewById<View>(R.id.btn_export).performClick()
        val send = chooserOf(activity).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The send intent's MIME type follows the chosen PDF format.
        assertEquals("application/pdf", send.type)
        assertEquals("Deals by Stage.pdf", send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.lastPathSegment)
    }

    @Test
    fun mailSheetSendsTheReportToTypedRecipients() {
        val (activity, page) = openReport("Deals by Stage")
        val toolbar = page.requireView().findViewById<Toolbar>(R.id.detailed_page_tool_bar)!!
        activity.expect("the mail item") { toolbar.menu.findItem(R.id.report_mail).isVisible }
        toolbar.menu.performIdentifierAction(R.id.report_mail, 0)
        // The mail sheet is a child of the detail page's fragment manager, under this tag.
        activity.expect("the mail sheet") { page.childFragmentManager.findFragmentByTag("sendMailBottomSheetFragment")?.isResumed == true }
        val sheet = page.childFragmentManager.findFragmentByTag("sendMailBottomSheetFragment") as SendMailBottomSheet
        // The sheet's views live in its dialog's window, not in the activity's.
        val dialogView = sheet.dialog!!.window!!.decorView
        activity.expect("the sheet laid out") { dialogView.requireViewById<View>(R.id.share_through_mail).width > 0 }
        assertApart(*listOf(R.id.btn_cancel, R.id.sendMailTitle, R.id.select_users_input_layout, R.id.additional_users_input_layout,
            R.id.export_type_input_layout, R.id.send_option_input_layout, R.id.share_through_mail).map { dialogView.requireViewById<View>(it) }.toTypedArray())
        // each field's text stands in from its box's edge and below the label that its filled box draws 10 dp under its top (12 sp high)
        val dp = context.resources.displayMetrics.density
        for (id in listOf(R.id.select_users_text_view, R.id.additional_users_text_view, R.id.export_type_text_view, R.id.send_option_text_view))
            // At density 2.0 the text must start at least 24 px from the left and 44 px from the
            // top of its field.
            dialogView.requireViewById<TextView>(id).let { assertTrue("text at ${it.totalPaddingLeft}/${it.totalPaddingTop}", it.totalPaddingLeft >= 12 * dp && it.totalPaddingTop >= 22 * dp) }
        // A recipient is typed into the additional users field only; no users are selected.
        dialogView.findViewById<EditText>(R.id.additional_users_text_view)!!.setText("ops@northwind.test")
        dialogView.findViewById<android.view.View>(R.id.share_through_mail)!!.performClick()
        // Sending posts the report's send_mail action.
        activity.expect("the mail sent") { requested("POST /Reports/8001/actions/send_mail") }
    }

    /**
     * Depth first; a child without a toolbar throws, runCatching turns that into null, and the
     * first toolbar in child order wins. A view tree with no toolbar at all fails with an
     * AssertionError.
     */
    private fun findToolbar(view: android.view.View): Toolbar = when (view) {
        is Toolbar -> view
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { runCatching { findToolbar(view.getChildAt(it)) }.getOrNull() }
            ?: throw AssertionError("no toolbar")
        else -> throw AssertionError("no toolbar")
    }

    @Test
    fun aFoldersRecentSearchesHoldOnlyItsOwnReports() {
        // searched before: Won Deals in Sales Reports (9501), Leads by Source in Marketing Reports (9502)
        ReportDatabase.getInstance(context).reportMetaInfoDao().apply {
            // Stored searches for two folders, each id matching the folder named in the comment
            // above.
            insertReportMetaInfo(ReportMetaInfo(8003L, "Won Deals", 9501L, "", true, 1L))
            insertReportMetaInfo(ReportMetaInfo(8002L, "Leads by Source", 9502L, "", true, 2L))
        }
        val activity = openReports()
        activity.expect("the folders") { activity.shows("Marketing Reports") }
        activity.tap("Marketing Reports")
        activity.expect("the folder's reports") { activity.shows("All Leads") }
        findToolbar(activity.child("ReportsMetaListFragment")!!.requireView()).menu.findItem(R.id.report_meta_search).expandActionView()
        // Expanding the search shows recent searches in place of the folder's report list, so "All
        // Leads" disappears.
        activity.expect("the folder's recent searches") { activity.shows("Leads by Source") && !activity.shows("All Leads") }
        // A search stored for another folder must not be offered here.
        assertFalse(activity.shows("Won Deals"))
    }
}
