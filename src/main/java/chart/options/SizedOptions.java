/*
 * Padded options adding a size that defaults to -1, a fixed-size flag, and min and max size
 * bounds.
 */
package chart.options;

public class SizedOptions extends PaddedOptions {
    public int size;
    public boolean fixedSize;

    public SizedOptions() {
        size = -1;
    }

    public int yIndex = 1;
    public float minSize = 10;
    public float maxSize = 60;
    public boolean alwaysShowLabels = false;
}
