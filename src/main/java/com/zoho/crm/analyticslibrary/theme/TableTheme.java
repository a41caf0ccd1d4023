/*
 * Holds table colors as static ints shared through INSTANCE, plus error and success colors that
 * are final and never change. applyLightTheme sets row, header and divider colors to constants and
 * reads table background and outline colors from the "themePref" preferences; applyDarkTheme uses
 * constants only. In both methods, the darkMode flag decides whether accent and highlight follow
 * ZTheme's primary color or a fixed value. enableDarkMode or disableDarkMode must therefore run
 * before the apply call to take effect.
 */
package com.zoho.crm.analyticslibrary.theme;

import android.content.Context;
import android.graphics.Color;

public final class TableTheme {
    public static final TableTheme INSTANCE = new TableTheme();

    /**
     * The mutable colors start as "#FFFFFF" and stay so until applyLightTheme or applyDarkTheme
     * runs.
     */
    private static int evenRowColor = Color.parseColor("#FFFFFF");
    private static int oddRowColor = Color.parseColor("#FFFFFF");
    private static int rowTextColor = Color.parseColor("#FFFFFF");

    static {
        // Unused color value
        Color.parseColor("#FFFFFF");
    }

    private static int headerColor = Color.parseColor("#FFFFFF");
    private static int headerAltColor = Color.parseColor("#FFFFFF");
    private static int headerTextColor = Color.parseColor("#FFFFFF");

    static {
        // Unused color value
        Color.parseColor("#FFFFFF");
    }

    private static int accentColor = Color.parseColor("#FFFFFF");
    private static int tableBackgroundColor = Color.parseColor("#FFFFFF");
    private static int dividerColor = Color.parseColor("#FFFFFF");

    static {
        // Unused color values
        Color.parseColor("#FFFFFF");
        Color.parseColor("#FFFFFF");
    }

    private static int highlightColor = Color.parseColor("#FFFFFF");
    private static int tableBackgroundAlt = Color.parseColor("#FFFFFF");
    private static int tableOutlineColor = Color.parseColor("#FFFFFF");

    /**
     * Final and set once at class load; neither apply method touches them.
     */
    private static final int errorColor = Color.parseColor("#FFC9C9");
    private static final int successColor = Color.parseColor("#D6FFC9");

    /**
     * Read only by the two apply methods when they choose accent and highlight colors.
     */
    private static boolean darkMode = false;

    private TableTheme() {}

    public final int getHeaderColor() {
        return headerColor;
    }

    public final int getHeaderAltColor() {
        return headerAltColor;
    }

    public final int getTableBackgroundColor() {
        return tableBackgroundColor;
    }

    public final int getAccentColor() {
        return accentColor;
    }

    public final int getHeaderTextColor() {
        return headerTextColor;
    }

    public final int getSuccessColor() {
        return successColor;
    }

    public final int getEvenRowColor() {
        return evenRowColor;
    }

    public final int getOddRowColor() {
        return oddRowColor;
    }

    public final int getRowTextColor() {
        return rowTextColor;
    }

    public final int getErrorColor() {
        return errorColor;
    }

    public final int getDividerColor() {
        return dividerColor;
    }

    public final int getTableBackgroundAlt() {
        return tableBackgroundAlt;
    }

    public final int getHighlightColor() {
        return highlightColor;
    }

    public final int getTableOutlineColor() {
        return tableOutlineColor;
    }

    public final void enableDarkMode() {
        darkMode = true;
    }

    public final void disableDarkMode() {
        darkMode = false;
    }

    public final void applyLightTheme(Context context) {
        evenRowColor = Color.parseColor("#f9f9f9");
        oddRowColor = Color.parseColor("#eff2f6");
        rowTextColor = Color.parseColor("#000000");

        headerColor = Color.parseColor("#f9f9f9");
        headerAltColor = Color.parseColor("#eff2f6");
        headerTextColor = Color.parseColor("#000000");

        // Background and its alternate read the same "tableBGColor" key with the same default, so
        // after this call they are always equal.
        tableBackgroundColor = context.getSharedPreferences("themePref", Context.MODE_PRIVATE)
                .getInt("tableBGColor", Color.parseColor("#dcdcdc"));
        dividerColor = Color.parseColor("#f9f9f9");

        // Unused color values
        Color.parseColor("#eff2f6");
        Color.parseColor("#000000");

        tableBackgroundAlt = context.getSharedPreferences("themePref", Context.MODE_PRIVATE)
                .getInt("tableBGColor", Color.parseColor("#dcdcdc"));

        // The outline has its own key, with the same default as the background.
        tableOutlineColor = context.getSharedPreferences("themePref", Context.MODE_PRIVATE)
                .getInt("tableOutlineColor", Color.parseColor("#dcdcdc"));

        Color.parseColor("#000000");
        Color.parseColor("#0584ff");

        // With darkMode set, the White theme gives black and any other theme gives ZTheme's
        // primary color; accent and highlight always end up equal.
        if (darkMode) {
            ZTheme ztheme = ZTheme.INSTANCE;
            int accentColorValue = (ztheme.getTheme() == Themes.White)
                    ? Color.BLACK
                    : ztheme.getPrimaryColor();

            accentColor = accentColorValue;
            highlightColor = accentColorValue;
        } else {
            accentColor = Color.parseColor("#1d8aff");
            highlightColor = Color.parseColor("#1d8aff");
        }
    }

    public final void applyDarkTheme() {
        evenRowColor = Color.parseColor("#262626");
        oddRowColor = Color.parseColor("#2c2c2c");
        rowTextColor = Color.parseColor("#FFFFFF");

        headerColor = Color.parseColor("#353535");
        headerAltColor = Color.parseColor("#2c2c2c");
        headerTextColor = Color.parseColor("#FFFFFF");

        // Dark mode ignores the stored "tableBGColor" and "tableOutlineColor" values and resets
        // background, alternate and outline to constants.
        tableBackgroundColor = Color.parseColor("#dcdcdc");
        dividerColor = Color.parseColor("#353535");

        // Unused color values
        Color.parseColor("#2c2c2c");
        Color.parseColor("#FFFFFF");

        tableBackgroundAlt = Color.parseColor("#dcdcdc");
        tableOutlineColor = Color.parseColor("#54AEF8");

        Color.parseColor("#000000");
        Color.parseColor("#000000");

        if (darkMode) {
            ZTheme ztheme = ZTheme.INSTANCE;
            // Mirrors the light branch, except that the White theme maps to Color.WHITE here
            // instead of BLACK.
            int accentColorValue = (ztheme.getTheme() == Themes.White)
                    ? Color.WHITE
                    : ztheme.getPrimaryColor();

            accentColor = accentColorValue;
            highlightColor = accentColorValue;
        } else {
            // With darkMode clear, accent and highlight get the same fixed value that this method
            // also gives the outline.
            accentColor = Color.parseColor("#54AEF8");
            highlightColor = Color.parseColor("#54AEF8");
        }
    }
}
