package com.zoho.crm.analyticslibrary.theme

import android.content.Context

/**
 * The theme calls open to the host: a whole custom theme, or night mode on and off.
 */
interface ThemeUtils {
    fun setCustomTheme(context: Context, themeId: Int, isNightMode: Boolean)

    fun toggleNightMode(context: Context, bool: Boolean)
}
