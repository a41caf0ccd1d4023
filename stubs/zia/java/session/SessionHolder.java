// Stand-in for the Zia chat SDK: the chat session the bot server opened (null until one is open).
package session;

public final class SessionHolder {
    public static String sessionId;

    private SessionHolder() {
    }
}
