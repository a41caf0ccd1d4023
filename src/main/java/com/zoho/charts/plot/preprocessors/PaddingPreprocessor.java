/*
 * Computes axis padding, in data units, that leaves room for each axis's tick offset and axis
 * width beside the plotted data. For the x axis and then for each enabled y axis, it splits the
 * reserved pixels between the min side (the tick-offset share) and the max side (the rest). It
 * stores the results through the inherited pad setters, with y values keyed by label rotation.
 */
package com.zoho.charts.plot.preprocessors;

import app.chart.axis.YAxis;

import chart.view.PlotChartView;

import java.util.Iterator;
import java.util.List;

public class PaddingPreprocessor extends ViewportPreprocessor {

    @Override
    public void prepareViewportAdjustmentProperties(PlotChartView chart, float scaleX) {
        List dataSets = chart.getData().getDataSets();
        // Rotated charts lay the x axis along the content height, so the pixel extent is swapped
        // here; the y-axis pass below swaps it back.
        float chartWidth = (float)(chart.isRotated() ? chart.getContentRect().height() : chart.getContentRect().width());
        // With no datasets nothing is set, so the pads keep whatever values they already held.
        if (!dataSets.isEmpty()) {
            double unitWidth = chart.getXAxis().getTickOffset();
            double xAxisWidth = chart.getXAxis().getAxisWidth();
            double chartAxisWidthTotal = unitWidth + xAxisWidth;
            double unitWidthPercent = unitWidth / chartAxisWidthTotal;
            double singleSpanToWidthPercent = 1.0D - unitWidthPercent;
            double singleSpanRatio = chart.getXAxis().dataSpan * chartAxisWidthTotal;
            // Converts the reserved pixels into data units. With tick offset 10, axis width 30
            // (total 40), content width 440 and dataSpan 100, requiredWidth is 100*40/400 = 10;
            // after dividing by scaleX 2 it is 5, giving a min pad of 0.25*5 = 1.25 and a max pad
            // of 3.75.
            double requiredWidth = singleSpanRatio / (chartWidth - chartAxisWidthTotal);
            requiredWidth /= (double)scaleX;
            this.setxMinPadVal(unitWidthPercent * requiredWidth);
            this.setxMaxPadVal(singleSpanToWidthPercent * requiredWidth);
            chartWidth = chart.isRotated() ? (float)chart.getContentRect().width() : (float)chart.getContentRect().height();
            Iterator iterator = chart.getYAxisList().iterator();

            while(iterator.hasNext()) {
                YAxis yAxis = (YAxis)iterator.next();
                if (yAxis.isEnabled()) {
                    int rotation = yAxis.getLabelRotation();
                    unitWidth = (double)yAxis.getTickOffset();
                    xAxisWidth = (double)yAxis.getAxisWidth();
                    // An axis that reserves no pixels gets zero padding on both sides, which skips
                    // the 0/0 division below. Unlike the x pass, y pads are not divided by scaleX.
                    if (unitWidth == 0.0D && xAxisWidth == 0.0D) {
                        this.setYMinPadVal(rotation, 0.0D);
                        this.setYMaxPadVal(rotation, 0.0D);
                        continue;
                    }

                    chartAxisWidthTotal = unitWidth + xAxisWidth;
                    unitWidthPercent = unitWidth / chartAxisWidthTotal;
                    singleSpanToWidthPercent = 1.0D - unitWidthPercent;
                    singleSpanRatio = yAxis.dataSpan * chartAxisWidthTotal;
                    requiredWidth = singleSpanRatio / (chartWidth - chartAxisWidthTotal);
                    this.setYMinPadVal(rotation, unitWidthPercent * requiredWidth);
                    this.setYMaxPadVal(rotation, singleSpanToWidthPercent * requiredWidth);
                }
            }
        }
    }
}
