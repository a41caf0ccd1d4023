/*
 * Robolectric tests for ZCRMATableView covering shown text, column alignment, cell taps, a large
 * section and intensity colouring. Tables are built from titles that serve as column headers,
 * sections, and rows whose values are keyed by title. Each table is attached to an activity, given
 * data and then laid out. layout() runs two rounds of measure, layout and looper idle. views()
 * collects the non-empty TextViews, so tests can read their text, position and colour.
 */
package com.zoho.crm.charts.zcrmatable

import android.app.Application
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.zoho.crm.charts.zcrmatable.theme.ZCRMATableTheme
import com.zoho.crm.charts.zcrmatable.view.ZCRMARow
import com.zoho.crm.charts.zcrmatable.view.ZCRMASection
import com.zoho.crm.charts.zcrmatable.view.ZCRMATableData
import com.zoho.crm.charts.zcrmatable.view.ZCRMATableTextView
import com.zoho.crm.charts.zcrmatable.view.ZCRMATableTitle
import com.zoho.crm.charts.zcrmatable.view.ZCRMATableView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ZCRMATableViewTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Returns the TextView objects themselves, not just their text, so callers can also check
     * location, clicks and colour.
     */
    private fun views(v: View, out: MutableList<TextView> = mutableListOf()): List<TextView> {
        if (v is TextView && v.text.isNotEmpty()) out += v
        if (v is ViewGroup) for (i in 0 until v.childCount) views(v.getChildAt(i), out)
        return out
    }

    private fun layout(v: View) {
        repeat(2) {
            v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            v.layout(0, 0, 1080, 1920)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun showsHeadersSectionsAndRowsAndReportsCellTaps() {
        val stage = ZCRMATableTitle("Stage")
        val count = ZCRMATableTitle("Count")
        val amount = ZCRMATableTitle("Amount")
        // Each row fills only the Count and Amount columns; the Stage column holds the section
        // title.
        fun row(c: String, a: String) = ZCRMARow().apply { addValue(count, c, true); addValue(amount, a, true) }
        val data = ZCRMATableData(
            listOf(stage, count, amount),
            arrayListOf(ZCRMASection("Qualified", listOf(row("4", "400"))), ZCRMASection("Closed", listOf(row("2", "900")))),
        )
        val activity = org.robolectric.Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val table = ZCRMATableView(activity, ZCRMATableTheme())
        activity.setContentView(table)
        var tapped: Pair<CharSequence?, CharSequence?>? = null
        // Only the section value and the tapped cell's value are kept; the other callback
        // arguments are ignored.
        table.dataListener { sectionTitle, sectionValue, _, title, value, _, _ -> tapped = sectionValue to value }
        table.data = data
        layout(table)
        val shown = views(table).map { it.text.toString() }
        assertTrue(shown.toString(), shown.containsAll(listOf("Stage", "Count", "Amount", "Qualified", "Closed", "4", "400", "2", "900")))
        // One more layout before reading positions, so coordinates reflect a settled layout.
        layout(table)
        // each column's cells start under its header: the section cells first, then the data cells
        fun left(text: String) = IntArray(2).also { views(table).first { it.text.toString() == text }.getLocationInWindow(it) }[0]
        // Section titles start under the first header and data cells under their own headers, and
        // the columns run left to right.
        assertEquals(left("Stage"), left("Closed"))
        assertEquals(left("Count"), left("2"))
        assertTrue(left("Closed") < left("2") && left("2") < left("900"))
        // Tapping "900" must report its section, "Closed", together with the cell value.
        views(table).first { it.text.toString() == "900" }.performClick()
        assertEquals("Closed" to "900", tapped?.let { it.first.toString() to it.second.toString() })
    }

    private fun show(data: ZCRMATableData): ZCRMATableView {
        val activity = org.robolectric.Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val table = ZCRMATableView(activity, ZCRMATableTheme())
        activity.setContentView(table)
        table.data = data
        layout(table)
        return table
    }

    @Test
    fun aSectionOfAThousandRowsShowsEveryRow() {
        val stage = ZCRMATableTitle("Stage")
        val count = ZCRMATableTitle("Count")
        // 1000 rows whose Count values are "r1" through "r1000".
        val rows = (1..1000).map { ZCRMARow().apply { addValue(count, "r$it") } }
        val table = show(ZCRMATableData(listOf(stage, count), arrayListOf(ZCRMASection("Big", rows))))
        val shown = views(table).map { it.text.toString() }
        // Both the first and the last of the thousand rows must exist as TextViews after layout.
        assertTrue(shown.contains("Big") && shown.contains("r1") && shown.contains("r1000"))
    }

    @Test
    fun plainAndSubTitleCellsAtFullIntensityTakeTheMaxColour() {
        val green = 0xFF43A047.toInt()
        val stage = ZCRMATableTitle("Stage")
        val plain = ZCRMATableTitle("Plain")
        val sub = ZCRMATableTitle("Sub")
        val row = ZCRMARow().apply {
            // Both cells get intensity 1.0; the last argument, 1 for the plain cell and 2 for the
            // sub cell, matches the setIntensityColors call for the same level.
            addValue(plain, "p"); applyColorBasedOnIntensity(plain, "p", 1.0, 1)
            addValue(sub, "s"); applyColorBasedOnIntensity(sub, "s", 1.0, 2)
        }
        // The sub title is nested under the Group title, while the plain title is a top-level
        // column.
        val data = ZCRMATableData(listOf(stage, plain, ZCRMATableTitle("Group", listOf(sub))), arrayListOf(ZCRMASection("Won", listOf(row))))
        // Level 1 and level 2 start from different colours but end at the same green, so at full
        // intensity both cells must take that green.
        data.setIntensityColors(1, 0xFFE53935.toInt(), green)
        data.setIntensityColors(2, android.graphics.Color.WHITE, green)
        val table = show(data)
        fun colour(text: String) = (views(table).first { it.text.toString() == text } as ZCRMATableTextView).primaryBackgroundColor
        // Comparing hex strings makes a mismatch readable in the failure message.
        assertEquals(Integer.toHexString(green), Integer.toHexString(colour("p")))
        assertEquals(Integer.toHexString(green), Integer.toHexString(colour("s")))
    }
}
