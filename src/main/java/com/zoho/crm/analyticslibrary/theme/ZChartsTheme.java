/*
 * Holds one process-wide set of chart colors as static hex strings and switches them, together
 * with the chart, table, comparator and funnel sub-themes, between a light and a dark palette.
 * Callers invoke setTheme first; until then every color getter returns the initial "#FFFFFF".
 * setTheme records the mode and then pushes the chosen palette into each sub-theme. getHexValue
 * strips the leading character for code that needs a bare hex value.
 */
package com.zoho.crm.analyticslibrary.theme;

import android.content.Context;

import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger;

public final class ZChartsTheme {

    private ZChartsTheme() {
    }

    public static final ZChartsTheme INSTANCE = new ZChartsTheme();

    private static String textColor = "#FFFFFF";

    private static String lineColor = "#FFFFFF";
    private static String borderColor = "#FFFFFF";
    private static String errorTextColor = "#FFFFFF";

    private static String errorBackgroundColor = "#FFFFFF";

    private static boolean darkMode = false;

    /** COLOR OF THE CHART OBJECTS **/
    private static final ChartTheme chartTheme = ChartTheme.INSTANCE;
    /**
     * This is the same TableTheme.INSTANCE that ZTheme holds, so whichever of the two setTheme
     * calls runs last decides the table colors.
     */
    private static final TableTheme tableTheme = TableTheme.INSTANCE;
    private static final ComparatorTheme comparatorTheme = ComparatorTheme.INSTANCE;
    private static final FunnelTheme funnelTheme = FunnelTheme.INSTANCE;
    private void applyLightTheme(Context context) {
        textColor = "#000000";
        lineColor = "#ebebeb";
        borderColor = "#ebebeb";
        errorTextColor = "#9d3f3f";
        errorBackgroundColor = "#ffefef";
        chartTheme.applyLightTheme();
        // Of the four sub-themes, only the table one takes a Context, and only in light mode.
        tableTheme.applyLightTheme(context);
        comparatorTheme.applyLightTheme();
        funnelTheme.applyLightTheme();
    }
    private void applyDarkTheme() {
        textColor = "#FFFFFF";
        lineColor = "#353535";
        borderColor = "#353535";
        errorTextColor = "#ffa0a0";
        errorBackgroundColor = "#493131";
        chartTheme.applyDarkTheme();
        tableTheme.applyDarkTheme();
        comparatorTheme.applyDarkTheme();
        funnelTheme.applyDarkTheme();
    }
    public final void setTheme(Context context, boolean isDark) {
        darkMode = isDark;
        if (isDark) {
            applyDarkTheme();
        } else {
            applyLightTheme(context);
        }
    }

    public final ChartTheme getChartTheme() {
        return chartTheme;
    }
    public final ComparatorTheme getComparatorTheme() {
        return comparatorTheme;
    }
    public final FunnelTheme getFunnelTheme() {
        return funnelTheme;
    }

    public final TableTheme getTableTheme() {
        return tableTheme;
    }
    public final String getTextColor() {
        return textColor;
    }

    public final String getErrorTextColor() {
        return errorTextColor;
    }

    public final String getBorderColor() {
        return borderColor;
    }
    public final String getLineColor() {
        return lineColor;
    }
    public final String getErrorBackgroundColor() {
        return errorBackgroundColor;
    }
    public final boolean isDarkMode() {
        return darkMode;
    }
    /**
     * Returns the color without its first character, e.g. "#1A2B3C" gives "1A2B3C". The check
     * passes when the string starts with '#' or is seven characters long. Otherwise, or if color
     * is empty (charAt throws) or null, the exception is logged and "000000" is returned.
     */
    public final String getHexValue(String color) {
        try {
            if ((color.charAt(0) == '#' || color.length() == 7) != true) {
                throw new Exception("The given string is not a color. Try giving value like \"#FFFFFF\"");
            }
            String substring = color.substring(1);
            return substring;
        } catch (Exception e) {
            AnalyticsLogger.INSTANCE.logException(e);
            return "000000";
        }
    }
}
