@file:JvmName("ShapeKt")

package com.zoho.crm.besttimeanalytics.ui.theme

import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Composition local for providing [shape values](Shape) throughout the composition tree.
 */
val LocalShape = staticCompositionLocalOf {
    // Used when no Shape is provided, giving 4, 12, 16, 20 dp corners.
    Shape()
}
