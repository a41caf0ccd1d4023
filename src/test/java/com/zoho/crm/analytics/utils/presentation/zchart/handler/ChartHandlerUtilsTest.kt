package com.zoho.crm.analytics.utils.presentation.zchart.handler

import android.graphics.Color
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.shape.RectShape2
import com.zoho.charts.shape.ShapeList
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ChartHandlerUtilsTest {

    private fun bar(entry: DataEntry2, color: Int) = RectShape2().apply {
        data = entry
        this.color = color
        strokeAlpha = 255
    }

    @Test
    fun selectionDimsOtherBarsAndKeepsTransparentOnesHidden() {
        val selected = DataEntry2(0.0, 10.0)
        val other = DataEntry2(1.0, 20.0)
        val hidden = DataEntry2(2.0, 30.0)
        val bars = listOf(bar(selected, Color.RED), bar(other, Color.BLUE), bar(hidden, Color.TRANSPARENT))
        val series = ShapeList().apply { shapes = bars }

        highlightSelectedShapes(series, listOf(selected))

        assertEquals(listOf(255, 50, 0), bars.map { it.alpha })
        assertEquals(listOf(255, 50, 50), bars.map { it.strokeAlpha })

        revertHighlight(series)

        assertEquals(listOf(255, 255, 0), bars.map { it.alpha })
        assertEquals(listOf(255, 255, 255), bars.map { it.strokeAlpha })
    }
}
