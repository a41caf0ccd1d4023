package com.zoho.crm.ziaprediction.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable

/**
 * Contains functions to access the current theme values provided at the call site's position in the hierarchy.
 */
object ZiaPredictionTheme {

    /**
     * Each getter returns the value provided nearest above the call site. These reads are allowed
     * only from composable code and do not add any composable state.
     */
    val colors: Colors
        @Composable
        @ReadOnlyComposable
        get() = LocalPredictionColors.current

    val padding: Padding
        @Composable
        @ReadOnlyComposable
        get() = LocalPadding.current

    val elevation: Elevation
        @Composable
        @ReadOnlyComposable
        get() = LocalElevation.current

    val icons: Icon
        @Composable
        @ReadOnlyComposable
        get() = LocalIcon.current
    val typography: Typography
        @Composable
        @ReadOnlyComposable
        get() = LocalPredictionTypography.current
}
