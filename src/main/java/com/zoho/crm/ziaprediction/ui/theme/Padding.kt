/*
 * Bundles five spacing sizes, from 4 dp up to 32 dp, into one immutable value.
 */
package com.zoho.crm.ziaprediction.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

data class Padding(
    val extraSmall: Dp = 4.dp,
    val small: Dp = 8.dp,
    val medium: Dp = 12.dp,
    val large: Dp = 16.dp,
    val extraLarge: Dp = 32.dp
)
