/*
 * Sets the heat-map zoom so each x unit spans at least ringWidth pixels and each y unit at least
 * ringOffset pixels, while x padding stays zero. Width is measured along the content extent of the
 * x axis (height when rotated), and height along the other extent. The y axis used is the one
 * belonging to the first heat-map set.
 */
package com.zoho.charts.plot.preprocessors;

import chart.options.RingOptions;
import chart.view.PlotChartView;
import com.zoho.charts.model.data.DataSet2;

import java.util.List;

public class HeatMapPreprocessor extends ViewportPreprocessor {


    /**
     * <p>
     * Prepares the padding values and scale factors for the HeatMap chart.
     * </p>
     *
     * @param plotChartView Chart View
     * @param newPadVal     padding value (not used)
     */
    private void adjustHeatMapViewport(PlotChartView plotChartView, double newPadVal) {

        PlotChartView.PlotType heatmap = PlotChartView.PlotType.HEAT_MAP;
        RingOptions options = (RingOptions) plotChartView.getPlotOptions().get(heatmap);
        float fBarWidth;
        if (plotChartView.isRotated()) {
            float rectHeight = (float) plotChartView.getViewPortHandler().contentHeight();
            fBarWidth = rectHeight;
        } else {
            float rectWidth = plotChartView.getViewPortHandler().contentWidth();
            fBarWidth = rectWidth;
        }
        float groupRect;
        if (plotChartView.isRotated()) {
            float rectWidth = plotChartView.getViewPortHandler().contentWidth();
            groupRect = rectWidth;
        } else {
            float rectHeight = (float) plotChartView.getViewPortHandler().contentHeight();
            groupRect = rectHeight;
        }

        List<DataSet2> dataSet = plotChartView.getData().getDataSetByType(heatmap);

        // With no heat-map set, padding and scale keep their earlier values.
        if (dataSet.isEmpty()) return;
        DataSet2 set = dataSet.get(0);

        // A scaleY of 0 is stored as 1 by the setter.
        if(options == null) {
            setxMinPadVal(0);
            setxMaxPadVal(0);
            setScaleY(0);
            return;
        } else if (options.ringWidth != 0) {
            float heatMapWidth = (float) options.ringWidth;
            float finalHValue = (heatMapWidth = (float) ((double) heatMapWidth * 1.0D));
            double xRange = plotChartView.getData().getXMax() + plotChartView.getXAxis().getSpaceMax() - (plotChartView.getData().getXMin() - plotChartView.getXAxis().getSpaceMin());
            xRange = xRange + 0;
            // Equal x minimum and maximum fall back to the x axis range.
            if(plotChartView.getData().getXMin() == plotChartView.getData().getXMax()) {
                xRange = plotChartView.getXAxis().axisRange;
                xRange = xRange + 0;
            }
            // Example: 400 px over 20 units gives 20 px per unit. A ringWidth of 50 raises it to
            // 50, so scaleX is 2.5, while a ringWidth under 20 leaves the scale at 1.
            float distFactor = (float) ((double) fBarWidth / xRange);
            float perSpaceBandWidth = Math.max(distFactor, finalHValue);
            float newDiatnc = perSpaceBandWidth;
            float scaleFactor = newDiatnc / distFactor;

            setxMinPadVal(0);
            setxMaxPadVal(0);

            setScaleX(Math.max(1.0f, scaleFactor));
        } else {
            setxMinPadVal(0);
            setxMaxPadVal(0);
        }

        // Same rule vertically: 300 px over a y range of 10 is 30 px per unit, and ringOffset 45
        // gives scaleY 1.5. Reached only with non-null options.
        if (options.ringOffset != 0) {
            float heightDistFactor = (float) ((double) groupRect / plotChartView.getYAxisForId(set.getDataSetIndex()).axisRange);
            float groupContentHeight = Math.max(heightDistFactor, options.ringOffset);
            setScaleY(Math.max(1.0f, groupContentHeight / heightDistFactor));
        }

    }

    @Override
    public void prepareViewportAdjustmentProperties(PlotChartView plotChartView, float viewPortScale) {
        adjustHeatMapViewport(plotChartView, 0);
    }
}
