/*
 * Reuses x/y points through a shared pool: of takes a pooled point (or makes one) and sets it, and
 * recycle returns it unless 64 are already pooled.
 */
package chart.render;

/** A pooled x/y pair in data units. */
public class ValuePoint {
    private static final java.util.ArrayDeque<ValuePoint> pool = new java.util.ArrayDeque<>();
    public double x;
    public double y;

    public static ValuePoint of(double x, double y) {
        ValuePoint p;
        synchronized (pool) {
            p = pool.poll();
        }
        if (p == null) {
            p = new ValuePoint();
        }
        // The coordinates are set outside the lock, because the polled point has left the pool and
        // belongs to this caller alone.
        p.x = x;
        p.y = y;
        return p;
    }

    public static void recycle(ValuePoint p) {
        if (p != null) {
            synchronized (pool) {
                if (pool.size() < 64) {
                    pool.push(p);
                }
            }
        }
    }
}
