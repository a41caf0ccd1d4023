/*
 * Fetches the client contract with an HTTPS GET, adding a skill query parameter only when one is
 * given. It reports the body, the response code and a status derived from that code. Server,
 * bad-request and authentication failures each get their own status here.
 */
package app.network.tasks;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import api.FileNames;
import util.YAxis;

public final class GetClientContractTask extends Loader {
    private String skill;

    public GetClientContractTask(String skill) {
        this.skill = skill;
    }

    @Override
    public Listeners load() {
        Listeners result = new Listeners();
        int responseCode = 0;
        StringBuilder sb = null;
        BufferedInputStream in = null;
        try {
            // appendPath, addParameter and buildUrl are inherited from Loader and are called in
            // this order: path first, then parameters, then the URL is built.
            appendPath(FileNames.apiUrl("api/v1/clientcontract"));
            String skill = this.skill;
            // A null or empty skill sends no skill parameter at all, rather than an empty one.
            if (skill != null && !skill.isEmpty()) {
                addParameter("skill", this.skill);
            }
            HttpsURLConnection conn = openConnection(new URL(buildUrl()));
            conn.setReadTimeout(30000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("GET");
            // Any non-200 code still has its error stream read, so the error body becomes the
            // response.
            responseCode = conn.getResponseCode();
            if (responseCode == 200) {
                in = new BufferedInputStream(conn.getInputStream());
            } else {
                in = new BufferedInputStream(conn.getErrorStream());
            }
            sb = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            while (true) {
                String inputLine = reader.readLine();
                if (inputLine != null) {
                    sb.append(inputLine);
                } else {
                    // Returning here still lets the finally block run, and it sets the code, the
                    // body and the status on this same result object before the caller gets it.
                    return result;
                }
            }
        } catch (Exception e) {
            YAxis.log("GetClientContractTask", e.getMessage());
            // a failed request reports no body
            sb = null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e2) {
                    YAxis.log("GetClientContractTask", e2.getMessage());
                }
            }
            result.setResponseCode(responseCode);
            if (sb != null) {
                result.setResponse(sb.toString());
                // For example, 401 or 403 becomes AUTHENTICATION_ERROR, 400 becomes
                // BAD_REQUEST_RETRY and 500 becomes SERVER_ERROR, while codes such as 404 or 502
                // fall through to NETWORK_ERROR.
                if (responseCode == 200) {
                    result.setStatus(Listeners.Listener.OK);
                } else if (responseCode == 500) {
                    result.setStatus(Listeners.Listener.SERVER_ERROR);
                } else if (responseCode == 400) {
                    result.setStatus(Listeners.Listener.BAD_REQUEST_RETRY);
                } else if (responseCode == 403 || responseCode == 401) {
                    result.setStatus(Listeners.Listener.AUTHENTICATION_ERROR);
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
