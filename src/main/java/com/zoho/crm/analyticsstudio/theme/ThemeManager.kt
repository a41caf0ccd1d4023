/*
 * Stores the night-mode flag and the chosen theme name in the ThemePreference shared preferences,
 * then forwards theme changes to ZCRMAnalyticsSDKManager and ZTheme. initTheme seeds the flag from
 * the system setting and applies it. setTheme and changeTheme save a flag before applying it.
 * isNightMode writes the current system setting to the flag before reading it back, so what it
 * returns follows the system's dark-mode state.
 */
package com.zoho.crm.analyticsstudio.theme

import android.content.Context
import android.graphics.Color
import androidx.annotation.ColorInt
import com.zoho.crm.analyticsstudio.R
import com.zoho.crm.analyticsstudio.controller.ZCRMAnalyticsSDKManager
import com.zoho.crm.analyticsstudio.view.login.LoginActivity
import com.zoho.crm.analyticsstudio.zia.commons.isSystemInDarkMode

object ThemeManager{
    internal fun initTheme(context : Context){
        val sp = context.getSharedPreferences("ThemePreference", Context.MODE_PRIVATE)
        val isSystemInDarkMode = context.isSystemInDarkMode()
        // setTheme below writes the flag again with the same system value, so after initTheme the
        // stored flag matches the system mode either way.
        if(!sp.contains("NightMode")){
            sp.edit().putBoolean("NightMode", isSystemInDarkMode).apply()
        }
        setTheme(context.applicationContext, isSystemInDarkMode)
    }

    internal fun setTheme(context: Context, isNightMode : Boolean) {
        val sp = context.getSharedPreferences("ThemePreference", Context.MODE_PRIVATE)
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        sp?.edit()?.apply{
            putBoolean("NightMode", isNightMode)
            apply()
        }
        // Before the SDK is initialized, only the preference is updated.
        if(ZCRMAnalyticsSDKManager.isInitialized)
            ZCRMAnalyticsSDKManager.setTheme(context, isNightMode)
    }

    internal fun isNightMode(context: Context): Boolean {
        val isSystemInDarkMode = context.isSystemInDarkMode()
        val sp = context.getSharedPreferences("ThemePreference", Context.MODE_PRIVATE)
        sp?.edit()?.apply{
            putBoolean("NightMode", isSystemInDarkMode)
            apply()
        }
        // The default is never used, because the key was written just above.
        return sp.getBoolean("NightMode", isSystemInDarkMode)
    }

    /**
     * Returns the ZTheme object itself.
     */
    internal fun getTheme(): ZTheme {
        return ZTheme
    }

    internal fun getCurrentThemeResourceId(context: Context): Int {
        // LoginActivity gets the splash styles and every other context gets the app styles. Both
        // choices depend on night mode; for example, a LoginActivity with the system in dark mode
        // gets SplashTheme_Dark.
        if (context is LoginActivity) {
            return when {
                isNightMode(context.applicationContext) -> R.style.SplashTheme_Dark
                else -> R.style.SplashTheme_Default
            }
        }
        return when {
            isNightMode(context.applicationContext) -> R.style.AnalyticsAppTheme_Dark
            else -> R.style.AnalyticsAppTheme_Default
        }
    }

    @ColorInt
    internal fun getPrimaryColor(ofTheme: Themes) : Int = when(ofTheme){
        // White uses a literal hex value, while the others come from ZColor. Custom shares
        // Orange's colour.
        Themes.White -> Color.parseColor("#FFFFFF")
        Themes.Blue -> Color.parseColor(ZColor.BLUE)
        Themes.Green -> Color.parseColor(ZColor.GREEN)
        Themes.Pink -> Color.parseColor(ZColor.PINK)
        Themes.Red -> Color.parseColor(ZColor.RED)
        Themes.Orange -> Color.parseColor(ZColor.ORANGE)
        Themes.Custom -> Color.parseColor(ZColor.ORANGE)
    }

    /**
     * The two edits are applied separately, and then ZTheme applies the new theme.
     */
    internal fun changeTheme(theme: Themes, nightMode: Boolean, context: Context) {
        context.getSharedPreferences("ThemePreference", Context.MODE_PRIVATE)
            .edit()
            .putBoolean("NightMode", nightMode)
            .apply()
        context.getSharedPreferences("ThemePreference", Context.MODE_PRIVATE)
            .edit()
            .putString("ThemeName", theme.toString())
            .apply()
        ZTheme.setTheme(context, theme, nightMode)
    }
}
