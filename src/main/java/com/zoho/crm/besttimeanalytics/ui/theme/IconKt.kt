@file:JvmName("IconKt")

package com.zoho.crm.besttimeanalytics.ui.theme

import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Composition local for providing [icons](Icon) throughout the composition tree.
 */
val LocalIcon = staticCompositionLocalOf<Icon> {
    // Icon has no defaults, so reading this without a provided value throws.
    error("Provide icons from app layer.")
}
