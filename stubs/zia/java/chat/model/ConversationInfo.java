// Stand-in for the Zia chat SDK: one sample sentence the bot offers (its label, or the link it stands for).
package chat.model;

import org.json.JSONObject;

public final class ConversationInfo {
    private final String label;
    private final String url;

    public ConversationInfo(JSONObject json) {
        label = json.optString("label");
        url = json.isNull("url") ? null : json.optString("url", null);
    }

    public String getLabel() { return label; }

    public String getUrl() { return url; }
}
