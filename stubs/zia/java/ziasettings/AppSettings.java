// Stand-in for the Zia chat SDK: the look the host sets for the chat and call screens, kept by key.
package ziasettings;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import java.util.HashMap;
import java.util.Map;

public class AppSettings {
    public enum IntKey { ZIA_CHAT_INVOCATIONS_SENTENCES, ZIA_CHAT_CALL_BUTTON }

    public enum BooleanKey { ZIA_CHAT_NO_ACTION_TOOLTIP }

    public enum ThemeColorKey {
        ZIA_CALL_STATUS_BAR_COLOR, ZIA_CALL_USER_TEXT_COLOR, ZIA_CALL_WINDOW_BACKGROUND,
        ZIA_CALL_WINDOW_NAVIGATION_BAR, ZIA_CALL_ZIA_TEXT_COLOR, ZIA_CHAT_CHATBUBBLE_DATE,
        ZIA_CHAT_CHATBUBBLE_LEFT_BG, ZIA_CHAT_CHATBUBBLE_LEFT_IMAGE, ZIA_CHAT_CHATBUBBLE_LEFT_IMAGE_BG,
        ZIA_CHAT_CHATBUBBLE_LEFT_TEXT, ZIA_CHAT_CHATBUBBLE_RIGHT_BG, ZIA_CHAT_CHATBUBBLE_RIGHT_TEXT,
        ZIA_CHAT_CHATBUBBLE_TIME, ZIA_CHAT_HELP_ICON, ZIA_CHAT_INVOCATIONS_BACKGROUND,
        ZIA_CHAT_INVOCATIONS_HEADING, ZIA_CHAT_INVOCATIONS_LIST, ZIA_CHAT_INVOCATIONS_TIP,
        ZIA_CHAT_INVOCATIONS_TIP_BACKGROUND, ZIA_CHAT_INVOCATIONS_TITLE_BACKGROUND,
        ZIA_CHAT_INVOCATION_CLOSE, ZIA_CHAT_LOADING_COLOR, ZIA_CHAT_SCROLL_TO_BOTTOM,
        ZIA_CHAT_STATUSBAR_COLOR, ZIA_CHAT_SUGGESTION_BACKGROUND, ZIA_CHAT_SUGGESTION_EMAIL_TEXT_COLOR,
        ZIA_CHAT_SUGGESTION_NAME_TEXT_COLOR, ZIA_CHAT_TABLE_BACKGROUND, ZIA_CHAT_TABLE_BORDER,
        ZIA_CHAT_TABLE_HEADER_BACKGROUND, ZIA_CHAT_TABLE_HEADER_TEXT_COLOR, ZIA_CHAT_TABLE_TEXT_COLOR,
        ZIA_CHAT_TABLE_TITLE, ZIA_CHAT_TOOLBAR_COLOR, ZIA_CHAT_TOOLBAR_TITLE,
        ZIA_CHAT_USER_MENTION_TEXT_COLOR, ZIA_CHAT_WINDOW_BACKGROUND, ZIA_CHAT_WINDOW_EDITTEXT,
        ZIA_CHAT_WINDOW_EDITTEXT_BACKGROUND, ZIA_CHAT_WINDOW_EDITTEXT_BORDER,
        ZIA_CHAT_WINDOW_EDITTEXT_HINT, ZIA_CHAT_WINDOW_EDITTEXT_INPUT_SEND_DISABLE,
        ZIA_CHAT_WINDOW_EDITTEXT_INPUT_SEND_ENABLE, ZIA_CHAT_WINDOW_NAVIGATION_BAR
    }

    public enum ThemeFontKey {
        ZIA_CHAT_CHATBUBBLE_TEXT, ZIA_CHAT_INVOCATIONS_HEADING, ZIA_CHAT_INVOCATIONS_LIST,
        ZIA_CHAT_INVOCATIONS_TIP, ZIA_CHAT_SUGGESTION_EMAIL, ZIA_CHAT_SUGGESTION_NAME, ZIA_CHAT_TABLE,
        ZIA_CHAT_TABLE_HEADER, ZIA_CHAT_TABLE_TITLE, ZIA_CHAT_TOOLBAR_TITLE,
        ZIA_CHAT_WINDOW_EDITTEXT_INPUT, ZIA_PROMPT_DISCARD_BUTTON, ZIA_PROMPT_SUBMIT_BUTTON
    }

    public enum FontSizeKey {
        ZIA_CHAT_CHATBUBBLE_TEXT, ZIA_CHAT_INVOCATIONS_HEADING, ZIA_CHAT_TABLE, ZIA_CHAT_TABLE_HEADER,
        ZIA_CHAT_TABLE_TITLE, ZIA_PROMPT_DISCARD_BUTTON, ZIA_PROMPT_SUBMIT_BUTTON,
        ZIA_CHAT_TOOLBAR_TITLE, ZIA_CHAT_SUGGESTION_EMAIL, ZIA_CHAT_SUGGESTION_NAME
    }

    public enum StringKey { ZIA_CHAT_TOOLBAR_TITLE }

    public enum DescriptionKey { ZIA_CHAT_TOOLBAR_BACK_ICON }

    public enum ElevationKey { ZIA_CHAT_TOOLBAR_ELEVATION }

    public enum DrawableKey { ZIA_CHAT_TOOLBAR_BACK_ICON }

    private static AppSettings instance;

    private final Map<Enum<?>, Object> values = new HashMap<>();
    private int style;
    private int flags;

    public static synchronized AppSettings getInstance() {
        if (instance == null) instance = new AppSettings();
        return instance;
    }

    public void setInt(IntKey key, int value) { values.put(key, value); }

    public void setBoolean(BooleanKey key, boolean value) { values.put(key, value); }

    public void setColor(ThemeColorKey key, int color) { values.put(key, color); }

    public void setFont(ThemeFontKey key, Typeface typeface) { values.put(key, typeface); }

    public void setFontSize(FontSizeKey key, float size) { values.put(key, size); }

    public void setElevation(ElevationKey key, float elevation) { values.put(key, elevation); }

    public void setDrawable(DrawableKey key, Drawable drawable) { values.put(key, drawable); }

    public Integer getInt(IntKey key) { return (Integer) values.get(key); }

    public Boolean getBool(BooleanKey key) { return (Boolean) values.get(key); }

    public Integer getColor(ThemeColorKey key) { return (Integer) values.get(key); }

    public Typeface getFont(ThemeFontKey key) { return (Typeface) values.get(key); }

    public Float getSize(FontSizeKey key) { return (Float) values.get(key); }

    public String getString(StringKey key) { return (String) values.get(key); }

    public Drawable getDrawable(DrawableKey key) { return (Drawable) values.get(key); }

    public String getDescription(DescriptionKey key) { return (String) values.get(key); }

    /** The flags the host set for the chat window's system bars. */
    public int getSystemUiVisibility() { return flags; }

    /** The view a host shows above the chat; this host sets none, so asking for it is an error. */
    public android.view.View createTopView() {
        throw new IllegalStateException("the host set no top view for the chat");
    }

    /** The dialog style of the chat's alerts. */
    public void setStyle(int style) { this.style = style; }

    public int getStyle() { return style; }

    /** The system-UI visibility flags of the chat and call windows. */
    public void setFlags(int flags) { this.flags = flags; }
}
