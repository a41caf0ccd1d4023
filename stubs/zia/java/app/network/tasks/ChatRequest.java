// Stand-in for the Zia chat SDK: opens a chat session on the bot server.
package app.network.tasks;

import org.json.JSONObject;

public final class ChatRequest extends PostTask {
    private final String type;
    private final String device;
    private final String platform;
    private final String appId;
    private final JSONObject userData;

    public ChatRequest(String type, String device, String platform, String appId) {
        this(type, device, platform, appId, null);
    }

    public ChatRequest(String type, String device, String platform, String appId, JSONObject userData) {
        this.type = type;
        this.device = device;
        this.platform = platform;
        this.appId = appId;
        this.userData = userData;
    }

    @Override
    String path() {
        return "api/v1/sessions";
    }

    @Override
    JSONObject body() throws Exception {
        JSONObject body = new JSONObject().put("type", type).put("device", device).put("platform", platform).put("app_id", appId);
        if (userData != null) body.put("session_data", userData);
        return body;
    }
}
