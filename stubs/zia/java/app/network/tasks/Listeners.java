// Stand-in for the Zia chat SDK: the result codes its initialisation reports to the host.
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
}
