/*
 * Holds search page colors as static ints, set by applyTheme for a given Themes value or by
 * applyDarkTheme. The darkMode flag, toggled by enableDarkMode and disableDarkMode, affects only
 * iconColor and is read only inside the two apply methods. Toggling it therefore has no visible
 * effect until one of them runs again. When the flag is set, icons follow ZTheme.INSTANCE's
 * primary color, or black or white for the White theme.
 */
package com.zoho.crm.analyticslibrary.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

public final class SearchPageTheme {
    public static final SearchPageTheme INSTANCE = new SearchPageTheme();

    private static int primaryColor = Color.parseColor("#FFFFFF");

    static {
        // Unused color values
        Color.parseColor("#FFFFFF");
        Color.parseColor("#FFFFFF");
    }

    private static int textColor = Color.parseColor("#FFFFFF");
    private static int hintColor = Color.parseColor("#FFFFFF");
    private static int iconColor = Color.parseColor("#FFFFFF");
    private static boolean darkMode = false;

    private SearchPageTheme() {}

    public final int getPrimaryColor() {
        return primaryColor;
    }

    public final int getTextColor() {
        return textColor;
    }

    public final int getHintColor() {
        return hintColor;
    }

    public final int getIconColor() {
        return iconColor;
    }

    public final void enableDarkMode() {
        darkMode = true;
    }

    public final void disableDarkMode() {
        darkMode = false;
    }

    public final void applyTheme(Context context, Themes theme) {
        // Each of the seven cases sets both primary and text color; a null theme throws
        // NullPointerException here.
        switch (theme) {
            case Red:
                primaryColor = Color.parseColor("#EF5351");
                textColor = Color.parseColor("#FFFFFF");
                break;
            case Orange:
                primaryColor = Color.parseColor("#EE9026");
                textColor = Color.parseColor("#FFFFFF");
                break;
            case Green:
                primaryColor = Color.parseColor("#2D9C5b");
                textColor = Color.parseColor("#FFFFFF");
                break;
            case Pink:
                primaryColor = Color.parseColor("#e14d7b");
                textColor = Color.parseColor("#FFFFFF");
                break;
            case Blue:
                primaryColor = Color.parseColor("#0584ff");
                textColor = Color.parseColor("#FFFFFF");
                break;
            case Custom:
                SharedPreferences prefs = context.getSharedPreferences("themePref", Context.MODE_PRIVATE);
                // With no stored value, primary falls back to the Orange case's primary, not the
                // Blue default that DetailPageTheme uses for Custom.
                primaryColor = prefs.getInt("primaryColor", Color.parseColor("#EE9026"));
                textColor = Color.parseColor("#FFFFFF");
                break;
            case White:
                primaryColor = Color.parseColor("#FFFFFF");
                textColor = Color.parseColor("#000000");
                break;
        }

        // Unused color values
        Color.parseColor("#f6f6f6");
        Color.parseColor("#777777");

        // Hint color depends only on whether the theme is White; all six other themes share one
        // value.
        hintColor = (theme == Themes.White)
                ? Color.parseColor("#646464")
                : Color.parseColor("#c2c2c2");

        // With darkMode set and theme Blue, the icon takes ZTheme.INSTANCE.getPrimaryColor(); with
        // theme White it takes Color.BLACK; with darkMode clear it is one fixed color whatever the
        // theme.
        iconColor = darkMode
                ? ((theme == Themes.White)
                ? Color.BLACK
                : ZTheme.INSTANCE.getPrimaryColor())
                : Color.parseColor("#1d8aff");
    }

    public final void applyDarkTheme() {
        primaryColor = Color.parseColor("#000000");

        // Unused color values
        Color.parseColor("#777777");
        Color.parseColor("#777777");

        hintColor = Color.parseColor("#c2c2c2");
        textColor = Color.parseColor("#FFFFFF");

        // The theme comes from ZTheme.INSTANCE.getTheme(), not a parameter, so ZTheme must already
        // hold the current theme; White yields Color.WHITE here, the reverse of applyTheme's
        // BLACK.
        iconColor = darkMode
                ? ((ZTheme.INSTANCE.getTheme() == Themes.White)
                ? Color.WHITE
                : ZTheme.INSTANCE.getPrimaryColor())
                : Color.parseColor("#54AEF8");
    }
}
