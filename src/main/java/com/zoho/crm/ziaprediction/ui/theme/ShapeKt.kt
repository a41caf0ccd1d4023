/*
 * Shares one Shape across the composition instead of passing it down.
 */
@file:JvmName("ShapeKt")

package com.zoho.crm.ziaprediction.ui.theme

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Falls back to the default corners when no ancestor provides a Shape.
 */
val LocalShape: ProvidableCompositionLocal<Shape> = staticCompositionLocalOf { Shape() }
