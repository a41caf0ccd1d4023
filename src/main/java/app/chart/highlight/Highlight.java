/*
 * Holds a touched point: its values, its pixel position, its data set and entry indexes, and its
 * axis side, all fixed at construction. Only the region label, set by the label constructor, and
 * the upper value and pixel, set through their setters, are added afterwards.
 */
package app.chart.highlight;

import app.chart.axis.YAxis2;

/** A touched point: its values, where it is drawn, and which data set and entry it belongs to. */
public class Highlight {

    private final double x;
    private final double y;
    private final float pixelX;
    private final float pixelY;
    private final int dataSetIndex;
    private final int entryIndex;
    private final YAxis2.AxisDependency axisDependency;
    private String label;
    /**
     * Both upper fields stay NaN until their setters run, so NaN means unset.
     */
    private double upperValue = Double.NaN;
    private float upperPixel = Float.NaN;

    public Highlight(double x, double y, float pixelX, float pixelY, int dataSetIndex, int entryIndex, YAxis2.AxisDependency axisDependency) {
        this.x = x;
        this.y = y;
        this.pixelX = pixelX;
        this.pixelY = pixelY;
        this.dataSetIndex = dataSetIndex;
        this.entryIndex = entryIndex;
        this.axisDependency = axisDependency;
    }

    /** A highlight of a keyed region (geo maps), which has no x value. */
    public Highlight(String label, double y, float pixelX, float pixelY, int dataSetIndex, int entryIndex, YAxis2.AxisDependency axisDependency) {
        // The x value is NaN here, and NaN never equals itself.
        // ShapeHighlighter.getEntryForHighlight's x/y match therefore fails for region highlights,
        // and it falls back to the entry index.
        this(Double.NaN, y, pixelX, pixelY, dataSetIndex, entryIndex, axisDependency);
        this.label = label;
    }

    public double getX() {
        return x;
    }

    /**
     * This returns the same value as getX.
     */
    public double getXValue() {
        return x;
    }

    public double getY() {
        return y;
    }

    public float getPixelX() {
        return pixelX;
    }

    public float getPixelY() {
        return pixelY;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }

    public int getEntryIndex() {
        return entryIndex;
    }

    public YAxis2.AxisDependency getAxisDependency() {
        return axisDependency;
    }

    public String getLabel() {
        return label;
    }

    public void setUpperValue(double upperValue) {
        this.upperValue = upperValue;
    }

    public double getUpperValue() {
        return upperValue;
    }

    public void setUpperPixel(float upperPixel) {
        this.upperPixel = upperPixel;
    }

    /**
     * This returns the pixel stored by setUpperPixel, or NaN if it was never set.
     */
    public float getPixelUpperY() {
        return upperPixel;
    }
}
