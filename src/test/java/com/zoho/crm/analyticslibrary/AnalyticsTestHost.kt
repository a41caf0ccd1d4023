package com.zoho.crm.analyticslibrary

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.zoho.accounts.zohoaccounts.IAMErrorCodes
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import com.zoho.accounts.zohoaccounts.IAMToken
import com.zoho.accounts.zohoaccounts.IAMTokenCallback
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsInitException
import com.zoho.crm.analyticsstudio.FrameworkInitCallback
import com.zoho.crm.analyticsstudio.ZohoCRMAnalytics
import com.zoho.crm.analyticsstudio.controller.IAMSDKManager
import com.zoho.crm.analyticsstudio.controller.ZCRMAnalyticsSDKSetup
import com.zoho.crm.sdk.android.SdkServerRule
import com.zoho.crm.sdk.android.authorization.ZCRMSDKClient
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.time.Duration
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/**
 * The app as the library's host: the user signed in through the sign-in stand-in, the library started
 * through the app's ZCRMAnalyticsSDKSetup for a portal of the CRM server stand-in, and the app's
 * record hand-off recorded; screens are attached to an activity as DashboardsActivity attaches them.
 */
object AnalyticsTestHost {
    val selectedRecords = mutableListOf<Pair<String, Long>>()

    /**
     * The device is online, as a device on a network reports it: its active network has validated internet
     * (the library checks the internet capability, the forecasts the validated one). Robolectric keeps the
     * network state for the whole process, so every context's ConnectivityManager sees it. Not [connected], the
     * device has no network at all, as a device without one reports it.
     */
    fun online(context: Context, connected: Boolean = true) {
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        if (!connected) {
            shadowOf(connectivity).setActiveNetworkInfo(null)
            shadowOf(connectivity).clearAllNetworks()
            return
        }
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    fun signIn(context: Context, server: SdkServerRule) {
        online(context)
        (context.applicationContext as ZohoCRMAnalytics).initApptics()
        System.setProperty(IAMOAuth2SDK.KEY_EMAIL, "ava@northwind.test")
        System.setProperty(IAMOAuth2SDK.KEY_TOKEN, SdkServerRule.TOKEN)
        System.setProperty(IAMOAuth2SDK.KEY_SERVER, server.server.baseUrl)
        IAMOAuth2SDK.getInstance(context).showLoginScreen(null, object : IAMTokenCallback() {
            override fun onTokenFetchComplete(token: IAMToken) {}
            override fun onTokenFetchInitiated() {}
            override fun onTokenFetchFailed(errorCode: IAMErrorCodes) {}
        })
        IAMSDKManager.getInstance(context)
    }

    /** Starts the library as the app does; the answer is the setup or the init exception. */
    fun start(context: Context, server: SdkServerRule, portalId: String = "700001"): Any {
        signIn(context, server)
        selectedRecords.clear()
        val result = CompletableFuture<Any>()
        ZCRMAnalyticsSDKSetup.setup(context, ZCRMSDKClient.getInstance(context), object : FrameworkInitCallback {
            override fun onCompleted(config: ZCRMAnalyticsSDKSetup) { result.complete(config) }
            override fun onFailed(exception: ZCRMAnalyticsInitException) { result.complete(exception) }
        }) {
            this.portalId = portalId
            onRecordSelected = { module, id -> selectedRecords += module to id }
        }
        waitFor { result.isDone }
        return result.get(1, TimeUnit.SECONDS)
    }

    fun attach(fragment: Fragment, tag: String? = null): AppCompatActivity {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(com.zoho.crm.analyticsstudio.R.style.AnalyticsAppTheme_Default)
        val activity = controller.setup().get()
        val container = FrameLayout(activity).apply { id = View.generateViewId() }
        activity.setContentView(container)
        activity.supportFragmentManager.beginTransaction().replace(container.id, fragment, tag).commitNow()
        return activity
    }

    /** Lets the main thread's clock run on (posted and delayed work) until [condition] holds, [turns] of 50 ms (15 s unless told). */
    fun waitFor(turns: Int = 300, condition: () -> Boolean): Boolean {
        repeat(turns) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return true
            Thread.sleep(50)
        }
        return false
    }

    /** Waits for [condition]; fails with the texts on [root] when it does not come. */
    fun check(root: View, condition: () -> Boolean) {
        if (!waitFor(condition = condition)) throw AssertionError("on screen: " + texts(root))
    }

    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun View.shows(text: String) = texts(this).any { it.contains(text) }

    fun <T : View> find(view: View, type: Class<T>): List<T> = buildList {
        if (type.isInstance(view)) add(type.cast(view))
        if (view is ViewGroup) for (i in 0 until view.childCount) addAll(find(view.getChildAt(i), type))
    }

    /** Taps the shown view labelled [text] (its nearest clickable ancestor), as a user would. */
    fun clickText(root: View, text: String): Boolean {
        val label = find(root, TextView::class.java).firstOrNull { it.isShown && it.text?.toString()?.trim() == text } ?: return false
        var view: View? = label
        while (view != null && !view.isClickable) view = view.parent as? View
        return (view ?: label).performClick()
    }

    /**
     * What the word cloud's layout page does in a browser (Robolectric's WebView runs no script): the layout script
     * (getPrepareData) that [web] last evaluated is answered once (the callbacks answered are kept in [answered]) with its
     * words placed as its page places them: sized by their values between the sizes it is given, here one under another
     * down the frame's middle.
     */
    fun answerLayoutScript(web: WebView, answered: MutableSet<Any>) = shadowOf(web).run {
        val callback = lastEvaluatedJavascriptCallback
        if (!lastEvaluatedJavascript.orEmpty().startsWith("getPrepareData(") || callback == null || !answered.add(callback)) return@run
        val input = JSONObject(lastEvaluatedJavascript.substringAfter("JSON.stringify(").substringBeforeLast("))"))
        val config = input.getJSONObject("config")
        val frame = config.getJSONObject("frame")
        val sets = input.getJSONArray("data")
        val words = (0 until sets.length()).flatMap { s -> sets.getJSONArray(s).let { set -> (0 until set.length()).map { set.getJSONArray(it) } } }
        val (min, max) = config.getDouble("dataMin") to config.getDouble("dataMax")
        callback.onReceiveValue(JSONArray(words.sortedByDescending { it.getDouble(1) }.mapIndexed { i, word ->
            JSONObject().put("text", word.getString(0)).put("setIndex", word.getInt(2)).put("entryIndex", word.getInt(3))
                .put("x", frame.getDouble("x") + frame.getDouble("width") / 2).put("y", frame.getDouble("y") + frame.getDouble("height") * (i + 1) / (words.size + 1))
                .put("fontSize", config.getDouble("minSize") + (if (max > min) (word.getDouble(1) - min) / (max - min) else 1.0) * (config.getDouble("maxSize") - config.getDouble("minSize")))
                .put("fontFamily", config.getJSONArray("fontFamily").optString(word.getInt(2), "null")).put("rotation", 0)
        }).toString())
    }
}
