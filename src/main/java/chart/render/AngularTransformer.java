/*
 * Maps axis values and category labels to positions on a circular axis, then shifts each result by
 * offset2. When forward it adds offset2; otherwise it subtracts the position from offset2. Batch
 * helpers fill the even slots of pair arrays, which extractEven compacts and shifts.
 * angleFromCenter turns a point back into an angle, measured against the same offset.
 */
package chart.render;

import android.graphics.Matrix;

public class AngularTransformer extends AxisScale {
    private float offset2 = 0;
    private boolean forward = true;
    private final float[] valueBuffer = {0, 0};
    private float transformed = 0;

    public AngularTransformer(Matrix viewPortHandler) {
        super(viewPortHandler);
    }

    /**
     * Example with offset2 = 90: forward maps 30 to 120, reverse maps 30 to 60.
     */
    private float transformValue(float value) {
        transformed = value;
        if (this.forward) {
            transformed += this.offset2;
        } else {
            transformed = this.offset2 - transformed;
        }
        return transformed;
    }

    public void setForward(boolean forward) {
        this.forward = forward;
    }

    public void setOffset2(float offset) {
        this.offset2 = offset;
    }

    @Override
    protected float[] extractEven(float[] pixels) {
        float p[] = new float[pixels.length / 2];
        for (int i = 0; i < pixels.length; i += 2) {
            p[i / 2] = transformValue(pixels[i]);
        }
        return p;
    }

    @Override
    public float getPixelForValue(double value) {
        valueBuffer[0] = valueToPixel(value);
        return transformValue(valueBuffer[0]);
    }

    @Override
    public float getPixelForLabel(String label) {
        if (labels == null || labels.size() == 0) {
            return 0;
        }
        // A label not in the list passes index -1 to valueToPixel.
        valueBuffer[0] = valueToPixel(labels.indexOf(label));
        return transformValue(valueBuffer[0]);
    }

    @Override
    public float[] getPixelsForValues(double[] values) {
        return extractEven(valuesToPixels(values));
    }

    @Override
    public float[] getPixelsForLabels(String[] labels) {
        return extractEven(toPixelArray(labels));
    }

    @Override
    protected float[] toPixelArray(String[] labels) {
        float pixels[] = new float[labels.length * 2];
        for (int i = 0; i < labels.length; i++) {
            if (this.labels.contains(labels[i])) {
                pixels[i * 2] = valueToPixel(this.labels.indexOf(labels[i]));
            } else {
                // This raw 0 still goes through transformValue in extractEven, so it ends at
                // offset2 in either direction.
                pixels[i * 2] = 0;
            }
        }
        return pixels;
    }

    public float angleFromCenter(Alignment center, float x, float y) {
        double X = x - center.centerX;
        double Y = y - center.centerY;

        // acos gives 0 to 180 degrees from the direction of increasing y. Points right of the
        // center are mirrored into 180 to 360, then 90 is added with a wrap.
        float angle = (float) Math.toDegrees(Math.acos(Y / Math.sqrt(X * X + Y * Y)));

        if (x > center.centerX) {
            angle = 360f - angle;
        }
        angle = angle + 90f;

        if (angle > 360f) {
            angle -= 360f;
        }

        // Example, center (0,0) and point (10,0): acos gives 90, mirrored to 270, plus 90 gives
        // 360; with offset2 = 30 this returns (360 - 30 + 360) % 360 = 330.
        return ((float) (Math.ceil(offset2 / 360f) * 360) - offset2 + angle) % 360f;
    }

    /**
     * Left empty, so calls to setOffset leave this scale unchanged and the shift comes only from
     * offset2.
     */
    @Override
    public void setOffset(float offset) {

    }

    public boolean isForward() {
        return forward;
    }

    protected float[] valuesToPixels(double[] values) {
        float pixels[] = new float[values.length * 2];
        for (int i = 0; i < values.length; i++) {
            // Odd slots stay 0, and extractEven reads only the even ones.
            pixels[i * 2] = valueToPixel(values[i]);
        }
        return pixels;
    }
}
