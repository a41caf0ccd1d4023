/*
 * Robolectric tests that fix numeric rules of the chart code: how axes choose intervals and map
 * logs, how values are formatted, the viewport limits on zoom and pan, value and colour
 * interpolation, and the path parser refusing operands after a close. Each test drives one object
 * with fixed numbers and checks exact or tolerance-bounded results.
 */
package chart.render

import android.app.Application
import app.chart.axis.LinearScale
import app.chart.axis.LogScale
import com.zoho.charts.plot.formatter.DefaultValueFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import svg.PathHandler
import svg.PathParseException
import svg.PathParser

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChartRulesTest {

    @Test
    fun linearScaleSplitsARangeIntoNiceSteps() {
        val scale = LinearScale()
        // Expected steps: a range of 100 over 6 gives 20, 14 gives 2.5, 2.3 gives 0.5, and an
        // empty range falls back to 1.
        assertEquals(20.0, scale.computeInterval(null, 100.0, 6), 1e-9)
        assertEquals(2.5, scale.computeInterval(null, 14.0, 6), 1e-9)
        assertEquals(0.5, scale.computeInterval(null, 2.3, 6), 1e-9)
        assertEquals(1.0, scale.computeInterval(null, 0.0, 6), 1e-9)
    }

    @Test
    fun logScaleMapsPowersOfTenToEvenSteps() {
        val scale = LogScale()
        assertEquals(2.0, scale.scaleValue(100.0), 1e-9)
        assertEquals(1000.0, scale.unscaleValue(3.0), 1e-6)
    }

    @Test
    fun valuesAreFormattedWithGroupingAndTheirDecimals() {
        // Commas group the thousands and 0 decimals drops the .4. At 2 decimals, 12.0 prints as
        // 12, so trailing zeros go, and NaN prints as empty text.
        assertEquals("1,234,567", DefaultValueFormatter(0).getFormattedValue(null, 1234567.4))
        assertEquals("12.5", DefaultValueFormatter(1).getFormattedValue(null, 12.5))
        assertEquals("12", DefaultValueFormatter(2).getFormattedValue(null, 12.0))
        assertEquals("", DefaultValueFormatter(1).getFormattedValue(null, Double.NaN))
    }

    @Test
    fun viewportKeepsZoomAndPanInsideTheContent() {
        val viewPort = ViewPortHandler()
        viewPort.setChartDimens(400f, 300f)
        // The offsets take 30 from the width and 40 from the height, leaving a content area of 370
        // by 260.
        viewPort.restrainViewPort(20f, 10f, 10f, 30f)
        assertEquals(370f, viewPort.contentWidth(), 0f)
        assertEquals(260f, viewPort.contentHeight(), 0f)

        // A zoom below 1 is expected to clamp to 1 with no shift.
        viewPort.setZoom(0.5f, 1f, 50f, 0f)
        assertEquals(1f, viewPort.scaleX, 0f)
        assertEquals(0f, viewPort.transX, 0f)
        assertTrue(viewPort.isFullyZoomedOut)

        // at 2x the content can move at most one content width to the left
        viewPort.setZoom(2f, 1f, -1000f, 0f)
        // At 2x the content is 740 wide in a 370 window, so a shift of -1000 clamps to -370.
        assertEquals(-370f, viewPort.transX, 0f)
        assertTrue(viewPort.isInBoundsX(200f))
        // 395 lies past the content's right edge, which is at most 390.
        assertTrue(!viewPort.isInBoundsX(395f))
    }

    @Test
    fun mappingsGoBothWays() {
        val mapping = ColorInterpolator.ofFloat(0f, 200f)
        assertEquals(50f, mapping.evaluate(0.25) as Float, 1e-4f)
        assertEquals(0.75, mapping.getFraction(150.0), 1e-9)
        // Halfway from opaque black to opaque white keeps alpha at 0xFF and puts red near 127.
        val grey = ColorInterpolator.interpolate(0xFF000000.toInt(), 0xFFFFFFFF.toInt()).getValue(0.5)
        assertEquals(0xFF, grey ushr 24)
        assertEquals(127.0, (grey shr 16 and 0xFF).toDouble(), 1.0)
    }

    /**
     * The timeout turns a parse that never returns into a failure.
     */
    @Test(timeout = 5000)
    fun numbersAfterACloseAreAnErrorNotAnEndlessLoop() {
        // a closed outline with stray numbers after its Z: the parser kept closing the path, forever
        val drawn = StringBuilder()
        val parser = PathParser()
        parser.setPathHandler(object : PathHandler {
            override fun moveTo(x: Float, y: Float) { drawn.append("M") }
            override fun lineTo(x: Float, y: Float) { drawn.append("L") }
            override fun quadTo(x1: Float, y1: Float, x: Float, y: Float) { drawn.append("Q") }
            override fun cubicTo(x1: Float, y1: Float, x2: Float, y2: Float, x: Float, y: Float) { drawn.append("C") }
            override fun close() { check("Z" !in drawn) { "closed again after $drawn" }; drawn.append("Z") }
        })
        assertThrows(PathParseException::class.java) { parser.parse("M0 0 L10 0 L10 10 Z 5 5") }
        // What came before the stray numbers still reaches the handler, with a single close.
        assertEquals("MLLZ", drawn.toString())
    }
}
