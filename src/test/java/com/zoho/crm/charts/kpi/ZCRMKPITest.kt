/*
 * Robolectric tests for the KPI view in its rankings, scorecard and standard types. They check
 * shown text through a depth-first TextView walk and row taps through the RecyclerView found
 * inside the KPI. Each test builds a KPI, passes rows to setData, lays it out at 1080x1920 and
 * then asserts. One rankings test clicks a row view directly. The other attaches the KPI to an
 * activity window and sends a real down/up touch pair through it.
 */
package com.zoho.crm.charts.kpi

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.zoho.crm.charts.commons.ZCRMGrowth
import com.zoho.crm.charts.commons.ZCRMMode
import com.zoho.crm.charts.commons.ZCRMOutcome
import com.zoho.crm.charts.commons.ZCRMStyle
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
class ZCRMKPITest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    private fun texts(v: View, out: MutableList<String> = mutableListOf()): List<String> {
        if (v is TextView && v.text.isNotEmpty()) out += v.text.toString()
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), out)
        return out
    }

    private fun layout(v: View) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        v.layout(0, 0, 1080, 1920)
    }

    /**
     * Returns the first RecyclerView found depth-first, or null if there is none. Callers apply
     * !!, so a layout without a list fails at that point.
     */
    private fun recycler(v: View): RecyclerView? {
        if (v is RecyclerView) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) recycler(v.getChildAt(i))?.let { return it }
        return null
    }

    @Test
    fun rankingsShowsOneRowPerEntryAndReportsTaps() {
        val kpi = ZCRMKPI(context, "Top deals", ZCRMKPIType.RANKINGS, ZCRMStyle.FULL_VIEW, ZCRMMode.OLD)
        val rows = listOf(ZCRMKPIRow("Alpha", "300", 300), ZCRMKPIRow("Beta", "200", 200), ZCRMKPIRow("Gamma", "100", 100))
        kpi.setData(rows)
        var tapped: ZCRMKPIRow? = null
        kpi.onRowClickListener = { _, row -> tapped = row }
        layout(kpi)
        val rv = recycler(kpi)!!
        // One adapter item per given row.
        assertEquals(3, rv.adapter!!.itemCount)
        val shown = texts(kpi)
        // "1." and "3." are the rank prefixes expected for the first and third rows.
        assertTrue(shown.toString(), shown.containsAll(listOf("Top deals", "Alpha", "300", "Beta", "Gamma", "1.", "3.")))
        // Clicking the second laid-out child must report Beta, which relies on child order
        // following data order.
        rv.getChildAt(1).performClick()
        assertEquals("Beta", tapped?.displayLabel)
    }

    @Test
    fun scorecardShowsRates() {
        val kpi = ZCRMKPI(context, "Score", ZCRMKPIType.SCORECARD, ZCRMStyle.PREVIEW, ZCRMMode.OLD)
        kpi.setData(listOf(ZCRMKPIRow("Won", "12", "+20%", ZCRMOutcome.POSITIVE), ZCRMKPIRow("Lost", "3", "-5%", ZCRMOutcome.NEGATIVE)))
        layout(kpi)
        val shown = texts(kpi)
        assertTrue(shown.toString(), shown.containsAll(listOf("Won", "12", "+20%", "Lost", "3", "-5%")))
    }

    @Test
    fun standardShowsValueRateAndComparison() {
        val kpi = ZCRMKPI(context, "Revenue", ZCRMKPIType.STANDARD, ZCRMStyle.PREVIEW, ZCRMMode.OLD)
        val row = ZCRMKPIRow("1,200", "20%", ZCRMOutcome.POSITIVE, ZCRMGrowth.INCREASE).apply {
            comparedToLabel = "Last month"; comparedToValue = "1,000"
        }
        kpi.setData(row)
        layout(kpi)
        // Joining with "|" turns each check into a substring match, so a value still passes when
        // it sits inside a longer text.
        val shown = texts(kpi).joinToString("|")
        assertTrue(shown, shown.contains("1,200"))
        assertTrue(shown, shown.contains("20%"))
        assertTrue(shown, shown.contains("1,000"))
    }

    @Test
    fun aQuickTapOnTheLastRankingRowReportsThatRow() {
        // attached to a window, so the row's posted click runs
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val kpi = ZCRMKPI(activity, "Top deals", ZCRMKPIType.RANKINGS, ZCRMStyle.FULL_VIEW, ZCRMMode.OLD)
        kpi.setData(listOf(ZCRMKPIRow("Alpha", "300", 300), ZCRMKPIRow("Beta", "200", 200), ZCRMKPIRow("Gamma", "100", 100)))
        var tapped: ZCRMKPIRow? = null
        kpi.onRowClickListener = { _, row -> tapped = row }
        activity.setContentView(kpi)
        shadowOf(Looper.getMainLooper()).idle()
        layout(kpi)
        val rv = recycler(kpi)!!
        // The third child is the last of the three rows, Gamma.
        val last = rv.getChildAt(2)
        // the middle of the last row, in the KPI's own coordinates (the list sits below the title)
        val x = rv.x + last.left + last.width / 2f
        val y = rv.y + last.top + last.height / 2f
        val t = SystemClock.uptimeMillis()
        // Down and up at the same point 50 ms apart, well under the platform long-press timeout,
        // so this counts as a tap.
        kpi.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        kpi.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        // Runs the posted click so the listener fires before the assertion.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Gamma", tapped?.displayLabel)
    }
}
