package com.zoho.crm.forecasts.presentation

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import com.zoho.crm.forecasts.ForecastTestSetup
import com.zoho.crm.forecasts.configs.ZCRMForecastSDK
import com.zoho.crm.forecasts.presentation.fragments.ForecastHierarchyFragment
import com.zoho.crm.sdk.android.SdkServerRule
import com.zoho.crm.sdk.android.authorization.ZCRMSDKClient
import com.zoho.crm.sdk.android.awaitTask
import org.junit.Before
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The forecast screens as the Forecasts module attaches them (ZCRMForecastSDK.getFragment in a
 * container of an activity), against the CRM server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class ForecastJobsTest {
    @get:Rule
    val server = SdkServerRule()

    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()

    /** Signed in to the org, as the shell leaves the SDK before it opens the module. */
    @Before
    fun signIn() = awaitTask { ZCRMSDKClient.getInstance().notifyLogin("700001", server.server.baseUrl, it) }

    private fun attach(fragment: Fragment): AppCompatActivity {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val container = FrameLayout(activity).apply { id = View.generateViewId() }
        activity.setContentView(container)
        activity.supportFragmentManager.beginTransaction().replace(container.id, fragment, "ForecastsFragment").commitNow()
        return activity
    }

    private fun waitFor(condition: () -> Boolean): Boolean {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            Thread.sleep(50)
        }
        return false
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun AppCompatActivity.shows(text: String) = texts(window.decorView).any { it.contains(text) }

    @Test
    fun forecastListShowsTheForecastGroups() {
        ForecastTestSetup.init(context, splitScreen = false)
        val activity = attach(ZCRMForecastSDK.getInstance().getFragment(context)!!)
        assertTrue(waitFor { activity.shows("Sales Revenue") })
    }

    @Test
    @Config(qualifiers = "sw720dp-land")
    fun splitScreenShowsTheSelectedForecastsDetail() {
        ForecastTestSetup.init(context)
        val activity = attach(ZCRMForecastSDK.getInstance().getFragment(context)!!)
        assertTrue(waitFor { activity.shows("Q4 2026") })
    }

    @Test
    fun tappingAForecastCardOpensItsHierarchy() {
        ForecastTestSetup.init(context, splitScreen = false)
        val activity = attach(ZCRMForecastSDK.getInstance().getFragment(context)!!)
        assertTrue(waitFor { activity.shows("Sales Revenue") })
        fun find(view: View): View? = when {
            view is TextView && view.text?.toString() == "Sales Revenue" -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        var card: View? = find(activity.window.decorView)
        while (card != null && !card.hasOnClickListeners()) card = card.parent as? View
        card!!.performClick()
        assertTrue(waitFor {
            activity.supportFragmentManager.findFragmentByTag(ForecastHierarchyFragment::class.java.simpleName)?.isResumed == true
        })
    }
}
