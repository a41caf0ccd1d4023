package com.zoho.charts.plot.handlers;

import android.view.MotionEvent;

import chart.gesture.GestureRecognizer;
import chart.view.PlotChartView;
import com.zoho.charts.model.data.DataEntry2;
import com.zoho.charts.shape.ChartShape;

import java.util.ArrayList;
import java.util.List;

/**
 * The chart's own tap behaviour: the entry under the tap becomes the selection (tapping the
 * selected entry again, or empty space, clears it; selected as the tap found it) and the chart's listener is told.
 */
public class DefaultTapHandler implements TouchHandler {

    @Override
    public void execute(MotionEvent event, ChartShape shape, PlotChartView chart, GestureRecognizer recognizer) {
        DataEntry2 entry = chart.findEntryAt(event.getX(), event.getY());
        List<DataEntry2> selected = new ArrayList<>();
        List<DataEntry2> before = chart.getTapStartSelection();
        if (entry != null && !before.contains(entry)) {
            selected.add(entry);
        }
        chart.selectEntries(selected);
        if (chart.getChartActionListener() != null) {
            chart.getChartActionListener().onValueSelected(chart, selected);
        }
    }
}
