/*
 * Robolectric tests for the standard, classic and path funnels and the standard funnel bar chart,
 * all fed three stages with counts 200, 150 and 60. One adaptor answers every data request.
 * dataFor gives a stage's count, and rateFor gives "to/from" as text with the drop as its value.
 * getStandardFunnelRate gives the integer percentage of the later bar over the earlier one. show()
 * attaches a view to a real activity, settles it with repeated idle, measure and layout rounds,
 * and returns every non-empty TextView text in tree order.
 */
package com.zoho.crm.charts.funnel

import android.app.Activity
import android.app.Application
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zoho.crm.charts.funnel.basic.ZCRMClassicFunnel
import com.zoho.crm.charts.funnel.basic.ZCRMFunnel
import com.zoho.crm.charts.funnel.basic.ZCRMPathFunnel
import com.zoho.crm.charts.funnel.standard.FunnelBarDataSet
import com.zoho.crm.charts.funnel.standard.ZCRMStandardFunnelBarChart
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
class ZCRMFunnelTest {

    private val counts = mapOf("Qualification" to 200, "Proposal" to 150, "Won" to 60)
    private fun stages() = arrayListOf(
        ZCRMFunnelStage("Qualification", Color.BLUE), ZCRMFunnelStage("Proposal", Color.GREEN), ZCRMFunnelStage("Won", Color.RED),
    )

    /** Counts per stage; rates as "to/from" so a test can tell which pair of stages was asked for. */
    private val adaptor = object : ZCRMFunnelDataAdaptor {
        // A stage's count serves both as its shown text and as its value, e.g. Proposal gives
        // "150" and 150.
        override fun dataFor(stage: ZCRMFunnelStage) = ZCRMFunnelData(counts.getValue(stage.label).toString(), counts.getValue(stage.label))
        override fun rateFor(fromStage: ZCRMFunnelStage, toStage: ZCRMFunnelStage) =
            ZCRMFunnelData("${counts.getValue(toStage.label)}/${counts.getValue(fromStage.label)}", counts.getValue(fromStage.label) - counts.getValue(toStage.label))
        override fun conversionRateFor(funnel: ZCRMStandardFunnel) = ZCRMFunnelData("30%", 30)
        override fun conversionRateFor(funnel: ZCRMFunnel) = ZCRMFunnelData("30%", 30)
        override fun overallDropRateFor(funnel: ZCRMFunnel) = ZCRMFunnelData("70%", 70)
        override fun getStandardFunnelRate(currentData: FunnelBarDataSet, previousData: FunnelBarDataSet): CharSequence =
            "${currentData.value * 100 / previousData.value}%"
    }

    private fun texts(v: View, out: MutableList<String> = mutableListOf()): List<String> {
        // Text is kept untrimmed, so the classic funnel's "Conversion Rate  30%" keeps its double
        // space for the exact-list comparison.
        if (v is TextView && v.text.isNotEmpty()) out += v.text.toString()
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), out)
        return out
    }

    private fun show(view: View): List<String> {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        activity.setContentView(view)
        // Each round drains posted work and then measures and lays out again, so views created by
        // one pass are placed by the next.
        repeat(3) {
            shadowOf(Looper.getMainLooper()).idle()
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            view.layout(0, 0, 1080, 1920)
        }
        return texts(view)
    }

    @Test
    fun standardFunnelShowsTheGivenStagesWithTheirBarChart() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val funnel = ZCRMStandardFunnel(activity, true, stages()).apply { adapter = adaptor }
        val shown = show(funnel)
        assertTrue(shown.toString(), shown.containsAll(listOf("Qualification", "Proposal", "Won", "200", "150", "60")))
        // the bar chart's rate between two bars comes from the adaptor, the later stage over the earlier
        assertTrue(shown.toString(), shown.containsAll(listOf("75%", "40%")))
    }

    @Test
    fun standardFunnelBarChartScalesBarsOfMillionsWithoutOverflow() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val data = listOf(FunnelBarDataSet("Won", 40_000_000), FunnelBarDataSet("Lost", 20_000_000))
        // The rate lambda ignores its arguments and always returns "50%".
        val chart = ZCRMStandardFunnelBarChart(activity, data, 5) { _, _ -> "50%" }
        show(chart)
        // The test reads the bars as children 0 and 2 of this nested group and takes each bar's
        // height from its child 1.
        val bars = ((chart.getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup)
        val won = (bars.getChildAt(0) as ViewGroup).getChildAt(1).height
        val lost = (bars.getChildAt(2) as ViewGroup).getChildAt(1).height
        // With values of 40,000,000 and 20,000,000, Lost must be half of Won within one pixel,
        // e.g. Won 800 allows Lost 399 to 401. A positive Won height shows that these large values
        // still scale to a visible, proportional bar.
        assertTrue("$won $lost", won > 0 && lost in won / 2 - 1..won / 2 + 1)
    }

    @Test
    fun classicFunnelShowsStagesInOrderWithRatesAndConversion() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val funnel = ZCRMClassicFunnel(activity, stages()).apply { adapter = adaptor; conversionRateText = "Conversion Rate" }
        val shown = show(funnel)
        // Exact order: each stage's count, then its label, then the rate to the next stage, with
        // the conversion line last.
        assertEquals(
            listOf("200", "Qualification", "150/200", "150", "Proposal", "60/150", "60", "Won", "Conversion Rate  30%"),
            shown,
        )
    }

    @Test
    fun pathFunnelShowsDropsAndTheOverallDropRate() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val funnel = ZCRMPathFunnel(activity, stages()).apply { adapter = adaptor; conversionRateText = "Overall drop rate" }
        val shown = show(funnel)
        assertTrue(shown.toString(), shown.containsAll(listOf("Qualification", "200", "50", "150/200", "90", "60/150")))
        // The path funnel's overall drop line must be the last text in the tree.
        assertEquals("Overall drop rate  70%", shown.last())
    }

    @Test
    fun standardFunnelMeasuredBeforeItsAdapterShowsTheStagesOnceItIsSet() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val funnel = ZCRMStandardFunnel(activity, true, stages())
        // a layout pass can come before the data does
        funnel.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        funnel.adapter = adaptor
        // show() lays the funnel out again after the adapter is set, so the stages must appear
        // even though the first measure saw no data.
        val shown = show(funnel)
        assertTrue(shown.toString(), shown.containsAll(listOf("Qualification", "Proposal", "Won", "200", "150", "60")))
    }
}
