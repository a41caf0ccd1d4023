package svg;

/** An SVG path string that could not be read. */
public class PathParseException extends Exception {
    public PathParseException(String message) {
        super(message);
    }
}
