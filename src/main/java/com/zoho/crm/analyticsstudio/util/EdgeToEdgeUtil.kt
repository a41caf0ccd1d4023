package com.zoho.crm.analyticsstudio.util

import android.app.Activity
import android.os.Build
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

// Extension function to apply window insets (to pad system bars) to an activity
// This is applicable only for Android 35 (VANILLA_ICE_CREAM) or above
fun Activity.applySystemBarInsets() {
    // Below API 35 nothing is installed.
    if (!isEdgeToEdgeSupported()) return
    // Get decor view and apply insets
    val rootView = window.decorView
    rootView.applySystemBarInsets()
}

// Extension function to apply window insets (to pad system bars) to a view
// This is applicable only for Android 35 (VANILLA_ICE_CREAM) or above
fun View.applySystemBarInsets() {
    if (!isEdgeToEdgeSupported()) return
    // Replaces any inset listener already set on this view.
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
        val systemBarsAndCutoutInsets = insets.getInsets(
            WindowInsetsCompat.Type.systemBars()
                    or WindowInsetsCompat.Type.displayCutout()
        )
        // Overwrites any padding set in the layout with the inset values.
        view.setPadding(
            systemBarsAndCutoutInsets.left,
            systemBarsAndCutoutInsets.top,
            systemBarsAndCutoutInsets.right,
            systemBarsAndCutoutInsets.bottom
        )
        // Consuming stops the insets reaching child views, so they do not pad a second time.
        WindowInsetsCompat.CONSUMED
    }
}

// Utility function to check if the device supports edge-to-edge UI (Android 35+)
fun isEdgeToEdgeSupported() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM
