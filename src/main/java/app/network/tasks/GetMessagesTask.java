/*
 * Fetches a transcript for a skill over HTTP GET, adding time-range and limit parameters only when
 * they are set. It returns the body, the response code and a status. A 204 reply counts as success
 * with an empty body and opens no stream.
 */
package app.network.tasks;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import java.net.HttpURLConnection;

import api.FileNames;
import util.YAxis;

public final class GetMessagesTask extends Loader {
    /**
     * The optional filters use -1 as the not-set value; any other value, including 0, is sent as a
     * parameter.
     */
    private long fromTime;
    private int limit;
    private String skill;
    private long toTime;

    public GetMessagesTask(long fromTime, long toTime, int limit, String skill) {
        this.fromTime = fromTime;
        this.toTime = toTime;
        this.limit = limit;
        this.skill = skill;
    }

    @Override
    protected Listeners load() {
        Listeners result = new Listeners();
        int responseCode = 0;
        BufferedInputStream in = null;
        StringBuilder sb = null;
        try {
            appendPath(FileNames.apiUrl("api/v1/transcript"));
            // Skill is added unconditionally, unlike the other tasks, which skip a null or empty
            // skill.
            addParameter("skill", this.skill);
            // Example: fromTime -1, toTime 5000 and limit 20 produce the parameters skill,
            // to_time=5000 and limit=20, with from_time left out.
            if (this.fromTime != -1) {
                addParameter("from_time", String.valueOf(this.fromTime));
            }
            if (this.toTime != -1) {
                addParameter("to_time", String.valueOf(this.toTime));
            }
            if (this.limit != -1) {
                addParameter("limit", String.valueOf(this.limit));
            }
            HttpURLConnection conn = openConnection(new URL(buildUrl()));
            conn.setReadTimeout(30000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("GET");
            responseCode = conn.getResponseCode();
            // Each branch creates its own builder; only the 200 branch and the error branch open a
            // stream.
            if (responseCode == 200) {
                sb = new StringBuilder();
                in = new BufferedInputStream(conn.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                while (true) {
                    String inputLine = reader.readLine();
                    if (inputLine != null) {
                        sb.append(inputLine);
                    } else {
                        break;
                    }
                }
            } else if (responseCode == 204) {
                sb = new StringBuilder();
            } else {
                // Error bodies are read the same way as success bodies, so the server's message
                // reaches the caller under NETWORK_ERROR.
                sb = new StringBuilder();
                in = new BufferedInputStream(conn.getErrorStream());
                BufferedReader errorReader = new BufferedReader(new InputStreamReader(in));
                while (true) {
                    String errorLine = errorReader.readLine();
                    if (errorLine != null) {
                        sb.append(errorLine);
                    } else {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            YAxis.log("GetMessagesTask", e.getMessage());
            // a failed request reports no body
            sb = null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    YAxis.log("GetMessagesTask", e.getMessage());
                }
            }
            result.setResponseCode(responseCode);
            if (sb != null) {
                result.setResponse(sb.toString());
                // 204 counts as OK here alongside 200; every other code whose body was read
                // becomes NETWORK_ERROR.
                if (responseCode == 200 || responseCode == 204) {
                    result.setStatus(Listeners.Listener.OK);
                } else {
                    result.setStatus(Listeners.Listener.NETWORK_ERROR);
                }
            } else {
                result.setResponse(null);
                result.setStatus(Listeners.Listener.UNKNOWN_ERROR);
            }
        }
        return result;
    }
}
