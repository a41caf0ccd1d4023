// Stand-in for the Zia chat SDK: a JSON post to the bot server, read back like the SDK's other tasks.
package app.network.tasks;

import api.FileNames;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.json.JSONObject;
import util.YAxis;

abstract class PostTask extends Loader {
    abstract String path();

    abstract JSONObject body() throws Exception;

    @Override
    protected Listeners load() {
        Listeners result = new Listeners();
        try {
            HttpURLConnection conn = openConnection(new URL(FileNames.apiUrl(path())));
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            writeBody(conn, body().toString());
            int code = conn.getResponseCode();
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            StringBuilder sb = new StringBuilder();
            if (in != null) {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                    for (String line; (line = reader.readLine()) != null; ) sb.append(line);
                }
            }
            result.setResponseCode(code);
            result.setResponse(sb.toString());
            result.setStatus(code == 200 || code == 201 ? Listeners.Listener.OK
                    : code == 401 || code == 403 ? Listeners.Listener.AUTHENTICATION_ERROR
                    : code >= 500 ? Listeners.Listener.SERVER_ERROR : Listeners.Listener.NETWORK_ERROR);
        } catch (Exception e) {
            YAxis.log(getClass().getSimpleName(), e.getMessage());
            result.setStatus(Listeners.Listener.UNKNOWN_ERROR);
        }
        return result;
    }
}
