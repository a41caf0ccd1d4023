/*
 * Sizes grouped bars for one plot type. It derives the x padding, the horizontal zoom and the bar,
 * spacing and group-gap ratios. The ratios go into that type's ChartStyle, and the padding and
 * scale go into the base-class fields. Entry goes through findWidthRestrictionScaleForPadVal into
 * adjustBarWidth, which falls back to an even split by group count in prepareBarGroups when the
 * style is missing or borderWidth and paddingLeft are both zero.
 */
package com.zoho.charts.plot.preprocessors;

import android.util.Log;

import chart.options.ChartStyle;
import chart.view.PlotChartView;
import com.zoho.charts.model.data.DataSet2;

import java.util.ArrayList;

public class GroupedBarPreprocessor extends ViewportPreprocessor {

    /**
     * Plot type whose data sets and ChartStyle are read; the constructor always replaces this
     * initial value.
     */
    private PlotChartView.PlotType type = PlotChartView.PlotType.PIE;

    public GroupedBarPreprocessor(PlotChartView.PlotType type) {
        this.type = type;
    }

    /**
     * Splits one x unit evenly among the groups, but only with a ChartStyle, manualBarWidth off
     * and more than one group. With 4 groups, 1/4 gives each x pad 0.125 and groupGap 0.025. The
     * remaining 0.975 / 4 = 0.24375 per group gives spacing 0.024375 and barRatio 0.219375.
     */
    private void prepareBarGroups(PlotChartView plotChartView) {
        ArrayList<DataSet2> sets = plotChartView.getData().getDataSetByType(this.type);
        ArrayList<DataSet2> toRemove = new ArrayList();
        for (DataSet2 dataSet : sets) {
            if (dataSet.isEmptyOrInvalid()) {
                toRemove.add(dataSet);
            }
        }
        sets.removeAll(toRemove);
        int[][] groups = plotChartView.getData().getCurrentBarGroup();
        ChartStyle barOptions = ((ChartStyle) plotChartView.getPlotOptions().get(this.type));
        int groupLength = groups.length;
        if (barOptions != null && (!barOptions.manualBarWidth) && groupLength > 1) {
            float groupNumBy2 = 1.0F / (float) groupLength;
            setxMinPadVal(((double) groupNumBy2) * 0.5D);
            setxMaxPadVal(((double) groupNumBy2) * 0.5D);
            barOptions.groupGap = groupNumBy2 * 0.1F;
            float finalGrpNum = 1.0F - barOptions.groupGap;
            float temp = finalGrpNum / (float) groupLength;
            barOptions.spacing = temp * 0.1F;
            barOptions.barRatio = 0.9F * temp;
            plotChartView.getData().prepareGroupXYValues(this.type, barOptions.barRatio, barOptions.spacing, barOptions.groupGap);
        }
    }

    /**
     * Fits each x category to a pixel width chosen from the style's limits, then derives zoom and
     * ratios from it. The examples below use 3 groups, paddingTop 2, paddingLeft 10, borderWidth
     * 8, maxBarWidth 0 and paddingRight 6.
     */
    private void adjustBarWidth(PlotChartView plotChartView, double xMinPadVal, double xMaxPadVal) {
        ArrayList<DataSet2> sets = plotChartView.getData().getDataSetByType(this.type);
        ArrayList<DataSet2> toRemove = new ArrayList();
        for (DataSet2 dataSet : sets) {
            if (dataSet.isEmptyOrInvalid()) {
                toRemove.add(dataSet);
            }
        }
        sets.removeAll(toRemove);
        if (plotChartView.getData().getVisibleDataSetCount(sets) == 0) {
            return;
        }
        int[][] groups = plotChartView.getData().getCurrentBarGroup();
        ChartStyle barOptions = ((ChartStyle) plotChartView.getPlotOptions().get(this.type));
        // Without these limits, pads reset to half an x unit, and prepareBarGroups may narrow them
        // by group count.
        if (barOptions == null || (barOptions.borderWidth == 0 && barOptions.paddingLeft == 0)) {
            setxMinPadVal(0.5D);
            setxMaxPadVal(0.5D);
            prepareBarGroups(plotChartView);
            return;
        }
        float width;
        if (plotChartView.isRotated()) {
            float rectHeight = (float) plotChartView.getViewPortHandler().contentHeight();
            width = rectHeight;
        } else {
            float rectWidth = plotChartView.getViewPortHandler().contentWidth();
            width = rectWidth;
        }

        float dSetCount = (float) groups.length;
        // Pads under half a unit become 0.5 divided by the group count, so zero pads with 3 groups
        // become about 0.167; a hidden style keeps the passed pads.
        if (xMinPadVal < 0.5D && !barOptions.isHidden()) {
            xMinPadVal = 0.5D / dSetCount;
        }
        if (xMaxPadVal < 0.5D && !barOptions.isHidden()) {
            xMaxPadVal = 0.5D / dSetCount;
        }

        // Category width in pixels using the larger of paddingLeft and maxBarWidth per bar, and on
        // the next line borderWidth: 3 × (2 + 10) + 6 = 42 and 3 × (2 + 8) + 6 = 36.
        float minBarspacing = (dSetCount * (barOptions.paddingTop + Math.max(barOptions.paddingLeft, barOptions.maxBarWidth))) + barOptions.paddingRight;
        float maxBarspacing = (dSetCount * (barOptions.paddingTop + Math.max(barOptions.borderWidth, barOptions.maxBarWidth))) + barOptions.paddingRight;

        // Visible x extent including axis space and pads; when all x values are equal, the x axis
        // range is used instead.
        double xRange = plotChartView.getData().getXMax() + plotChartView.getXAxis().getSpaceMax() - (plotChartView.getData().getXMin() - plotChartView.getXAxis().getSpaceMin());
        xRange = xRange + (xMinPadVal + xMaxPadVal);
        if(plotChartView.getData().getXMin() == plotChartView.getData().getXMax()) {
            xRange = plotChartView.getXAxis().axisRange;
            xRange = xRange + (xMinPadVal + xMaxPadVal);
        }

        float distFactor = (float) (width / xRange);

        // With width 300 and xRange 10, 42 × 10 = 420 px does not fit, so 36 is taken. distFactor
        // 30 lies outside 36 to 42 and is not used, so the scale becomes 36 / 30 = 1.2.
        boolean groupContentWidthFitsInRect = (minBarspacing * xRange) <= width;
        float fBarWidth = groupContentWidthFitsInRect ? minBarspacing : maxBarspacing;;
        if (distFactor >= maxBarspacing && distFactor <= minBarspacing) {
            fBarWidth = distFactor;
        }
        float scaleFactor = Math.max(1.0f, fBarWidth / distFactor);

        float updatedGapPerBar = (fBarWidth - (dSetCount * barOptions.paddingTop) - barOptions.paddingRight) / dSetCount;
        Log.d("fBarWidth req in adjust", "" + updatedGapPerBar);
        // Each bar takes (36 − 3 × 2 − 6) / 36 / 3 ≈ 0.222 of a category. groupGap is 6 / 36 ≈
        // 0.167 and spacing is 2 / 36 ≈ 0.056.
        float singleBarWidth = (fBarWidth - (dSetCount * barOptions.paddingTop) - barOptions.paddingRight) / fBarWidth;
        singleBarWidth /= dSetCount;
        barOptions.groupGap = barOptions.paddingRight / fBarWidth;
        barOptions.barRatio = singleBarWidth;
        barOptions.spacing = barOptions.paddingTop / fBarWidth;
        setxMinPadVal(xMinPadVal);
        setxMaxPadVal(xMaxPadVal);
        setScaleX(scaleFactor);

        // With width 500 and xRange 10, 420 px fits, so the range grows to 500 / 42 ≈ 11.9 units
        // by adding about 0.95 to each pad.
        if (groupContentWidthFitsInRect) {
            // Spread the remaining range evenly on both sides
            double requiredXRange =  (width / fBarWidth);
            double diff = (requiredXRange - xRange) / 2;
            setxMinPadVal(getxMinPadVal() + diff);
            setxMaxPadVal(getxMaxPadVal() + diff);
        }

        // A nonzero maxBarWidth above paddingLeft shrinks barRatio by paddingLeft / maxBarWidth
        // and keeps the unshrunk ratio in scaledWidth.
        if (barOptions.maxBarWidth != 0 && barOptions.maxBarWidth > barOptions.paddingLeft) {
            barOptions.scaledWidth = barOptions.barRatio;
            float maxBarPercentage = (barOptions.scaledWidth / barOptions.maxBarWidth) * barOptions.paddingLeft;
            barOptions.barRatio = maxBarPercentage;
        } else {
            barOptions.scaledWidth = barOptions.maxBarWidth / barOptions.paddingLeft;
        }

        if(dSetCount == 0) {
            barOptions.barRatio = 0;
            barOptions.spacing = 0;
            barOptions.groupGap = 0;
            barOptions.scaledWidth = 0;
        }
    }

    /**
     * Reports 0 minimum y padding for every axis, whatever the setters stored.
     */
    @Override
    public double getYMinPadVal(int yAxisId) {
        return 0;
    }

    /**
     * The second adjustBarWidth pass works from the x values that prepareGroupXYValues recomputed
     * with the first pass's ratios.
     */
    public void findWidthRestrictionScaleForPadVal(PlotChartView plotChartView, double xMinPadVal, double xMaxPadVal) {
        adjustBarWidth(plotChartView, xMinPadVal, xMaxPadVal);
        ChartStyle barOptions = ((ChartStyle) plotChartView.getPlotOptions().get(this.type));
        int[][] groups = plotChartView.getData().getCurrentBarGroup();
        float dSetCount = (float) groups.length;
        if (dSetCount > 1) {
            plotChartView.getData().prepareGroupXYValues(this.type, barOptions.barRatio, barOptions.spacing, barOptions.groupGap);
            adjustBarWidth(plotChartView, xMinPadVal, xMaxPadVal);
        }
    }

    @Override
    public void prepareViewportAdjustmentProperties(PlotChartView plotChartView, float viewPortScale) {
        // Zero pads let adjustBarWidth derive them from the group count; viewPortScale is not
        // used.
        findWidthRestrictionScaleForPadVal(plotChartView, 0, 0);
    }
}
