/*
 * Carries pixel sizes through a shared pool to avoid allocation while measuring. obtain takes the
 * most recently recycled instance, and recycle returns one to the pool.
 */
package chart.render;

/** Width and height in pixels (plus an offset for rotated text), pooled like Alignment. */
public class Size2 {

    private static final java.util.ArrayDeque<Size2> pool = new java.util.ArrayDeque<>();

    public float width;
    public float height;
    public float x;
    public float y;
    public float offsetX;
    public float offsetY;
    public float size;

    public Size2() {
    }

    public Size2(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public static Size2 obtain(float width, float height) {
        Size2 s;
        synchronized (pool) {
            s = pool.poll();
        }
        // The pool is empty, so a new instance is made, and its other fields start at 0.
        if (s == null) {
            return new Size2(width, height);
        }
        s.width = width;
        s.height = height;
        // A reused instance has its leftover offsets cleared, so it matches a new one.
        s.x = s.y = s.offsetX = s.offsetY = s.size = 0;
        return s;
    }

    public static Size2 of(float width, float height) {
        return obtain(width, height);
    }

    public static Size2 create(float width, float height) {
        return obtain(width, height);
    }

    public static Size2 getInstance(float width, float height) {
        return obtain(width, height);
    }

    public static void recycle(Size2 s) {
        if (s == null) {
            return;
        }
        synchronized (pool) {
            // At most 64 instances are kept. Any beyond that are left to the garbage collector.
            if (pool.size() < 64) {
                pool.push(s);
            }
        }
    }

    public static void recycleInstance(Size2 s) {
        recycle(s);
    }
}
