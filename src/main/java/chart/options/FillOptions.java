/*
 * Pie options adding a colour mode, SOLID by default, with a shade width and ring spacing.
 */
package chart.options;

public class FillOptions extends PieOptions {
    public enum ColorMode {
        SOLID,
        SHADE,
        TINT
    }
    public float shadeWidth;
    public ColorMode colorMode;

    public FillOptions() {
        shadeWidth = 4.0f;
        colorMode = ColorMode.SOLID;
    }

    public float ringSpacing = 0;
}
