/*
 * Keeps the detail page's colors as static ints shared through INSTANCE; they start as "#FFFFFF"
 * until a theme is applied. applyTheme sets the radial menu pair, primary, accent and highlight
 * from a Themes value, reading stored ints from the "themePref" preferences for Custom. It then
 * always resets background, toolbar and both alert colors to fixed values. applyDarkTheme
 * overwrites all eight fields without looking at the chosen theme. The two icon getters load
 * drawables and tint them according to ZTheme.INSTANCE.isDarkMode().
 */
package com.zoho.crm.analyticslibrary.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.zoho.crm.analyticslibrary.R;

import kotlin.Pair;

public final class DetailPageTheme {
    public static final DetailPageTheme INSTANCE = new DetailPageTheme();

    /**
     * Pair of two colors; in the Custom case the first comes from the "radialMenuColor1" key and
     * the second from "radialMenuColor2".
     */
    private static Pair<Integer, Integer> radialMenuColors = new Pair<>(
            Color.parseColor("#FFFFFF"),
            Color.parseColor("#FFFFFF")
    );

    private static int primaryColor = Color.parseColor("#FFFFFF");

    static {
        // Unused color values
        Color.parseColor("#FFFFFF");
        Color.parseColor("#FFFFFF");
        Color.parseColor("#FFFFFF");
    }

    private static int backgroundColor = Color.parseColor("#FFFFFF");
    private static int toolbarColor = Color.parseColor("#FFFFFF");

    private static int accentColor = Color.parseColor("#FFFFFF");
    private static int alertBackgroundColor = Color.parseColor("#FFFFFF");
    private static int alertTextColor = Color.parseColor("#FFFFFF");
    private static int highlightColor = Color.parseColor("#FFFFFF");

    private DetailPageTheme() {}

    /**
     * Returns the shared Pair object; kotlin.Pair is immutable, so callers cannot alter the stored
     * colors through it.
     */
    public final Pair<Integer, Integer> getRadialMenuColors() {
        return radialMenuColors;
    }

    public final int getPrimaryColor() {
        return primaryColor;
    }

    public final int getAccentColor() {
        return accentColor;
    }

    public final int getBackgroundColor() {
        return backgroundColor;
    }

    public final int getToolbarColor() {
        return toolbarColor;
    }

    public final Drawable getExpandDownIcon(Context context) {
        // getDrawable may return null, which is why each tint branch checks for it and null is
        // passed back to the caller unchanged.
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.expand_down);

        if (ZTheme.INSTANCE.isDarkMode()) {
            if (drawable != null) {
                // LightingColorFilter multiplies each RGB channel by the first color and then adds
                // the second; multiplying by BLACK zeroes every channel, so each pixel becomes the
                // added color. Here that is 0*c + 255 = 255 per channel, giving white while the
                // icon's alpha shape is kept.
                drawable.setColorFilter(new LightingColorFilter(Color.BLACK, Color.WHITE));
            }
        } else if (drawable != null) {
            drawable.setColorFilter(new LightingColorFilter(Color.BLACK, Color.BLACK));
        }
        return drawable;
    }

    public final Drawable getCloseIcon(Context context) {
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.analytics_close_icon);

        // Same multiply-by-black tint as getExpandDownIcon; the dark tint equals alertTextColor
        // from applyDarkTheme and the light tint equals alertTextColor from applyTheme, so the
        // close icon matches the alert text.
        if (ZTheme.INSTANCE.isDarkMode()) {
            if (drawable != null) {
                drawable.setColorFilter(
                        new LightingColorFilter(Color.BLACK, Color.parseColor("#ffa0a0"))
                );
            }
        } else if (drawable != null) {
            drawable.setColorFilter(
                    new LightingColorFilter(Color.BLACK, Color.parseColor("#9d3f3f"))
            );
        }
        return drawable;
    }

    public final int getAlertBackgroundColor() {
        return alertBackgroundColor;
    }

    public final int getAlertTextColor() {
        return alertTextColor;
    }

    public final int getHighlightColor() {
        return highlightColor;
    }

    /**
     * A null theme throws NullPointerException at the switch; all seven Themes constants have a
     * case, so every call sets the radial pair, primary, accent and highlight.
     */
    public final void applyTheme(Context context, Themes theme) {
        switch (theme) {
            case Red:
                radialMenuColors = new Pair<>(Color.parseColor("#ef5351"), Color.parseColor("#e9ac1c"));
                primaryColor = Color.parseColor("#EF5351");
                accentColor = Color.parseColor("#e9ac1c");
                highlightColor = Color.parseColor("#EF5351");
                break;

            case Orange:
                radialMenuColors = new Pair<>(Color.parseColor("#ff5555"), Color.parseColor("#ee9026"));
                primaryColor = Color.parseColor("#EE9026");
                accentColor = Color.parseColor("#ee9026");
                highlightColor = Color.parseColor("#EE9026");
                break;

            case Green:
                radialMenuColors = new Pair<>(Color.parseColor("#2d9c5b"), Color.parseColor("#a9be10"));
                primaryColor = Color.parseColor("#2D9C5b");
                accentColor = Color.parseColor("#a9be10");
                highlightColor = Color.parseColor("#2D9C5b");
                break;

            case Pink:
                radialMenuColors = new Pair<>(Color.parseColor("#e14d7b"), Color.parseColor("#ff9555"));
                primaryColor = Color.parseColor("#e14d7b");
                accentColor = Color.parseColor("#ff9555");
                highlightColor = Color.parseColor("#e14d7b");
                break;

            case Blue:
                radialMenuColors = new Pair<>(Color.parseColor("#4a90e1"), Color.parseColor("#24d6aa"));
                primaryColor = Color.parseColor("#0584ff");
                accentColor = Color.parseColor("#24d6aa");
                highlightColor = Color.parseColor("#0584ff");
                break;

            case White:
                radialMenuColors = new Pair<>(Color.parseColor("#5756d6"), Color.parseColor("#0079ff"));
                primaryColor = Color.parseColor("#000000");
                accentColor = Color.parseColor("#0079ff");
                highlightColor = Color.parseColor("#000000");
                break;

            case Custom:
                // If a key is missing, its default is the Blue case's value: the radial pair falls
                // back to Blue's pair and primary to Blue's primary.
                SharedPreferences prefs = context.getSharedPreferences("themePref", Context.MODE_PRIVATE);
                radialMenuColors = new Pair<>(
                        prefs.getInt("radialMenuColor1", Color.parseColor("#4a90e1")),
                        prefs.getInt("radialMenuColor2", Color.parseColor("#24d6aa"))
                );
                primaryColor = prefs.getInt("primaryColor", Color.parseColor("#0584ff"));
                // Accent reuses the "radialMenuColor1" key and highlight reuses "primaryColor", so
                // for Custom they always equal the first radial color and the primary color.
                accentColor = prefs.getInt("radialMenuColor1", Color.parseColor("#4a90e1"));
                highlightColor = prefs.getInt("primaryColor", Color.parseColor("#0584ff"));
                break;
        }

        // Unused color values
        Color.parseColor("#000000");
        Color.parseColor("#000000");
        Color.parseColor("#FFFFFF");

        // These four are set after the switch on every call, whatever the theme, so applyTheme
        // also undoes the background, toolbar and alert values left by applyDarkTheme.
        backgroundColor = Color.parseColor("#FFFFFF");
        toolbarColor = Color.parseColor("#FFFFFF");
        alertBackgroundColor = Color.parseColor("#ffefef");
        alertTextColor = Color.parseColor("#9d3f3f");
    }

    /**
     * Ignores the current Themes value, so the per-theme primary and accent are replaced until
     * applyTheme is called again.
     */
    public final void applyDarkTheme() {
        radialMenuColors = new Pair<>(
                Color.parseColor("#ff0061"),
                Color.parseColor("#a242ad")
        );

        accentColor = Color.parseColor("#5856d6");
        primaryColor = Color.parseColor("#FFFFFF");

        // Unused color values
        Color.parseColor("#FFFFFF");
        Color.parseColor("#FFFFFF");
        Color.parseColor("#000000");

        backgroundColor = Color.parseColor("#141414");
        toolbarColor = Color.parseColor("#000000");
        alertBackgroundColor = Color.parseColor("#493131");
        alertTextColor = Color.parseColor("#ffa0a0");
        // Unlike applyTheme, where highlight always equals primary, dark mode gives highlight its
        // own value.
        highlightColor = Color.parseColor("#54AEF8");
    }
}
