// Stand-in for the Zia chat SDK: enables the chat's input while a network is up and disables it when it goes.
package util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class NetworkMonitor {
    private static NetworkMonitor instance;
    private ConnectivityManager manager;
    private ConnectivityManager.NetworkCallback callback;

    public static synchronized NetworkMonitor getInstance() {
        if (instance == null) instance = new NetworkMonitor();
        return instance;
    }

    public void register(Context context) {
        unregister();
        final Context app = context.getApplicationContext();
        manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) return;
        callback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                send(app, true);
            }

            @Override
            public void onLost(Network network) {
                send(app, false);
            }
        };
        manager.registerDefaultNetworkCallback(callback);
    }

    private static void send(Context context, boolean enable) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(
                new Intent("zia_operations").putExtra("action", "action_input").putExtra("key_input", enable));
    }

    public void unregister() {
        if (manager != null && callback != null) manager.unregisterNetworkCallback(callback);
        manager = null;
        callback = null;
    }
}
