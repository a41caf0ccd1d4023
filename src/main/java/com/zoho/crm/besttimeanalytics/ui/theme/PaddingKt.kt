@file:JvmName("PaddingKt")

package com.zoho.crm.besttimeanalytics.ui.theme

import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Composition local for providing [padding values](Padding) throughout the composition tree.
 */
val LocalPadding = staticCompositionLocalOf {
    // Used when no Padding is provided: 4, 8, 12, 16, 32 dp.
    Padding()
}
