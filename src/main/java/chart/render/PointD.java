/*
 * Holds a data-space coordinate as mutable doubles. of is shorthand for the constructor.
 */
package chart.render;

/** A point in data units. */
public class PointD {
    public double x;
    public double y;

    public PointD(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public static PointD of(double x, double y) {
        return new PointD(x, y);
    }
}
