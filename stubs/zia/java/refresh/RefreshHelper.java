// Stand-in for the Zia chat SDK: asks the open chat to (re)load its list, keeping the actions asked since the chat opened.
package refresh;

import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.resources.ZiaManager;
import java.util.ArrayList;
import java.util.List;

public final class RefreshHelper {
    private static final List<String> actionFlows = new ArrayList<>();

    private RefreshHelper() {
    }

    public static synchronized void initialize() {
        actionFlows.clear();
    }

    public static synchronized void trackActionFlow(String action) {
        actionFlows.add(action);
        LocalBroadcastManager.getInstance(ZiaManager.getContext())
                .sendBroadcast(new Intent("message_receiver").putExtra("action", action));
    }

    public static synchronized void clearActionFlows() {
        actionFlows.clear();
    }
}
