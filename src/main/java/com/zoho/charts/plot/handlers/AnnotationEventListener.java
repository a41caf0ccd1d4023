package com.zoho.charts.plot.handlers;

import android.view.MotionEvent;

import chart.gesture.GestureRecognizer;
import chart.view.PlotChartView;
import com.zoho.charts.model.data.DataEntry2;
import com.zoho.charts.shape.ChartShape;
import com.zoho.charts.shape.ShapeContainer;

/**
 * Told of a tap on an annotation, a value or total label the chart drew by its bars. The default
 * takes it as a tap on the bar the label stands by: the chart's tap handler gets the tap with
 * that bar's shape.
 */
public class AnnotationEventListener implements TouchHandler {

    @Override
    public void execute(MotionEvent event, ChartShape label, PlotChartView chart, GestureRecognizer recognizer) {
        DataEntry2 entry = chart.findEntryAt(event.getX(), event.getY());
        ShapeContainer bars = chart.getPlotObjects().get(PlotChartView.PlotType.BAR);
        ChartShape bar = entry == null || bars == null ? null : bars.findShape(entry);
        chart.getTapHandlerOrDefault().execute(event, bar, chart, recognizer);
    }

    /** The chart's slot for its annotation listener. */
    public static class Slot {
        public AnnotationEventListener eventListener;
    }
}
