/*
 * Composition local for elevations; without a provider, Elevation defaults apply.
 */
@file:JvmName("ElevationKt")

package com.zoho.crm.besttimeanalytics.ui.theme

import androidx.compose.runtime.staticCompositionLocalOf

val LocalElevation = staticCompositionLocalOf { Elevation() }
