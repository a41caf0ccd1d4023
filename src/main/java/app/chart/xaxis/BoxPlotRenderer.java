/*
 * Renders box plots by running the shared range-bar builder with the BOXPLOT type, which adds
 * median lines, and assigning the returned bar shapes to the box-plot holder.
 */
package app.chart.xaxis;

import chart.view.PlotChartView;

import com.zoho.charts.shape.ExtendedShapeHolder;
import com.zoho.charts.shape.ShapeContainer;

import java.util.HashMap;

public abstract class BoxPlotRenderer extends BarRangeRenderer {

	public static void renderBarRange(PlotChartView plotChartView) {
		HashMap<PlotChartView.PlotType, ShapeContainer> plotObjects = plotChartView.getPlotObjects();
		ExtendedShapeHolder shapeHolder = (ExtendedShapeHolder) plotObjects.get(PlotChartView.PlotType.BOXPLOT);
		shapeHolder.assignShapeSet(buildShapes(plotChartView, PlotChartView.PlotType.BOXPLOT));
	}
}
