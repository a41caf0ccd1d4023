package chart.options;

public class FillOptions extends PieOptions {
    public enum FillStyle {
        SOLID,
        SHADE,
        TINT
    }
    public float shadeWidth;
    public FillStyle fillStyle;

    /**
     * Runs after the PieOptions constructor, so all pie defaults remain in place.
     */
    public FillOptions() {
        shadeWidth = 4.0f;
        fillStyle = FillStyle.SOLID;
    }
}
