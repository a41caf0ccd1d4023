package chart.render;

/** Insets in pixels, in the order left, top, right, bottom. */
public class EdgeInsets {
    public float left;
    public float top;
    public float right;
    public float bottom;

    public EdgeInsets(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
