/*
 * Robolectric tests for TableView's data handling and header layout. Each section made by
 * section() has one label cell and a single one-cell row whose value is the amount, which the sort
 * event compares. Tests pass headers and sections to setDataSet and read the result back from
 * dataProvider. Sorting goes through updateSortState, with a ZTableEvent that decides the order,
 * and paging goes through onPaginationTriggered. The last test measures header cells inside a real
 * activity.
 */
package com.zoho.crm.charts.tableview

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.zoho.crm.charts.tableview.data.TableCell
import com.zoho.crm.charts.tableview.data.TableHeader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TableViewTest {

    /**
     * Builds a section whose label and value are both the name, with a single row holding one
     * cell: the amount as text and as an Int value.
     */
    private fun section(name: String, amount: Int) = TableCell.Section(TableCell.CellData(name, name)).apply {
        rows = listOf(listOf(TableCell.CellData(amount.toString(), amount)))
    }

    private fun table(): TableView {
        // The table is sized to 600x800 before any data arrives.
        val table = TableView(ApplicationProvider.getApplicationContext())
        table.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        table.layout(0, 0, 600, 800)
        return table
    }

    /**
     * Only Amount is sortable, so only its header carries sort icons.
     */
    private val headers = listOf(TableHeader("Owner", "owner"), TableHeader("Amount", "amount", isSortable = true))

    @Test
    fun tableShowsASectionPerGivenRowGroup() {
        val table = table()
        table.setDataSet(headers, listOf(section("Ann", 30), section("Bob", 10), section("Cid", 20)), null, false)
        assertEquals(3, table.dataProvider.sections.size)
        assertEquals(2, table.dataProvider.leafHeaders.size)
        assertEquals(listOf("Ann", "Bob", "Cid"), table.dataProvider.sections.map { it.cellData.label })
    }

    @Test
    fun sortingReordersTheSectionsTheWayTheEventSays() {
        val table = table()
        table.tableEvent = object : ZTableEvent {
            override fun doSort(header: TableHeader, data: List<TableCell.Section>) =
                data.sortedBy { (it.rows!!.first().first().value as Int) }
        }
        table.setDataSet(headers, listOf(section("Ann", 30), section("Bob", 10), section("Cid", 20)), null, false)
        table.updateSortState(headers[1])
        assertEquals(listOf("Bob", "Cid", "Ann"), table.dataProvider.sections.map { it.cellData.label })
    }

    @Test
    fun pagingAsksOnceForTheNextPageAndAppendsIt() {
        val table = table()
        val requests = mutableListOf<Pair<Int, Any?>>()
        // Records every request as a (count, key) pair so the test can see how often it was asked
        // and with which key.
        table.onPaginationTriggered = { count, key -> requests.add(count to key) }
        // The request recorded below must carry "page-2", the key given here.
        table.setDataSet(headers, listOf(section("Ann", 30)), null, true, "page-2")
        // Two triggers with nothing appended in between must produce only one request, so a
        // trigger while a page is pending must not ask again.
        table.onPaginationTriggered(1)
        table.onPaginationTriggered(1)
        assertEquals(listOf(1 to "page-2"), requests)
        // After appending with false, the table must report that no more records remain.
        table.appendDataSet(listOf(section("Bob", 10)), false)
        assertEquals(2, table.dataProvider.sections.size)
        assertEquals(false, table.hasMoreRecords())
    }

    /**
     * Flattens the tree in pre-order: the view itself, then every descendant.
     */
    private fun views(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    @Test
    fun headerWordsAndSortIconsTakeRoomInsideTheirCells() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val table = TableView(activity)
        activity.setContentView(table)
        table.setDataSet(headers, listOf(section("Ann", 30)), null, false)
        // Three rounds of idle, measure and layout let views created by posted work be sized and
        // placed.
        repeat(3) {
            shadowOf(Looper.getMainLooper()).idle()
            table.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
            table.layout(0, 0, 600, 800)
        }
        val header = views(table.headerRecyclerView)
        for (label in listOf("Owner", "Amount")) {
            // single() fails if a header label is missing or appears more than once.
            val text = header.filterIsInstance<TextView>().single { it.text.toString() == label }
            val cell = text.parent as View
            // The label must have a positive size and lie fully within its parent cell's bounds.
            assertTrue("$label ${text.width}x${text.height} at ${text.left},${text.top} in ${cell.width}x${cell.height}",
                text.width > 0 && text.height > 0 && text.left >= 0 && text.top >= 0 && text.right <= cell.width && text.bottom <= cell.height)
        }
        // the sortable column's icons sit in a container as high as the cell
        val icons = header.filterIsInstance<android.widget.ImageView>().map { it.parent as View }.distinct().single()
        assertEquals((icons.parent as View).height, icons.height)
    }
}
