package svg;

public class PathParser {
}
