package chart.pie;

/** One slice of a pie layout: its entry, value, start angle (offset) and end angle (sweep). */
public class AccessorResult {
    private final Object entry;
    private final double value;
    private final double offset;
    private final double sweep;

    public AccessorResult(Object entry, double value, double offset, double sweep) {
        this.entry = entry;
        this.value = value;
        this.offset = offset;
        this.sweep = sweep;
    }

    public Object getEntry() {
        return entry;
    }

    public double getValue() {
        return value;
    }

    /** The start angle in degrees. */
    public double getOffset() {
        return offset;
    }

    /** The end angle in degrees. */
    public double getSweep() {
        return sweep;
    }
}
