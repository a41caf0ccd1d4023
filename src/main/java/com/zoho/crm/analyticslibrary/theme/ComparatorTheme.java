/*
 * Holds six hex color strings in static fields, so every user of INSTANCE sees the same values.
 * All six start as "#FFFFFF" until setLightTheme or setDarkTheme runs. The getters return whatever
 * the last of those calls left.
 */
package com.zoho.crm.analyticslibrary.theme;

public final class ComparatorTheme {
    public static final ComparatorTheme INSTANCE = new ComparatorTheme();

    /**
     * Static rather than per-instance, so a theme switch made anywhere is visible to every reader.
     */
    private static String pageBackground = "#FFFFFF";
    private static String secondaryText = "#FFFFFF";
    private static String primaryText = "#FFFFFF";
    private static String borderColor = "#FFFFFF";
    private static String cardBackground = "#FFFFFF";
    private static String headerBackground = "#FFFFFF";

    private ComparatorTheme() {}

    public final String getSecondaryText() {
        return secondaryText;
    }

    public final String getPageBackground() {
        return pageBackground;
    }

    public final String getPrimaryText() {
        return primaryText;
    }

    public final String getCardBackground() {
        return cardBackground;
    }

    public final String getBorderColor() {
        return borderColor;
    }

    public final String getHeaderBackground() {
        return headerBackground;
    }

    public final void setLightTheme() {
        pageBackground = "#f9f9f9";   // very light grey
        secondaryText = "#888888";    // grey
        primaryText = "#242424";      // nearly black
        borderColor = "#ededed";      // light grey
        cardBackground = "#f9f9f9";   // light grey
        headerBackground = "#f9f9f9"; // same as card
    }

    /**
     * Like setLightTheme, this assigns all six fields, so switching back and forth leaves no value
     * from the other mode behind.
     */
    public final void setDarkTheme() {
        pageBackground = "#262626";   // dark grey
        secondaryText = "#FFFFFF";    // white
        primaryText = "#FFFFFF";      // white
        borderColor = "#000000";      // black
        cardBackground = "#2E2E2E";   // darkish grey
        headerBackground = "#2E2E2E"; // same as card
    }
}
