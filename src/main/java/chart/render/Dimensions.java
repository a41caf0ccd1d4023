package chart.render;

/** A width and height in pixels. */
public class Dimensions {
    public float width;
    public float height;

    public Dimensions(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
