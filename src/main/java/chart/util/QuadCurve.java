package chart.util;

/** A quadratic curve piece: its end point and its control point (the start is the point before). */
public class QuadCurve {
    public final float x;
    public final float y;
    public final float controlX;
    public final float controlY;

    public QuadCurve(float x, float y, float controlX, float controlY) {
        this.x = x;
        this.y = y;
        this.controlX = controlX;
        this.controlY = controlY;
    }
}
