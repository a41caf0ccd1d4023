/*
 * Checks, under Robolectric, that the analytics settings screen shows the stored Apptics tracking
 * state in its switches and writes a new state back when they are tapped. Each test sets a state
 * with Apptics.setTrackingState before the activity is built and set up, so the views read that
 * state when created. After each click the test reads Apptics.trackingState to see what the screen
 * saved.
 */
package com.zoho.apptics.ui

import android.app.Application
import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.SwitchCompat
import androidx.test.core.app.ApplicationProvider
import com.zoho.apptics.core.Apptics
import com.zoho.apptics.core.TrackingState
import com.zoho.crm.analyticsstudio.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppticsAnalyticsSettingsActivityTest {

    /**
     * Runs before every test, so the Apptics core is initialised before any test sets a tracking
     * state or builds the activity.
     */
    @Before
    fun startCore() {
        Apptics.init(ApplicationProvider.getApplicationContext())
    }

    @Test
    fun switchesShowTheStoredConsentAndSaveTheNewOne() {
        // The stored state is crash-only without PII, so the crash switch should start on and the
        // usage switch off.
        Apptics.setTrackingState(TrackingState.ONLY_CRASH_TRACKING_WITHOUT_PII)
        val activity = Robolectric.buildActivity(AppticsAnalyticsSettingsActivity::class.java).setup().get()
        val crash = activity.findViewById<SwitchCompat>(R.id.trackingSwitch)!!
        val usage = activity.findViewById<SwitchCompat>(R.id.sessionSwitch)!!
        val userId = activity.findViewById<AppCompatCheckBox>(R.id.checkBox)!!
        assertTrue(crash.isChecked)
        assertFalse(usage.isChecked)

        // Clicks build on each other: usage on with crash on gives
        // USAGE_AND_CRASH_TRACKING_WITHOUT_PII, then ticking the user-id box turns that into the
        // WITH_PII state.
        usage.performClick()
        assertEquals(TrackingState.USAGE_AND_CRASH_TRACKING_WITHOUT_PII, Apptics.trackingState)
        userId.performClick()
        assertEquals(TrackingState.USAGE_AND_CRASH_TRACKING_WITH_PII, Apptics.trackingState)
    }

    @Test
    fun settingsOpenBeforeAnyConsentWasGiven() {
        // With no consent stored yet, the screen still opens and shows crash tracking on and usage
        // tracking off.
        Apptics.setTrackingState(TrackingState.UNKNOWN)
        val activity = Robolectric.buildActivity(AppticsAnalyticsSettingsActivity::class.java).setup().get()
        assertTrue(activity.findViewById<SwitchCompat>(R.id.trackingSwitch)!!.isChecked)
        assertFalse(activity.findViewById<SwitchCompat>(R.id.sessionSwitch)!!.isChecked)
    }

    @Test
    fun turningEverythingOffHidesTheUserIdOption() {
        // Starting from usage-only with PII, turning usage off leaves nothing tracked, so the
        // state becomes NO_TRACKING and the session group is hidden.
        Apptics.setTrackingState(TrackingState.ONLY_USAGE_TRACKING_WITH_PII)
        val activity = Robolectric.buildActivity(AppticsAnalyticsSettingsActivity::class.java).setup().get()
        activity.findViewById<SwitchCompat>(R.id.sessionSwitch)!!.performClick()
        assertEquals(TrackingState.NO_TRACKING, Apptics.trackingState)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.sessionGroup)!!.visibility)
    }
}
