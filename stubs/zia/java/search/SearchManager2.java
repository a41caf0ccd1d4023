// Stand-in for the Zia chat SDK: the bot's sample sentences and the users a mention can name, fetched from the bot server.
package search;

import api.FileNames;
import app.network.tasks.GetInvocationsTask;
import app.network.tasks.Listeners;
import app.network.tasks.Loader;
import app.resources.ZiaManager;
import chat.model.ConversationInfo;
import chat.model.UserProfile;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;
import util.YAxis;

public final class SearchManager2 {
    private static SearchManager2 instance;
    private ArrayList<ConversationInfo> conversations;

    public static synchronized SearchManager2 getInstance() {
        if (instance == null) instance = new SearchManager2();
        return instance;
    }

    /** The sample sentences, fetched once and kept until clear(). */
    public void fetchConversations(ZiaManager.ResultCallback<ArrayList<ConversationInfo>> callback) {
        ArrayList<ConversationInfo> kept = conversations;
        if (kept != null) {
            callback.onResult(kept);
        } else {
            requestConversations(callback);
        }
    }

    /** Fetches the sample sentences again. */
    public void requestConversations(final ZiaManager.ResultCallback<ArrayList<ConversationInfo>> callback) {
        new GetInvocationsTask(ZiaManager.getSkillName()).execute(new Loader.Callback() {
            @Override
            protected void onLoaded(Listeners result) {
                ArrayList<ConversationInfo> list = new ArrayList<>();
                if (result.getStatus() == Listeners.Listener.OK) {
                    try {
                        JSONArray sentences = new JSONObject(result.getResponse()).getJSONArray("sample_sentences");
                        for (int i = 0; i < sentences.length(); i++) list.add(new ConversationInfo(sentences.getJSONObject(i)));
                        conversations = list;
                    } catch (Exception e) {
                        YAxis.logError("SearchManager2", e.getMessage());
                    }
                }
                callback.onResult(list);
            }
        });
    }

    /** The users whose name or email holds the query; null when the server could not be asked. */
    public void search(final String query, final ZiaManager.ResultCallback<ArrayList> callback) {
        new Loader() {
            @Override
            protected Listeners load() {
                Listeners result = new Listeners();
                try {
                    appendPath(FileNames.apiUrl("api/v1/users"));
                    addParameter("search", query);
                    HttpURLConnection conn = openConnection(new URL(buildUrl()));
                    result.setResponseCode(conn.getResponseCode());
                    if (conn.getResponseCode() == 200) {
                        StringBuilder sb = new StringBuilder();
                        try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8))) {
                            for (String line; (line = reader.readLine()) != null; ) sb.append(line);
                        }
                        result.setResponse(sb.toString());
                        result.setStatus(Listeners.Listener.OK);
                    } else {
                        result.setStatus(Listeners.Listener.NETWORK_ERROR);
                    }
                } catch (Exception e) {
                    YAxis.logError("SearchManager2", e.getMessage());
                    result.setStatus(Listeners.Listener.UNKNOWN_ERROR);
                }
                return result;
            }
        }.execute(new Loader.Callback() {
            @Override
            protected void onLoaded(Listeners result) {
                ArrayList<UserProfile> users = null;
                if (result.getStatus() == Listeners.Listener.OK) {
                    try {
                        JSONArray list = new JSONObject(result.getResponse()).getJSONArray("users");
                        users = new ArrayList<>();
                        for (int i = 0; i < list.length(); i++) users.add(new UserProfile(list.getJSONObject(i)));
                    } catch (Exception e) {
                        YAxis.logError("SearchManager2", e.getMessage());
                    }
                }
                callback.onResult(users);
            }
        });
    }

    /** Forgets the sentences kept (the chat closed). */
    public void clear() {
        conversations = null;
    }
}
