package com.zoho.crm.analyticslibrary.charts.chartData;

import android.content.Context;

import com.zoho.crm.analyticslibrary.charts.colors.ZChartColorManager;
import com.zoho.crm.analyticslibrary.charts.dataClass.QuadrantDataProvider;
import com.zoho.crm.analyticslibrary.utilities.highcharts.HIChartsUtils;

import com.highsoft.highcharts.common.HIColor;
import com.highsoft.highcharts.common.hichartsclasses.HILegend;
import com.highsoft.highcharts.common.hichartsclasses.HIMarker;
import com.highsoft.highcharts.common.hichartsclasses.HIDataLabels;
import com.highsoft.highcharts.common.hichartsclasses.HIXAxis;
import com.highsoft.highcharts.common.hichartsclasses.HIYAxis;
import com.highsoft.highcharts.common.hichartsclasses.HISeries;
import com.highsoft.highcharts.common.hichartsclasses.HIOptions;
import com.highsoft.highcharts.common.hichartsclasses.HIPlotLines;
import com.highsoft.highcharts.common.hichartsclasses.HIChart;
import com.highsoft.highcharts.common.hichartsclasses.HIPlotOptions;
import com.highsoft.highcharts.common.hichartsclasses.HITitle;
import com.highsoft.highcharts.common.hichartsclasses.HITooltip;

import g.h0.d.k;
import g.p;

import java.util.ArrayList;
import java.util.HashMap;

/***
 * A data class for holding data that will be displayed in the quadrant chart.
 *
 * @property options Chart options instance to be assigned to the WebView to load the quadrant chart.
 * @property criteriaApiName API name of the criteria.
 * @property criteriaLabelVsApiName labels of the criteria and their corresponding API name values.
 * @property criteriaPointsVsLabel points of the criteria assigned with their labels.
 * @property criteriaPointsVsApiName points of the criteria assigned with their API names.
 */

public final class QuadrantChartData {

    /**
     * All fields are final and assigned once in the constructor. The maps are stored and returned
     * as the same references, so later changes by the caller show through.
     */
    private final HIOptions options;
    private final String criteriaApiName;
    private final String criteriaLabel;
    private final HashMap<String, String> criteriaLabelVsApiName;
    private final HashMap<p<Double, Double>, ArrayList<String>> criteriaPointsVsLabel;
    private final HashMap<p<Double, Double>, ArrayList<String>> criteriaPointsVsApiName;

    public QuadrantChartData(HIOptions options, String criteriaApiName, String criteriaLabel, HashMap<String, String> criteriaLabelVsApiName, HashMap<p<Double, Double>, ArrayList<String>> criteriaPointsVsLabel, HashMap<p<Double, Double>, ArrayList<String>> criteriaPointsVsAPIName) {
        this.options = options;
        this.criteriaApiName = criteriaApiName;
        this.criteriaLabel = criteriaLabel;
        this.criteriaLabelVsApiName = criteriaLabelVsApiName;
        this.criteriaPointsVsLabel = criteriaPointsVsLabel;
        this.criteriaPointsVsApiName = criteriaPointsVsAPIName;
    }


    public final String getCriteriaApiName() {
        return this.criteriaApiName;
    }

    public final String getCriteriaLabel() {
        return this.criteriaLabel;
    }

    public final HashMap<p<Double, Double>, ArrayList<String>> getCriteriaPointsVsApiName() {
        return this.criteriaPointsVsApiName;
    }

    public final HashMap<p<Double, Double>, ArrayList<String>> getCriteriaPointsVsLabel() {
        return this.criteriaPointsVsLabel;
    }

    public final HIOptions getOptions() {
        return this.options;
    }


    /**
     * Builder class for creating the [QuadrantChartData] instance.
     *
     * @property instance the instance of the builder class.
     */
    public static final class Builder {

        /**
         * Builder holds no fields, so the single shared INSTANCE carries no state between build
         * calls.
         */
        public static final Builder INSTANCE = new Builder();

        private Builder() {
        }

       /**
        * The null check keeps an existing HILegend rather than replacing it, so the call on legend never
        * sees null.
        */
       private final void configureLegend(HIOptions chartOption, boolean showLegend) {
            if (chartOption.getLegend() == null) {
                chartOption.setLegend(new HILegend());
            }
            HILegend legend = chartOption.getLegend();
            legend.setEnabled(showLegend);
        }

        private final ArrayList<HISeries> createTooltip(QuadrantDataProvider.QuadrantData chartData) {
            HISeries tooltip = new HISeries();
            tooltip.setData(chartData.getSeriesData());
            return g.c0.k.c(new HISeries[]{tooltip});
        }

        /**
         * The X and Y axis builders mirror each other. Each returns a one-element list holding an
         * axis titled from chartData and one black "Solid" HIPlotLines taken from the matching plot-line
         * value.
         */
        private final ArrayList<HIXAxis> createXAxis(QuadrantDataProvider.QuadrantData chartData) {
            HIXAxis xAxis = new HIXAxis();
            xAxis.setTitle(new HITitle());
            HITitle xAxisTitle = xAxis.getTitle();
            xAxisTitle.setText(chartData.getXAxisTitle());
            xAxis.setGridLineWidth(0);
            HIPlotLines plotLine = new HIPlotLines();
            plotLine.setColor(HIColor.initWithHexValue("#000000"));
            plotLine.setWidth(1);
            plotLine.setDashStyle("Solid");
            plotLine.setValue(chartData.getXAxisPlotLineValue());
            xAxis.setPlotLines(g.c0.k.c(new HIPlotLines[]{plotLine}));
            return g.c0.k.c(new HIXAxis[]{xAxis});
        }

        private final ArrayList<HIYAxis> createYAxis(QuadrantDataProvider.QuadrantData chartData) {
            HIYAxis yAxis = new HIYAxis();
            yAxis.setTitle(new HITitle());
            HITitle yAxisTitle = yAxis.getTitle();
            yAxisTitle.setText(chartData.getYAxisTitle());
            yAxis.setGridLineWidth(0);
            HIPlotLines plotLine = new HIPlotLines();
            plotLine.setColor(HIColor.initWithHexValue("#000000"));
            plotLine.setWidth(1);
            plotLine.setDashStyle("Solid");
            plotLine.setValue(chartData.getYAxisPlotLineValue());
            yAxis.setPlotLines(g.c0.k.c(new HIPlotLines[]{plotLine}));
            return g.c0.k.c(new HIYAxis[]{yAxis});
        }

        /**
         * A chartType of 0 selects "scatter". Any other value, negative included, selects
         * "bubble".
         */
        private final void configureChart(QuadrantDataProvider.QuadrantData chartData, HIOptions chartOption, int chartType) {
            HIChart chart = chartOption.getChart();
            chart.setType((chartType==0?"scatter":"bubble"));
            HIPlotOptions plotOptions = chartOption.getPlotOptions();
            HISeries series = new HISeries();
            series.setMarker(new HIMarker());
            HIMarker marker = series.getMarker();
            marker.setRadius(5);
            HIDataLabels dataLabels = new HIDataLabels();
            dataLabels.setEnabled(true);
            // The "{point.name}" format labels each point with its name.
            dataLabels.setFormat("{point.name}");
            dataLabels.setAlign("right");
            series.setDataLabels(dataLabels);
            plotOptions.setSeries(series);
        }

        /**
         * Function to create the [QuadrantChartData] instance.
         * @param context the context to be used for chart building.
         * @param colorSeed the seed value to be used for generating the colors for the quadrant chart points.
         * @param chartType the plot type of the chart: 0 for scatter, otherwise bubble.
         * @param chartData the quadrant data the chart is built from.
         * @return [QuadrantChartData] instance, with a fully configured [HIOptions].
         */
        public final QuadrantChartData build(Context context, long colorSeed, int chartType, QuadrantDataProvider.QuadrantData chartData) {
            // Steps run in this order: defaults, chart type and series settings, hidden legend,
            // tooltip formatter, exporting flags, axes, tooltip series, colour.
            HIOptions chartOption = new HIOptions();
            HIChartsUtils.INSTANCE.applyDefaultOptions(chartOption);
            // Must run after applyDefaultOptions. configureChart uses c() and j() without null
            // checks, unlike configureLegend, which creates its value when missing.
            configureChart(chartData, chartOption, chartType);
            configureLegend(chartOption, false);
            // getJsFunctionString() must not be null, or toString() throws here.
            String jsFunction = chartData.getJsFunctionString().toString();

            HIChartsUtils.INSTANCE.setTooltipFormatter(chartOption, jsFunction);
            HITooltip exportingOption = chartOption.getTooltip();
            exportingOption.setShared(true);
            exportingOption.setUseHTML(true);
            chartOption.setXAxis(createXAxis(chartData));
            chartOption.setYAxis(createYAxis(chartData));
            chartOption.setSeries(createTooltip(chartData));
            ZChartColorManager colorManager = ZChartColorManager.companion.getInstance(context);
            chartOption.setColors(colorManager.allocateColorHexes(colorSeed, 1));
            // Only options is built here. The criteria values pass straight from chartData into
            // the result.
            return new QuadrantChartData(chartOption, chartData.getCriteriaApiName(), chartData.getCriteriaLabel(), chartData.getCriteriaLabelVsApiName(), chartData.getCriteriaPointsVsLabel(), chartData.getCriteriaPointsVsAPIName());
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof QuadrantChartData)) return false;

        QuadrantChartData quadrantChartData = (QuadrantChartData) other;
        // Equality covers all six fields, options included.
        if (!k.b(options, quadrantChartData.options)) return false;
        if (!k.b(criteriaApiName, quadrantChartData.criteriaApiName)) return false;
        if (!k.b(criteriaLabel, quadrantChartData.criteriaLabel)) return false;
        if (!k.b(criteriaLabelVsApiName, quadrantChartData.criteriaLabelVsApiName))
            return false;
        if (!k.b(criteriaPointsVsLabel, quadrantChartData.criteriaPointsVsLabel)) return false;
        if (!k.b(criteriaPointsVsApiName, quadrantChartData.criteriaPointsVsApiName)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier hash over six fields, with nulls as 0 and int overflow
        // wrapping. For example, with only criteriaApiName set to "a" (hash 97), the result is
        // 97*31^4 = 89,581,537.
        int result = (options != null) ? options.hashCode() : 0;
        result *= 31;
        result += (criteriaApiName != null) ? criteriaApiName.hashCode() : 0;
        result *= 31;
        result += (criteriaLabel != null) ? criteriaLabel.hashCode() : 0;
        result *= 31;
        result += (criteriaLabelVsApiName != null) ? criteriaLabelVsApiName.hashCode() : 0;
        result *= 31;
        result += (criteriaPointsVsLabel != null) ? criteriaPointsVsLabel.hashCode() : 0;
        result *= 31;
        result += (criteriaPointsVsApiName != null) ? criteriaPointsVsApiName.hashCode() : 0;

        return result;
    }

    @Override
    public String toString() {
        return "QuadrantChartData(" +
                "options=" + this.options +
                ", criteriaApiName=" + this.criteriaApiName +
                ", criteriaLabel=" + this.criteriaLabel +
                ", criteriaLabelVsApiName=" + this.criteriaLabelVsApiName +
                ", criteriaPointsVsLabel=" + this.criteriaPointsVsLabel +
                ", criteriaPointsVsAPIName=" + this.criteriaPointsVsApiName +
                ")";
    }
}
