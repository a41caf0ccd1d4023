/*
 * Sized options adding a stacking mode, PACK by default, and an index.
 */
package chart.options;

public class StackOptions extends SizedOptions {
    public enum Mode {
        PACK,
        FLAT
    }

    public Mode mode;

    public StackOptions() {
        mode = Mode.PACK;
    }

    public int index = -1;
}
