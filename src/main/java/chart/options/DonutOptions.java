/*
 * Slice options for a donut, starting at 270 degrees with radiusRatio 0 and no centre.
 */
package chart.options;

public class DonutOptions extends SliceOptions {
    public boolean showCenter;
    public DonutOptions() {
        showCenter = false;
        radiusRatio = 0.0f;
        startAngle = 270.0f;
    }
}
