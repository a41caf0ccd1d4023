/*
 * Maps data values and category labels to screen x pixels and back, in three stages: an optional
 * converter, a fraction-based step from a padded value range to a pixel range built by
 * setDataRange, then the chart matrix and a horizontal offsetMatrix. Forward methods apply the
 * stages in that order, while getValueForPixel and getRange undo them in reverse through inverted
 * matrices. Until setDataRange (or setLabels) has run, the value step passes numbers through
 * unchanged. setMinOffset and setMaxOffset pad the value range only at the next setDataRange call.
 */
package chart.render;

import android.graphics.Matrix;
import android.graphics.RectF;


import java.util.List;

public class AxisScale {
    /**
     * Category labels; a label's position on the scale is its index in this list plus
     * labelSpacing.
     */
    protected List labels;
    /**
     * When non-null, values go through its unscaleValue before the forward mapping and results
     * through its scaleValue after the reverse one.
     */
    public app.chart.axis.AxisScale converter;
    private Matrix matrix;
    /**
     * Built by setDataRange over pixels 0 to its first argument; turns a fraction into a pixel, or
     * a pixel into its fraction.
     */
    Evaluator pixelTransformer;
    /**
     * Built by setDataRange over the padded value range; turns a value into its fraction, or a
     * fraction into a value.
     */
    Evaluator valueTransformer;
    protected float offset;
    private double maxValue;
    private double maxIndex;
    private double minValue;
    private double minOffset;
    private double maxOffset;
    /**
     * Half of the spacing given to setLabelSpacing.
     */
    private float labelSpacing;
    /**
     * Only ever a pure x translation, set by setOffset.
     */
    protected Matrix offsetMatrix;
    /**
     * Reused by every single-point call; mapPoints needs an x,y pair but only x is read, so its
     * contents hold only until the next call.
     */
    private final float[] pointBuffer;
    protected Matrix scratchMatrix;

    public AxisScale(Matrix matrix) {
        this.converter = null;
        this.matrix = new Matrix();
        this.offset = 0.0f;
        this.maxValue = 0.0;
        this.maxIndex = 0.0;
        this.minValue = 0.0;
        this.minOffset = 0.0;
        this.maxOffset = 0.0;
        this.labelSpacing = 0.0f;
        this.offsetMatrix = new Matrix();
        this.pointBuffer = new float[]{0.0f, 0.0f};
        this.scratchMatrix = new Matrix();
        // Keeps the caller's matrix object itself, so later changes its owner makes show up in
        // every mapping here.
        this.matrix = matrix;
    }

    /**
     * Keeps the x of each x,y pair; expects an even length, as each caller here builds arrays of
     * twice its count.
     */
    protected float[] extractEven(float[] points) {
        float[] even = new float[(points.length / 2)];
        for (int index = 0; index < points.length; index += 2) {
            even[index / 2] = points[index];
        }
        return even;
    }

    /**
     * Sends the rect 0..width back through the inverse offsetMatrix and inverse matrix, converts
     * both edges with pixelToValue, and takes the absolute difference so the span is positive
     * whichever way the scale runs.
     */
    public double getRange(float width) {
        RectF rect = new RectF(0.0f, 0.0f, width, 0.0f);
        this.scratchMatrix.reset();
        this.offsetMatrix.invert(this.scratchMatrix);
        this.scratchMatrix.mapRect(rect);
        getMatrix().invert(this.scratchMatrix);
        this.scratchMatrix.mapRect(rect);
        return Math.abs(pixelToValue(rect.right) - pixelToValue(rect.left));
    }

    public float getPixelForValue(double value) {
        if (this.converter != null) {
            value = this.converter.unscaleValue(value);
        }
        this.pointBuffer[0] = valueToPixel(value);
        getMatrix().mapPoints(this.pointBuffer);
        this.offsetMatrix.mapPoints(this.pointBuffer);
        return this.pointBuffer[0];
    }

    /**
     * A null or empty list gives 0; a label not in the list has indexOf -1, so it sits at -1 +
     * labelSpacing. Example: setLabelSpacing(1) stores 0.5, so the label at index 2 goes to
     * position 2.5 before the value step and matrices.
     */
    public float getPixelForLabel(String label) {
        if (!(this.labels == null || this.labels.size() == 0)) {
            this.pointBuffer[0] = ((float) this.labels.indexOf(label)) + this.labelSpacing;
            this.pointBuffer[0] = valueToPixel((double) this.pointBuffer[0]);
            getMatrix().mapPoints(this.pointBuffer);
            this.offsetMatrix.mapPoints(this.pointBuffer);
            return this.pointBuffer[0];
        }
        return 0.0f;
    }

    /**
     * With a converter set, the caller's array is overwritten in place. Values {a, b} become pairs
     * {pa, 0, pb, 0}, are mapped as two points, and extractEven returns the two mapped x values.
     */
    public float[] getPixelsForValues(double[] values) {
        if (this.converter != null) {
            for (int index = 0; index < values.length; index++) {
                values[index] = this.converter.unscaleValue(values[index]);
            }
        }
        float[] pixels = new float[(values.length * 2)];
        for (int index = 0; index < values.length; index++) {
            pixels[index * 2] = valueToPixel(values[index]);
        }
        getMatrix().mapPoints(pixels);
        this.offsetMatrix.mapPoints(pixels);
        return extractEven(pixels);
    }

    /**
     * Labels absent from the list start at pixel 0 before the matrices, so they land wherever the
     * matrices send 0; labels must be set, as toPixelArray reads the list unchecked.
     */
    public float[] getPixelsForLabels(String[] labels) {
        float[] pixels = toPixelArray(labels);
        getMatrix().mapPoints(pixels);
        this.offsetMatrix.mapPoints(pixels);
        return extractEven(pixels);
    }

    public float getWidthForValue(double value) {
        // Subtracts the full spacing (twice the stored half) before measuring from 0; e.g. spacing
        // 1 and value 5 measure the pixel width of 4.
        float right = valueToPixel(value - ((double) (this.labelSpacing * 2.0f)));
        float left = valueToPixel(0.0d);
        RectF rect = new RectF(left, 0.0f, right, 0.0f);
        getMatrix().mapRect(rect);
        this.offsetMatrix.mapRect(rect);
        return rect.width();
    }

    /**
     * Unlike the single-value methods, the converter is not applied here.
     */
    public float getWidthForRange(double min, double max) {
        float right = valueToPixel(max);
        float left = valueToPixel(min);
        RectF rect = new RectF(left, 0.0f, right, 0.0f);
        getMatrix().mapRect(rect);
        this.offsetMatrix.mapRect(rect);
        return rect.width();
    }

    /**
     * Matches the end the value step was built with only while maxOffset is unchanged since
     * setDataRange; getPaddedMin likewise uses minOffset.
     */
    public double getPaddedMax() {
        return this.maxIndex + this.maxOffset;
    }

    public double getPaddedMin() {
        return this.maxValue - this.minOffset;
    }

    public Matrix getMatrix() {
        return this.matrix;
    }

    /**
     * Inverts offsetMatrix into scratchMatrix, maps the point, then inverts a copy of the chart
     * matrix into it and maps again, before pixelToValue and converter.scaleValue.
     */
    public double getValueForPixel(float pixel) {
        float[] arrayOfFloat = new float[]{pixel, 0.0f};
        Matrix scratchMatrix = this.scratchMatrix;
        Matrix inverse = new Matrix();
        this.offsetMatrix.invert(scratchMatrix);
        scratchMatrix.mapPoints(arrayOfFloat);
        inverse.set(getMatrix());
        inverse.invert(scratchMatrix);
        scratchMatrix.mapPoints(arrayOfFloat);
        if (this.converter != null) {
            return this.converter.scaleValue(pixelToValue(arrayOfFloat[0]));
        }
        return pixelToValue(arrayOfFloat[0]);
    }

    /**
     * Pairs with y 0; x is the value-step pixel for the label's index plus labelSpacing, or 0 for
     * labels absent from the list.
     */
    protected float[] toPixelArray(String[] labels) {
        float[] array = new float[(labels.length * 2)];
        for (int i = 0; i < labels.length; i++) {
            if (this.labels.contains(labels[i])) {
                array[i * 2] = valueToPixel(((float) this.labels.indexOf(labels[i])) + this.labelSpacing);
            } else {
                array[i * 2] = 0.0f;
            }
        }
        return array;
    }

    public void setOffset(float offset) {
        this.offset = offset;
        // Reset first so each call replaces the previous translation instead of adding to it.
        this.offsetMatrix.reset();
        this.offsetMatrix.postTranslate(offset, 0.0f);
    }

    /**
     * Builds the value range [maxValue - minOffset, maxIndex + maxOffset] over pixels [0,
     * minValue]. Example: offsets 0.5 and 0.5, maxValue 0, maxIndex 4, minValue 400 spread values
     * -0.5..4.5 over pixels 0..400.
     */
    public void setDataRange(double minValue, double maxValue, double maxIndex) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.maxIndex = maxIndex;
        double start = maxValue - this.minOffset;
        double end = this.maxOffset + maxIndex;
        double range = end - start;
        if (range == 0.0d) {
            range = 1.0d;
        }
        Double.isInfinite(minValue / range);
        // A NaN or infinite end falls back to 0 so the transformer is built from finite numbers.
        if (Double.isNaN(start) || Double.isInfinite(start)) {
            start = 0.0d;
        }
        if (Double.isNaN(end) || Double.isInfinite(end)) {
            end = 0.0d;
        }
        this.valueTransformer = ColorInterpolator.ofDouble(start, end);
        this.pixelTransformer = ColorInterpolator.ofFloat(0.0f, (float) minValue);
    }

    public void setLabels(double offset, List labels) {
        this.labels = labels;
        // Labels become positions 0..size-1 with offset as the pixel end; an empty list gives
        // maxIndex -1.
        setDataRange(offset, 0.0d, (double) (labels.size() - 1));
    }

    protected double pixelToValue(float pixel) {
        // Otherwise the pixel's fraction of the pixel range picks the value at that fraction of
        // the value range.
        if (this.valueTransformer == null || this.pixelTransformer == null) {
            return (double) pixel;
        }
        return ((Double) this.valueTransformer.evaluate(this.pixelTransformer.getFraction(pixel))).doubleValue();
    }

    public void setLabelList(List labels) {
        this.labels = labels;
    }

    public void setMaxOffset(double maxOffset) {
        this.maxOffset = maxOffset;
    }

    public void setMinOffset(double minOffset) {
        this.minOffset = minOffset;
    }

    public void setLabelSpacing(float spacing) {
        // Zero or negative spacing stores 0.
        this.labelSpacing = spacing > 0.0f ? spacing / 2.0f : 0.0f;
    }

    protected float valueToPixel(double value) {
        // Otherwise the value's fraction of the value range picks the pixel at that fraction of
        // the pixel range.
        if (this.valueTransformer == null || this.pixelTransformer == null) {
            return (float) value;
        }
        return ((Float) this.pixelTransformer.evaluate(this.valueTransformer.getFraction(value))).floatValue();
    }

    /** The pixel length of a span of values. */
    public float getPixelSpan(double span) {
        return getWidthForRange(0, span);
    }

    /** The lowest value on the scale (setDataRange keeps it in maxValue). */
    public double getMinValue() {
        return maxValue;
    }

    /** The highest value on the scale (setDataRange keeps it in maxIndex). */
    public double getMaxValue() {
        return maxIndex;
    }
}
