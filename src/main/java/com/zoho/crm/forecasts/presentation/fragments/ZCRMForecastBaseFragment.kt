package com.zoho.crm.forecasts.presentation.fragments

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import com.zoho.crm.analytics.utils.presentation.getAttributeColor
import com.zoho.crm.analyticslibrary.R

/**
 * Hide status bar and navigation bar
 */
internal fun Fragment.enableFullScreenMode() {
    // Nothing happens when no activity is attached. With IMMERSIVE_STICKY, an edge swipe shows the
    // bars briefly and they hide again. The LAYOUT flags keep content laid out behind the bars.
    activity?.window?.decorView?.systemUiVisibility =
        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LOW_PROFILE

}

/**
 * Show hidden status bar and navigation bar
 */

internal fun Fragment.removeFullScreenMode() {
    // Zero clears every flag that enableFullScreenMode set, bringing the bars back.
    activity?.window?.decorView?.systemUiVisibility = 0

}

/**
 * Set status and navigation bar colors
 */
internal fun Fragment.setStatusAndNavBarColor(
    context: Context,
    statusBarColor: Int = context.getAttributeColor(R.attr.statusBarColor),
    navigationBarColor: Int = context.getAttributeColor(R.attr.navigationBarColor)
) {
    // Skipped silently without an activity. The defaults come from the given context's theme
    // attributes.
    activity?.window?.apply {
        this.statusBarColor = statusBarColor
        this.navigationBarColor = navigationBarColor
    }
}
