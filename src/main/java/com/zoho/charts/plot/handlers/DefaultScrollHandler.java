package com.zoho.charts.plot.handlers;

import android.view.MotionEvent;

import chart.gesture.GestureRecognizer;
import chart.view.PlotChartView;
import com.zoho.charts.shape.ChartShape;

/** The chart's own scroll behaviour: a zoomed chart pans along its category axis with the finger. */
public class DefaultScrollHandler implements TouchHandler {

    @Override
    public void execute(MotionEvent event, ChartShape shape, PlotChartView chart, GestureRecognizer recognizer) {
        chart.panBy(chart.isRotated() ? recognizer.getDy() : recognizer.getDx());
    }
}
