// Stand-in for the Zia chat SDK: the result codes its initialisation reports to the host, and the result of one request.
package app.network.tasks;

public class Listeners {
    public enum Listener {
        OK("Initialised"),
        AUTHENTICATION_ERROR("Authentication failed"),
        NETWORK_ERROR("Network unavailable"),
        SERVER_ERROR("Server error"),
        BAD_REQUEST_RETRY("Bad request, retry"),
        UNKNOWN_ERROR("Unknown error");

        public final String description;

        Listener(String description) {
            this.description = description;
        }
    }

    private int responseCode;
    private String response;
    private Listener status;
    private Object file;

    public int getResponseCode() { return responseCode; }

    public void setResponseCode(int responseCode) { this.responseCode = responseCode; }

    public String getResponse() { return response; }

    public void setResponse(String response) { this.response = response; }

    public Listener getStatus() { return status; }

    public void setStatus(Listener status) { this.status = status; }

    /** The file a download wrote, null when nothing was written. */
    public Object getFile() { return file; }

    public void setFile(Object file) { this.file = file; }
}
