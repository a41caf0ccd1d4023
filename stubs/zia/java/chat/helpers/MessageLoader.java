// Stand-in for the Zia chat SDK: loads the chat's history from the bot server's transcript, newest first (loader 1: the
// first page, loader 2: one page more).
package chat.helpers;

import android.content.Context;
import androidx.loader.content.AsyncTaskLoader;
import app.network.tasks.GetMessagesTask;
import app.network.tasks.Listeners;
import app.resources.ZiaManager;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONArray;
import org.json.JSONObject;
import utils.Dimens;
import chat.status.MessageStatus;
import util.YAxis;

public final class MessageLoader extends AsyncTaskLoader<Object> {
    private static final int PAGE = 20;
    private static int pages = 1;

    public MessageLoader(Context context) {
        super(context);
    }

    @Override
    public Object loadInBackground() {
        pages = getId() == 2 ? pages + 1 : 1;
        ArrayList<HashMap<String, Object>> messages = new ArrayList<>();
        Listeners result = new GetMessagesTask(-1, -1, pages * PAGE, ZiaManager.getSkillName()).run();
        if (result.getStatus() != Listeners.Listener.OK || result.getResponse() == null || result.getResponse().isEmpty()) {
            return messages;
        }
        try {
            JSONArray transcript = new JSONObject(result.getResponse()).getJSONArray("transcript");
            for (int i = 0; i < transcript.length(); i++) {
                JSONObject entry = transcript.getJSONObject(i);
                HashMap<String, Object> message = new HashMap<>();
                message.put("MSGID", entry.getString("id"));
                message.put("MESSAGE", entry.optString("message"));
                message.put("SENDER", entry.getString("sender"));
                message.put("MODE", entry.optString("mode", "chat"));
                message.put("MSG_TYPE", Dimens.getMessageType(entry.optString("content_type", "text")).ordinal());
                message.put("TIME", entry.getLong("time"));
                message.put("MSG_STATUS", MessageStatus.SENT.getValue());
                messages.add(message);
            }
        } catch (Exception e) {
            YAxis.logError("MessageLoader", e.getMessage());
        }
        return messages;
    }
}
