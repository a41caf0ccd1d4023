/*
 * Base options adding a threshold that starts at Float.MAX_VALUE, the largest finite float.
 */
package chart.options;

public abstract class AbstractOptions extends BaseOptions {
    public float threshold;

    public AbstractOptions() {
        threshold = 3.4028235E+38f;
    }
}
