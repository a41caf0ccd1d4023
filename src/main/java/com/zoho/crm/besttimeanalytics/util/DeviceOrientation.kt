/*
 * Classifies the device as mobile or tablet by comparing an integer resource with the ordinals of
 * this enum's constants.
 */
package com.zoho.crm.besttimeanalytics.util

import android.content.Context

import com.zoho.crm.besttimeanalytics.AppResourceIds

internal enum class DeviceOrientation {
    MOBILE_PORTRAIT,
    MOBILE_LANDSCAPE,
    TABLET_PORTRAIT,
    TABLET_LANDSCAPE;

    companion object {

        fun isMobile(context: Context): Boolean {
            // The resource must hold an ordinal: 0 or 1 means mobile and 2 or 3 means tablet.
            // Reordering the constants changes the result, and any other value makes both checks
            // false.
            val deviceOrientationId = context.resources.getInteger(AppResourceIds.integer.device_orientation)
            return deviceOrientationId in listOf(MOBILE_LANDSCAPE.ordinal, MOBILE_PORTRAIT.ordinal)
        }

        fun isTablet(context: Context): Boolean {
            val deviceOrientationId = context.resources.getInteger(AppResourceIds.integer.device_orientation)
            return deviceOrientationId in listOf(TABLET_LANDSCAPE.ordinal, TABLET_PORTRAIT.ordinal)
        }

    }

}
