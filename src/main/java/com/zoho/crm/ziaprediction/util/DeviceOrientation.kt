package com.zoho.crm.ziaprediction.util

import android.content.Context
import com.zoho.crm.analyticslibrary.R

/**
 * Enum persisting the orientation of the device(Mobile - Portrait(0) / Landscape(1),
 * Tablet - Portrait(2) / Landscape(3))
 */
internal enum class DeviceOrientation {
    MOBILE_PORTRAIT,
    MOBILE_LANDSCAPE,
    TABLET_PORTRAIT,
    TABLET_LANDSCAPE;

    companion object {
        /**
         * Check the current device is mobile or not
         */
        fun isMobile(context: Context): Boolean {
            // The resource integer is compared with ordinals, so the entry order must match
            // resource values 0 to 3. Reordering the entries breaks both checks.
            return listOf(
                MOBILE_LANDSCAPE.ordinal, MOBILE_PORTRAIT.ordinal
            ).contains(context.resources.getInteger(R.integer.device_orientation))
        }

        /**
         * Check the current device is tablet or not
         */
        fun isTablet(context: Context): Boolean {
            // A resource value outside 0 to 3 makes both isMobile and isTablet false.
            return listOf(
                TABLET_LANDSCAPE.ordinal, TABLET_PORTRAIT.ordinal
            ).contains(context.resources.getInteger(R.integer.device_orientation))
        }
    }
}
