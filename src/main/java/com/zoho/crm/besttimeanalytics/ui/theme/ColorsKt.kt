/*
 * Declares the composition local that BTATheme.colors reads.
 */
@file:JvmName("ColorsKt")

package com.zoho.crm.besttimeanalytics.ui.theme

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/**
 * Being static, a change to the provided value recomposes the whole providing subtree instead of
 * tracking individual readers, which suits theme colors that rarely change.
 */
val LocalColors = staticCompositionLocalOf {
    // Fallback used when no provider is present: every color is Color.Unspecified, so composables
    // reading it outside a themed tree get no visible colors, and a provider must supply a
    // complete Colors value.
    Colors(
        primary = Color.Unspecified,
        primaryVariant = Color.Unspecified,
        onPrimary = Color.Unspecified,
        secondary = Color.Unspecified,
        secondaryVariant = Color.Unspecified,
        onSecondary = Color.Unspecified,
        success = Color.Unspecified,
        error = Color.Unspecified,
        warning = Color.Unspecified,
        toolbarBackground = Color.Unspecified,
        background = Color.Unspecified,
        surface = Color.Unspecified,
        onBackground = Color.Unspecified,
        onSurface = Color.Unspecified,
        onTintedBackground = Color.Unspecified,
        onTintedSurface = Color.Unspecified,
        subtitle = Color.Unspecified,
        errorDisabled = Color.Unspecified,
        disable = Color.Unspecified,
        positiveInactive = Color.Unspecified,
        cardBorder = Color.Unspecified,
        errorBorder = Color.Unspecified,
        positiveBorder = Color.Unspecified,
        neutralBorder = Color.Unspecified,
        onDisableBackground = Color.Unspecified,
        placeholderBackground = Color.Unspecified,
        onErrorBackground = Color.Unspecified,
        onErrorSurface = Color.Unspecified,
        onWarningBackground = Color.Unspecified,
        onSuccessBackground = Color.Unspecified,
        warningDisable = Color.Unspecified,
        successDisable = Color.Unspecified,
        onColorSelectionBorder = Color.Unspecified,
        true_ = Color.Unspecified,
        false_ = Color.Unspecified,
        daysText = Color.Unspecified,
        datesText = Color.Unspecified,
        toolTipText = Color.Unspecified,
        monthText = Color.Unspecified
    )
}
