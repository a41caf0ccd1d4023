package com.zoho.crm.analytics.utils.presentation.orientation

import android.content.Context
import com.zoho.crm.analyticslibrary.R

/**
 * Declaration order matters. Each check compares the device_orientation integer resource with an
 * ordinal (0 mobile portrait, 1 mobile landscape, 2 tablet portrait, 3 tablet landscape), so
 * reordering these constants changes what each resource value means.
 */
enum class DeviceOrientation {
    MOBILE_PORTRAIT,
    MOBILE_LANDSCAPE,
    TABLET_PORTRAIT,
    TABLET_LANDSCAPE;

    companion object {

        /**
         * Check the device is mobile in landscape or not
         */
        fun isMobileLandscape(context: Context): Boolean = context.resources
            .getInteger(R.integer.device_orientation) == MOBILE_LANDSCAPE.ordinal

        /**
         * Check the device is tablet in portrait or not
         */
        fun isTabletPortrait(context: Context): Boolean = context.resources
            .getInteger(R.integer.device_orientation) == TABLET_PORTRAIT.ordinal

        /**
         * Check the device is tablet in landscape or not
         */
        fun isTabletLandscape(context: Context): Boolean = context.resources
            .getInteger(R.integer.device_orientation) == TABLET_LANDSCAPE.ordinal

        /**
         * Check the device is mobile in portrait or not
         */
        fun isMobilePortrait(context: Context): Boolean = context.resources
            .getInteger(R.integer.device_orientation) == MOBILE_PORTRAIT.ordinal

        /**
         * Check the device is tablet or not
         */
        fun isTablet(context: Context): Boolean {
            // True for resource value 2 or 3. A value outside 0..3 makes every check in this
            // object return false.
            val tabletList = listOf(TABLET_LANDSCAPE.ordinal, TABLET_PORTRAIT.ordinal)
            return tabletList.contains(context.resources.getInteger(R.integer.device_orientation))
        }

        /**
         * Check the device is mobile or not
         */
        fun isMobile(context: Context): Boolean {
            val mobileList = listOf(MOBILE_LANDSCAPE.ordinal, MOBILE_PORTRAIT.ordinal)
            return mobileList.contains(context.resources.getInteger(R.integer.device_orientation))
        }

        /**
         * Check the device is landscape or not
         */
        fun isLandscape(context: Context): Boolean {
            val landscapeList = listOf(MOBILE_LANDSCAPE.ordinal, TABLET_LANDSCAPE.ordinal)
            return landscapeList.contains(context.resources.getInteger(R.integer.device_orientation))
        }

        /**
         * Check the device is portrait or not
         */
        fun isPortrait(context: Context): Boolean {
            val landscapeList = listOf(MOBILE_PORTRAIT.ordinal, TABLET_PORTRAIT.ordinal)
            return landscapeList.contains(context.resources.getInteger(R.integer.device_orientation))
        }
    }
}
