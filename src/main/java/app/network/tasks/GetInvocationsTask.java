/*
 * Requests sample sentences over HTTP GET with a limit parameter of 100, optionally narrowed by
 * skill. It returns the joined body, the response code and a status that is OK only for 200.
 */
package app.network.tasks;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import java.net.HttpURLConnection;

import api.FileNames;
import util.YAxis;

public final class GetInvocationsTask extends Loader {
    private String skill;

    public GetInvocationsTask(String skill) {
        this.skill = skill;
    }

    @Override
    protected Listeners load() {
        Listeners result = new Listeners();
        int responseCode = 0;
        StringBuilder sb = null;
        BufferedInputStream in = null;
        try {
            appendPath(FileNames.apiUrl("api/v1/sample_sentences"));
            String skill = this.skill;
            // Skipped for a null or empty skill, so the request then carries only limit=100.
            if (skill != null && !skill.isEmpty()) {
                addParameter("skill", this.skill);
            }
            // The limit is fixed at 100 here, not taken from a field.
            addParameter("limit", "100");
            HttpURLConnection conn = openConnection(new URL(buildUrl()));
            conn.setReadTimeout(30000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("GET");
            // Any code besides 200 still has its error body read, so callers can inspect the
            // server's message.
            responseCode = conn.getResponseCode();
            if (responseCode == 200) {
                sb = new StringBuilder();
                in = new BufferedInputStream(conn.getInputStream());
            } else {
                sb = new StringBuilder();
                in = new BufferedInputStream(conn.getErrorStream());
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            // Lines are concatenated without separators because readLine drops the terminators.
            while (true) {
                String inputLine = reader.readLine();
                if (inputLine != null) {
                    sb.append(inputLine);
                } else {
                    break;
                }
            }
        } catch (Exception e) {
            YAxis.log("GetInvocationsTask", e.getMessage());
            // a failed request reports no body
            sb = null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e2) {
                    YAxis.log("GetInvocationsTask", e2.getMessage());
                }
            }
            // A caught exception leaves responseCode at 0 only if it happened before the code was
            // read; a failure while reading the body keeps the real code, such as 200, but still
            // reports UNKNOWN_ERROR with a null response.
            result.setResponseCode(responseCode);
            if (sb != null) {
                result.setResponse(sb.toString());
                if (responseCode == 200) {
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
