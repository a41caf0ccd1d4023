package chart.options;

/**
 * Adds a checked flag, false by default, to the threshold options.
 */
public class FlagOptions extends AbstractOptions {
    public boolean checked = false;
}
