/*
 * Robolectric tests of the feedback screen. Each test starts the core, fakes an active Wi-Fi
 * network with internet capability, and opens the feedback activity from a bare host activity
 * through the library's openFeedback call. It then types a message, taps the submit menu item and
 * reads the row stored in FeedbackRepository. Accounts load, and rows are stored, asynchronously,
 * so the tests wait on a condition before they check. The tests differ in the tracking state,
 * which decides whether the signed-in user's id is kept, and in a saved crash, which must show in
 * diagnostics and in the stored row.
 */
package com.zoho.apptics.feedback.ui

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import com.zoho.apptics.core.Apptics
import com.zoho.apptics.core.TrackingState
import com.zoho.crm.analyticslibrary.AnalyticsTestHost
import com.zoho.crm.analyticsstudio.R
import crashdata.CrashRepository
import crashreport.CrashJsonBuilder
import feedbackcore.FeedbackRepository
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppticsFeedbackActivityTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun startCore() {
        Apptics.init(app)
        // The capabilities are set on the active network, so the screen sees the device as online
        // over Wi-Fi with internet access.
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    /**
     * The launch intent is taken from the host without starting it; the activity is then built
     * from that intent and used only once its accounts list is filled.
     */
    private fun openFeedback(): AppticsFeedbackActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        Apptics.openFeedback(host, reportBug = false)
        val intent = shadowOf(host).nextStartedActivity!!
        val feedback = Robolectric.buildActivity(AppticsFeedbackActivity::class.java, intent).setup().get()
        waitFor { feedback.viewModel.accountsList.isNotEmpty() }
        return feedback
    }

    /**
     * Throws IllegalStateException with "timed out" when the host's wait gives up before the
     * condition holds.
     */
    private fun waitFor(condition: () -> Boolean) = check(AnalyticsTestHost.waitFor(condition = condition)) { "timed out" }

    @Test
    fun typedFeedbackIsStoredForSendingWithTheSignedInUser() {
        Apptics.setUser("ann@example.com")
        Apptics.setTrackingState(TrackingState.USAGE_AND_CRASH_TRACKING_WITH_PII)
        val activity = openFeedback()

        activity.findViewById<EditText>(R.id.feedbackMessage)!!.setText("The funnel chart is empty")
        shadowOf(activity).clickMenuItem(R.id.submit)

        // Submitting closes the screen.
        assertTrue(activity.isFinishing)
        val repository = FeedbackRepository.get(app)
        waitFor { repository.rows().isNotEmpty() }
        val row = repository.rows().single()
        assertEquals("The funnel chart is empty", row.getJSONObject("feedback").getString("report"))
        assertEquals("ann@example.com", row.getString("userId"))
        // With reportBug false, the stored type is "1".
        assertEquals("1", row.getJSONObject("feedback").getString("type"))
    }

    @Test
    fun feedbackStaysAnonymousWhenOnlyCrashesAreTrackedWithoutTheUser() {
        Apptics.setUser("ann@example.com")
        // A user is set, but under crash-only tracking without PII the stored userId is JSON null.
        Apptics.setTrackingState(TrackingState.ONLY_CRASH_TRACKING_WITHOUT_PII)
        val activity = openFeedback()

        activity.findViewById<EditText>(R.id.feedbackMessage)!!.setText("The funnel chart is empty")
        shadowOf(activity).clickMenuItem(R.id.submit)
        val repository = FeedbackRepository.get(app)
        waitFor { repository.rows().isNotEmpty() }
        assertEquals(JSONObject.NULL, repository.rows().single().get("userId"))
    }

    @Test
    fun crashReportsOfTheCoreAreShownAndSent() {
        // A crash is saved before the screen opens, so the screen lists it.
        CrashRepository.get(app).saveCrash(CrashJsonBuilder.buildExceptionJson(IllegalStateException("no chart"), null), 0L)
        val activity = openFeedback()

        // The crash reports button starts the diagnostics activity; its intent is built into that
        // activity here.
        activity.findViewById<android.view.View>(R.id.crashReportsButton)!!.performClick()
        val diagnosticsIntent = shadowOf(activity).nextStartedActivity
        val diagnostics = Robolectric.buildActivity(AppticsFeedbackDiagnosticsActivity::class.java, diagnosticsIntent).setup().get()
        // Diagnostics begin with a section header, and some entry holds the exception's message.
        assertTrue(diagnostics.viewModel.logs.first().isSection)
        assertTrue(diagnostics.viewModel.logs.any { it.text.contains("no chart") })

        activity.findViewById<EditText>(R.id.feedbackMessage)!!.setText("It crashed")
        shadowOf(activity).clickMenuItem(R.id.submit)
        val repository = FeedbackRepository.get(app)
        waitFor { repository.rows().isNotEmpty() }
        val row: JSONObject = repository.rows().single()
        // The stored row carries the crash text in its diagnostics, and without a user its userId
        // is JSON null.
        assertTrue(row.getString("diagnostics").contains("no chart"))
        assertEquals(JSONObject.NULL, row.get("userId"))
    }
}
