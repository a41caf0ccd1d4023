// Stand-in for the Zia chat SDK: a user the chat can mention.
package chat.model;

import org.json.JSONObject;

public final class UserProfile {
    private final String zuid;
    private final String username;
    private final String email;

    public UserProfile(JSONObject json) {
        zuid = json.optString("zuid");
        username = json.optString("name");
        email = json.optString("email", null);
    }

    public String getZuid() { return zuid; }

    public String getUsername() { return username; }

    public String getEmail() { return email; }
}
