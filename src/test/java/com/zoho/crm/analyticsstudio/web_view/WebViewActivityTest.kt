package com.zoho.crm.analyticsstudio.web_view

import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.zoho.crm.analyticsstudio.R
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.client.configs.WidgetInfo
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import start.StartChain
import start.StartChain.await
import start.StartChain.dashboards
import start.StartChain.find
import start.StartChain.findView
import start.StartChain.open
import start.StartChain.started
import java.io.File

/**
 * A home page's web widget of the CRM server stand-in's data, opened through the widget handler the app
 * gives the analytics library (the Home page's card tap hands its widget to it).
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class WebViewActivityTest {

    @Test
    fun widgetLoadsItsUrl() {
        val activity = dashboards()
        val widget = JSONObject(File("stubs/crm-server/data/crm.json").readText())
            .getJSONObject("orgs").getJSONObject("700001").getJSONArray("widgets").getJSONObject(0)
        val url = widget.getString("base_url") + widget.getString("start_url")
        val info = WidgetInfo(widget.getLong("widgets_id"), WidgetInfo.Type.HOME_PAGE_DASHBOARD, WidgetInfo.HostType.INTERNAL,
            url, widget.getString("name"), 9601L, 96013L, true, widget.getString("description"))

        ZCRMAnalyticsSDK.getInstance().mConfigs.featureConfigs.customWidgetHandler.openWidget(activity, info)

        val intent = started(activity)
        assertEquals(WebViewActivity::class.java.name, intent.component?.className)
        assertEquals(url, intent.getStringExtra("WEB_URL"))
        val web = open<WebViewActivity>(intent)
        assertEquals(url, shadowOf(findView<WebView>(web.window.decorView)!!).lastLoadedUrl)
        // the toolbar's back arrow, beside the widget's name, closes the web view
        val toolbar = web.requireViewById<androidx.appcompat.widget.Toolbar>(R.id.tool_bar)
        assertEquals(info.name, web.requireViewById<android.widget.TextView>(R.id.tool_bar_title).text.toString())
        assertEquals(toolbar, web.requireViewById<android.view.View>(R.id.tool_bar_title).parent)
        StartChain.views(toolbar).single { it.contentDescription == toolbar.navigationContentDescription }.performClick()
        assertTrue(web.isFinishing)
    }

    @Test
    fun homeCardsOpenButtonOpensTheWidgetThatTheWebViewKeeps() {
        val activity = dashboards()
        val label = activity.getString(R.string.open_widget)
        // the widget is the Home page's third card; the scroll is asked again until the cards have loaded
        val cards = activity.requireViewById<RecyclerView>(R.id.components_recycler_view)
        await("the widget card") { cards.scrollToPosition(2); find(activity.window.decorView, label) != null }
        find(activity.window.decorView, label)!!.performClick()

        val intent = started(activity)
        assertEquals(WebViewActivity::class.java.name, intent.component?.className)
        val web = open<WebViewActivity>(intent)
        val view = findView<WebView>(web.window.decorView)!!
        // the widget's page stays in the web view, which keeps https pages only
        val page = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(intent.getStringExtra("WEB_URL"))
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        assertFalse(shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, page))
    }
}
