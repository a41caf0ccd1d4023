package chart.util;

/** A point or an offset in pixels. */
public class OffsetF {
    public float x;
    public float y;
    public float dx;
    public float dy;

    public OffsetF(float x, float y) {
        this.x = x;
        this.y = y;
        this.dx = x;
        this.dy = y;
    }
}
