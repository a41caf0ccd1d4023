package chart.util;

/** Collects the outline of a shape ring by ring for hit testing. */
public final class ContourTracker {

    private ContourTracker() {
    }

    /** The points of the current ring; closeSubpath ends a ring, getRegion tests them all. */
    public static class Contour {
        private PathRegion.Builder builder = new PathRegion.Builder();

        public void addPoint(OffsetF p) {
            builder.addPoint(p);
        }

        public void closeSubpath() {
            builder.close();
        }

        public PathRegion getRegion() {
            return builder.build();
        }

        public void reset() {
            builder = new PathRegion.Builder();
        }
    }
}
