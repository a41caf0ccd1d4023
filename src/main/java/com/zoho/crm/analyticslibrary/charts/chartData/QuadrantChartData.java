package com.zoho.crm.analyticslibrary.charts.chartData;

import android.content.Context;

import com.zoho.crm.analyticslibrary.charts.colors.ZChartColorManager;
import com.zoho.crm.analyticslibrary.charts.dataClass.QuadrantDataProvider;
import com.zoho.crm.analyticslibrary.utilities.highcharts.HIChartsUtils;

import f.e.a.a.a;
import f.e.a.a.b.a1;
import f.e.a.a.b.d1;
import f.e.a.a.b.e0;
import f.e.a.a.b.e3;
import f.e.a.a.b.g3;
import f.e.a.a.b.h2;
import f.e.a.a.b.j1;
import f.e.a.a.b.t1;
import f.e.a.a.b.u;
import f.e.a.a.b.u1;
import f.e.a.a.b.u2;
import f.e.a.a.b.v2;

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
    private final j1 options;
    private final String criteriaApiName;
    private final String criteriaLabel;
    private final HashMap<String, String> criteriaLabelVsApiName;
    private final HashMap<p<Double, Double>, ArrayList<String>> criteriaPointsVsLabel;
    private final HashMap<p<Double, Double>, ArrayList<String>> criteriaPointsVsApiName;

    public QuadrantChartData(j1 options, String criteriaApiName, String criteriaLabel, HashMap<String, String> criteriaLabelVsApiName, HashMap<p<Double, Double>, ArrayList<String>> criteriaPointsVsLabel, HashMap<p<Double, Double>, ArrayList<String>> criteriaPointsVsAPIName) {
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

    public final j1 getOptions() {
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
        * The null check keeps an existing a1 rather than replacing it, so the call on legend never
        * sees null.
        */
       private final void configureLegend(j1 chartOption, boolean showLegend) {
            if (chartOption.g() == null) {
                chartOption.u(new a1());
            }
            a1 legend = chartOption.g();
            legend.f(showLegend);
        }

        private final ArrayList<h2> createTooltip(QuadrantDataProvider.QuadrantData chartData) {
            h2 tooltip = new h2();
            tooltip.n(chartData.getSeriesData());
            return g.c0.k.c(new h2[]{tooltip});
        }

        /**
         * The X and Y axis builders mirror each other. Each returns a one-element list holding an
         * axis titled from chartData and one black "Solid" t1 taken from the matching plot-line
         * value.
         */
        private final ArrayList<e3> createXAxis(QuadrantDataProvider.QuadrantData chartData) {
            e3 xAxis = new e3();
            xAxis.t(new u2());
            u2 xAxisTitle = xAxis.h();
            xAxisTitle.g(chartData.getXAxisTitle());
            xAxis.l(0);
            t1 plotLine = new t1();
            plotLine.d(a.b("#000000"));
            plotLine.g(1);
            plotLine.e("Solid");
            plotLine.f(chartData.getXAxisPlotLineValue());
            xAxis.o(g.c0.k.c(new t1[]{plotLine}));
            return g.c0.k.c(new e3[]{xAxis});
        }

        private final ArrayList<g3> createYAxis(QuadrantDataProvider.QuadrantData chartData) {
            g3 yAxis = new g3();
            yAxis.A(new u2());
            u2 yAxisTitle = yAxis.g();
            yAxisTitle.g(chartData.getYAxisTitle());
            yAxis.k(0);
            t1 plotLine = new t1();
            plotLine.d(a.b("#000000"));
            plotLine.g(1);
            plotLine.e("Solid");
            plotLine.f(chartData.getYAxisPlotLineValue());
            yAxis.t(g.c0.k.c(new t1[]{plotLine}));
            return g.c0.k.c(new g3[]{yAxis});
        }

        /**
         * A chartType of 0 selects "scatter". Any other value, negative included, selects
         * "bubble".
         */
        private final void configureChart(QuadrantDataProvider.QuadrantData chartData, j1 chartOption, int chartType) {
            u chart = chartOption.c();
            chart.n((chartType==0?"scatter":"bubble"));
            u1 plotOptions = chartOption.j();
            h2 series = new h2();
            series.q(new d1());
            d1 marker = series.f();
            marker.i(5);
            e0 dataLabels = new e0();
            dataLabels.g(true);
            // The "{point.name}" format labels each point with its name.
            dataLabels.h("{point.name}");
            dataLabels.d("right");
            series.o(dataLabels);
            plotOptions.q(series);
        }

        /**
         * Function to create the [QuadrantChartData] instance.
         * @param context the context to be used for chart building.
         * @param colorSeed the seed value to be used for generating the colors for the quadrant chart points.
         * @param chartType the plot type of the chart: 0 for scatter, otherwise bubble.
         * @param chartData the quadrant data the chart is built from.
         * @return [QuadrantChartData] instance, with a fully configured [j1].
         */
        public final QuadrantChartData build(Context context, long colorSeed, int chartType, QuadrantDataProvider.QuadrantData chartData) {
            // Steps run in this order: defaults, chart type and series settings, hidden legend,
            // tooltip formatter, exporting flags, axes, tooltip series, colour.
            j1 chartOption = new j1();
            HIChartsUtils.INSTANCE.applyDefaultOptions(chartOption);
            // Must run after applyDefaultOptions. configureChart uses c() and j() without null
            // checks, unlike configureLegend, which creates its value when missing.
            configureChart(chartData, chartOption, chartType);
            configureLegend(chartOption, false);
            // getJsFunctionString() must not be null, or toString() throws here.
            String jsFunction = chartData.getJsFunctionString().toString();

            HIChartsUtils.INSTANCE.setTooltipFormatter(chartOption, jsFunction);
            v2 exportingOption = chartOption.m();
            exportingOption.n(true);
            exportingOption.p(true);
            chartOption.A(createXAxis(chartData));
            chartOption.B(createYAxis(chartData));
            chartOption.x(createTooltip(chartData));
            ZChartColorManager colorManager = ZChartColorManager.companion.getInstance(context);
            chartOption.r(colorManager.allocateColorHexes(colorSeed, 1));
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
