/*
 * Lazily created singleton over the app-private "themePref" SharedPreferences, the same file the
 * theme classes read colors from. It records which ZCRMAnalyticsActivity was shown last and
 * reports whether that was the dashboard list. Companion.getOrCreate builds the instance on its
 * first call and returns the stored one afterwards.
 */
package com.zoho.crm.analyticslibrary.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsActivity;

public final class PrefManager {
    private final SharedPreferences preferences;

    public static final Companion Companion = new Companion();
    private static PrefManager instance;

    private PrefManager(Context context) {
        // The application context is used so the long-lived singleton does not keep an Activity
        // alive.
        this.preferences = context.getApplicationContext().getSharedPreferences("themePref", Context.MODE_PRIVATE);
    }

    public final boolean isNotOnDashboardList() {
        // A missing key reads as "", which never matches DASHBOARD_LIST_ACTIVITY, so this returns
        // true before any saveLastActivity call.
        String string = this.preferences.getString("lastActivityState", "");
        if (string == null) {
            string = "";
        }
        return !ZCRMAnalyticsActivity.DASHBOARD_LIST_ACTIVITY.name().equals(string);
    }

    public final void saveLastActivity(ZCRMAnalyticsActivity activity) {
        // apply() writes to disk asynchronously, but the in-memory value is visible to
        // isNotOnDashboardList right away.
        preferences.edit().putString("lastActivityState", activity.name()).apply();
    }

    public static final PrefManager getInstance() {
        return instance;
    }

    public static final void setInstance(PrefManager preferences) {
        instance = preferences;
    }

    public static final class Companion {
        private Companion() {}

        public final PrefManager getOrCreate(Context context) {
            // Only the first caller's context is used; setInstance can replace or clear the
            // instance, and after clearing, the next call builds a new one.
            if (PrefManager.getInstance() == null) {
                PrefManager.setInstance(new PrefManager(context));
            }
            return PrefManager.getInstance();
        }
    }
}
