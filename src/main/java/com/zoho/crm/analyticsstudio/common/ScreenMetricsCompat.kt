/*
 * Reports the screen size in pixels through one of two strategies, picked once when the object is
 * first used by comparing the running SDK level with Android R. From R on, the size is the bounds
 * of the current window metrics. Below R, it is the default display's real metrics, or the system
 * Resources metrics when there is no default display. Callers use only getScreenSize, which
 * forwards to the chosen strategy.
 */
package com.zoho.crm.analyticsstudio.common

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.util.DisplayMetrics
import android.util.Size
import android.view.Display
import android.view.WindowManager
import android.view.WindowMetrics
import androidx.annotation.RequiresApi

object ScreenMetricsCompat {

    private val api: SizeAPI = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        ApiLevel30AndAbove()
    } else {
        ApiLevel30Below()
    }

    fun getScreenSize(context: Context): Size {
        return api.getScreenSize(context)
    }

    interface SizeAPI {

        fun getScreenSize(context: Context): Size
    }

    @RequiresApi(Build.VERSION_CODES.R)
    private class ApiLevel30AndAbove : SizeAPI {

        override fun getScreenSize(context: Context): Size {
            // The bounds include areas such as system bars, and in multi-window mode they describe
            // this window, not the whole display.
            val metrics: WindowMetrics = context.getSystemService(WindowManager::class.java)!!.currentWindowMetrics
            val width = metrics.bounds.width()
            val height = metrics.bounds.height()
            return Size(width, height)
        }
    }

    @Suppress("DEPRECATION")
    private open class ApiLevel30Below : SizeAPI {

        override fun getScreenSize(context: Context): Size {
            val wm: WindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display: Display? = wm.defaultDisplay
            val displayMetrics: DisplayMetrics
            if (display != null) {
                displayMetrics = DisplayMetrics()
                // Real metrics include the system decoration areas that plain getMetrics leaves
                // out.
                display.getRealMetrics(displayMetrics)
            } else {
                // Fallback used only when the window manager reports no default display.
                displayMetrics = Resources.getSystem().displayMetrics
            }
            val width = displayMetrics.widthPixels
            val height = displayMetrics.heightPixels
            return Size(width, height)
        }
    }
}
