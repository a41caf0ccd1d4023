/*
 * Computes equal padding on both sides of the x axis and of every enabled y axis so that the
 * widest scatter marker fits inside the plot area. The constructor flag picks the legacy or the
 * current formula. Both first size the markers through applyScatterShapeSize when the options
 * allow it. They then take the widest marker among the visible scatter datasets that draw icons,
 * convert that pixel width into data units and store it through the inherited pad setters.
 * applyScatterShapeSize resets the viewport zoom while it measures and restores it before
 * returning.
 */
package com.zoho.charts.plot.preprocessors;

import app.chart.axis.Axis;
import app.chart.axis.YAxis;

import chart.animation.BubbleAnimators;
import chart.options.PaddedOptions;
import chart.render.Size2;
import chart.view.PlotChartView;

import com.zoho.charts.model.data.ChartData;
import com.zoho.charts.model.data.DataSet2;
import com.zoho.charts.model.datasetoption.DefaultMarkerOption;
import com.zoho.charts.model.datasetoption.ShapeProperties;

import java.util.Iterator;
import java.util.List;

/**
 * An implementation of ViewportPreprocessor for scatter plot type.
 */

public class ScatterViewportPreprocessor extends ViewportPreprocessor {

    /**
     * Fixed at construction: true routes to the legacy formula, false to the current one.
     */
    private boolean useLegacyLayout;

    public ScatterViewportPreprocessor(boolean isLegacyLayout) {
        this.useLegacyLayout = isLegacyLayout;
    }

    /**
     * Gives every scatter dataset, visible or not, a square marker offset measured at zoom 1. The
     * zoom is reset so that pixel spans are not inflated by the current zoom, and it is then
     * restored from the saved scale and translation values.
     */
    private void applyScatterShapeSize(PlotChartView chart) {
        float shapeSizeX;
        float scaleX, translateX, scaleY, translateY;

        PaddedOptions scatterOptions = (PaddedOptions) chart.getPlotOptions().get(PlotChartView.PlotType.SCATTER);
        float max = scatterOptions.maxShapeSize, padded = scatterOptions.minShapeSize;
        scaleX = chart.getViewPortHandler().getScaleX();
        translateX = chart.getViewPortHandler().getTransX();
        scaleY = chart.getViewPortHandler().getScaleY();
        translateY = chart.getViewPortHandler().getTransY();
        chart.getViewPortHandler().setZoom(1, 1, 0, 0);
        // On ordinal axes the size is the pixel width of one category; other scale types use the
        // minimum spacing that BubbleAnimators reports for scatter.
        shapeSizeX = (float) (chart.getXTransformer().getPixelSpan(1.0));
        if (chart.getXAxis().getScaleType() != Axis.ScaleType.ORDINAL) {
            shapeSizeX = BubbleAnimators.calculateMinSpacing(chart, PlotChartView.PlotType.SCATTER);
        }
        // Clamps the size into the range from minShapeSize to maxShapeSize: with bounds 4 and 20,
        // a measured 30 becomes 20 and a measured 2 becomes 4.
        shapeSizeX = (shapeSizeX >= padded && shapeSizeX <= max) ? shapeSizeX : (shapeSizeX > max) ? max : padded;
        List<DataSet2> scatterDataSets = chart.getData().getDataSetByType(PlotChartView.PlotType.SCATTER);
        for (DataSet2 scatterDataSet : scatterDataSets) {
            ((DefaultMarkerOption) scatterDataSet.getOptions()).getShapeProperties().setOffset(Size2.of(shapeSizeX, shapeSizeX));
        }
        chart.getViewPortHandler().setZoom(scaleX, scaleY, translateX, translateY);
    }

    @Override
    public void prepareViewportAdjustmentProperties(PlotChartView chart, float scaleX) {
        if (useLegacyLayout) {
            prepareViewportAdjustmentPropertiesForBarOld(chart, scaleX);
        } else {
            prepareViewportAdjustmentPropertiesNew(chart, scaleX);
        }
    }

    /**
     * Callable directly whatever the constructor flag is; it differs from the current formula only
     * in how the marker width becomes a padded span.
     */
    public void prepareViewportAdjustmentPropertiesForBarOld(PlotChartView chart, float scaleX) {
        List<DataSet2> dataSets = chart.getData().getDataSets();
        List<DataSet2> scatterDataSets = ChartData.getVisibleDataSetByType(dataSets, PlotChartView.PlotType.SCATTER);
        if (!scatterDataSets.isEmpty()) {
            PaddedOptions scatterOptions = (PaddedOptions) chart.getPlotOptions().get(PlotChartView.PlotType.SCATTER);
            // Markers are resized only when both size bounds are nonzero and shapeSizeLimit is set
            // to something other than Float.MAX_VALUE.
            if (scatterOptions.minShapeSize != 0 && scatterOptions.maxShapeSize != 0 && scatterOptions.shapeSizeLimit != Float.MAX_VALUE) {
                applyScatterShapeSize(chart);
            }
            // Starts at the lowest float so that the first measured dataset sets the maximum.
            float dataSetMaxWidth = -3.4028235E38F;
            Iterator maxWidthCalculate = scatterDataSets.iterator();
            // The inner do-while skips datasets that do not draw icons. Once the iterator is
            // exhausted, the padding is computed from the widest marker and the method returns, so
            // the outer loop ends only through that return.
            while (true) {
                DataSet2 scatterDataSet;
                do {
                    if (!maxWidthCalculate.hasNext()) {
                        float axisWidth = (chart.isRotated() ? chart.getContentRect().height() : chart.getContentRect().width());
                        double xDataSpan = chart.getXAxis().dataSpan;
                        double xPaddedSpanCurrentlyVisible = (double) (Math.ceil(Math.log10(chart.getXAxis().rangeStart)));
                        double xPaddedSpanNewVisible = (double) (Math.ceil(Math.log10(chart.getXAxis().rangeEnd)));
                        double axisToDataSpanRatio = axisWidth / dataSetMaxWidth;
                        double newSpan = xDataSpan / axisToDataSpanRatio;
                        double xSpan = (double) (Math.ceil(Math.log10(newSpan)));
                        // Legacy formula: with content width 400 and widest marker 40 the ratio is
                        // 10. For dataSpan 100, newSpan is 10 and the padding is (100+10)/10 = 11,
                        // which is then divided by scaleX and halved, giving 5.5 per side at
                        // scaleX 1.
                        double paddedSpan = (xDataSpan + newSpan) / axisToDataSpanRatio;
                        paddedSpan /= scaleX;
                        paddedSpan /= 2;
                        this.setxMinPadVal(paddedSpan);
                        this.setxMaxPadVal(paddedSpan);
                        axisWidth = (chart.isRotated() ? (float) (chart.getContentRect().width()) : (float) (chart.getContentRect().height()));
                        Iterator yAxisIterator = chart.getYAxisList().iterator();

                        while (yAxisIterator.hasNext()) {
                            YAxis yAxis = (YAxis) yAxisIterator.next();
                            if (yAxis.isEnabled()) {
                                int rotation = yAxis.getLabelRotation();
                                double yDataSpan = yAxis.dataSpan;
                                double yPaddedSpanCurrentlyVisible = (double) (Math.ceil(Math.log10(yAxis.rangeStart)));
                                double yPaddedSpanNewVisible = (double) (Math.ceil(Math.log10(yAxis.rangeEnd)));
                                double axisToDataSpanRatioYaxis = axisWidth / dataSetMaxWidth;
                                double yNewSpan = (yDataSpan / axisToDataSpanRatioYaxis);
                                double ySpan = (double) (Math.ceil(Math.log10(yNewSpan)));
                                double yPaddedSpan = (yDataSpan + yNewSpan) / axisToDataSpanRatioYaxis;
                                // The y padding is divided by the viewport's current scaleY rather
                                // than by the scale passed in.
                                yPaddedSpan /= chart.getViewPortHandler().getScaleY();
                                yPaddedSpan /= 2;
                                this.setYMinPadVal(rotation, yPaddedSpan);
                                this.setYMaxPadVal(rotation, yPaddedSpan);
                            }
                        }

                        return;
                    }

                    scatterDataSet = (DataSet2) maxWidthCalculate.next();
                } while (!scatterDataSet.isDrawIcons());

                ShapeProperties shapeProperties = ((DefaultMarkerOption) scatterDataSet.getOptions()).getShapeProperties();
                // Marker footprint in pixels: the smaller offset side plus the shape size plus a
                // fixed 10-pixel margin.
                float width = Math.min(shapeProperties.getOffset().width, shapeProperties.getOffset().height) + shapeProperties.getSize() + 10f;
                if (width > dataSetMaxWidth) {
                    dataSetMaxWidth = width;
                }
            }
        }
    }

    public void prepareViewportAdjustmentPropertiesNew(PlotChartView chart, float scaleX) {
        List<DataSet2> dataSets = chart.getData().getDataSets();
        List<DataSet2> scatterDataSets = ChartData.getVisibleDataSetByType(dataSets, PlotChartView.PlotType.SCATTER);
        if (!scatterDataSets.isEmpty()) {
            PaddedOptions scatterOptions = (PaddedOptions) chart.getPlotOptions().get(PlotChartView.PlotType.SCATTER);
            if (scatterOptions.minShapeSize != 0 && scatterOptions.maxShapeSize != 0 && scatterOptions.shapeSizeLimit != Float.MAX_VALUE) {
                applyScatterShapeSize(chart);
            }
            float dataSetMaxWidth = -3.4028235E38F;
            Iterator maxWidthCalculate = scatterDataSets.iterator();
            while (true) {
                DataSet2 scatterDataSet;
                do {
                    if (!maxWidthCalculate.hasNext()) {
                        float axisWidth = (chart.isRotated() ? chart.getContentRect().height() : chart.getContentRect().width());
                        double xDataSpan = chart.getXAxis().dataSpan;
                        // If the data span fills axisWidth minus w pixels, then w pixels cover
                        // dataSpan*w/(axisWidth-w), and that is split half per side. With dataSpan
                        // 100, w 40 and content width 440 this gives 100*40/400 = 10, which is 5
                        // per side, or 2.5 at scaleX 2.
                        double paddedSpan = xDataSpan * dataSetMaxWidth / (axisWidth - dataSetMaxWidth);
                        paddedSpan /= 2;
                        paddedSpan /= scaleX;
                        this.setxMinPadVal(paddedSpan);
                        this.setxMaxPadVal(paddedSpan);
                        // The y pass measures along the other content dimension, again swapped
                        // when the chart is rotated.
                        axisWidth = (chart.isRotated() ? (float) (chart.getContentRect().width()) : (float) (chart.getContentRect().height()));
                        Iterator yAxisIterator = chart.getYAxisList().iterator();

                        while (yAxisIterator.hasNext()) {
                            YAxis yAxis = (YAxis) yAxisIterator.next();
                            if (yAxis.isEnabled()) {
                                int rotation = yAxis.getLabelRotation();
                                double yDataSpan = yAxis.dataSpan;
                                // Same formula as the x pass but with no scale division; the
                                // result is stored under the axis's label rotation.
                                double yPaddedSpan = yDataSpan * dataSetMaxWidth / (axisWidth - dataSetMaxWidth);
                                yPaddedSpan /= 2;
                                this.setYMinPadVal(rotation, yPaddedSpan);
                                this.setYMaxPadVal(rotation, yPaddedSpan);
                            }
                        }

                        return;
                    }

                    scatterDataSet = (DataSet2) maxWidthCalculate.next();
                } while (!scatterDataSet.isDrawIcons());

                ShapeProperties shapeProperties = ((DefaultMarkerOption) scatterDataSet.getOptions()).getShapeProperties();
                float width = Math.min(shapeProperties.getOffset().width, shapeProperties.getOffset().height) + shapeProperties.getSize() + 10f;
                if (width > dataSetMaxWidth) {
                    dataSetMaxWidth = width;
                }
            }
        }
    }
}
