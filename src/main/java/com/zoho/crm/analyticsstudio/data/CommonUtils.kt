/*
 * Static helpers that convert dp to pixels using the system display density, build a plain
 * rectangular ripple mask, and report whether an active network connection exists. Each call reads
 * fresh state, so nothing is cached between calls.
 */
package com.zoho.crm.analyticsstudio.data

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.util.DisplayMetrics

import kotlin.math.roundToInt

class CommonUtils {
    companion object {
        fun dpToPx(dp: Int): Int {
            // The scale is densityDpi over the 160 baseline. For example, at 320 dpi the scale is
            // 2.0, so dpToPx(3) gives 6; at 420 dpi it is 2.625, so dpToPx(3) gives 7.875, which
            // rounds to 8.
            return (dp * (Resources.getSystem().displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT.toFloat())).roundToInt()
        }

        fun dpToPx(dp: Float): Float {
            // The same density scale is applied here, but without rounding, so at 420 dpi a 3f
            // input returns 7.875f.
            return (dp * (Resources.getSystem().displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT.toFloat()))
        }

        fun getRippleMask(): Drawable {
            // A ShapeDrawable with a RectShape fills its whole bounds, so a ripple masked by it is
            // clipped to a plain rectangle.
            return ShapeDrawable(RectShape())
        }

        fun isNetworkAvailable(context: Context?): Boolean {
            val connectivityManager =
                context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            val activeNetwork: NetworkInfo? = connectivityManager?.activeNetworkInfo
            // A null context, a missing service or no active network all lead to false; true comes
            // only from a network that reports itself connected.
            return activeNetwork?.isConnected == true
        }
    }
}
