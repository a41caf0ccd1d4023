/*
 * Prepares nothing, so padding stays at 0 and both scales stay at 1 unless set elsewhere.
 */
package com.zoho.charts.plot.preprocessors;

import chart.view.PlotChartView;

public class NoOpPreprocessor extends ViewportPreprocessor {

    @Override
    public void prepareViewportAdjustmentProperties(PlotChartView plotChartView, float viewPortScale) {
        //Do nothing
    }
}
