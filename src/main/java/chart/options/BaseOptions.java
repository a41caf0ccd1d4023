/*
 * Root of the options types; every instance starts with zIndex -1.
 */
package chart.options;

public abstract class BaseOptions {
    public int zIndex;

    public BaseOptions() {
        zIndex = -1;
    }
}
