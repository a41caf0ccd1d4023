/*
 * Turns an SVG path string into PathHandler calls. parse walks the string once, tracking the
 * current point, the subpath start and the last control point. Meanwhile skipSeparators and number
 * advance the shared cursor pos through s. Lower-case commands add the current point to their
 * operands, so the handler always receives absolute points. setPathHandler must be called first,
 * and any commands before a PathParseException have already reached the handler.
 */
package svg;

/**
 * Reads SVG path data (M, L, H, V, C, S, Q, T, Z, absolute and relative) and hands each command
 * to the PathHandler in absolute coordinates. Arcs (A) are drawn as straight lines to their end.
 */
public class PathParser {

    private PathHandler handler;
    private String s;
    private int pos;

    public void setPathHandler(PathHandler handler) {
        this.handler = handler;
    }

    public void parse(String path) throws PathParseException {
        s = path;
        pos = 0;
        // Starting at the origin makes a leading relative m act as absolute.
        float x = 0, y = 0, startX = 0, startY = 0, lastCx = 0, lastCy = 0;
        char cmd = 0, prev = 0;
        while (true) {
            skipSeparators();
            if (pos >= s.length()) {
                return;
            }
            char c = s.charAt(pos);
            // A letter starts a new command; otherwise the numbers repeat the last command.
            if (Character.isLetter(c)) {
                cmd = c;
                pos++;
            } else if (cmd == 0) {
                throw new PathParseException("path must start with a command at " + pos);
            } else if (cmd == 'Z' || cmd == 'z') {
                throw new PathParseException("command expected after close at " + pos);
            } else if (cmd == 'M') {
                cmd = 'L';
            } else if (cmd == 'm') {
                cmd = 'l';
            }
            boolean rel = Character.isLowerCase(cmd);
            float ox = rel ? x : 0, oy = rel ? y : 0;
            switch (Character.toUpperCase(cmd)) {
                case 'M':
                    x = ox + number();
                    y = oy + number();
                    startX = x;
                    startY = y;
                    handler.moveTo(x, y);
                    break;
                case 'L':
                    x = ox + number();
                    y = oy + number();
                    handler.lineTo(x, y);
                    break;
                case 'H':
                    x = ox + number();
                    handler.lineTo(x, y);
                    break;
                case 'V':
                    y = oy + number();
                    handler.lineTo(x, y);
                    break;
                case 'C': {
                    // Java evaluates these left to right, so the operands are read in string
                    // order.
                    float x1 = ox + number(), y1 = oy + number(), x2 = ox + number(), y2 = oy + number();
                    x = ox + number();
                    y = oy + number();
                    handler.cubicTo(x1, y1, x2, y2, x, y);
                    lastCx = x2;
                    lastCy = y2;
                    break;
                }
                case 'S': {
                    // S reflects the last control point only after C or S. For example, a C ending
                    // at (10,0) with second control (8,2) gives the S a first control of (12,-2);
                    // after any other command it uses the current point.
                    boolean smooth = "CcSs".indexOf(prev) >= 0;
                    float x1 = smooth ? 2 * x - lastCx : x, y1 = smooth ? 2 * y - lastCy : y;
                    float x2 = ox + number(), y2 = oy + number();
                    x = ox + number();
                    y = oy + number();
                    handler.cubicTo(x1, y1, x2, y2, x, y);
                    lastCx = x2;
                    lastCy = y2;
                    break;
                }
                case 'Q': {
                    float x1 = ox + number(), y1 = oy + number();
                    x = ox + number();
                    y = oy + number();
                    handler.quadTo(x1, y1, x, y);
                    lastCx = x1;
                    lastCy = y1;
                    break;
                }
                case 'T': {
                    boolean smooth = "QqTt".indexOf(prev) >= 0;
                    float x1 = smooth ? 2 * x - lastCx : x, y1 = smooth ? 2 * y - lastCy : y;
                    x = ox + number();
                    y = oy + number();
                    handler.quadTo(x1, y1, x, y);
                    lastCx = x1;
                    lastCy = y1;
                    break;
                }
                case 'A':
                    // Skips the radii, the rotation and both flags; only the end point is used.
                    for (int i = 0; i < 5; i++) {
                        number();
                    }
                    x = ox + number();
                    y = oy + number();
                    handler.lineTo(x, y);
                    break;
                case 'Z':
                    handler.close();
                    // The current point returns to the subpath start, so a following relative
                    // command measures from there.
                    x = startX;
                    y = startY;
                    break;
                default:
                    throw new PathParseException("unknown command " + cmd + " at " + pos);
            }
            // After an implicit lineto prev is L, not M; S and T read prev to decide whether to
            // reflect.
            prev = cmd;
        }
    }

    private void skipSeparators() {
        while (pos < s.length() && (Character.isWhitespace(s.charAt(pos)) || s.charAt(pos) == ',')) {
            pos++;
        }
    }

    /**
     * Takes the longest number-shaped run: a sign, digits, one dot before any exponent, and one
     * exponent with its own sign. A second dot ends the run, so 1.5.5 reads as 1.5 then .5.
     */
    private float number() throws PathParseException {
        skipSeparators();
        int start = pos;
        if (pos < s.length() && (s.charAt(pos) == '-' || s.charAt(pos) == '+')) {
            pos++;
        }
        boolean dot = false, exp = false;
        while (pos < s.length()) {
            char c = s.charAt(pos);
            if (Character.isDigit(c)) {
                pos++;
            } else if (c == '.' && !dot && !exp) {
                dot = true;
                pos++;
            } else if ((c == 'e' || c == 'E') && !exp) {
                exp = true;
                pos++;
                if (pos < s.length() && (s.charAt(pos) == '-' || s.charAt(pos) == '+')) {
                    pos++;
                }
            } else {
                break;
            }
        }
        // Nothing matched: a letter or the end of the string came where an operand was due, as in
        // L 10.
        if (start == pos) {
            throw new PathParseException("number expected at " + pos);
        }
        try {
            // A run can pass the scan yet not be a number, such as a lone - or 1e; parseFloat
            // rejects it.
            return Float.parseFloat(s.substring(start, pos));
        } catch (NumberFormatException e) {
            throw new PathParseException("bad number at " + start);
        }
    }
}
