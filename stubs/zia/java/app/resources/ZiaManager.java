// Stand-in for the Zia chat SDK: the entry point the host initialises and opens the chat and call through.
package app.resources;

import android.content.Context;
import android.content.Intent;
import app.network.tasks.Listeners;
import chatsdk.ChatCallbacks;
import org.json.JSONObject;
import ziacredentials.CredentialType;
import ziaexceptions.CallInProgressException;
import session.ResourceSizes;
import ziastyle.StyleSet;

public class ZiaManager {
    /** The chat screen the SDK opens (another part holds it). */
    static final String CHAT_SCREEN = "com.zoho.zia.ui.ChatActivity";
    static final String EXTRA_VOICE = "zia_voice";

    public interface ResultCallback<T> {
        void onResult(T result);
    }

    private static Context context;
    private static String botNamespace;
    private static String ziaPortalId;
    private static StyleSet handler;
    private static JSONObject sessionData;
    private static ChatCallbacks.CustomViewHandler customViewHandler;
    private static ChatCallbacks.ItemClickListener itemClickListener;
    private static boolean chatOpen;
    private static boolean callInProgress;
    private static Listeners.Listener status;
    private static int activityType;
    private static ResourceSizes sessionStore;

    /**
     * Keeps the bot, the portal and the host's handler, takes the host's session data and reports
     * whether the host can sign the bot's requests (an OAuth token without a value cannot).
     */
    public static void initialize(Context appContext, String namespace, String portalId, StyleSet styleSet) {
        context = appContext;
        botNamespace = namespace;
        ziaPortalId = portalId;
        handler = styleSet;
        styleSet.clientSessionData(false, result -> sessionData = result);
        Listeners.Listener code = Listeners.Listener.OK;
        if (styleSet.getCredentialType() == CredentialType.OAUTH2) {
            String token = styleSet.getOAUTHToken();
            if (token == null || token.trim().isEmpty() || token.endsWith(" null")) {
                code = Listeners.Listener.AUTHENTICATION_ERROR;
            }
        }
        status = code;
        styleSet.didZiaInitialized(code);
    }

    public static Context getContext() { return context; }

    /** The bot the chat talks to. */
    public static String getSkillName() { return botNamespace; }

    /** The host's handler: its credentials, headers and session data. */
    public static StyleSet getCredentials() { return handler; }

    public static Listeners.Listener getStatus() { return status; }

    public static void setStatus(Listeners.Listener value) { status = value; }

    /** Whether the bot answered the initialisation (the chat keeps a history then). */
    public static boolean isEnabled() { return status == Listeners.Listener.OK; }

    /** Which screen is in front: 0 none, 1 chat, 2 call. */
    public static int getActivityType() { return activityType; }

    public static void setActivityType(int type) { activityType = type; }

    /** The look of the call screen's lists. */
    public static synchronized ResourceSizes getSessionStore() {
        if (sessionStore == null) sessionStore = new ResourceSizes();
        return sessionStore;
    }

    public static void setCustomViewHandler(ChatCallbacks.CustomViewHandler viewHandler) {
        customViewHandler = viewHandler;
    }

    public static void setItemClickListener(ChatCallbacks.ItemClickListener listener) {
        itemClickListener = listener;
    }

    public static void startChat() throws CallInProgressException {
        if (callInProgress) throw new CallInProgressException();
        openChatScreen(false);
        chatOpen = true;
    }

    public static void startVoice() throws CallInProgressException {
        if (callInProgress) throw new CallInProgressException();
        openChatScreen(true);
        callInProgress = true;
    }

    public static void endChat() {
        if (!chatOpen) return;
        chatOpen = false;
        if (handler != null) handler.onChatEnded();
    }

    public static void endCall() {
        if (!callInProgress) return;
        callInProgress = false;
        if (handler != null) handler.onCallEnded();
    }

    private static void openChatScreen(boolean voice) {
        if (context == null) throw new IllegalStateException("ZiaManager.initialize was not called");
        Intent intent = new Intent().setClassName(context, CHAT_SCREEN)
                .putExtra(EXTRA_VOICE, voice)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
