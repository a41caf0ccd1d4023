/*
 * Base for round charts holding the start angle, direction, radius ratio and sweep, with a full
 * 360-degree clockwise sweep by default.
 */
package chart.options;

public abstract class SliceOptions extends BaseOptions {
    public float startAngle;
    public boolean clockwise;
    public float radiusRatio;
    public float sweepAngle;

    public SliceOptions() {
        clockwise = true;
        radiusRatio = 0.7f;
        sweepAngle = 360.0f;
    }

    public float getSweepAngle() {
        return sweepAngle;
    }

    public float scale = 1f;
}
