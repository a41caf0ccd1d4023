/*
 * Checks DeviceDisplayType's answers under three Robolectric screen configurations, each chosen
 * per test by its qualifiers: a 360x640dp phone in portrait, a 640x360dp phone in landscape, and a
 * tablet with a 720dp smallest width in landscape.
 */
package com.zoho.crm.analyticslibrary.data

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The device kind the screens lay out for (one or two panes, span counts) comes from the
 * device_display_type resource of the current configuration.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DeviceDisplayTypeTest {

    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @Test
    @Config(qualifiers = "w360dp-h640dp-port")
    fun phoneInPortrait() {
        assertTrue(DeviceDisplayType.isMobilePortrait(context))
        // A portrait screen that is 360dp wide must not also count as a tablet.
        assertFalse(DeviceDisplayType.isTablet(context))
        assertTrue(DeviceDisplayType.isPortrait(context))
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    fun phoneInLandscape() {
        assertTrue(DeviceDisplayType.isMobileLandscape(context))
        assertTrue(DeviceDisplayType.isLandscape(context))
    }

    @Test
    @Config(qualifiers = "sw720dp-w1280dp-h800dp-land")
    fun tabletInLandscape() {
        // The tablet here is set by its sw720dp qualifier, not only by its 1280dp width.
        assertTrue(DeviceDisplayType.isTabletLandscape(context))
        assertTrue(DeviceDisplayType.isTablet(context))
        // The tablet must not also pass as a mobile device, so the two checks exclude each other
        // in this configuration.
        assertFalse(DeviceDisplayType.isMobile(context))
    }
}
