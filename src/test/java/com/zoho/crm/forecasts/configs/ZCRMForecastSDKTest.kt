/*
 * Checks which fragment getFragment returns: the preview list on the default screen, and on a
 * sw720dp landscape screen the split-screen fragment unless the host's config turns split screen
 * off.
 */
package com.zoho.crm.forecasts.configs

import androidx.test.core.app.ApplicationProvider
import com.zoho.crm.forecasts.ForecastTestSetup
import com.zoho.crm.forecasts.presentation.fragments.ForecastPreviewListFragment
import com.zoho.crm.forecasts.presentation.fragments.ForecastSplitScreenFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The fragment the Forecasts module attaches: the preview list on a phone, list and detail on a tablet. */
@RunWith(RobolectricTestRunner::class)
class ZCRMForecastSDKTest {
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Test
    fun phoneGetsThePreviewList() {
        assertTrue(ForecastTestSetup.init(context).getFragment(context) is ForecastPreviewListFragment)
    }

    @Test
    @Config(qualifiers = "sw720dp-land")
    fun tabletGetsTheSplitScreenUnlessTheHostTurnsItOff() {
        // init runs twice in one test, and the latest config decides the fragment; with
        // splitScreen false the tablet still gets the preview list.
        assertTrue(ForecastTestSetup.init(context).getFragment(context) is ForecastSplitScreenFragment)
        assertTrue(ForecastTestSetup.init(context, splitScreen = false).getFragment(context) is ForecastPreviewListFragment)
    }
}
