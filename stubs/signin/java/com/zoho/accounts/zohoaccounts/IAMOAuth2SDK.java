// Stand-in for the sign-in SDK entry: signs in the user the run's settings name (no browser), keeps the token, forgets it on logout.
package com.zoho.accounts.zohoaccounts;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.zoho.accounts.zohoaccounts.listener.SsoKitAbiErrorListener;

import java.util.List;

/**
 * The run's settings are system properties: signin.email (the user that the sign-in page signs in),
 * signin.zuid (the user's id, the email when unset), signin.token (the access token the CRM server
 * accepts) and signin.server (scheme://host:port that the user's URLs are transformed to). The
 * signed-in user and token are kept in the app's preferences, so a restart stays signed in.
 */
public class IAMOAuth2SDK {
    public static final String KEY_EMAIL = "signin.email";
    public static final String KEY_ZUID = "signin.zuid";
    public static final String KEY_TOKEN = "signin.token";
    public static final String KEY_SERVER = "signin.server";
    private static final String PREFS = "signin_stand_in";

    private static IAMOAuth2SDK instance;

    private final Context appContext;
    private String scopes;
    private String appName;
    private List<ZIAMLoginModel> supportedDCList;
    private SsoKitAbiErrorListener abiErrorListener;

    private IAMOAuth2SDK(Context appContext) {
        this.appContext = appContext;
    }

    /** One per application: a new Application (a new process, or a new test) gets its own. */
    public static synchronized IAMOAuth2SDK getInstance(Context context) {
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new IAMOAuth2SDK(context.getApplicationContext());
        }
        return instance;
    }

    public interface OnLogoutListener {
        void onLogoutSuccess();

        void onLogoutFailed();
    }

    private SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void init(String scopes, String appName, boolean showLogs) {
        this.scopes = scopes;
        this.appName = appName;
    }

    public void setSsoKitAbiErrorListener(SsoKitAbiErrorListener listener) {
        this.abiErrorListener = listener;
    }

    public void setSupportedDCList(List<ZIAMLoginModel> supportedDC, EnvironmentType environmentType) {
        this.supportedDCList = supportedDC;
    }

    public boolean isUserSignedIn() {
        return prefs().getString(KEY_TOKEN, null) != null;
    }

    public UserData getCurrentUser() {
        SharedPreferences prefs = prefs();
        String email = prefs.getString(KEY_EMAIL, null);
        if (email == null) {
            return null;
        }
        return new UserData(prefs.getString(KEY_ZUID, email), email);
    }

    /**
     * Signs in the user named by the settings. With no user named, the sign-in page is taken as
     * closed by the user.
     */
    public void showLoginScreen(FragmentActivity activity, IAMTokenCallback callback) {
        callback.onTokenFetchInitiated();
        String email = System.getProperty(KEY_EMAIL);
        String token = System.getProperty(KEY_TOKEN);
        if (email == null || email.isEmpty() || token == null || token.isEmpty()) {
            callback.onTokenFetchFailed(IAMErrorCodes.user_cancelled);
            return;
        }
        prefs().edit()
            .putString(KEY_EMAIL, email)
            .putString(KEY_ZUID, System.getProperty(KEY_ZUID, email))
            .putString(KEY_TOKEN, token)
            .putString(KEY_SERVER, System.getProperty(KEY_SERVER))
            .apply();
        callback.onTokenFetchComplete(new IAMToken(token));
    }

    /**
     * The sign-in ends in showLoginScreen, so a redirect only closes the screen it arrived on.
     */
    public void handleRedirection(Activity activity) {
        activity.finish();
    }

    public void getToken(IAMTokenCallback callback) {
        callback.onTokenFetchInitiated();
        String token = prefs().getString(KEY_TOKEN, null);
        if (token == null) {
            callback.onTokenFetchFailed(IAMErrorCodes.no_user);
        } else {
            callback.onTokenFetchComplete(new IAMToken(token));
        }
    }

    /**
     * Points the URL at the signed-in user's server: its scheme, host and port are replaced by the
     * server kept at sign-in. Without one, the URL stays as it is.
     */
    public String transformURL(String url) {
        String server = prefs().getString(KEY_SERVER, null);
        if (url == null || server == null || server.isEmpty()) {
            return url;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getEncodedPath() == null ? "" : uri.getEncodedPath();
        String query = uri.getEncodedQuery() == null ? "" : "?" + uri.getEncodedQuery();
        return server.replaceAll("/+$", "") + path + query;
    }

    public String getTransformedURL(String url) {
        return transformURL(url);
    }

    /**
     * The accounts URL of the signed-in user; null when nobody is signed in.
     */
    public String getAccountsURL(String url) {
        if (!isUserSignedIn()) {
            return null;
        }
        return transformURL(url);
    }

    public void logout(OnLogoutListener listener) {
        boolean removed = prefs().edit().clear().commit();
        if (listener != null) {
            if (removed) {
                listener.onLogoutSuccess();
            } else {
                listener.onLogoutFailed();
            }
        }
    }

    /**
     * Closes the user's account here: the user and the token are forgotten.
     */
    public void closeAccount(FragmentActivity activity, UserData user, IAMTokenCallback callback) {
        callback.onTokenFetchInitiated();
        String token = prefs().getString(KEY_TOKEN, null);
        UserData current = getCurrentUser();
        if (token == null || current == null || !current.getEmail().equals(user.getEmail())) {
            callback.onTokenFetchFailed(IAMErrorCodes.no_user);
            return;
        }
        prefs().edit().clear().commit();
        callback.onTokenFetchComplete(new IAMToken(token));
    }

    /**
     * Opens the URL in the web view for the user, with the user's token.
     */
    public void loadWebSession(String url, UserData user, IAMTokenCallback callback, WebView webView) {
        callback.onTokenFetchInitiated();
        String token = prefs().getString(KEY_TOKEN, null);
        if (token == null) {
            callback.onTokenFetchFailed(IAMErrorCodes.no_user);
            return;
        }
        webView.loadUrl(url);
        callback.onTokenFetchComplete(new IAMToken(token));
    }
}
