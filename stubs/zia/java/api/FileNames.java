// Stand-in for the Zia chat SDK: the bot server's URLs, on the base the run's setting names (zia.server).
package api;

public final class FileNames {
    public static final String SERVER_PROPERTY = "zia.server";

    private FileNames() {
    }

    /** The server's base URL followed by the path, its %n$s placeholders filled with args. */
    public static String apiUrl(String path, Object... args) {
        String base = System.getProperty(SERVER_PROPERTY);
        if (base == null) throw new IllegalStateException("no Zia server set (" + SERVER_PROPERTY + ")");
        return (base.endsWith("/") ? base : base + "/") + String.format(path, args);
    }

    /** Where a user's photo is fetched from. */
    public static String getFile(String zuid) {
        return apiUrl("api/v1/users/%1$s/photo", zuid);
    }
}
