/*
 * Robolectric tests that the table view, once given data inside a real activity and laid out at
 * 1080x1920, shows every header title, section name and cell value as text somewhere in its view
 * tree. Each test builds titles, rows keyed by those title objects, and sections, then hands them
 * to the view. It then pumps the main looper and runs measure and layout three times before
 * collecting texts with a depth-first walk. The second test sets two columns first, then calls
 * setChanged with a third.
 */
package com.zoho.crm.charts.zcrmvtable

import android.app.Activity
import android.app.Application
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zoho.crm.charts.zcrmvtable.view.ZCRMVRow
import com.zoho.crm.charts.zcrmvtable.view.ZCRMVSection
import com.zoho.crm.charts.zcrmvtable.view.ZCRMVTableData
import com.zoho.crm.charts.zcrmvtable.view.ZCRMVTableTitle
import com.zoho.crm.charts.zcrmvtable.view.ZCRMVTableView
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ZCRMVTableViewTest {

    /**
     * Depth-first walk that collects non-empty TextView texts in tree order into one list. The
     * default list is made once per top-level call, and recursion passes that same list down.
     * Empty texts are skipped, so blank views add nothing.
     */
    private fun texts(v: View, out: MutableList<String> = mutableListOf()): List<String> {
        if (v is TextView && v.text.isNotEmpty()) out += v.text.toString()
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), out)
        return out
    }

    @Test
    fun showsHeadersSectionsAndCells() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val owner = ZCRMVTableTitle("Owner")
        val open = ZCRMVTableTitle("Open")
        val won = ZCRMVTableTitle("Won")
        // Row values are keyed by the title instances, so the same open and won objects must
        // appear in the data's title list; no row value is added for owner.
        fun row(o: String, w: String) = ZCRMVRow().apply { addValue(open, o); addValue(won, w) }
        val data = ZCRMVTableData(
            listOf(owner, open, won),
            arrayListOf(ZCRMVSection("Alice", arrayListOf(row("7", "3"))), ZCRMVSection("Bob", arrayListOf(row("5", "11")))),
        )
        val table = ZCRMVTableView(activity, ZCRMVTableTheme())
        activity.setContentView(table)
        table.setData(data)
        // Three rounds of idling the main looper, measuring and laying out, so work posted by
        // setData or by an earlier layout pass runs before the texts are read.
        repeat(3) {
            shadowOf(Looper.getMainLooper()).idle()
            table.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            table.layout(0, 0, 1080, 1920)
        }
        val shown = texts(table)
        // The shown list is the failure message, so a failing run prints what was actually
        // displayed; containsAll ignores order and extra texts.
        assertTrue(shown.toString(), shown.containsAll(listOf("Owner", "Open", "Won", "Alice", "Bob", "7", "3", "5", "11")))
    }

    @Test
    fun setChangedKeepsSortableHeadersAndShowsAddedOnes() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val owner = ZCRMVTableTitle("Owner")
        // Open gets ascending and descending trailing icons (plain grey drawables), making it the
        // sortable header that must still show after setChanged.
        val open = ZCRMVTableTitle("Open").apply { setTrailingIcons(ColorDrawable(Color.GRAY), descendingIcon = ColorDrawable(Color.GRAY)) }
        val won = ZCRMVTableTitle("Won")
        // Each call builds new rows, so the data passed to setData and to setChanged share title
        // objects but not rows.
        fun sections() = arrayListOf(ZCRMVSection("Alice", arrayListOf(ZCRMVRow().apply { addValue(open, "7"); addValue(won, "3") })))
        val table = ZCRMVTableView(activity, ZCRMVTableTheme())
        activity.setContentView(table)
        fun settle() = repeat(3) {
            shadowOf(Looper.getMainLooper()).idle()
            table.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            table.layout(0, 0, 1080, 1920)
        }
        table.setData(ZCRMVTableData(listOf(owner, open), sections()))
        settle()
        // setChanged gets the new title list with Won added, alongside data built on the same
        // title objects.
        table.setChanged(listOf(owner, open, won), ZCRMVTableData(listOf(owner, open, won), sections()))
        settle()
        val shown = texts(table)
        assertTrue(shown.toString(), shown.containsAll(listOf("Owner", "Open", "Won", "Alice", "7", "3")))
    }
}
