// Stand-in for the Zia chat SDK: its logger.
package util;

import android.util.Log;

public final class YAxis {
    private YAxis() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void logError(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void logInfo(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }
}
