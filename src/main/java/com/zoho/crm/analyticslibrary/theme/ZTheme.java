/*
 * Keeps the app-wide UI palette as static ARGB ints, selected by a Themes value and a dark-mode
 * flag. setTheme stores both and then runs one of two paths. The light path picks primary and
 * secondary colors per theme, reading them from shared preferences for Custom, and fixes the rest.
 * The dark path ignores the theme for colors. Each path also forwards to the detail-page,
 * search-page and table sub-themes. Getters read the static fields, and the drawable helpers load
 * resources and tint icons from the stored theme and mode, so everything reflects the most recent
 * setTheme call.
 */
package com.zoho.crm.analyticslibrary.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.zoho.crm.analyticslibrary.R;

public final class ZTheme {

    private ZTheme() {
    }

    public static final ZTheme INSTANCE = new ZTheme();

    /**
     * Starts as White with darkMode false, so before setTheme the icon helpers tint as for the
     * White light theme.
     */
    private static Themes theme = Themes.White;

    private static boolean darkMode = false;

    /**
     * Every variable color starts white and keeps that value until setTheme applies a palette.
     */
    private static int secondaryColor = Color.parseColor("#FFFFFF");

    private static int backgroundColor = Color.parseColor("#FFFFFF");

    private static int primaryColor = Color.parseColor("#FFFFFF");

    private static int onPrimaryColor = Color.parseColor("#FFFFFF");

    private static int cardColor = Color.parseColor("#FFFFFF");

    private static int pageBackgroundColor = Color.parseColor("#FFFFFF");

    private static int listBackgroundColor = Color.parseColor("#FFFFFF");

    private static int headerBackgroundColor = Color.parseColor("#FFFFFF");

    private static int textColor = Color.parseColor("#FFFFFF");

    private static int selectedItemColor = Color.parseColor("#FFFFFF");

    private static int dividerColor = Color.parseColor("#FFFFFF");
    private static int accentColor = Color.parseColor("#FFFFFF");
    private static int secondaryTextColor = Color.parseColor("#FFFFFF");
    private static int subtitleColor = Color.parseColor("#FFFFFF");
    private static int hintColor = Color.parseColor("#FFFFFF");
    private static int borderColor = Color.parseColor("#FFFFFF");
    /**
     * buttonColor, disabledColor and infoColor are never reassigned by either palette, and
     * positive and negative are final, so these five are the same in light and dark mode.
     */
    private static int buttonColor = Color.parseColor("#0577fd");
    private static int disabledColor = Color.parseColor("#afafaf");
    private static int infoColor = Color.parseColor("#4e8ae6");
    private static final int negativeColor = Color.parseColor("#FF7371");
    private static final int positiveColor = Color.parseColor("#3AC85E");

    private static int dialogBackgroundColor = Color.parseColor("#FFFFFF");
    private static int dialogTextColor = Color.parseColor("#FFFFFF");
    /**
     * This is the same TableTheme.INSTANCE that ZChartsTheme holds; a later setTheme on either
     * class overwrites the table colors set by the other.
     */
    private static final TableTheme tableTheme = TableTheme.INSTANCE;
    private static final DetailPageTheme detailPageTheme = DetailPageTheme.INSTANCE;
    private static final SearchPageTheme searchPageTheme = SearchPageTheme.INSTANCE;
    /**
     * Runs only from setTheme, after theme is stored, because the switch and onPrimaryColor both
     * read it. The Context is needed for the Custom case's preferences and for the detail-page,
     * search-page and table sub-themes.
     */
    private void applyLightTheme(Context context) {
        // Default divider for every colored theme; only White replaces it below.
        dividerColor = Color.parseColor("#f9f9f9");
        switch (theme) {
            case Blue:
                secondaryColor = Color.parseColor("#0474e0");
                primaryColor = Color.parseColor("#0584ff");
                break;
            case Green:
                secondaryColor = Color.parseColor("#2c8751");
                primaryColor = Color.parseColor("#2D9C5b");
                break;
            case Orange:
                secondaryColor = Color.parseColor("#de7b0b");
                primaryColor = Color.parseColor("#EE9026");
                break;
            case Pink:
                secondaryColor = Color.parseColor("#c8456e");
                primaryColor = Color.parseColor("#e14d7b");
                break;
            case Red:
                secondaryColor = Color.parseColor("#d94e4c");
                primaryColor = Color.parseColor("#EF5351");
                break;
            case White:
                secondaryColor = Color.parseColor("#f9f9f9");
                primaryColor = Color.parseColor("#FFFFFF");
                dividerColor = Color.parseColor("#dcdcdc");
                break;
            case Custom:
                // Custom colors come from the private "themePref" preferences. A missing key falls
                // back to the Blue values, so with nothing stored Custom looks like Blue, e.g.
                // primary #0584ff.
                SharedPreferences sharedPreferences = context.getSharedPreferences("themePref", Context.MODE_PRIVATE);
                secondaryColor = sharedPreferences.getInt("secondaryColor", Color.parseColor("#0474e0"));
                primaryColor = sharedPreferences.getInt("primaryColor", Color.parseColor("#0584ff"));
                break;
        }
        // Everything from here on is identical for all light themes; only primary, secondary and
        // divider vary by theme.
        backgroundColor = Color.parseColor("#ededed");
        // White has a white primary, so text on it is black; every other theme, Custom included,
        // gets white text on primary.
        onPrimaryColor = theme == Themes.White ? Color.parseColor("#000000") : Color.parseColor("#FFFFFF");
        cardColor = Color.parseColor("#FFFFFF");
        pageBackgroundColor = Color.parseColor("#f9f9f9");
        listBackgroundColor = Color.parseColor("#FFFFFF");
        headerBackgroundColor = Color.parseColor("#f9f9f9");
        textColor = Color.parseColor("#000000");
        selectedItemColor = Color.parseColor("#f6f6f6");
        accentColor = Color.parseColor("#0179ff");
        secondaryTextColor = Color.parseColor("#646464");
        subtitleColor = Color.parseColor("#727272");
        hintColor = Color.parseColor("#8f8e94");
        borderColor = Color.parseColor("#646464");
        // Result unused
        Color.parseColor("#ababab");
        dialogBackgroundColor = Color.parseColor("#FFFFFF");
        dialogTextColor = Color.parseColor("#000000");
        // The sub-themes receive the theme itself here, while the dark path calls their
        // applyDarkTheme without it.
        detailPageTheme.applyTheme(context, theme);
        searchPageTheme.applyTheme(context, theme);
        tableTheme.applyLightTheme(context);
    }
    /**
     * Sets the same colors whatever the theme: primary, secondary and background are all black.
     * Only the stored theme and darkMode still vary the icon tints.
     */
    private void applyDarkTheme() {
        secondaryColor = Color.parseColor("#000000");
        backgroundColor = Color.parseColor("#000000");
        primaryColor = Color.parseColor("#000000");
        onPrimaryColor = Color.parseColor("#FFFFFF");
        cardColor = Color.parseColor("#141414");
        pageBackgroundColor = Color.parseColor("#000000");
        listBackgroundColor = Color.parseColor("#000000");
        headerBackgroundColor = Color.parseColor("#343434");
        textColor = Color.parseColor("#FFFFFF");
        selectedItemColor = Color.parseColor("#404040");
        dividerColor = Color.parseColor("#545454");
        accentColor = Color.parseColor("#72b5ff");
        secondaryTextColor = Color.parseColor("#ababab");
        subtitleColor = Color.parseColor("#727272");
        hintColor = Color.parseColor("#8f8e94");
        borderColor = Color.parseColor("#545454");
        dialogBackgroundColor = Color.parseColor("#545454");
        dialogTextColor = Color.parseColor("#ababab");
        // Result unused
        Color.parseColor("#ababab");
        detailPageTheme.applyDarkTheme();
        searchPageTheme.applyDarkTheme();
        tableTheme.applyDarkTheme();
    }
    /**
     * Order matters: theme and darkMode are written first, since the apply methods and the
     * drawable helpers read them. Calling it again simply overwrites every variable color.
     */
    public final void setTheme(Context context, Themes themes, boolean isDark) {
        theme = themes;
        darkMode = isDark;
        if (isDark) {
            applyDarkTheme();
        } else {
            applyLightTheme(context);
        }
    }

    public final boolean isDarkMode() {
        return darkMode;
    }

    /**
     * Returns the stored theme even in dark mode, where it no longer changes any color.
     */
    public final Themes getTheme() {
        return theme;
    }


    public final TableTheme getTableTheme() {
        return tableTheme;
    }
    public final DetailPageTheme getDetailPageTheme() {
        return detailPageTheme;
    }

    public final SearchPageTheme getSearchPageTheme() {
        return searchPageTheme;
    }

    /**
     * Chooses the dark or light mipmap from darkMode only; the theme plays no part.
     */
    public final Drawable getNoResultsDrawable(Context context) {
        return darkMode ? ContextCompat.getDrawable(context, R.mipmap.no_results_dark) : ContextCompat.getDrawable(context, R.mipmap.no_results);
    }

    public final Drawable getNoPermissionDrawable(Context context) {
        return darkMode ? ContextCompat.getDrawable(context, R.mipmap.no_permission_dark) : ContextCompat.getDrawable(context, R.mipmap.no_permission);
    }

    /**
     * The no-network and no-component helpers pick the resource id by mode before loading, with
     * the same outcome as the other image helpers.
     */
    public final Drawable getNoNetworkDrawable(Context context) {
        return ContextCompat.getDrawable(context, darkMode ? R.mipmap.no_network_dark : R.mipmap.no_network_light);
    }

    public final Drawable getStarDrawable(Context context) {
        return darkMode ? ContextCompat.getDrawable(context, R.mipmap.star_dark) : ContextCompat.getDrawable(context, R.mipmap.star_light);
    }

    public final Drawable getNoComponentDrawable(Context context) {
        return ContextCompat.getDrawable(context, darkMode ? R.mipmap.no_component_dark : R.mipmap.no_component_light);
    }

    public final int getDialogBackgroundColor() {
        return dialogBackgroundColor;
    }
    public final int getDialogTextColor() {
        return dialogTextColor;
    }
    public final int getDividerColor() {
        return dividerColor;
    }

    public final int getBackgroundColor() {
        return backgroundColor;
    }

    public final int getPageBackgroundColor() { return pageBackgroundColor; }

    public final int getListBackgroundColor() {
        return listBackgroundColor;
    }

    public final int getCardColor() {
        return cardColor;
    }

    public final int getHeaderBackgroundColor() {
        return headerBackgroundColor;
    }

    public final int getAccentColor() {
        return accentColor;
    }

    public final int getSecondaryTextColor() {
        return secondaryTextColor;
    }

    public final int getSubtitleColor() {
        return subtitleColor;
    }

    public final int getHintColor() {
        return hintColor;
    }

    public final int getBorderColor() {
        return borderColor;
    }

    public final int getSecondaryColor() {
        return secondaryColor;
    }

    public final int getPrimaryColor() {
        return primaryColor;
    }

    public final int getOnPrimaryColor() {
        return onPrimaryColor;
    }

    public final int getSelectedItemColor() {
        return selectedItemColor;
    }

    public final int getButtonColor() {
        return buttonColor;
    }

    public final int getDisabledColor() {
        return disabledColor;
    }
    public final int getInfoColor() {
        return infoColor;
    }
    public final int getPositiveColor() {
        return positiveColor;
    }
    public final int getNegativeColor() {
        return negativeColor;
    }
    public final int getTextColor() {
        return textColor;
    }
    /**
     * Tints the arrow flat white except for the White theme in light mode, where it turns black,
     * matching the onPrimaryColor contrast. LightingColorFilter multiplies each channel by the
     * first color and adds the second. A black multiplier therefore wipes the icon's RGB, and the
     * added color becomes its whole color, while alpha is kept so the shape stays.
     */
    public final Drawable getBackArrowDrawable(Context context) {
        Drawable d = ContextCompat.getDrawable(context, R.drawable.back_arrow);
        if ((theme == Themes.White && !darkMode) != true) {
            // A null drawable is returned unchanged, without a filter.
            if (d != null) {
                d.setColorFilter(new LightingColorFilter(Color.BLACK,Color.WHITE));
            }
        } else {
            if (d != null) {
                d.setColorFilter(new LightingColorFilter(Color.BLACK,Color.BLACK));
            }
        }
        return d;
    }

    /**
     * The tint literals equal the accentColor values of each palette, #72b5ff in dark and #0179ff
     * in light, so the icon follows the accent whatever the theme.
     */
    public final Drawable getRefreshDrawable(Context context) {
        Drawable d = ContextCompat.getDrawable(context, R.drawable.refresh);
        if (darkMode) {
            if (d != null) {
                d.setColorFilter(new LightingColorFilter(Color.BLACK, Color.parseColor("#72b5ff")));
            }
        } else {
            if (d != null) {
                d.setColorFilter(new LightingColorFilter(Color.BLACK, Color.parseColor("#0179ff")));
            }
        }
        return d;
    }

    /**
     * White theme in light mode gives black, every other case gives white.
     */
    public final Drawable getCloseIconDrawable(Context context) {
        Drawable d = ContextCompat.getDrawable(context, R.drawable.analytics_close_icon);
        if (theme == Themes.White && !darkMode) {
            if (d != null) {
                d.setColorFilter(new LightingColorFilter(Color.BLACK, Color.BLACK));
            }
        } else {
            if (d != null) {
                d.setColorFilter(new LightingColorFilter(Color.BLACK, Color.WHITE));
            }
        }
        return d;
    }

    /**
     * Follows the same rule as the back arrow: black only for White in light mode, white
     * otherwise.
     */
    public final Drawable getMenuDrawable(Context context) {
        Drawable d = ContextCompat.getDrawable(context, R.drawable.menu);
        if ((theme == Themes.White && !darkMode) != true) {
            if (d != null) {
                d.setColorFilter(new LightingColorFilter(Color.BLACK,Color.WHITE));
            }
        } else {
            if (d != null) {
                d.setColorFilter(new LightingColorFilter(Color.BLACK,Color.BLACK));
            }
        }
        return d;
    }
}
