/*
 * Opens the Zia notifications from the Home toolbar's Zia icon and follows them into the anomaly
 * chart, point selection, the Ask Zia chat and the menu animation. Each test starts from
 * dashboards(), clicks zia_icon and builds the ZiaActivity from the intent it started. The chart
 * tests then open ZiaAnomalyActivity from the tapped notification and wait for a shown
 * ChartContainer with data. The chart is checked through its plot objects and shape renderer and,
 * for colour, by recording what it draws on a canvas. With the main looper paused, waits go
 * through await, idle calls or settle.
 */
package com.zoho.crm.analyticsstudio.zia.activity

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.zoho.crm.analyticslibrary.client.exceptions.ZIAInitStatus
import com.zoho.crm.analyticslibrary.client.zia.ZCRMAnalyticsZiaSDK
import com.zoho.zia.ui.ChatActivity
import org.json.JSONObject
import java.io.File
import androidx.constraintlayout.motion.widget.MotionLayout
import chart.view.PlotChartView
import com.zoho.charts.plot.container.ChartContainer
import com.zoho.charts.shape.AbstractShape
import com.zoho.charts.shape.MarkerShape
import com.zoho.charts.shape.PathShape2
import com.zoho.charts.shape.ShapeContainerV
import com.zoho.charts.shape.TextShape
import com.zoho.crm.analyticsstudio.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import java.time.Duration
import start.StartChain.await
import start.StartChain.dashboards
import start.StartChain.find
import start.StartChain.views
import start.StartChain.open
import start.StartChain.started

/** The Zia notifications from the Home toolbar's Zia icon, with the CRM server stand-in's notifications. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class ZiaActivityTest {

    @Test
    fun notificationListOpensTheAnomalyChart() {
        val activity = dashboards()
        activity.requireViewById<View>(R.id.zia_icon).performClick()
        val zia = open<ZiaActivity>(started(activity))
        val title = "Deals closed dropped 40% this week"
        // The notification arrives from the server asynchronously, so the list is polled for its
        // title.
        await("the server's notification") { find(zia.window.decorView, title) != null }
        // its card shows the notification's date (2026-12-14T09:30:00+00:00) as its month and day
        assertTrue(zia.requireViewById<TextView>(R.id.zia_notification_date_view).text.contains("14"))

        find(zia.window.decorView, title)!!.performClick()
        val anomaly = open<ZiaAnomalyActivity>(started(zia))
        // The anomaly screen receives the tapped notification's id as the notification_id extra; 0
        // is the default when it is missing.
        assertEquals(9801L, anomaly.intent.getLongExtra("notification_id", 0))
        // The chart is ready once a shown ChartContainer holds at least one data set.
        await("the anomaly chart") {
            views(anomaly.window.decorView).any { it is ChartContainer && it.isShown && it.chart.data?.dataSets?.isNotEmpty() == true }
        }
        // With data present, the insufficient-data message stays hidden.
        assertFalse(anomaly.requireViewById<View>(R.id.zia_activity_insufficient_data_text_view).isShown)
        // both series are drawn: every point of their lines lies in the plot area
        val chart = views(anomaly.window.decorView).filterIsInstance<ChartContainer>().first().chart
        // Each shape of the line plot is a PathShape2; flattening their segments gives all drawn
        // points, 2 series × 4 days = 8.
        val points = (chart.plotObjects[PlotChartView.PlotType.LINE] as ShapeContainerV).shapeCollection.shapes.flatMap { (it as PathShape2).segments }
        assertTrue(points.size == 8 && points.all { chart.viewPortHandler.contentRect.contains(it.x, it.y) })
        // one value axis, styled by the activity (its title is the detail type); the x axis labels the four days;
        // the anomaly (the last actual point) is drawn in the anomaly colour
        assertEquals(listOf("deals_closed"), chart.yAxisList.map { it.title })
        // The x axis's shape group is the one whose data is that very axis object.
        val xGroup = chart.shapeRenderer.shapeCollection.first { it.data === chart.xAxis }
        // Four text shapes give one label per day.
        assertEquals(4, xGroup.primaryShapes.filterIsInstance<TextShape>().size)
        // the dashed line at the last day is drawn without a second label of that day
        assertTrue((xGroup.groupedShapes.single() as AbstractShape).subShapes.none { (it as? AbstractShape)?.label == "AXIS_LIMITLINE" })
        // The anomaly marker is the last marker of the first series.
        val anomalyPoint = ((chart.plotObjects[PlotChartView.PlotType.LINE] as ShapeContainerV).shapeCollection.shapes[0] as PathShape2)
            .subShapes.filterIsInstance<MarkerShape>().last()
        val colours = mutableListOf<Int>()
        // This Canvas subclass draws nothing itself and only records the paint colour of each
        // circle at the anomaly marker's centre with a positive radius.
        chart.draw(object : Canvas(Bitmap.createBitmap(chart.width, chart.height, Bitmap.Config.ARGB_8888)) {
            override fun drawCircle(cx: Float, cy: Float, radius: Float, paint: Paint) {
                if (cx == anomalyPoint.centerX && cy == anomalyPoint.centerY && radius > 0) colours.add(paint.color)
            }
        })
        assertTrue(colours.isNotEmpty())
        // At least one such circle must be drawn, and every one in ziaAnomalyAnomalyColor.
        assertEquals(setOf(anomaly.getColor(R.color.ziaAnomalyAnomalyColor)), colours.toSet())
    }

    @Test
    fun tappingAPointSelectsItAndShowsItsValues() {
        val activity = dashboards()
        activity.requireViewById<View>(R.id.zia_icon).performClick()
        val zia = open<ZiaActivity>(started(activity))
        await("the server's notification") { find(zia.window.decorView, "Deals closed dropped 40% this week") != null }
        find(zia.window.decorView, "Deals closed dropped 40% this week")!!.performClick()
        val anomaly = open<ZiaAnomalyActivity>(started(zia))
        await("the anomaly chart") {
            views(anomaly.window.decorView).any { it is ChartContainer && it.isShown && it.chart.data?.dataSets?.isNotEmpty() == true }
        }
        val chart = views(anomaly.window.decorView).filterIsInstance<ChartContainer>().first().chart
        // Index 1 of the series' four markers lies at neither end of the line.
        val point = ((chart.plotObjects[PlotChartView.PlotType.LINE] as ShapeContainerV).shapeCollection.shapes[0] as PathShape2)
            .subShapes.filterIsInstance<MarkerShape>()[1]
        // a point inside the line: the Zia touch handler highlights it, then the default tap tells the screen
        fun touch(action: Int) = chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, point.centerX, point.centerY, 0))
        touch(MotionEvent.ACTION_DOWN)
        touch(MotionEvent.ACTION_UP)
        // The tap's result is posted, so the paused main looper is run before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        // The selection must hold exactly that marker's entry, and the view model must have
        // tooltip data.
        assertEquals(listOf(point.data), chart.lastSelectedEntries)
        assertTrue(anomaly.mViewModel.toolTipData.value != null)
    }

    @Test
    fun askZiaOpensTheChatThatTheZiaServerAnswers() {
        val activity = dashboards()
        activity.requireViewById<View>(R.id.zia_icon).performClick()
        val zia = open<ZiaActivity>(started(activity))
        // isZiaInitialized may throw before Zia is set up; runCatching counts that as not started
        // yet.
        await("Zia to start for the org") { runCatching { ZCRMAnalyticsZiaSDK.getInstance().isZiaInitialized() }.getOrNull() == ZIAInitStatus.SUCCESS }

        zia.requireViewById<View>(R.id.ziaActiveBtn).performClick()
        val chat = open<ChatActivity>(started(zia))
        // The typed text is the first sample sentence of the zohocrm skill in zia.json, which also
        // holds its expected reply.
        val sentence = JSONObject(File("stubs/zia/data/zia.json").readText()).getJSONObject("skills").getJSONObject("zohocrm")
            .getJSONArray("sample_sentences").getJSONObject(0)
        chat.requireViewById<EditText>(R.id.zia_chat_input).setText(sentence.getString("label"))
        chat.requireViewById<View>(R.id.zia_chat_send).performClick()

        val messages = chat.requireViewById<ViewGroup>(R.id.zia_chat_messages)
        fun texts() = views(messages).filterIsInstance<TextView>().map { it.text.toString() }
        // The message texts are re-read on each poll; both the sent label and the reply must
        // appear.
        await("Zia's reply") { sentence.getString("reply") in texts() }
        assertTrue(sentence.getString("label") in texts())
    }

    @Test
    fun theAskZiaMenuSceneShowsAndHidesTheChatAndCallButtons() {
        val activity = dashboards()
        activity.requireViewById<View>(R.id.zia_icon).performClick()
        val zia = open<ZiaActivity>(started(activity))
        val root = zia.requireViewById<MotionLayout>(R.id.zia_activity_content_layout)
        val chat = zia.requireViewById<View>(R.id.ziaChatBtn)
        // The scene starts at its start state with the chat button fully transparent.
        assertEquals(R.id.start, root.currentState)
        assertEquals(0f, chat.alpha)
        // the scene's frames are worked out as the layout draws, by the system's clock
        fun settle() = repeat(8) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            root.draw(Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)))
        }
        // what openZiaMenu and closeZiaMenu run
        root.transitionToEnd()
        settle()
        // At the end state the chat button and the call label are opaque.
        assertEquals(R.id.end, root.currentState)
        assertEquals(1f, chat.alpha)
        assertEquals(1f, zia.requireViewById<View>(R.id.ziaCallText).alpha)
        root.transitionToStart()
        settle()
        // Going back to the start makes the chat button transparent again.
        assertEquals(0f, chat.alpha)
    }
}
