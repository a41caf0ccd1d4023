/*
 * Reserves room at the edges of the x axis and of each enabled y axis for the largest marker drawn
 * by one plot type, expressed as padding in data units. The radius is the style's size plus, for
 * bubbles, the set's marker size, and the newer formula also adds 10. isBarPresent selects between
 * the two formulas. Both store one pad per side on x and one per axis id on y.
 */
package com.zoho.charts.plot.preprocessors;

import app.chart.axis.YAxis;
import app.chart.axis.YAxis2;

import chart.options.SizedOptions;
import chart.view.PlotChartView;
import com.zoho.charts.model.data.ChartData;
import com.zoho.charts.model.data.DataSet2;
import com.zoho.charts.model.datasetoption.MarkerOption;

import java.util.List;

public class RadiusPaddingPreprocessor extends ViewportPreprocessor {

    PlotChartView.PlotType chartType;
    private boolean isBarPresent;

    public RadiusPaddingPreprocessor(PlotChartView.PlotType type, boolean isBarPresent) {
        this.chartType = type;
        this.isBarPresent = isBarPresent;
    }

    @Override
    public void prepareViewportAdjustmentProperties(PlotChartView plotChartView, float viewPortScale) {
        if (isBarPresent) {
            prepareViewportAdjustmentPropertiesForBarOld(plotChartView, viewPortScale);
        } else {
            prepareViewportAdjustmentPropertiesNew(plotChartView, viewPortScale);
        }
    }

    /**
     * Pads by the radius as a share of the viewport. With 500 px and radius 10 there are 50 radii
     * across, so a range of 100 grows by 2 to 102, and each x pad is 102 / 50 / 2 = 1.02 at
     * viewPortScale 1.
     */
    public void prepareViewportAdjustmentPropertiesForBarOld(PlotChartView plotChartView, float viewPortScale) {

        List<DataSet2> sets = ChartData.getVisibleDataSetByType(plotChartView.getData().getDataSets(), chartType);
        if (sets.isEmpty()) {
            return;
        }
        double maxRadius = -Float.MAX_VALUE;
        for (DataSet2 dataSet : sets) {
            if (dataSet.isDrawIcons()) {
                int markerSize = 0;
                if (chartType == PlotChartView.PlotType.BUBBLE) {
                    markerSize = ((MarkerOption) dataSet.getOptions()).getShapeProperties().getSize();
                }
                // Only sets that draw icons count. The plot-type style must be a SizedOptions and,
                // for bubbles, each set's options must be a MarkerOption.
                double radius = ((SizedOptions) plotChartView.getPlotOptions().get(chartType)).size + markerSize;
                if (radius > maxRadius) {
                    maxRadius = radius;
                }
            }
        }

        float viewPortSize = 0;
        if (plotChartView.isRotated()) {
            viewPortSize = plotChartView.getContentRect().height();
        } else {
            viewPortSize = plotChartView.getContentRect().width();
        }

        //Calculating xMinPadVal and xMaxPadVal
        double xRangeDiff = plotChartView.getXAxis().axisRange;
        double unitSize = viewPortSize / maxRadius;
        double rectSize = unitSize;
        double dataSetSize = xRangeDiff;
        double paddingUnit = dataSetSize / unitSize;
        dataSetSize = dataSetSize + paddingUnit;

        double radiusYDiff = dataSetSize / unitSize / viewPortScale / 2;

        setxMinPadVal(radiusYDiff);
        setxMaxPadVal(radiusYDiff);

        //Calculating yMinPadVal and yMaxPadVal
        if (plotChartView.isRotated()) {
            viewPortSize = plotChartView.getContentRect().width();
        } else {
            viewPortSize = plotChartView.getContentRect().height();
        }

        // Only enabled axes get entries; the others read 0 from the base getters.
        for (YAxis2 yAxis : plotChartView.getYAxisList()) {
            if (!yAxis.isEnabled()) continue;
            int axisId = yAxis.getAxisId();
            xRangeDiff = yAxis.axisRange;
            rectSize = viewPortSize;
            unitSize = rectSize / maxRadius;
            paddingUnit = xRangeDiff / unitSize;
            xRangeDiff = xRangeDiff + paddingUnit;

            // Vertical pads are divided by the view port handler's scaleY instead of
            // viewPortScale.
            xRangeDiff = xRangeDiff / unitSize / plotChartView.getViewPortHandler().getScaleY() / 2;

            setYMinPadVal(axisId, xRangeDiff);
            setYMaxPadVal(axisId, xRangeDiff);

        }
    }

    /**
     * Picks a pad p that spans half the radius in pixels after padding: p·S/(R + 2p) = r/2 gives p
     * = R·r / (S − r) / 2. With R 100, r 20 and S 500, p ≈ 2.083, and 500 / 104.17 px per unit
     * puts it at 10 px.
     */
    public void prepareViewportAdjustmentPropertiesNew(PlotChartView plotChartView, float viewPortScale) {

        List<DataSet2> sets = ChartData.getVisibleDataSetByType(plotChartView.getData().getDataSets(), chartType);
        SizedOptions options = ((SizedOptions) plotChartView.getPlotOptions().get(chartType));
        // Stops without a style for the plot type, keeping earlier values.
        if (sets.isEmpty() || options == null) {
            return;
        }

        double maxRadius = -Float.MAX_VALUE;
        for (DataSet2 dataSet : sets) {
            int markerSize = 0;
            if (chartType == PlotChartView.PlotType.BUBBLE) {
                markerSize = ((MarkerOption) dataSet.getOptions()).getShapeProperties().getSize();
            }
            if (dataSet.isDrawIcons()) {
                double radius = options.size + markerSize + 10.0F;
                if (radius > maxRadius) {
                    maxRadius = radius;
                }
            }
        }

        float viewPortSize;
        if (plotChartView.isRotated()) {
            viewPortSize = plotChartView.getContentRect().height();
        } else {
            viewPortSize = plotChartView.getContentRect().width();
        }

        double xRangeDiff = plotChartView.getXAxis().axisRange;
        double yRangeDiff = maxRadius;
        double convertedRectHeight = viewPortSize;
        double convertedRadiusVal = yRangeDiff;

        double radiusXDiff = (xRangeDiff * convertedRadiusVal) / (convertedRectHeight - convertedRadiusVal) / 2;
        // Only the x pad is divided by viewPortScale; the y pads below are not.
        radiusXDiff = radiusXDiff / viewPortScale;
        setxMinPadVal(radiusXDiff);
        setxMaxPadVal(radiusXDiff);

        if (plotChartView.isRotated()) {
            viewPortSize = plotChartView.getContentRect().width();
        } else {
            viewPortSize = plotChartView.getContentRect().height();
        }

        for (YAxis2 yAxis : plotChartView.getYAxisList()) {
            if (!yAxis.isEnabled()) continue;
            int axisId = yAxis.getAxisId();

            xRangeDiff = yAxis.axisRange;
            convertedRectHeight = viewPortSize;
            convertedRadiusVal = yRangeDiff;

            radiusXDiff = (xRangeDiff * convertedRadiusVal) / (convertedRectHeight - convertedRadiusVal) / 2;
            setYMinPadVal(axisId, radiusXDiff);
            setYMaxPadVal(axisId, radiusXDiff);
        }
    }
}
