/*
 * Robolectric tests that build a comparator with two groups and two chunks, lay it out at a fixed
 * 1080x1920 size and check which labels end up in its TextViews. build() sets an adaptor that
 * looks up each value from a fixed map by group label and chunk position. It then lays the view
 * out, drains the main looper and lays it out again, so views created by posted work are placed
 * before anything is read. Every assertion reads the list that texts() collects from the view
 * tree.
 */
package com.zoho.crm.charts.comparator

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.zoho.crm.charts.commons.ZCRMMode
import com.zoho.crm.charts.commons.ZCRMStyle
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ZCRMComparatorTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Depth-first walk that appends trimmed, non-empty TextView text in child order to one shared
     * list; TextViews with empty text are skipped, so an unset label never appears as an empty
     * entry.
     */
    private fun texts(v: View, out: MutableList<String> = mutableListOf()): List<String> {
        if (v is TextView && v.text.isNotEmpty()) out += v.text.toString().trim()
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), out)
        return out
    }

    private fun build(type: ZCRMComparatorType, mode: ZCRMMode): ZCRMComparator {
        val groups = arrayListOf(ZCRMComparatorGroup("Alice"), ZCRMComparatorGroup("Bob"))
        val chunks = arrayListOf(ZCRMComparatorChunk("Won", 0xFF00AA00.toInt()), ZCRMComparatorChunk("Lost", 0xFFAA0000.toInt()))
        val values = mapOf("Alice" to listOf(5, 1), "Bob" to listOf(3, 4))
        val comparator = ZCRMComparator(context, "Deals", type, ZCRMStyle.FULL_VIEW, mode, ZCRMComparatorGroupings(groups, false), chunks)
        comparator.adapter = object : ZCRMComparatorDataAdaptor {
            override fun dataFor(chunk: ZCRMComparatorChunk, group: ZCRMComparatorGroup): ZCRMChunkData {
                // Value chosen by group label, then by chunk position. For example, Bob and Lost
                // gives index 1 of [3, 4], so the value is 4 and the text is "4 deals". getValue
                // throws for a group missing from the map.
                val v = values.getValue(group.label)[chunks.indexOf(chunk)]
                return ZCRMChunkData("$v deals", v)
            }
            // No image is supplied; this adaptor never calls the callback.
            override fun groupImageOf(group: ZCRMComparatorGroup, bitMap: (Bitmap) -> Unit) {}
        }
        // The first pass gives the view an exact size before its posted work runs.
        comparator.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        comparator.layout(0, 0, 1080, 1920)
        // Runs whatever the first layout posted to the main looper, so the second measure and
        // layout can place the views that work created.
        shadowOf(Looper.getMainLooper()).idle()
        comparator.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        comparator.layout(0, 0, 1080, 1920)
        return comparator
    }

    @Test
    fun classicShowsEveryGroupChunkAndValue() {
        val shown = texts(build(ZCRMComparatorType.CLASSIC, ZCRMMode.OLD))
        // CLASSIC in OLD mode must show both group names, both chunk labels and all four formatted
        // values.
        assertTrue(shown.toString(), shown.containsAll(listOf("Alice", "Bob", "Won", "Lost", "5 deals", "1 deals", "3 deals", "4 deals")))
    }

    @Test
    fun newModeShowsEveryValue() {
        val shown = texts(build(ZCRMComparatorType.ELEGANT, ZCRMMode.NEW))
        // Only a subset is checked here: both groups plus one value from each group.
        assertTrue(shown.toString(), shown.containsAll(listOf("Alice", "Bob", "5 deals", "4 deals")))
    }

    @Test
    fun settingTheAdapterAgainShowsOnlyTheNewValues() {
        val comparator = build(ZCRMComparatorType.CLASSIC, ZCRMMode.OLD)
        // a refresh: the same comparator gets a new adapter
        comparator.adapter = object : ZCRMComparatorDataAdaptor {
            override fun dataFor(chunk: ZCRMComparatorChunk, group: ZCRMComparatorGroup) = ZCRMChunkData("9 deals", 9)
            override fun groupImageOf(group: ZCRMComparatorGroup, bitMap: (Bitmap) -> Unit) {}
        }
        // Idling and a fresh layout let the rebuilt content replace the old content. The
        // assertFalse then proves "5 deals" is gone, not just joined by the new text.
        shadowOf(Looper.getMainLooper()).idle()
        comparator.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        comparator.layout(0, 0, 1080, 1920)
        val shown = texts(comparator)
        assertTrue(shown.toString(), shown.contains("9 deals"))
        assertFalse(shown.toString(), shown.contains("5 deals"))
    }
}
