package com.zoho.crm.ziaprediction.ui.theme

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Elevations of the prediction screens; the toolbar stays flat. */
data class Elevation(
    val default: Dp,
    val enabled: Dp,
    val pressed: Dp,
    val toolbar: Dp = 0.dp,
)

internal val LocalElevation = staticCompositionLocalOf { Elevation(default = 4.dp, enabled = 8.dp, pressed = 0.dp) }
