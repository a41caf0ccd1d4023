package com.zoho.charts.plot.handlers;

import android.view.MotionEvent;

import chart.gesture.GestureRecognizer;
import chart.view.PlotChartView;
import com.zoho.charts.shape.ChartShape;

/**
 * Reacts to a gesture on a chart: the chart calls it with the event, the shape under it (or
 * null) and the recognizer that detected the gesture.
 */
public interface TouchHandler {
    void execute(MotionEvent event, ChartShape shape, PlotChartView chart, GestureRecognizer recognizer);
}
