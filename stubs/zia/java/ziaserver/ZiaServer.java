// Stand-in for the Zia bot server: answers the chat's paths on 127.0.0.1 from the data set in stubs/zia/data.
package ziaserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves /api/v1/... for the chat: sessions (open, end), the transcript (post a message, read the history), the
 * sample sentences of a skill and the users a mention can name. A message is answered with the stored reply of the
 * sample sentence that shares the most words with it; one that shares none is answered with the sentences it knows.
 * Every request must carry an Authorization header.
 */
public final class ZiaServer {
    private final JSONObject data;
    private final HttpServer server;
    private final AtomicLong ids = new AtomicLong(1000);
    private final Map<String, JSONObject> sessions = new HashMap<>();
    /** Per skill, the messages and replies in the order they came. */
    private final Map<String, List<JSONObject>> transcripts = new HashMap<>();

    public ZiaServer(File dataDir, int port) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(new File(dataDir, "zia.json").toPath()), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } finally {
                exchange.close();
            }
        });
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public ZiaServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status;
        JSONObject body;
        try {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            if (auth == null || auth.trim().isEmpty()) {
                status = 401;
                body = error("AUTHENTICATION_FAILURE", "no credentials");
            } else {
                Object[] reply = route(exchange);
                status = (Integer) reply[0];
                body = (JSONObject) reply[1];
            }
        } catch (Exception e) {
            status = 500;
            body = error("INTERNAL_ERROR", String.valueOf(e));
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONObject error(String code, String message) {
        try {
            return new JSONObject().put("code", code).put("message", message).put("status", "error");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return query;
    }

    private static JSONObject readBody(HttpExchange exchange) throws IOException, JSONException {
        try (InputStream in = exchange.getRequestBody()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return text.isEmpty() ? new JSONObject() : new JSONObject(text);
        }
    }

    private synchronized Object[] route(HttpExchange exchange) throws IOException, JSONException {
        String method = exchange.getRequestMethod();
        String[] path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
        Map<String, String> query = query(exchange);
        if (path.length < 3 || !"api".equals(path[0]) || !"v1".equals(path[1])) return new Object[]{404, error("INVALID_URL", "unknown path")};
        String resource = path[2];
        if ("sessions".equals(resource) && path.length == 3 && "POST".equals(method)) {
            JSONObject request = readBody(exchange);
            String id = String.valueOf(ids.incrementAndGet());
            JSONObject session = new JSONObject().put("id", id).put("type", request.optString("type"))
                    .put("created_time", System.currentTimeMillis()).put("session_data", request.optJSONObject("session_data"));
            sessions.put(id, session);
            return new Object[]{201, new JSONObject().put("sessions", session)};
        }
        if ("sessions".equals(resource) && path.length == 4 && "DELETE".equals(method)) {
            JSONObject session = sessions.remove(path[3]);
            if (session == null) return new Object[]{404, error("INVALID_DATA", "no such session")};
            return new Object[]{200, new JSONObject().put("sessions", session.put("status", "ended"))};
        }
        if ("transcript".equals(resource) && "POST".equals(method)) {
            return answer(readBody(exchange));
        }
        if ("transcript".equals(resource) && "GET".equals(method)) {
            return new Object[]{200, new JSONObject().put("transcript", history(query))};
        }
        if ("sample_sentences".equals(resource) && "GET".equals(method)) {
            JSONArray sentences = new JSONArray();
            JSONArray stored = sentences(query.get("skill"));
            int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : stored.length();
            for (int i = 0; i < stored.length() && i < limit; i++) {
                sentences.put(new JSONObject().put("label", stored.getJSONObject(i).getString("label")).put("url", JSONObject.NULL));
            }
            return new Object[]{200, new JSONObject().put("sample_sentences", sentences)};
        }
        if ("users".equals(resource) && path.length == 3 && "GET".equals(method)) {
            String search = query.getOrDefault("search", "").toLowerCase(Locale.ROOT);
            JSONArray users = new JSONArray();
            JSONArray stored = data.getJSONArray("users");
            for (int i = 0; i < stored.length(); i++) {
                JSONObject user = stored.getJSONObject(i);
                if (user.getString("name").toLowerCase(Locale.ROOT).contains(search)
                        || user.getString("email").toLowerCase(Locale.ROOT).contains(search)) users.put(user);
            }
            return new Object[]{200, new JSONObject().put("users", users)};
        }
        return new Object[]{404, error("INVALID_URL", "unknown path")};
    }

    private JSONArray sentences(String skill) throws JSONException {
        JSONObject skills = data.getJSONObject("skills");
        return skill != null && skills.has(skill) ? skills.getJSONObject(skill).getJSONArray("sample_sentences") : new JSONArray();
    }

    private static Set<String> words(String text) {
        Set<String> words = new HashSet<>(Arrays.asList(text.toLowerCase(Locale.ROOT).split("[^a-z0-9]+")));
        words.remove("");
        return words;
    }

    /** Stores the message, answers it from the skill's sentences and stores the answer. */
    private Object[] answer(JSONObject request) throws JSONException {
        if (!sessions.containsKey(request.optString("session_id"))) return new Object[]{400, error("INVALID_DATA", "no such session")};
        if (!request.has("message")) return new Object[]{400, error("MANDATORY_NOT_FOUND", "message is missing")};
        String skill = request.optString("skill");
        String text = request.getString("message");
        JSONArray sentences = sentences(skill);
        JSONObject best = null;
        int bestShared = 0;
        Set<String> asked = words(text);
        for (int i = 0; i < sentences.length(); i++) {
            Set<String> shared = words(sentences.getJSONObject(i).getString("label"));
            shared.retainAll(asked);
            if (shared.size() > bestShared) {
                bestShared = shared.size();
                best = sentences.getJSONObject(i);
            }
        }
        String replyText;
        String status;
        if (best != null) {
            replyText = best.getString("reply");
            status = "action_completion";
        } else {
            StringBuilder known = new StringBuilder("I can't answer \"" + text + "\" yet. You can ask:");
            for (int i = 0; i < sentences.length(); i++) known.append("\n• ").append(sentences.getJSONObject(i).getString("label"));
            replyText = known.toString();
            status = "param_reprompt";
        }
        long time = System.currentTimeMillis();
        JSONObject message = entry("user", text, time).put("session_id", request.getString("session_id"));
        JSONObject reply = entry("zia", replyText, time + 1).put("status", status);
        List<JSONObject> transcript = transcripts.computeIfAbsent(skill, k -> new ArrayList<>());
        transcript.add(message);
        transcript.add(reply);
        JSONObject answer = new JSONObject(message.toString()).put("reply", reply);
        return new Object[]{200, new JSONObject().put("transcript", answer)};
    }

    private JSONObject entry(String sender, String text, long time) throws JSONException {
        return new JSONObject().put("id", String.valueOf(ids.incrementAndGet())).put("sender", sender).put("message", text)
                .put("time", time).put("mode", "chat").put("content_type", "text");
    }

    /** The skill's stored messages, newest first, within from_time/to_time, at most limit. */
    private JSONArray history(Map<String, String> query) throws JSONException {
        List<JSONObject> transcript = transcripts.getOrDefault(query.get("skill"), new ArrayList<>());
        long from = query.containsKey("from_time") ? Long.parseLong(query.get("from_time")) : Long.MIN_VALUE;
        long to = query.containsKey("to_time") ? Long.parseLong(query.get("to_time")) : Long.MAX_VALUE;
        int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : Integer.MAX_VALUE;
        JSONArray history = new JSONArray();
        for (int i = transcript.size() - 1; i >= 0 && history.length() < limit; i--) {
            long time = transcript.get(i).getLong("time");
            if (time >= from && time <= to) history.put(transcript.get(i));
        }
        return history;
    }
}
