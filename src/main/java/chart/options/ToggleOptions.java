package chart.options;

/**
 * Adds an enabled switch, on by default, to the inherited checked flag.
 */
public class ToggleOptions extends FlagOptions {
    public boolean enabled = true;
}
