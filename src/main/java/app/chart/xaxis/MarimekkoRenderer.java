/*
 * Rebuilds the Marimekko plot by giving that plot's ShapeContainerY the bar shapes
 * BarChartRenderer creates for the MARIMEKKO type.
 */
package app.chart.xaxis;

import chart.view.PlotChartView;
import com.zoho.charts.shape.ShapeContainerY;

public abstract class MarimekkoRenderer extends BarChartRenderer {
    public static void drawBars(PlotChartView chart) {
        ShapeContainerY shapeGroup = (ShapeContainerY) chart.getPlotObjects().get(PlotChartView.PlotType.MARIMEKKO);
        shapeGroup.setShapeCollection(BarChartRenderer.createBarShapes(chart, PlotChartView.PlotType.MARIMEKKO));
    }
}
