// Stand-in for the Zia chat SDK: the colours and fonts of the call screen's lists, from the host's settings.
package theme;

import android.graphics.Color;
import android.graphics.Typeface;
import ziasettings.AppSettings;

public final class ThemeStyle {
    private static int color(AppSettings.ThemeColorKey key, int fallback) {
        Integer value = AppSettings.getInstance().getColor(key);
        return value != null ? value : fallback;
    }

    private static Typeface font(AppSettings.ThemeFontKey key) {
        Typeface value = AppSettings.getInstance().getFont(key);
        return value != null ? value : Typeface.DEFAULT;
    }

    public int getBackgroundColor() { return color(AppSettings.ThemeColorKey.ZIA_CALL_WINDOW_BACKGROUND, Color.WHITE); }

    public int getNameColor() { return color(AppSettings.ThemeColorKey.ZIA_CALL_USER_TEXT_COLOR, Color.BLACK); }

    public int getEmailColor() { return color(AppSettings.ThemeColorKey.ZIA_CALL_ZIA_TEXT_COLOR, Color.DKGRAY); }

    public Typeface getNameTypeface() { return font(AppSettings.ThemeFontKey.ZIA_CHAT_SUGGESTION_NAME); }

    public Typeface getEmailTypeface() { return font(AppSettings.ThemeFontKey.ZIA_CHAT_SUGGESTION_EMAIL); }

    public float getNameSize() { return 16f; }

    public float getEmailSize() { return 14f; }
}
