// Stand-in for the Zia chat SDK: its stored values and the chat's events, kept in the SDK's preferences.
package util;

import android.content.Context;
import android.content.SharedPreferences;
import app.resources.ZiaManager;

public final class BubbleAnimators {
    private BubbleAnimators() {
    }

    private static SharedPreferences prefs() {
        return ZiaManager.getContext().getSharedPreferences("ziasdk", Context.MODE_PRIVATE);
    }

    public static String getValue(String key) {
        return prefs().getString(key, null);
    }

    /** Counts the event under its name. */
    public static void logEvent(String event) {
        SharedPreferences prefs = prefs();
        prefs.edit().putInt("event_" + event, prefs.getInt("event_" + event, 0) + 1).apply();
        YAxis.logInfo("ZiaEvent", event);
    }
}
