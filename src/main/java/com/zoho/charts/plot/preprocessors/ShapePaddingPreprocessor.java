/*
 * Computes edge padding in data units so the largest line-style marker of one plot type fits at
 * each end of the x axis and of every enabled y axis. The marker radius is the smaller of the
 * shape's x and y offsets, plus its size, plus 10, taken over visible sets that draw icons.
 * isBarPresent picks between a proportional formula and one solved from the padded range.
 */
package com.zoho.charts.plot.preprocessors;

import app.chart.axis.YAxis;
import app.chart.axis.YAxis2;

import chart.view.PlotChartView;
import com.zoho.charts.model.data.ChartData;
import com.zoho.charts.model.data.DataSet2;
import com.zoho.charts.model.datasetoption.LineOption;
import com.zoho.charts.model.datasetoption.ShapeProperties;

import java.util.List;

public class ShapePaddingPreprocessor extends ViewportPreprocessor {

    PlotChartView.PlotType chartType;
    private boolean isBarPresent;

    public ShapePaddingPreprocessor(PlotChartView.PlotType type, boolean isBarPresent) {
        this.chartType = type;
        this.isBarPresent = isBarPresent;
    }

    @Override
    public void prepareViewportAdjustmentProperties(PlotChartView plotChartView, float viewPortScale) {
        if(isBarPresent) {
            prepareViewportAdjustmentPropertiesForBarOld(plotChartView, viewPortScale);
        } else {
            prepareViewportAdjustmentPropertiesNew(plotChartView, viewPortScale);
        }

    }

    /**
     * Treats the viewport as viewPortSize / maxRadius radius units. A range of 100 on 400 px with
     * radius 20 has 20 units and grows by 5 to 105, so each x pad is 105 / 20 / 2 = 2.625 at
     * viewPortScale 1.
     */
    public void prepareViewportAdjustmentPropertiesForBarOld(PlotChartView plotChartView, float viewPortScale) {
        List<DataSet2> sets = ChartData.getVisibleDataSetByType(plotChartView.getData().getDataSets(), chartType);
        if (sets.isEmpty()) {
            return;
        }
        float maxRadius = -Float.MAX_VALUE;
        for (DataSet2 dataSet : sets) {
            if (dataSet.isDrawIcons()) {
                // Each icon-drawing set's options must be a LineOption, otherwise the cast throws.
                ShapeProperties markerOption = (( LineOption ) dataSet.getOptions()).getShapeProperties();
                float minOffset = Math.min(markerOption.getOffset().offsetX, markerOption.getOffset().offsetY);
                float radius = minOffset + markerOption.getSize() + 10.0F;
                if (radius > maxRadius) {
                    maxRadius = radius;
                }
            }
        }

        // No set draws icons, so padding and scale keep their earlier values.
        if (maxRadius == -Float.MAX_VALUE) {
            return;
        }

        float viewPortSize = 0;
        if (plotChartView.isRotated()) {
            viewPortSize = plotChartView.getContentRect().height();
        } else {
            viewPortSize = plotChartView.getContentRect().width();
        }

        //Calculating xMinPadVal and xMaxPadVal
        double xRangeDiff = plotChartView.getXAxis().axisRange;
        // Results are not used
        Math.ceil(Math.log10(plotChartView.getXAxis().axisMinimum));
        Math.ceil(Math.log10(plotChartView.getXAxis().axisMaximum));
        double unitSize = viewPortSize / maxRadius;

        double dataSetSize = xRangeDiff;
        double paddingUnit = dataSetSize / unitSize;
        // Result is not used
        Math.ceil(Math.log10(paddingUnit));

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

        for (YAxis2 yAxis : plotChartView.getYAxisList()) {
            // Disabled axes are skipped and read 0 from the base getters.
            if (!yAxis.isEnabled()) continue;
            int axisId = yAxis.getAxisId();
            xRangeDiff = yAxis.axisRange;
            // Results are not used
            Math.ceil(Math.log10(yAxis.axisMinimum));
            Math.ceil(Math.log10(yAxis.axisMaximum));
            // Y pads use the perpendicular content extent and the view port handler's scaleY in
            // place of viewPortScale.
            unitSize = viewPortSize / maxRadius;

            dataSetSize = xRangeDiff;
            paddingUnit = dataSetSize / unitSize;
            // Result is not used
            Math.ceil(Math.log10(paddingUnit));

            dataSetSize = dataSetSize + paddingUnit;

            xRangeDiff = dataSetSize / unitSize / plotChartView.getViewPortHandler().getScaleY() / 2;

            setYMinPadVal(axisId, xRangeDiff);
            setYMaxPadVal(axisId, xRangeDiff);

        }
    }

    /**
     * Picks each pad p so it spans maxRadius / 2 pixels after padding: p·S/(R + 2p) = r/2 gives p
     * = R·r / (S − r) / 2. With R 100, r 20 and S 400, p ≈ 2.63.
     */
    public void prepareViewportAdjustmentPropertiesNew(PlotChartView plotChartView, float viewPortScale) {
        List<DataSet2> sets = ChartData.getVisibleDataSetByType(plotChartView.getData().getDataSets(), chartType);
        if (sets.isEmpty()) {
            return;
        }
        float maxRadius = -Float.MAX_VALUE;
        for (DataSet2 dataSet : sets) {
            if (dataSet.isDrawIcons()) {
                ShapeProperties markerOption = (( LineOption ) dataSet.getOptions()).getShapeProperties();
                float minOffset = Math.min(markerOption.getOffset().offsetX, markerOption.getOffset().offsetY);
                float radius = minOffset + markerOption.getSize() + 10.0F;
                if (radius > maxRadius) {
                    maxRadius = radius;
                }
            }
        }

        // Same early exit when no set draws icons.
        if (maxRadius == -Float.MAX_VALUE) {
            return;
        }

        float viewPortSize = 0;
        if (plotChartView.isRotated()) {
            viewPortSize = plotChartView.getContentRect().height();
        } else {
            viewPortSize = plotChartView.getContentRect().width();
        }

        double xRangeDiff = plotChartView.getXAxis().axisRange;
        double convertedRadiusVal = maxRadius;

        double radiusXDiff = (xRangeDiff * convertedRadiusVal) / (viewPortSize - maxRadius) / 2;
        // Only the x pad is divided by viewPortScale; the y pads are not.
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
            convertedRadiusVal = maxRadius;

            radiusXDiff = (xRangeDiff * convertedRadiusVal) / (viewPortSize - maxRadius) / 2;
            setYMinPadVal(axisId, radiusXDiff);
            setYMaxPadVal(axisId, radiusXDiff);
        }
    }
}
