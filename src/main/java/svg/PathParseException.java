package svg;

public class PathParseException {
}
