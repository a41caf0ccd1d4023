package com.zoho.crm.analyticslibrary.home.uiutils

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue

import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper

import kotlin.math.roundToInt

object HomePageDropDownMeasurer {

    /**
     * Evaluates the width of the homepage dropdown.
     * With a static dropdown width enabled, the width is the configured fraction of the screen width.
     * Otherwise the width needed for the widest homepage name is kept within a minimum and maximum
     * fraction of the screen width, which depend on the device type and orientation.
     *
     * @return width of the homepage dropdown in pixels
     */

    fun getWidth(
        context: Context,
        homepages: List<String>,
        isTablet: Boolean,
        isInLandscape: Boolean
    ): Int {
        val screenWidth = context.getContextThemeWrapper().resources.displayMetrics.widthPixels
        val maxWidthAllowable = CommonUtils.getFloat(context.getContextThemeWrapper(), R.dimen.homePageDropdownWidthPercentage)

        // An empty homepage list gives 0, so the result falls back to the lower bound below.
        val widest = homepages.maxOfOrNull { SingleLineTextMeasurer {
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, context.getContextThemeWrapper().resources.displayMetrics)
        }.measureText(text = it) } ?: 0

        /**
         * including HomepageDropDown padding and right side Chevron
         */
        val totalDropDownWidth = widest + (28 * (Resources.getSystem().displayMetrics.densityDpi / 160f)).roundToInt()

        // Despite its name, this is the lower bound of the width, always the smaller fraction.
        val ninetyPercentWidth = when {
            isInLandscape -> (screenWidth * (if (isTablet) 0.2f else 0.3f)).toInt()
            else -> (screenWidth * (if (isTablet) 0.3f else 0.4f)).toInt()
        }

        // Despite its name, this is the upper bound, always 0.2 of the screen above the lower
        // bound.
        val fiftyPercentWidth = when {
            isInLandscape -> (screenWidth * (if (isTablet) 0.4f else 0.5f)).toInt()
            else -> (screenWidth * (if (isTablet) 0.5f else 0.6f)).toInt()
        }

        // A configured fraction above 1.0 is ignored and the text-based clamp is used instead. For
        // a portrait phone with screenWidth 1000, the bounds are 400 and 600: a needed width of
        // 350 gives 400, 500 gives 500, and 700 gives 600.
        return if (ZCRMAnalyticsSDK.getInstance().mConfigs.featureConfigs.enableHomePageStaticDropDownWidth() && maxWidthAllowable <= 1.0f) {
            (screenWidth * maxWidthAllowable).toInt()
        } else if (totalDropDownWidth < ninetyPercentWidth) ninetyPercentWidth
        else if (totalDropDownWidth <= fiftyPercentWidth) {
            totalDropDownWidth
        } else fiftyPercentWidth
    }
}
