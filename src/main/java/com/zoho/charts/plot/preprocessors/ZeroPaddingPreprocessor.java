/*
 * Prepares nothing and reports 0 minimum y padding for every axis, whatever the setters stored.
 */
package com.zoho.charts.plot.preprocessors;

import chart.view.PlotChartView;

public class ZeroPaddingPreprocessor extends ViewportPreprocessor {

    @Override
    public double getYMinPadVal(int yAxisId) {
        return 0;
    }

    @Override
    public void prepareViewportAdjustmentProperties(PlotChartView plotChartView, float viewPortScale) {
        //Do nothing
    }
}
