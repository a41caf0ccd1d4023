package com.zoho.crm.analyticslibrary.common

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import com.zoho.crm.analyticslibrary.AnalyticsTestHost
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsInitException
import com.zoho.crm.analyticsstudio.FrameworkInitCallback
import androidx.fragment.app.FragmentActivity
import com.zoho.accounts.zohoaccounts.IAMErrorCodes
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import com.zoho.accounts.zohoaccounts.IAMToken
import com.zoho.accounts.zohoaccounts.IAMTokenCallback
import com.zoho.crm.analyticsstudio.ZohoCRMAnalytics
import com.zoho.crm.analyticsstudio.controller.IAMSDKManager
import com.zoho.crm.analyticsstudio.controller.ZCRMAnalyticsSDKSetup
import com.zoho.crm.sdk.android.SdkServerRule
import com.zoho.crm.sdk.android.authorization.ZCRMSDKClient
import com.zoho.crm.sdk.android.awaitTask
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/**
 * Starts the analytics library as the app does after sign-in (ZCRMAnalyticsSDKSetup on the CRM SDK
 * signed in to org 700001 of the CRM server stand-in) and attaches a module's fragment the way
 * DashboardsActivity does: into a container of an activity, under the module's tag.
 */
object LibraryTestSetup {
    const val ORG = "700001"

    private lateinit var server: SdkServerRule

    fun start(server: SdkServerRule) {
        this.server = server
        awaitTask { ZCRMSDKClient.getInstance().notifyLogin(ORG, server.server.baseUrl, it) }
        val context = ApplicationProvider.getApplicationContext<Application>()
        // what the sign-in screen leaves: Apptics started, the user signed in through the sign-in SDK
        (context as ZohoCRMAnalytics).initApptics()
        System.setProperty(IAMOAuth2SDK.KEY_EMAIL, "ava@northwind.test")
        System.setProperty(IAMOAuth2SDK.KEY_TOKEN, SdkServerRule.TOKEN)
        System.setProperty(IAMOAuth2SDK.KEY_SERVER, server.server.baseUrl)
        IAMOAuth2SDK.getInstance(context).showLoginScreen(Robolectric.buildActivity(FragmentActivity::class.java).setup().get(), object : IAMTokenCallback() {
            override fun onTokenFetchInitiated() {}
            override fun onTokenFetchComplete(token: IAMToken) {}
            override fun onTokenFetchFailed(error: IAMErrorCodes) = throw AssertionError(error.name)
        })
        IAMSDKManager.getInstance(context)
        val done = CompletableFuture<Unit>()
        ZCRMAnalyticsSDKSetup.setup(context, ZCRMSDKClient.getInstance(), object : FrameworkInitCallback {
            override fun onCompleted(config: ZCRMAnalyticsSDKSetup) { done.complete(Unit) }
            override fun onFailed(exception: ZCRMAnalyticsInitException) { done.completeExceptionally(AssertionError(exception.name)) }
        }) {
            portalId = ORG
            apiBaseURL = server.server.baseUrl
        }
        idle()
        done.get(20, TimeUnit.SECONDS)
    }

    /** DashboardsActivity's way of attaching a module's fragment, as the library's other tests do it. */
    fun attach(fragment: Fragment, tag: String): AppCompatActivity = AnalyticsTestHost.attach(fragment, tag)

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun waitFor(condition: () -> Boolean): Boolean {
        repeat(200) {
            idle()
            if (condition()) return true
            Thread.sleep(50)
        }
        return false
    }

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
