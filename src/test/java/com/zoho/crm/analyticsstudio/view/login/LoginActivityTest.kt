/*
 * Covers LoginActivity's first screen: onboarding with its sign-in button and drawn page
 * indicator, the offline sign-in toast, and the application's setLocale. Each test begins with
 * StartChain.newProcess() run by the @Before method.
 */
package com.zoho.crm.analyticsstudio.view.login

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.zoho.crm.analyticslibrary.AnalyticsTestHost
import com.zoho.crm.analyticsstudio.R
import com.zoho.crm.analyticsstudio.ZohoCRMAnalytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import start.StartChain
import org.junit.Assert.assertNotEquals
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    @Before
    fun newProcess() = StartChain.newProcess()

    /**
     * Collects TextViews in tree order, descending through ViewGroups. Any other view contributes
     * nothing.
     */
    private fun texts(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    fun firstLaunchShowsOnboardingAndSignIn() {
        val app = ApplicationProvider.getApplicationContext<ZohoCRMAnalytics>()
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val onboarding = activity.requireViewById<OnBoardingScreenLayout>(R.id.on_boarding_screen_view)
        assertTrue(onboarding.isShown)

        val signIn = onboarding.requireViewById<TextView>(R.id.sign_in_view)
        assertTrue(signIn.isShown)
        assertEquals(app.getString(R.string.zcrma_sign_in), signIn.text.toString())

        // Only visible texts count, so text on other onboarding pages does not match.
        val shown = texts(onboarding).filter { it.isShown }.map { it.text.toString() }
        // The list is the failure message, so a failing run shows what was on screen.
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.onBoardingTitle1)))
        assertTrue(shown.contains(app.getString(R.string.onBoardingMsg1)))

        // the page indicator fades in with the sign-in button, its four bars laid out
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        val indicator = onboarding.binding.pageIndicator
        assertEquals(1f, indicator.alpha)
        // One bar per onboarding page.
        assertEquals(4, indicator.childCount)
        // drawn as the screen draws it: the first bar in the selected colour
        val bar = indicator.getChildAt(0)
        // The bitmap matches the indicator's size, so child coordinates map directly to pixels.
        val bitmap = android.graphics.Bitmap.createBitmap(indicator.width, indicator.height, android.graphics.Bitmap.Config.ARGB_8888)
        indicator.draw(android.graphics.Canvas(bitmap))
        // Samples the centre pixel of the first bar.
        assertEquals(android.graphics.Color.parseColor("#337AE6"), bitmap.getPixel(bar.left + bar.width / 2, bar.top + bar.height / 2))
    }

    @Test
    fun signInWithoutNetworkToastsAndStaysOnOnboarding() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The host is taken offline after the screen has settled and before the click.
        AnalyticsTestHost.online(activity, false)

        activity.requireViewById<TextView>(R.id.sign_in_view).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(activity.getString(R.string.zcrma_unable_to_connect_try_again_later), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.requireViewById<View>(R.id.on_boarding_screen_view).isShown)
        // The activity stays open, so a failed sign-in does not leave the screen.
        assertFalse(activity.isFinishing)
    }

    @Test
    fun setLocaleSwitchesTheApplicationsStrings() {
        val app = ApplicationProvider.getApplicationContext<ZohoCRMAnalytics>()
        // The English value is captured first. The assertion relies on this string having a
        // different French value.
        val english = app.getString(R.string.abc_action_bar_up_description)
        try {
            app.setLocale(Locale("fr", "FR"))
            assertNotEquals(english, app.getString(R.string.abc_action_bar_up_description))
        } finally {
            // Restores the application's locale so later tests read English strings.
            app.setLocale(Locale("en", "US"))
        }
    }
}
