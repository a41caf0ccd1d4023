/*
 * Returns the screen size in pixels through a strategy chosen once, when the object is first
 * initialised. On API 30 and above it uses the bounds of the current window metrics. Below that it
 * uses the default display's real metrics, or the system resources' display metrics when there is
 * no display.
 */
package com.zoho.crm.analytics.utils.presentation

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.util.DisplayMetrics
import android.util.Size
import android.view.WindowManager
import androidx.annotation.RequiresApi

internal object ScreenMetricsCompat {

    private val api: SizeAPI =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) ApiLevel30AndAbove() else ApiLevel30Below()

    fun getScreenSize(context: Context): Size {
        return api.getScreenSize(context)
    }

    interface SizeAPI {
        fun getScreenSize(context: Context): Size
    }

    @RequiresApi(30)
    private class ApiLevel30AndAbove : SizeAPI {

        override fun getScreenSize(context: Context): Size {
            // The `!!` throws if the context yields no WindowManager.
            val windowMetrics = context.getSystemService(WindowManager::class.java)!!.currentWindowMetrics
            return Size(windowMetrics.bounds.width(), windowMetrics.bounds.height())
        }
    }

    @Suppress("DEPRECATION")
    private open class ApiLevel30Below : SizeAPI {

        override fun getScreenSize(context: Context): Size {
            val display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay

            val metrics = when {
                // Falls back to system-wide metrics when the context has no default display.
                display != null -> DisplayMetrics().also { display.getRealMetrics(it) }
                else -> Resources.getSystem().displayMetrics
            }

            return Size(metrics.widthPixels, metrics.heightPixels)
        }
    }
}
