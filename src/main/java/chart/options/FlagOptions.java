package chart.options;

/**
 * The line plot's options: the chart style plus a checked flag, false by default, and whether the
 * area under each line is filled.
 */
public class FlagOptions extends ChartStyle {
    public boolean checked = false;
    public boolean filled = false;
}
