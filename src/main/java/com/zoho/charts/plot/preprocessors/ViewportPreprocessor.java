/*
 * Holds what a plot-type preprocessor computes for the viewport: x padding on each side,
 * per-y-axis padding, and x and y zoom factors. Subclasses fill these in
 * prepareViewportAdjustmentProperties through the setters. The setters turn NaN pads into 0, and
 * NaN or below-1 scales into 1. resetValues restores those defaults.
 */
package com.zoho.charts.plot.preprocessors;

import chart.view.PlotChartView;

import java.util.HashMap;

public abstract class ViewportPreprocessor {

    private double xMinPadVal = 0;
    private double xMaxPadVal = 0;

    private float scaleX = 1;
    private float scaleY = 1;

    /**
     * Keyed by y axis id; an id never set reads as 0.
     */
    private final HashMap<Integer, Double> yMinPadVal = new HashMap<>();
    private final HashMap<Integer, Double> yMaxPadVal = new HashMap<>();

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public double getYMaxPadVal(int yAxisId) {
        if(!yMaxPadVal.containsKey(yAxisId)) {
            return 0;
        }
        return yMaxPadVal.get(yAxisId);
    }

    public double getYMinPadVal(int yAxisId) {
        if(!yMinPadVal.containsKey(yAxisId)) {
            return 0;
        }
        return yMinPadVal.get(yAxisId);
    }

    public double getxMaxPadVal() {
        return xMaxPadVal;
    }

    public double getxMinPadVal() {
        return xMinPadVal;
    }

    /**
     * Subclasses here use viewPortScale only as a divisor for x padding, and some ignore it.
     */
    public abstract void prepareViewportAdjustmentProperties(PlotChartView plotChartView, float viewPortScale);

    public void resetValues() {
        setScaleX(1);
        setScaleY(1);
        setxMinPadVal(0);
        setxMaxPadVal(0);
        yMinPadVal.clear();
        yMaxPadVal.clear();
    }

    public void setScaleX(float scaleX) {
        // Zoom never drops below 1: 0.5 is stored as 1, while 2.5 is stored as given.
        if(Double.isNaN(scaleX) || scaleX < 1) {
            this.scaleX = 1;
        }else {
            this.scaleX = scaleX;
        }
    }

    public void setScaleY(float scaleY) {
        if(Double.isNaN(scaleY) || scaleY < 1) {
            this.scaleY = 1;
        }else {
            this.scaleY = scaleY;
        }
    }

    public void setYMaxPadVal(int axisId, double maxPadVal) {
        if(Double.isNaN(maxPadVal)) {
            yMaxPadVal.put(axisId, 0D);
        }else {
            yMaxPadVal.put(axisId, maxPadVal);
        }
    }

    public void setYMinPadVal(int axisId, double minPadVal) {
        if(Double.isNaN(minPadVal)) {
            yMinPadVal.put(axisId, 0D);
        }else {
            yMinPadVal.put(axisId, minPadVal);
        }
    }

    public void setxMaxPadVal(double xMaxPadval) {
        // Only NaN is replaced; negative pads are stored unchanged.
        if(Double.isNaN(xMaxPadval)) {
            this.xMaxPadVal = 0;
        }else {
            this.xMaxPadVal = xMaxPadval;
        }
    }

    public void setxMinPadVal(double xMinPadVal) {
        if(Double.isNaN(xMinPadVal)) {
            this.xMinPadVal = 0;
        }else {
            this.xMinPadVal = xMinPadVal;
        }
    }

}
