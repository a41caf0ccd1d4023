package svg;

/** Receives the absolute commands read from an SVG path string. */
public interface PathHandler {
    void moveTo(float x, float y);

    void lineTo(float x, float y);

    void quadTo(float x1, float y1, float x, float y);

    void cubicTo(float x1, float y1, float x2, float y2, float x, float y);

    void close();
}
