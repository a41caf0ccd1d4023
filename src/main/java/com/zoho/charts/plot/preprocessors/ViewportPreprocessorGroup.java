/*
 * Collects the viewport preprocessors of one chart, keeping a single GroupedBarPreprocessor apart
 * from the rest, and merges their results. adjustViewport runs the bar preprocessor first and
 * passes its scale to the others. When the others need more minimum x padding than the bars give,
 * it asks the bar preprocessor for a width-restricting scale and reruns the others with that
 * scale. The getters read whatever values the preprocessors last stored: most take the maximum
 * across all preprocessors, while the fixed variants read only the first PaddingPreprocessor.
 */
package com.zoho.charts.plot.preprocessors;

import chart.view.PlotChartView;

import com.zoho.charts.model.data.ChartData;
import com.zoho.charts.model.data.DataSet2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds group of viewport preprocessors for a chart
 */

public class ViewportPreprocessorGroup {
    /**
     * Only one bar preprocessor is kept; adding a second replaces the first.
     */
    private GroupedBarPreprocessor barPreprocessor = null;
    private final ArrayList preprocessors;
    /**
     * Set when bar datasets exist but none is visible, so the zoom reset in adjustViewport happens
     * once per such change rather than on every call.
     */
    private boolean widthRestricted = false;
    public boolean enabled = false;
    private PlotChartView chart;

    public ViewportPreprocessorGroup(PlotChartView chart) {
        this.chart = chart;
        this.preprocessors = new ArrayList();
    }

    public void addPreprocessor(ViewportPreprocessor preprocessor) {
        if (preprocessor instanceof GroupedBarPreprocessor) {
            this.barPreprocessor = (GroupedBarPreprocessor) preprocessor;
        } else {
            preprocessors.add(preprocessor);
        }
    }

    /**
     * Returns the live list; the bar preprocessor is never in it.
     */
    public ArrayList getPreprocessors() {
        return this.preprocessors;
    }

    /**
     * The bar scale replaces the viewport scale rather than competing with it, and then the
     * largest value wins. For example, viewport 3, bar 1.5 and others 2 gives 2.
     */
    public float getMaxScaleX() {
        float scaleX = chart.getViewPortHandler().getScaleX();
        if (barPreprocessor != null) {
            scaleX = barPreprocessor.getScaleX();
        }
        Iterator iterator = preprocessors.iterator();
        while (iterator.hasNext()) {
            ViewportPreprocessor preprocessor = (ViewportPreprocessor) iterator.next();
            scaleX = Math.max(scaleX, preprocessor.getScaleX());
        }

        return scaleX;
    }

    /**
     * Starts at 1, so the result is never below 1.
     */
    public float getMaxScaleY() {
        float scaleY = 1f;
        Iterator iterator = preprocessors.iterator();
        while (iterator.hasNext()) {
            ViewportPreprocessor preprocessor = (ViewportPreprocessor) iterator.next();
            scaleY = Math.max(scaleY, preprocessor.getScaleY());
        }
        if (barPreprocessor != null) {
            scaleY = Math.max(scaleY, barPreprocessor.getScaleY());
        }

        return scaleY;
    }

    /**
     * Starts at the lowest float value, which is returned unchanged when there are no
     * preprocessors at all.
     */
    public double getMaxXPadVal() {
        double padVal = -3.4028234663852886E38D;
        Iterator iterator = preprocessors.iterator();
        while (iterator.hasNext()) {
            ViewportPreprocessor preprocessor = (ViewportPreprocessor) iterator.next();
            padVal = Math.max(padVal, preprocessor.getxMaxPadVal());
        }
        if (barPreprocessor != null) {
            padVal = Math.max(padVal, barPreprocessor.getxMaxPadVal());
        }

        return padVal;
    }

    public double getMinXPadVal() {
        double padVal = -3.4028234663852886E38D;

        Iterator iterator = preprocessors.iterator();
        while (iterator.hasNext()) {
            ViewportPreprocessor preprocessor = (ViewportPreprocessor) iterator.next();
            padVal = Math.max(padVal, preprocessor.getxMinPadVal());
        }
        if (barPreprocessor != null) {
            padVal = Math.max(padVal, barPreprocessor.getxMinPadVal());
        }

        return padVal;
    }

    /**
     * Only the first PaddingPreprocessor in the list counts and the bar preprocessor is ignored;
     * the result is 0 when no PaddingPreprocessor is present.
     */
    public double getFixedMaxXPadVal() {
        double padVal = 0.0D;
        Iterator iterator = preprocessors.iterator();

        while (iterator.hasNext()) {
            ViewportPreprocessor preprocessor = (ViewportPreprocessor) iterator.next();
            if (preprocessor instanceof PaddingPreprocessor) {
                return preprocessor.getxMaxPadVal();
            }
        }

        return padVal;
    }

    public double getFixedMinXPadVal() {
        double padVal = 0D;
        Iterator iterator = preprocessors.iterator();

        while (iterator.hasNext()) {
            ViewportPreprocessor preprocessor = (ViewportPreprocessor) iterator.next();
            if (preprocessor instanceof PaddingPreprocessor) {
                return preprocessor.getxMinPadVal();
            }
        }

        return padVal;
    }

    /**
     * The loop's update clause folds in each preprocessor's value right after the body fetches
     * that preprocessor.
     */
    public double getMaxYPadVal(int yAxisLabelRotation) {
        double padVal = -3.4028234663852886E38D;

        ViewportPreprocessor preprocessor;
        for (Iterator iterator = preprocessors.iterator(); iterator.hasNext(); padVal = Math.max(padVal, preprocessor.getYMaxPadVal(yAxisLabelRotation))) {
            preprocessor = (ViewportPreprocessor) iterator.next();
        }
        if (barPreprocessor != null) {
            padVal = Math.max(padVal, barPreprocessor.getYMaxPadVal(yAxisLabelRotation));
        }

        return padVal;
    }

    public double getMinYPadVal(int yAxisLabelRotation) {
        double padVal = -3.4028234663852886E38D;

        ViewportPreprocessor preprocessor;
        for (Iterator iterator = preprocessors.iterator(); iterator.hasNext(); padVal = Math.max(padVal, preprocessor.getYMinPadVal(yAxisLabelRotation))) {
            preprocessor = (ViewportPreprocessor) iterator.next();
        }
        if (barPreprocessor != null) {
            padVal = Math.max(padVal, barPreprocessor.getYMinPadVal(yAxisLabelRotation));
        }

        return padVal;
    }

    /**
     * The argument is passed unchanged as the key the pad getter receives.
     */
    public double getFixedMaxYPadVal(int yAxisIndex) {
        double padVal = 0D;
        Iterator iterator = preprocessors.iterator();

        while (iterator.hasNext()) {
            ViewportPreprocessor preprocessor = (ViewportPreprocessor) iterator.next();
            if (preprocessor instanceof PaddingPreprocessor) {
                return preprocessor.getYMaxPadVal(yAxisIndex);
            }
        }

        return padVal;
    }

    public double getFixedMinYPadVal(int yAxisIndex) {
        double padVal = 0d;
        Iterator iterator = preprocessors.iterator();

        while (iterator.hasNext()) {
            ViewportPreprocessor preprocessor = (ViewportPreprocessor) iterator.next();
            if (preprocessor instanceof PaddingPreprocessor) {
                return preprocessor.getYMinPadVal(yAxisIndex);
            }
        }

        return padVal;
    }

    /**
     * checkWidth enables the hidden-bar check; with it false the widthRestricted flag is left as
     * it is.
     */
    public void adjustViewport(boolean checkWidth) {
        List<DataSet2> allDataSets = chart.getData().getDataSets();
        ArrayList<DataSet2> barDataSets = ChartData.getDataSetByType(allDataSets, PlotChartView.PlotType.BAR);
        // Pads start at -999 so that any value a preprocessor reports above that replaces them.
        double xMinPadVal = -999d;
        double xMaxPadVal = -999d;
        double barMinPadVal = 0d;
        float scaleX = chart.getViewPortHandler().getScaleX();
        // When bar datasets exist but all are hidden, the zoom is reset to identity once and the
        // flag is set. When a bar becomes visible again the flag is cleared, so a later hide
        // resets the zoom again.
        if (!widthRestricted && checkWidth && !barDataSets.isEmpty() && ChartData.getVisibleDataSetByType(barDataSets, PlotChartView.PlotType.BAR).isEmpty()) {
            chart.getViewPortHandler().setZoom(1, 1, 0, 0);
            widthRestricted = true;
        } else if (widthRestricted && checkWidth && !barDataSets.isEmpty() && !ChartData.getVisibleDataSetByType(barDataSets, PlotChartView.PlotType.BAR).isEmpty()) {
            widthRestricted = false;
        }

        ViewportPreprocessor preprocessor;
        if (this.barPreprocessor != null) {
            this.barPreprocessor.resetValues();
            // The bar preprocessor runs at scale 1, and its resulting scale becomes the scale
            // every other preprocessor converts with.
            this.barPreprocessor.prepareViewportAdjustmentProperties(chart, 1F);
            scaleX = this.barPreprocessor.getScaleX();
            xMinPadVal = Math.max(xMinPadVal, this.barPreprocessor.getxMinPadVal());
            xMaxPadVal = Math.max(xMaxPadVal, this.barPreprocessor.getxMaxPadVal());
            barMinPadVal = this.barPreprocessor.getxMinPadVal();
        }

        // xMaxPadVal is folded in by the update clause after each body has run the preprocessor.
        for (Iterator iterator = this.preprocessors.iterator(); iterator.hasNext(); xMaxPadVal = Math.max(xMaxPadVal, preprocessor.getxMaxPadVal())) {
            preprocessor = (ViewportPreprocessor) iterator.next();
            preprocessor.resetValues();
            preprocessor.prepareViewportAdjustmentProperties(chart, scaleX);
            xMinPadVal = Math.max(xMinPadVal, preprocessor.getxMinPadVal());
        }

        // Other preprocessors need more padding than the bars allow: restrict the bar width and recompute with the new scale
        if (barMinPadVal < xMinPadVal && barPreprocessor != null) {
            barPreprocessor.findWidthRestrictionScaleForPadVal(chart, xMinPadVal, xMaxPadVal);
            float widthRestrictedScaleX = barPreprocessor.getScaleX();
            // The second pass starts its pads at 0 rather than -999. The final call hands the bar
            // preprocessor the pads recomputed at the restricted scale.
            xMinPadVal = 0D;
            xMaxPadVal = 0D;
            for (ViewportPreprocessor preprocessor1 : (ArrayList<ViewportPreprocessor>) this.preprocessors) {
                preprocessor1.resetValues();
                preprocessor1.prepareViewportAdjustmentProperties(chart, widthRestrictedScaleX);
                xMinPadVal = Math.max(xMinPadVal, preprocessor1.getxMinPadVal());
                xMaxPadVal = Math.max(xMaxPadVal, preprocessor1.getxMaxPadVal());
            }
            barPreprocessor.findWidthRestrictionScaleForPadVal(chart, xMinPadVal, xMaxPadVal);
        }

    }
}
