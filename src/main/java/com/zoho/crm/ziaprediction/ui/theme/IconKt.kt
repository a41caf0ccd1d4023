/*
 * Shares one Icon set down the composition tree.
 */
@file:JvmName("IconKt")

package com.zoho.crm.ziaprediction.ui.theme

import androidx.compose.runtime.staticCompositionLocalOf

val LocalIcon = staticCompositionLocalOf<Icon> {
    // Reading it without a provider throws.
    throw IllegalStateException("Provide icons from app layer.")
}
