package com.zoho.crm.analyticslibrary.data

import android.content.Context
import com.zoho.crm.analyticslibrary.R

/**
 * The device_display_type integer resource stores one of these ordinals, so reordering or
 * inserting constants changes what every helper below reports.
 */
enum class DeviceDisplayType{

    /*
     * these are generic entities which can be used for all the components
     */

    MOBILE_PORTRAIT, MOBILE_LANDSCAPE, TABLET_PORTRAIT, TABLET_LANDSCAPE;


    /**
     * Each helper reads the resource again on every call. A value outside 0..3 makes all of them
     * return false. A landscape or portrait check combines the mobile and tablet ordinals, e.g.
     * isLandscape accepts 1 or 3.
     */
    companion object {


        /*
        * helper function
        * returns true if context is landscape
        */
        fun isLandscape(context: Context) = arrayOf(MOBILE_LANDSCAPE.ordinal, TABLET_LANDSCAPE.ordinal).contains(context.resources.getInteger(R.integer.device_display_type))

        /*
        * helper function
        * returns true if context is a mobile device
        */
        fun isMobile(context: Context) = arrayOf(MOBILE_LANDSCAPE.ordinal, MOBILE_PORTRAIT.ordinal).contains(context.resources.getInteger(R.integer.device_display_type))

        /*
       * helper function
       * returns true if context is mobile in landscape orientation
       */fun isMobileLandscape(context: Context) = context.resources.getInteger(R.integer.device_display_type) == MOBILE_LANDSCAPE.ordinal

        /*
       * helper function
       * returns true if context is mobile in portrait orientation
       */
        fun isMobilePortrait(context: Context) = context.resources.getInteger(R.integer.device_display_type) == MOBILE_PORTRAIT.ordinal

        /*
        * helper function
        * returns true if context is portrait orientation
        */
        fun isPortrait(context: Context) = arrayOf(MOBILE_PORTRAIT.ordinal, TABLET_PORTRAIT.ordinal).contains(context.resources.getInteger(R.integer.device_display_type))

        /*
        * helper function
        * returns true if context is tablet
        */
        fun isTablet(context: Context) = arrayOf(TABLET_LANDSCAPE.ordinal, TABLET_PORTRAIT.ordinal).contains(context.resources.getInteger(R.integer.device_display_type))

        /*
      * helper function
      * returns true if context is tablet in landscape orientation
      */fun isTabletLandscape(context: Context) = context.resources.getInteger(R.integer.device_display_type) == TABLET_LANDSCAPE.ordinal

        /*
        * helper function
        * returns true if context is tablet in portrait orientation
        */
        fun isTabletPortrait(context: Context) = context.resources.getInteger(R.integer.device_display_type) == TABLET_PORTRAIT.ordinal
    }
}
