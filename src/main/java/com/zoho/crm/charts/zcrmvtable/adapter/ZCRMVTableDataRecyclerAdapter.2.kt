package com.zoho.crm.charts.zcrmvtable.adapter

import androidx.core.graphics.ColorUtils

/**
 * Relative luminance runs from 0 to 1, and only colors below 0.1 count as dark.
 */
internal fun Int.isDark(): Boolean = ColorUtils.calculateLuminance(this) < 0.1
