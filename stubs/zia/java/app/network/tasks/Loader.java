// Stand-in for the Zia chat SDK: the base of its requests (URL building, the signed connection, running off the main thread).
package app.network.tasks;

import app.resources.ZiaManager;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import ziacredentials.CredentialType;
import ziastyle.StyleSet;

public abstract class Loader {
    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "zia-request");
        thread.setDaemon(true);
        return thread;
    });

    private final StringBuilder url = new StringBuilder();
    private boolean hasQuery;

    /** What the caller hears once the request ran (on the request's thread). */
    public static class Callback {
        protected void onLoaded(Listeners result) {
        }
    }

    protected abstract Listeners load();

    /** Runs the request on the caller's thread (one already off the main thread). */
    public Listeners run() {
        return load();
    }

    public void execute(final Callback callback) {
        EXECUTOR.execute(() -> callback.onLoaded(load()));
    }

    protected void appendPath(String path) {
        url.append(path);
    }

    protected void addParameter(String name, String value) {
        url.append(hasQuery ? '&' : '?');
        hasQuery = true;
        try {
            url.append(URLEncoder.encode(name, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    protected String buildUrl() {
        return url.toString();
    }

    /** Opens the connection with the host's headers and its OAuth token (when it signs with one). */
    protected HttpURLConnection openConnection(URL target) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) target.openConnection();
        StyleSet credentials = ZiaManager.getCredentials();
        if (credentials != null) {
            Map<String, String> headers = credentials.getRequestHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (credentials.getCredentialType() == CredentialType.OAUTH2) {
                conn.setRequestProperty("Authorization", credentials.getOAUTHToken());
            }
        }
        return conn;
    }

    /** Sends a JSON body with the request (the session and message posts). */
    protected static void writeBody(HttpURLConnection conn, String body) throws IOException {
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
    }
}
