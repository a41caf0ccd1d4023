/*
 * Keeps night-mode and custom-theme choices in the "themePref" preferences and resolves them to a
 * style resource. A stored custom theme id always wins in getThemeRes. Otherwise the stored
 * NightMode flag picks Dark or Default, and the system uiMode is used only while no flag has been
 * stored.
 */
package com.zoho.crm.analyticslibrary.theme

import android.content.Context
import android.content.res.Configuration
import com.zoho.crm.analyticslibrary.R

internal object ThemeManager : ThemeUtils {
    override fun toggleNightMode(context: Context, bool: Boolean) {
        val themePreference =
            context.getSharedPreferences("themePref", Context.MODE_PRIVATE)
        // Removing the custom id makes getThemeRes fall back to the night-mode choice.
        themePreference.edit().putBoolean("NightMode", bool).remove("customThemeResId").apply()
    }

    override fun setCustomTheme(context: Context, themeId: Int, isNightMode: Boolean) {
        val themePreference =
            context.getSharedPreferences("themePref", Context.MODE_PRIVATE)
        // The id and the flag are written in two separate apply() calls, and getThemeRes returns
        // this id whatever the flag says.
        themePreference.edit().putInt("customThemeResId", themeId).apply()
        changeTheme(isNightMode, context)
    }

    private fun changeTheme(nightMode: Boolean, context: Context) {
        val themePreference =
            context.getSharedPreferences("themePref", Context.MODE_PRIVATE)
        themePreference.edit().putBoolean("NightMode", nightMode).apply()
    }

    internal fun getThemeRes(context: Context): Int {
        val themePreference =
            context.getSharedPreferences("themePref", Context.MODE_PRIVATE)

        // True only when the configuration's night bits equal UI_MODE_NIGHT_YES; missing resources
        // give UNDEFINED and so false.
        val isNightMode =
            (context.resources?.configuration?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK)
                ?: Configuration.UI_MODE_NIGHT_UNDEFINED) == Configuration.UI_MODE_NIGHT_YES
        val nightMode = themePreference.getBoolean("NightMode", isNightMode)
        return if (themePreference.contains("customThemeResId")) {
            themePreference.getInt("customThemeResId", R.style.AnalyticsTheme_Default)

        } else {
            when (nightMode) {
                true -> R.style.AnalyticsTheme_Dark

                else -> R.style.AnalyticsTheme_Default
            }
        }
    }


    internal fun initTheme(context: Context) {
        val themePreference =
            context.getSharedPreferences("themePref", Context.MODE_PRIVATE)

        // Writing the flag back persists false when it is absent. After this, getThemeRes and
        // isNightMode stop following the system uiMode because the key always exists.
        val nightMode = themePreference.getBoolean("NightMode", false)

        themePreference.edit().putBoolean("NightMode", nightMode).apply()

    }

    internal fun isNightMode(context: Context): Boolean {
        val nightMode =
            (context.resources?.configuration?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK)
                ?: Configuration.UI_MODE_NIGHT_UNDEFINED) == Configuration.UI_MODE_NIGHT_YES
        val themePreference =
            context.getSharedPreferences("themePref", Context.MODE_PRIVATE)

        return themePreference.getBoolean("NightMode", nightMode)

    }
}
