package com.zoho.crm.analyticslibrary.common

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.zoho.crm.analyticslibrary.AnalyticsTestHost
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsInitException
import com.zoho.crm.analyticslibrary.data.CommonDataInteractor
import com.zoho.crm.sdk.android.SdkServerRule
import org.robolectric.Shadows.shadowOf

/**
 * Starts the analytics library as the app does after sign-in (ZCRMAnalyticsSDKSetup on the CRM SDK
 * signed in to org 700001 of the CRM server stand-in) and attaches a module's fragment the way
 * DashboardsActivity does: into a container of an activity, under the module's tag.
 */
object LibraryTestSetup {
    const val ORG = "700001"

    private lateinit var server: SdkServerRule

    /**
     * Starts the library as the library's other tests do (AnalyticsTestHost), failing on an init error.
     * androidx keeps one AndroidViewModelFactory per JVM, holding the Application of the test that made it
     * first; a screen's AndroidViewModel would get that old Application (and its files and Room
     * databases), so each test starts with none, as each process of the app does.
     */
    fun start(server: SdkServerRule) {
        this.server = server
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
        // the VOC cards' charts are kept JVM-wide too (a card whose chart is kept is not fetched again)
        CommonDataInteractor.vocIdsVsCharts.clear()
        val started = AnalyticsTestHost.start(ApplicationProvider.getApplicationContext(), server, ORG)
        if (started is ZCRMAnalyticsInitException) throw AssertionError(started.name)
    }

    /** DashboardsActivity's way of attaching a module's fragment, as the library's other tests do it. */
    fun attach(fragment: Fragment, tag: String): AppCompatActivity = AnalyticsTestHost.attach(fragment, tag)

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The main thread's clock runs on meanwhile, so posted work and the screen's layout passes happen as on a device. */
    fun waitFor(condition: () -> Boolean): Boolean = AnalyticsTestHost.waitFor(condition = condition)

    private fun fragments(fm: androidx.fragment.app.FragmentManager): List<String> =
        fm.fragments.map { "${it.javaClass.simpleName}(${it.tag}, ${it.lifecycle.currentState})" + fragments(it.childFragmentManager).let { c -> if (c.isEmpty()) "" else c.toString() } }

    /** Waits for the condition, failing with what the screen and the server show. */
    fun AppCompatActivity.expect(what: String, condition: () -> Boolean) {
        if (!waitFor(condition)) throw AssertionError(
            "$what\non screen: ${texts(window.decorView)}\nfragments: ${fragments(supportFragmentManager)}\nrequests: ${server.server.requests}"
        )
    }

    fun texts(view: View): List<String> = AnalyticsTestHost.texts(view)

    fun AppCompatActivity.shows(text: String) = texts(window.decorView).any { it == text }

    /** The shown text view whose text is the given one, or starts with it and a space. */
    fun findText(view: View, text: String): TextView? = when {
        !view.isShown -> null
        view is TextView && view.text?.toString()?.let { it == text || it.startsWith("$text ") } == true -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }

    /** Taps the nearest clickable view holding the text, as a finger on the list row would. */
    fun AppCompatActivity.tap(text: String) = tap(window.decorView, text)

    /** The same, within the given view only. */
    fun tap(root: View, text: String) {
        var view: View? = findText(root, text) ?: throw AssertionError("no \"$text\" on screen: ${texts(root)}")
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        // a person takes a moment before a tap (the lists drop taps closer than half a second)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        view!!.performClick()
        idle()
    }
}
