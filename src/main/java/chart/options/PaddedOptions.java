/*
 * Threshold options adding x and y padding, an overall padding and shape size limits;
 * shapeSizeLimit starts at Float.MAX_VALUE.
 */
package chart.options;

public class PaddedOptions extends AbstractOptions {
    public float paddingX;
    public float paddingY;

    public PaddedOptions() {
        paddingX = 0.0f;
        paddingY = 0.0f;
    }

    public float padding = 0;
    public float minShapeSize = 0;
    public float maxShapeSize = 0;
    public float shapeSizeLimit = Float.MAX_VALUE;
}
