/*
 * Holds one process-wide colour palette and a set of tinted icons in a singleton whose fields can
 * only be written from inside it. setTheme records the chosen theme and night flag, then fills
 * every colour field except ziaChatBlue. In night mode it uses one fixed dark palette; otherwise
 * it uses a light palette whose status and title bar colours depend on the theme. It passes the
 * same choice on to TableTheme. The icon getters read name and isNightMode at call time, so
 * callers should call setTheme first. Until then the fields keep their initial values, mostly
 * white.
 */
package com.zoho.crm.analyticsstudio.theme

import android.content.Context
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.zoho.crm.analyticsstudio.R

object ZTheme {

    /**
     * Current theme. It is assigned only by setTheme and is read by setColorTheme and the icon
     * getters.
     */
    var name: Themes = Themes.White
        get() = field
        private set

    /**
     * Chooses between setDarkTheme and setColorTheme, and makes night tints win over the theme in
     * the search icons.
     */
    var isNightMode: Boolean = false
        get() = field
        private set

    /**
     * Every themed colour starts as white and keeps that value until the first setTheme call
     * replaces it.
     */
    var statusBarColor: Int = Color.parseColor("#FFFFFF")
        get() = field
        private set
    var navBarColor: Int = Color.parseColor("#FFFFFF")
        get() = field
        private set

    var titleBarColor: Int = Color.parseColor("#FFFFFF")
        get() = field
        private set

    var titleTextColor: Int = Color.parseColor("#FFFFFF")
        get() = field
        private set

    var componentCardBgColor: Int = Color.parseColor("#FFFFFF")
        get() = field
        private set

    var componentBackgroundColor: Int = Color.parseColor("#FFFFFF")
        get() = field
        private set

    var backgroundColor: Int = Color.parseColor("#FFFFFF")
        get() = field
        private set

    var buttonColor: Int = Color.parseColor("#FFFFFF")
        get() = field
        private set

    var textColor: Int = Color.parseColor("#FFFFFF")
        get() = field
        private set

    var lineColor: Int = Color.parseColor("#FFFFFF")
        get() = field
        private set

    var rippleColor: Int = Color.parseColor("#FFFFFF")
        get() = field
        private set

    var refreshTextColor: Int = Color.parseColor("#FFFFFF")
        get() = field
        private set

    var componentErrorTextColor: Int = Color.parseColor("#FFFFFF")
        get() = field
        private set

    var alertTextColor: Int = Color.parseColor("#FFFFFF")
        get() = field
        private set

    var alertTitleColor: Int = Color.parseColor("#FFFFFF")
        get() = field
        private set

    var shadowColor: Int = Color.parseColor("#FFFFFF")
        get() = field
        private set

    var hintColor: Int = Color.parseColor("#FFFFFF")
        get() = field
        private set

    /**
     * Neither palette method reassigns this, so it stays at its initial blue in both day and night
     * mode.
     */
    var ziaChatBlue: Int = Color.parseColor("#4e8ae6")
        get() = field
        private set

    var offlineAlertColor: Int = Color.parseColor("#FFFFFF")
        get() = field
        private set

    var onlineAlertColor: Int = Color.parseColor("#FFFFFF")
        get() = field
        private set

    var selectPortalBlue: Int = Color.parseColor("#FFFFFF")
        get() = field
        private set

    var listHeader: Int = Color.parseColor("#FFFFFF")
        get() = field
        private set

    var dialogBackground: Int = Color.parseColor("#FFFFFF")
        get() = field
        private set

    /**
     * Plain constants, not part of either palette, so they do not change with the theme or night
     * mode.
     */
    val red = Color.parseColor("#FF7371")

    val green = Color.parseColor("#3AC85E")

    var ziaInvocationBG = Color.parseColor("#FFFFFF")
        get() = field
        private set

    var ziaInvocationTextColor = Color.parseColor("#FFFFFF")
        get() = field
        private set

    var settingsGrey = Color.parseColor("#FFFFFF")
        get() = field
        private set

    /**
     * Both palette methods forward to this object as their last step, so table colours switch
     * together with the rest.
     */
    internal val tableTheme = TableTheme

    /**
     * The dark or light variant is chosen from isNightMode. The result is nullable because
     * ContextCompat.getDrawable can return null.
     */
    private fun getNoNetworkIcon(context: Context) =
        if (isNightMode) ContextCompat.getDrawable(context, R.mipmap.no_network_dark)
        else ContextCompat.getDrawable(context, R.mipmap.no_network_light)

    /**
     * Works like getNoNetworkIcon: the dark image is used in night mode and the default image in
     * every other case.
     */
    private fun getNoPermissionDrawable(context: Context) =
        when {
            isNightMode -> ContextCompat.getDrawable(context, R.mipmap.no_permission_dark)
            else -> ContextCompat.getDrawable(context, R.mipmap.no_permission)
        }

    /**
     * Builds the light palette. Only the status and title bar colours depend on name; everything
     * else is the same for all themes.
     */
    private fun setColorTheme(context: Context) {
        // These six are set before the when so a theme branch can override them. White replaces
        // rippleColor with #dcdcdc, which would be lost if these lines moved below the when.
        rippleColor = Color.parseColor("#f9f9f9")
        offlineAlertColor = Color.RED
        onlineAlertColor = Color.GRAY
        listHeader = Color.parseColor("#f9f9f9")
        selectPortalBlue = Color.parseColor("#1CA2F5")
        settingsGrey = Color.parseColor("#818181")
        when (name) {
            Themes.White -> {
                statusBarColor = Color.parseColor("#f9f9f9")
                titleBarColor = Color.parseColor("#FFFFFF")
                rippleColor = Color.parseColor("#dcdcdc")
            }
            Themes.Blue -> {
                statusBarColor = Color.parseColor("#0474e0")
                titleBarColor = Color.parseColor("#0584ff")
            }
            Themes.Green -> {
                statusBarColor = Color.parseColor("#2c8751")
                titleBarColor = Color.parseColor("#2D9C5b")
            }
            Themes.Pink -> {
                statusBarColor = Color.parseColor("#c8456e")
                titleBarColor = Color.parseColor("#e14d7b")
            }
            Themes.Red -> {
                statusBarColor = Color.parseColor("#d94e4c")
                titleBarColor = Color.parseColor("#EF5351")
            }
            Themes.Orange -> {
                statusBarColor = Color.parseColor("#de7b0b")
                titleBarColor = Color.parseColor("#EE9026")
            }
            // Custom colours come from the private "ThemePreference" preferences. A missing key
            // falls back to the Blue pair, so with no saved primaryColor the title bar becomes
            // #0584ff.
            Themes.Custom -> {
                val themePreferences = context.getSharedPreferences("ThemePreference", Context.MODE_PRIVATE)
                statusBarColor = themePreferences.getInt("secondaryColor", Color.parseColor("#0474e0"))
                titleBarColor = themePreferences.getInt("primaryColor", Color.parseColor("#0584ff"))
            }
        }
        navBarColor = Color.parseColor("#ededed")
        // Black text is used only on the White title bar. Every other theme, Custom included, gets
        // white text whatever colour is stored.
        titleTextColor = when (name) {
            Themes.White -> Color.parseColor("#000000")
            else -> Color.parseColor("#FFFFFF")
        }
        componentCardBgColor = Color.parseColor("#FFFFFF")
        componentBackgroundColor = Color.parseColor("#f9f9f9")
        backgroundColor = Color.parseColor("#FFFFFF")
        buttonColor = Color.parseColor("#f9f9f9")
        textColor = Color.parseColor("#000000")
        lineColor = Color.parseColor("#f6f6f6")
        refreshTextColor = Color.parseColor("#0179ff")
        componentErrorTextColor = Color.parseColor("#646464")
        alertTextColor = Color.parseColor("#727272")
        alertTitleColor = Color.parseColor("#8f8e94")
        shadowColor = Color.parseColor("#646464")
        dialogBackground = Color.parseColor("#FFFFFF")
        hintColor = Color.parseColor("#ababab")
        ziaInvocationBG = Color.parseColor("#FFFFFF")
        ziaInvocationTextColor = Color.parseColor("#000000")
        tableTheme.setColorTheme()
    }

    /**
     * With a black multiplier, LightingColorFilter(mul, add) gives each channel as 0 + add. Every
     * pixel therefore takes the add colour and keeps its alpha: black for White in day mode, white
     * otherwise.
     */
    fun getMenuButtonDrawable(context: Context): Drawable? {
        val icon = ContextCompat.getDrawable(context, com.zoho.crm.analyticslibrary.R.drawable.menu)
        when {
            name == Themes.White && !isNightMode -> icon?.setColorFilter(
                LightingColorFilter(
                    Color.BLACK,
                    Color.BLACK
                )
            )
            else -> icon?.setColorFilter(LightingColorFilter(Color.BLACK, Color.WHITE))
        }
        return icon
    }

    /**
     * Uses the same tint rule as the menu button. Night mode on the White theme falls through to
     * the white tint.
     */
    fun getBackButtonDrawable(context: Context): Drawable? {
        val icon = ContextCompat.getDrawable(context, com.zoho.crm.analyticslibrary.R.drawable.zcrma_back_arrow)
        when {
            name == Themes.White && !isNightMode -> icon?.setColorFilter(
                LightingColorFilter(
                    Color.BLACK,
                    Color.BLACK
                )
            )
            else -> icon?.setColorFilter(LightingColorFilter(Color.BLACK, Color.WHITE))
        }
        return icon
    }

    /**
     * The branch order matters: night mode is checked before White, so White at night gets a white
     * icon, not a black one.
     */
    fun getSearchIcon(context: Context): Drawable? {
        val searchIcon = ContextCompat.getDrawable(context, R.drawable.search)
        when {
            isNightMode -> searchIcon?.setColorFilter(
                LightingColorFilter(
                    Color.BLACK,
                    Color.WHITE
                )
            )
            // Reached only in day mode. Non-White day themes get the grey #646464 tint from the
            // else branch.
            name == Themes.White -> searchIcon?.setColorFilter(
                LightingColorFilter(
                    Color.BLACK,
                    Color.BLACK
                )
            )
            else -> searchIcon?.setColorFilter(
                LightingColorFilter(
                    Color.BLACK,
                    Color.parseColor("#646464")
                )
            )
        }
        return searchIcon
    }

    /**
     * Applies the search icon's rule to the close image: white at night, black for White in day
     * mode, grey #646464 for other day themes.
     */
    fun getSearchCloseIcon(context: Context): Drawable? {
        val icon = ContextCompat.getDrawable(context, com.zoho.crm.analyticslibrary.R.drawable.analytics_close_icon)
        when {
            isNightMode -> icon?.setColorFilter(LightingColorFilter(Color.BLACK, Color.WHITE))
            name == Themes.White -> icon?.setColorFilter(LightingColorFilter(Color.BLACK, Color.BLACK))
            else -> icon?.setColorFilter(LightingColorFilter(Color.BLACK, Color.parseColor("#646464")))
        }
        return icon
    }

    /**
     * Always tinted gray, whatever the theme or night mode.
     */
    fun getCloseButtonDrawable(context: Context): Drawable? {
        val icon = ContextCompat.getDrawable(context, com.zoho.crm.analyticslibrary.R.drawable.analytics_close_icon)
        icon?.setColorFilter(LightingColorFilter(Color.BLACK, Color.GRAY))
        return icon
    }

    /**
     * The tint is fixed and matches the initial value of ziaChatBlue, not any palette colour.
     */
    fun getSwitchArrowIcon(context: Context): Drawable? {
        val icon = ContextCompat.getDrawable(context, R.drawable.arrow_right)
        icon?.setColorFilter(LightingColorFilter(Color.BLACK, Color.parseColor("#4e8ae6")))
        return icon
    }

    /**
     * Only name decides the tint, not isNightMode. White in night mode still gets a black icon,
     * and every other theme gets white.
     */
    fun getZiaButtonDrawable(context: Context): Drawable? {
        val icon = ContextCompat.getDrawable(context, R.mipmap.zia_active)
        when (name) {
            Themes.White -> {
                icon?.setColorFilter(LightingColorFilter(Color.BLACK, Color.BLACK))
            }
            else -> {
                icon?.setColorFilter(LightingColorFilter(Color.BLACK, Color.WHITE))
            }
        }
        return icon
    }

    /**
     * Ignores name: all themes share this single dark palette, so in night mode the theme choice
     * only affects the icons that check name.
     */
    private fun setDarkTheme() {
        statusBarColor = Color.parseColor("#000000")
        navBarColor = Color.parseColor("#000000")
        titleBarColor = Color.parseColor("#000000")
        titleTextColor = Color.parseColor("#FFFFFF")
        componentCardBgColor = Color.parseColor("#242424")
        componentBackgroundColor = Color.parseColor("#353535")
        backgroundColor = Color.parseColor("#000000")
        buttonColor = Color.parseColor("#343434")
        textColor = Color.parseColor("#FFFFFF")
        lineColor = Color.parseColor("#404040")
        rippleColor = Color.parseColor("#545454")
        refreshTextColor = Color.parseColor("#72b5ff")
        componentErrorTextColor = Color.parseColor("#ababab")
        alertTextColor = Color.parseColor("#727272")
        alertTitleColor = Color.parseColor("#8f8e94")
        shadowColor = Color.parseColor("#545454")
        dialogBackground = Color.parseColor("#545454")
        offlineAlertColor = Color.RED
        onlineAlertColor = Color.GRAY
        ziaInvocationBG = Color.parseColor("#545454")
        ziaInvocationTextColor = Color.parseColor("#ababab")
        hintColor = Color.parseColor("#ababab")
        listHeader = Color.parseColor("#353535")
        selectPortalBlue = Color.parseColor("#1CA2F5")
        settingsGrey = Color.parseColor("#ACACAC")
        tableTheme.setDarkTheme()
    }

    /**
     * name and isNightMode are stored before the palette call because setColorTheme reads name.
     * context is used only by the Custom branch, to read preferences.
     */
    fun setTheme(context: Context, theme: Themes, nightMode: Boolean) {
        name = theme
        isNightMode = nightMode
        when {
            isNightMode -> setDarkTheme()
            else -> setColorTheme(context)
        }
    }

    /**
     * The when over ErrorIcon has no else branch, so adding an enum constant forces a new case
     * here. FREE_EDITION reuses the no-network image.
     */
    fun getErrorIcon(context: Context, icon: ErrorIcon) = when (icon) {
        ErrorIcon.NO_NETWORK -> getNoNetworkIcon(context)
        ErrorIcon.NO_PERMISSION -> getNoPermissionDrawable(context)
        ErrorIcon.FREE_EDITION -> getNoNetworkIcon(context)
    }
}
