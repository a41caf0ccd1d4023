/*
 * Provides a composition local whose default Typography is built from nine TextStyle.Default
 * values, so any reader without an enclosing provider gets plain default styles.
 */
@file:JvmName("TypographyKt")

package com.zoho.crm.besttimeanalytics.ui.theme

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.text.TextStyle

val LocalTypography = staticCompositionLocalOf {
    Typography(
        TextStyle.Default,
        TextStyle.Default,
        TextStyle.Default,
        TextStyle.Default,
        TextStyle.Default,
        TextStyle.Default,
        TextStyle.Default,
        TextStyle.Default,
        TextStyle.Default
    )
}
