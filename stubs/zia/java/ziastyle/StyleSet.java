// Stand-in for the Zia chat SDK: the host's handler that ZiaManager.initialize takes.
package ziastyle;

import app.network.tasks.Listeners;
import app.resources.ZiaManager;
import java.util.HashMap;
import org.json.JSONObject;
import ziacredentials.CredentialType;

public interface StyleSet {
    CredentialType getCredentialType();

    void clientSessionData(Boolean value, ZiaManager.ResultCallback<JSONObject> result);

    String setUserName();

    HashMap<String, String> getRequestHeaders();

    void didZiaInitialized(Listeners.Listener code);

    void onChatEnded();

    void onCallStartedFromChat();

    void onCallEnded();

    void handleResponse(String key, String value);

    String getOAUTHToken();

    boolean isTextCopyPrevented();
}
