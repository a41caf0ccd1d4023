package chart.model;

/** A band of values (from..to, both included) that a colour axis paints with one colour. */
public class ColorRange {
    public final double from;
    public final double to;
    private final String label;

    public ColorRange(double from, double to, String label) {
        this.from = Math.min(from, to);
        this.to = Math.max(from, to);
        this.label = label;
    }

    public boolean contains(double value) {
        return value >= from && value <= to;
    }

    /** The band's legend text, "from - to" when none was given. */
    public String getLabel() {
        if (label != null) {
            return label;
        }
        return (from == Math.rint(from) ? String.valueOf((long) from) : String.valueOf(from)) + " - "
                + (to == Math.rint(to) ? String.valueOf((long) to) : String.valueOf(to));
    }
}
