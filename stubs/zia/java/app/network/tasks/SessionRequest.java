// Stand-in for the Zia chat SDK: sends one message of a session to the bot server, which answers with the transcript entry.
package app.network.tasks;

import org.json.JSONObject;

public final class SessionRequest extends PostTask {
    private final String sessionId;
    private final String skill;
    private final String message;
    private final JSONObject userData;

    public SessionRequest(String sessionId, String skill, String message, JSONObject userData) {
        this.sessionId = sessionId;
        this.skill = skill;
        this.message = message;
        this.userData = userData;
    }

    @Override
    String path() {
        return "api/v1/transcript";
    }

    @Override
    JSONObject body() throws Exception {
        JSONObject body = new JSONObject().put("session_id", sessionId).put("skill", skill);
        if (message != null) body.put("message", message);
        if (userData != null) body.put("session_data", userData);
        return body;
    }
}
