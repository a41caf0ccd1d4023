package chart.options;

/**
 * The area plot's options: adds an enabled switch, on by default, to the line options.
 */
public class ToggleOptions extends FlagOptions {
    public boolean enabled = true;
}
