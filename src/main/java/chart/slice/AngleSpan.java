/*
 * Ties an entry, kept as a plain Object, to the start and end angles in degrees of its slice; all
 * three are fixed at construction.
 */
package chart.slice;

/** The angles (degrees) an entry's slice covers. */
public class AngleSpan {
    private final Object entry;
    private final double startAngle;
    private final double endAngle;

    public AngleSpan(Object entry, double startAngle, double endAngle) {
        this.entry = entry;
        this.startAngle = startAngle;
        this.endAngle = endAngle;
    }

    public Object getEntry() {
        return entry;
    }

    public double getStartAngle() {
        return startAngle;
    }

    public double getEndAngle() {
        return endAngle;
    }
}
