package chart.util;

import java.util.ArrayList;
import java.util.List;

/**
 * An area made of closed polygons (curves are flattened into points); a point is inside when it
 * lies inside an odd number of them (even-odd rule, so holes work).
 */
public class PathRegion {

    private final List<float[]> polygons;

    private PathRegion(List<float[]> polygons) {
        this.polygons = polygons;
    }

    public boolean contains(OffsetF p) {
        boolean inside = false;
        for (float[] poly : polygons) {
            int n = poly.length / 2;
            for (int i = 0, j = n - 1; i < n; j = i++) {
                float xi = poly[2 * i], yi = poly[2 * i + 1], xj = poly[2 * j], yj = poly[2 * j + 1];
                if ((yi > p.y) != (yj > p.y) && p.x < (xj - xi) * (p.y - yi) / (yj - yi) + xi) {
                    inside = !inside;
                }
            }
        }
        return inside;
    }

    public static class Builder {
        private static final int CURVE_STEPS = 8;
        private final List<float[]> polygons = new ArrayList<>();
        private final List<Float> current = new ArrayList<>();

        public Builder addPoint(OffsetF p) {
            current.add(p.x);
            current.add(p.y);
            return this;
        }

        /** Adds points along the curve from the last point to its end. */
        public Builder addCurve(QuadCurve curve) {
            if (current.size() < 2) {
                return addPoint(new OffsetF(curve.x, curve.y));
            }
            float sx = current.get(current.size() - 2), sy = current.get(current.size() - 1);
            for (int i = 1; i <= CURVE_STEPS; i++) {
                float t = i / (float) CURVE_STEPS, u = 1 - t;
                current.add(u * u * sx + 2 * u * t * curve.controlX + t * t * curve.x);
                current.add(u * u * sy + 2 * u * t * curve.controlY + t * t * curve.y);
            }
            return this;
        }

        /** Ends the current polygon (polygons of fewer than three points are dropped). */
        public Builder close() {
            if (current.size() >= 6) {
                float[] poly = new float[current.size()];
                for (int i = 0; i < poly.length; i++) {
                    poly[i] = current.get(i);
                }
                polygons.add(poly);
            }
            current.clear();
            return this;
        }

        public PathRegion build() {
            close();
            return new PathRegion(new ArrayList<>(polygons));
        }
    }
}
