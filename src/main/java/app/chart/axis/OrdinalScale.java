package app.chart.axis;

import chart.view.PlotChartView;

import java.util.List;

/** Categories at positions 0..n-1; each category is one label. */
public class OrdinalScale extends LinearScale {

    public void setCategories(List categories, Axis axis) {
        int n = categories == null ? 0 : categories.size();
        axis.labelCount = n;
        // no tick values: the axis labels its ticks with the categories (getLabel takes values first)
        axis.dataValues = new double[0];
        axis.dataLabels = new String[n];
        for (int i = 0; i < n; i++) {
            axis.dataLabels[i] = String.valueOf(categories.get(i));
        }
        // the axis's transformer places the tick labels (getPixelsForLabels) by their index in this list
        axis.getRenderer().setLabelList(java.util.Arrays.asList(axis.dataLabels));
    }

    @Override
    public void setRange(double min, double max, Axis axis) {
    }

    @Override
    public void layoutLabels(PlotChartView chart, Axis axis, float maxLabelWidth, float maxLabelHeight) {
        super.layoutLabels(chart, axis, maxLabelWidth, maxLabelHeight);
    }
}
