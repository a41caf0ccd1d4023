/*
 * Fills the area-range plot's shape container with the line-series shapes built by the inherited
 * createLineSeries; the container stored under AREA_RANGE is cast to PieShapeHolder, so it must be
 * one.
 */
package app.chart.xaxis;

import chart.view.PlotChartView;
import com.zoho.charts.shape.PieShapeHolder;
import com.zoho.charts.shape.ShapeContainer;

import java.util.HashMap;

public abstract class AreaRangeRenderer extends LineShapeBuilder {
    public static void generate(PlotChartView plotChartView) {
        final HashMap<PlotChartView.PlotType, ShapeContainer> shapeMap = plotChartView.getPlotObjects();
        PieShapeHolder areaRangeContainer = (PieShapeHolder)shapeMap.get(PlotChartView.PlotType.AREA_RANGE);
        areaRangeContainer.setShapeSet(createLineSeries(plotChartView, PlotChartView.PlotType.AREA_RANGE));
    }

}
