package com.zoho.charts.plot.handlers;

import android.view.MotionEvent;
import android.view.ViewParent;

import chart.gesture.GestureRecognizer;
import chart.view.PlotChartView;
import com.zoho.charts.plot.container.ChartContainer;
import com.zoho.charts.shape.ChartShape;

/**
 * The chart's tooltip behaviour, run after a tap was handled: the tooltip of the container that
 * holds the chart shows the entries now selected (none hides it).
 */
public class TooltipHandler implements TouchHandler {

    @Override
    public void execute(MotionEvent event, ChartShape shape, PlotChartView chart, GestureRecognizer recognizer) {
        ViewParent parent = chart.getParent();
        while (parent != null && !(parent instanceof ChartContainer)) {
            parent = parent.getParent();
        }
        if (parent != null) {
            ((ChartContainer) parent).tooltipView.updateTooltip(chart.getLastSelectedEntries());
        }
    }
}
