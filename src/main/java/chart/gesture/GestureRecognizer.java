package chart.gesture;

/** The gesture a chart recognized: its kind and, for scrolls and flings, the distance or speed. */
public class GestureRecognizer {

    public enum Type {
        TAP, DOUBLE_TAP, LONG_PRESS, SCROLL, FLING
    }

    private final Type type;
    private final float dx;
    private final float dy;

    public GestureRecognizer(Type type, float dx, float dy) {
        this.type = type;
        this.dx = dx;
        this.dy = dy;
    }

    public Type getType() {
        return type;
    }

    /** Scroll distance (or fling speed) along x since the last event. */
    public float getDx() {
        return dx;
    }

    public float getDy() {
        return dy;
    }
}
