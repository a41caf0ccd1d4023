/*
 * Hosts OnboardingScreen in a bare activity, finds its pager and the Skip button by walking the
 * view tree, then jumps to the last page to check the relabel and the sign-in callback.
 */
package com.zoho.crm.analyticsstudio.view

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.zoho.crm.analyticsstudio.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The onboarding screen shows its four pages and turns Skip into the sign-in button on the last one. */
@RunWith(RobolectricTestRunner::class)
class OnboardingScreenTest {

    /**
     * Depth-first with the root first, so every descendant is listed once. A non-ViewGroup
     * contributes only itself.
     */
    private fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    @Test
    fun showsItsPagesAndSignsInFromTheLastPage() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var signIns = 0
        // The callback only counts calls, so the click's effect can be asserted as a number.
        val screen = OnboardingScreen(activity, "Skip", "Sign in") { signIns++ }
        activity.setContentView(screen)
        // Runs queued main-thread work so the pager's pages exist before the tree is searched.
        shadowOf(Looper.getMainLooper()).idle()

        val pager = views(screen).filterIsInstance<ViewPager>().single()
        assertEquals(4, pager.adapter!!.count)
        assertNotNull(views(pager).filterIsInstance<TextView>().find { it.text == activity.getString(R.string.onBoardingTitle1) })
        val button = views(screen).filterIsInstance<TextView>().single { it.text == "Skip" }

        // Index 3 is the last of the four pages (0 to 3).
        pager.currentItem = 3
        // Lets the page change be handled before the button's text is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Sign in", button.text)
        button.performClick()
        assertEquals(1, signIns)
    }
}
