/*
 * Shares one Padding across the composition so composables need not pass it as a parameter.
 */
@file:JvmName("PaddingKt")

package com.zoho.crm.ziaprediction.ui.theme

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Static local: providing a new value recomposes the whole subtree, and reads without a provider
 * get default spacing.
 */
val LocalPadding: ProvidableCompositionLocal<Padding> = staticCompositionLocalOf { Padding() }
