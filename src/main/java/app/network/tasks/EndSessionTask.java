/*
 * Ends a server session by sending an HTTP DELETE for the stored session id. It reads whichever
 * stream the response code selects and packs the code, the body and a status into a Listeners
 * result. Any exception leaves the body null and marks the result as an unknown error.
 */
package app.network.tasks;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import java.net.HttpURLConnection;

import api.FileNames;
import util.YAxis;

public final class EndSessionTask extends Loader {
    private String sessionId;

    public EndSessionTask(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    protected Listeners load() {
        Listeners result = new Listeners();
        // Stays 0 when the request fails before a response code arrives, and that 0 is still
        // written into the result.
        int responseCode = 0;
        BufferedInputStream in = null;
        StringBuilder sb = null;
        try {
            // Passes the session id alongside a path template that has a %1$s placeholder.
            HttpURLConnection conn = openConnection(new URL(FileNames.apiUrl("api/v1/sessions/%1$s", this.sessionId)));
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestMethod("DELETE");
            conn.setConnectTimeout(10000);
            // getResponseCode sends the request; codes other than 200 are read from the error
            // stream, so the server's error body is still captured.
            responseCode = conn.getResponseCode();
            if (responseCode == 200) {
                sb = new StringBuilder();
                in = new BufferedInputStream(conn.getInputStream());
            } else {
                sb = new StringBuilder();
                in = new BufferedInputStream(conn.getErrorStream());
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            // readLine strips line terminators, so a multi-line body ends up joined into one
            // string without newlines.
            while (true) {
                String inputLine = reader.readLine();
                if (inputLine != null) {
                    sb.append(inputLine);
                } else {
                    break;
                }
            }
        } catch (Exception e) {
            YAxis.log("EndSessionTask", e.getMessage());
            // a failed request reports no body
            sb = null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e2) {
                    YAxis.log("EndSessionTask", e2.getMessage());
                }
            }
            // Runs on both the success path and the caught-exception path, so the result gets a
            // code and a status in either case.
            result.setResponseCode(responseCode);
            if (sb != null) {
                result.setResponse(sb.toString());
                // Any non-200 reply whose body was read maps to NETWORK_ERROR; for example, a 404
                // keeps its body as the response and gets NETWORK_ERROR.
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
