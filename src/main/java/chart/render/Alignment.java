package chart.render;

/**
 * A point or an anchor in pixels. As a point it holds x/y (centerX/centerY, controlStart/controlEnd
 * for arc centres and curve controls); as an anchor x/y are fractions of a label's size
 * (0 = left/top, 1 = right/bottom). Instances come from a small pool (obtain/recycle).
 */
public class Alignment {

    private static final java.util.ArrayDeque<Alignment> pool = new java.util.ArrayDeque<>();

    public float x;
    public float y;
    public float centerX;
    public float centerY;
    public float controlStart;
    public float controlEnd;

    public Alignment() {
    }

    public Alignment(float x, float y) {
        set(x, y);
    }

    private Alignment set(float x, float y) {
        this.x = x;
        this.y = y;
        this.centerX = x;
        this.centerY = y;
        this.controlStart = x;
        this.controlEnd = y;
        return this;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public static Alignment obtain(float x, float y) {
        Alignment a;
        synchronized (pool) {
            a = pool.poll();
        }
        return a == null ? new Alignment(x, y) : a.set(x, y);
    }

    public static Alignment obtain() {
        return obtain(0, 0);
    }

    public static Alignment of(float x, float y) {
        return obtain(x, y);
    }

    public static Alignment create(float x, float y) {
        return obtain(x, y);
    }

    public static Alignment create() {
        return obtain(0, 0);
    }

    public static Alignment origin() {
        return obtain(0, 0);
    }

    public static Alignment getInstance(float x, float y) {
        return obtain(x, y);
    }

    public static Alignment getInstance() {
        return obtain(0, 0);
    }

    public static void recycle(Alignment a) {
        if (a == null) {
            return;
        }
        synchronized (pool) {
            if (pool.size() < 64) {
                pool.push(a);
            }
        }
    }

    public static void recycleInstance(Alignment a) {
        recycle(a);
    }
}
