/*
 * Gives composables one entry point to the theme: each property reads its composition local, so
 * values come from the nearest provider in the tree or else the local's default.
 */
package com.zoho.crm.besttimeanalytics.ui.theme

import androidx.compose.runtime.Composable

object BTATheme {

    val colors: Colors
        @Composable
        get() = LocalColors.current

    val typography: Typography
        @Composable
        get() = LocalTypography.current

    val elevation: Elevation
        @Composable
        get() = LocalElevation.current

    val padding: Padding
        @Composable
        get() = LocalPadding.current

    val shape: Shape
        @Composable
        get() = LocalShape.current

    val icons: Icon
        @Composable
        get() = LocalIcon.current

}
