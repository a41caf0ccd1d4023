package com.zoho.charts.plot.handlers;

import java.util.List;

import app.chart.axis.YAxis;
import chart.view.PlotChartView;
import com.zoho.charts.model.data.DataEntry2;
import com.zoho.charts.shape.ShapeGroup;
import com.zoho.charts.shape.TextShape;

/** Looks up the axis tick labels the chart drew. */
public final class TickLabelUtils {
    private TickLabelUtils() {
    }

    /**
     * The x axis tick label drawn for the first entry's category (as the axis formatter shows it,
     * or as it is), or null when none is drawn.
     */
    public static TextShape findLabelShape(PlotChartView chart, List<DataEntry2> entries) {
        if (chart == null || entries == null || entries.isEmpty() || entries.get(0) == null) {
            return null;
        }
        YAxis xAxis = chart.getXAxis();
        String raw = entries.get(0).getXString();
        if (raw == null) {
            return null;
        }
        String shown = xAxis.getFormatter() == null ? raw : xAxis.getFormatter().getAxisLabel(raw, xAxis);
        for (ShapeGroup group : chart.shapeRenderer.getShapeCollection()) {
            if (group.getData() != xAxis || group.getPrimaryShapes() == null) {
                continue;
            }
            for (Object shape : group.getPrimaryShapes()) {
                if (shape instanceof TextShape) {
                    String text = ((TextShape) shape).getText();
                    if (raw.equals(text) || (shown != null && shown.equals(text))) {
                        return (TextShape) shape;
                    }
                }
            }
        }
        return null;
    }
}
