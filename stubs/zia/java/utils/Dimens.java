// Stand-in for the Zia chat SDK: the chat screen's helpers (session, sizes, colours, values from the bot's replies).
package utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import androidx.appcompat.app.AlertDialog;
import app.network.tasks.EndSessionTask;
import app.network.tasks.Loader;
import app.resources.ZiaManager;
import com.zoho.crm.analyticsstudio.R;
import java.io.File;
import org.json.JSONObject;
import session.SessionHolder;
import ziasettings.AppSettings;
import ziastyle.StyleSet;

public final class Dimens {
    /** The kinds of message the chat list shows. */
    public enum MessageType { TEXT }

    private static String userData;

    private Dimens() {
    }

    public static StyleSet getCredentials() {
        return ZiaManager.getCredentials();
    }

    public static Context getAppContext() {
        return ZiaManager.getContext();
    }

    /** Asks the host for the session data (fresh when refresh is set). */
    public static void fetchSession(boolean refresh, ZiaManager.ResultCallback<JSONObject> callback) {
        getCredentials().clientSessionData(refresh, callback);
    }

    /** Forgets the session, so the next message opens a new one. */
    public static void clearState() {
        SessionHolder.sessionId = null;
    }

    /** Ends the open session on the server. */
    public static void releaseSession() {
        String sessionId = SessionHolder.sessionId;
        SessionHolder.sessionId = null;
        if (sessionId != null) new EndSessionTask(sessionId).execute(new Loader.Callback());
    }

    /** A voice call started from the chat: the host hears of it. */
    public static void prepareSession() {
        getCredentials().onCallStartedFromChat();
    }

    /** Whether a chat session must end before a call starts. */
    public static boolean isEndRequired() {
        return SessionHolder.sessionId != null;
    }

    /** Drops the files the chat downloaded (users' photos). */
    public static void clearCaches() {
        File[] files = DownloadTask.directory(getAppContext()).listFiles();
        if (files != null) for (File file : files) file.delete();
    }

    /** The signed-in user's data, as the SDK stored it. */
    public static void setUserData(String data) {
        userData = data;
    }

    /** A function the bot's reply asks the host to run. */
    public static void invokeFunction(String function, String data) {
        getCredentials().handleResponse(function, data);
    }

    public static MessageType getMessageType(String type) {
        return MessageType.valueOf(type.toUpperCase(java.util.Locale.ROOT));
    }

    public static String asString(Object value) {
        return value == null ? null : String.valueOf(value);
    }

    public static long asLong(Object value) {
        return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(String.valueOf(value));
    }

    public static float dpToPx(int dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static int dp(int dp) {
        return Math.round(dpToPx(dp));
    }

    public static void hideKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static int getAccentColor() {
        Integer color = AppSettings.getInstance().getColor(AppSettings.ThemeColorKey.ZIA_CHAT_TOOLBAR_COLOR);
        return color != null ? color : getAppContext().getColor(R.color.zia_chat_accent);
    }

    public static int getStatusBarColor() {
        Integer color = AppSettings.getInstance().getColor(AppSettings.ThemeColorKey.ZIA_CHAT_STATUSBAR_COLOR);
        return color != null ? color : Color.BLACK;
    }

    public static Dialog createErrorDialog(Activity activity) {
        int style = AppSettings.getInstance().getStyle();
        return (style != 0 ? new AlertDialog.Builder(activity, style) : new AlertDialog.Builder(activity))
                .setMessage(R.string.zia_chat_no_network)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
