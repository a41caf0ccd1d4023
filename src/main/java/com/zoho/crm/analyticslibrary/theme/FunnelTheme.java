/*
 * Shares four hex color strings through static fields. Only labelColor and backgroundColor change
 * with the light and dark calls; accent and text colors keep their initial values.
 */
package com.zoho.crm.analyticslibrary.theme;

public final class FunnelTheme {
    public static final FunnelTheme INSTANCE = new FunnelTheme();

    private static String labelColor = "#707070";
    private static String accentColor = "#4a90e2";
    private static String textColor = "#666666";
    private static String backgroundColor = "#FFFFFF";

    private FunnelTheme() {}

    public final String getLabelColor() {
        return labelColor;
    }

    public final String getBackgroundColor() {
        return backgroundColor;
    }

    public final String getAccentColor() {
        return accentColor;
    }

    public final String getTextColor() {
        return textColor;
    }

    public final void applyLightTheme() {
        labelColor = "#707070";
        backgroundColor = "#f1f3f6";
    }

    public final void applyDarkTheme() {
        // labelColor gets the same value in both modes, so background is the only field the two
        // calls set differently.
        labelColor = "#707070";
        backgroundColor = "#353535";
    }
}
