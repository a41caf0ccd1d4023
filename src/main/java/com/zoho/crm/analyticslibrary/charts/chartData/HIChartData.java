package com.zoho.crm.analyticslibrary.charts.chartData;

import android.content.Context;

import com.highsoft.highcharts.core.d_2;
import com.zoho.crm.analyticslibrary.charts.Charts;
import com.zoho.crm.analyticslibrary.charts.HIChartType;
import com.zoho.crm.analyticslibrary.charts.dataClass.AnomalyDataProvider;
import com.zoho.crm.analyticslibrary.charts.dataClass.ChartDataProvider;
import com.zoho.crm.analyticslibrary.data.CommonUtils;
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger;
import com.zoho.crm.analyticslibrary.theme.FontManager;
import com.zoho.crm.analyticslibrary.theme.ThemeManager;
import com.zoho.crm.analyticslibrary.theme.ZChartsTheme;
import com.zoho.crm.analyticslibrary.utilities.highcharts.HIChartsUtils;
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent;

import f.e.a.a.a;
import f.e.a.a.b.a0;
import f.e.a.a.b.a1;
import f.e.a.a.b.c;
import f.e.a.a.b.e0;
import f.e.a.a.b.e1;
import f.e.a.a.b.e3;
import f.e.a.a.b.f2;
import f.e.a.a.b.g3;
import f.e.a.a.b.h2;
import f.e.a.a.b.j;
import f.e.a.a.b.j1;
import f.e.a.a.b.j2;
import f.e.a.a.b.l0;
import f.e.a.a.b.l2;
import f.e.a.a.b.o0;
import f.e.a.a.b.q1;
import f.e.a.a.b.t;
import f.e.a.a.b.u0;
import f.e.a.a.b.u1;
import f.e.a.a.b.u2;
import f.e.a.a.b.v1;
import f.e.a.a.b.w;
import f.e.a.a.b.y0;

import g.h0.d.k;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the built chart options together with lookup maps passed through from the data provider.
 * totalValue is non-null only for PIE and DONUT charts made by Builder, and is always null from
 * AnomalyBuilder.
 */
public final class HIChartData {
    private final Charts.Companion.ConvertableChartTypeKey chartAxisType;
    private final HashMap<String, String> xAxisVsGrpngType;
    private final j1 chartOption;
    private final HashMap<Object, String> labelVsValueMap;
    private final HashMap<Object, String> apiNameToLabelMap;
    private final HashMap<Object, String> valueVsLabel;

    private final Double totalValue;

    public HIChartData(j1 chartOption, Charts.Companion.ConvertableChartTypeKey chartAxisType, HashMap<Object, String> labelVsValueMap, HashMap<Object, String> apiNameToLabelMap, HashMap<Object, String> valueVsLabel, Double totalValue, HashMap<String, String> xAxisVsGrpngType) {
        this.chartOption = chartOption;
        this.chartAxisType = chartAxisType;
        this.labelVsValueMap = labelVsValueMap;
        this.apiNameToLabelMap = apiNameToLabelMap;
        this.valueVsLabel = valueVsLabel;
        this.totalValue = totalValue;
        this.xAxisVsGrpngType = xAxisVsGrpngType;
    }

    public final HashMap<Object, String> getApiNameToLabelMap() {
        return this.apiNameToLabelMap;
    }

    public final Charts.Companion.ConvertableChartTypeKey getChartAxisType() {
        return this.chartAxisType;
    }

    public final j1 getChartOption() {
        return this.chartOption;
    }

    public final HashMap<Object, String> getLabelVsValueMap() {
        return this.labelVsValueMap;
    }

    public final Double getTotalValue() {
        return this.totalValue;
    }

    public final HashMap<Object, String> getValueVsLabel() {
        return this.valueVsLabel;
    }

    public final HashMap<String, String> getXAxisVsGrpngType() {
        return this.xAxisVsGrpngType;
    }

    /**
     * Two instances are equal when all seven fields match. hashCode combines the same seven
     * fields, so the two stay consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof HIChartData) {
                HIChartData other = (HIChartData) o;
                if (k.b(this.chartOption, other.chartOption) && k.b(this.chartAxisType, other.chartAxisType)
                        && k.b(this.labelVsValueMap, other.labelVsValueMap)
                        && k.b(this.apiNameToLabelMap, other.apiNameToLabelMap)
                        && k.b(this.valueVsLabel, other.valueVsLabel) && k.b(this.totalValue, other.totalValue)
                        && k.b(this.xAxisVsGrpngType, other.xAxisVsGrpngType)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Each field is folded in with the usual multiply-by-31 scheme, and a null field contributes
     * 0. The maps are stored by reference, so changing them after the object is used as a hash key
     * changes its hash.
     */
    @Override
    public int hashCode() {
        int result = (this.chartOption != null ? this.chartOption.hashCode() : 0) * 31;
        result = (result + (this.chartAxisType != null ? this.chartAxisType.hashCode() : 0)) * 31;
        result = (result + (this.labelVsValueMap != null ? this.labelVsValueMap.hashCode() : 0)) * 31;
        result = (result + (this.apiNameToLabelMap != null ? this.apiNameToLabelMap.hashCode() : 0)) * 31;
        result = (result + (this.valueVsLabel != null ? this.valueVsLabel.hashCode() : 0)) * 31;
        result = (result + (this.totalValue != null ? this.totalValue.hashCode() : 0)) * 31;
        return result + (this.xAxisVsGrpngType != null ? this.xAxisVsGrpngType.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "HIChartData(chartOption=" + this.chartOption + ", chartAxisType=" + this.chartAxisType + ", labelVsValueMap=" + this.labelVsValueMap + ", apiNameToLabelMap=" + this.apiNameToLabelMap + ", valueVsLabel=" + this.valueVsLabel + ", totalValue=" + this.totalValue + ", xAxisVsGrpngType=" + this.xAxisVsGrpngType + ")";
    }

    /**
     * A stateless singleton: all work happens in build(), which creates a new options object on
     * every call.
     */
    public static final class Builder {

        public static final HIChartData.Builder INSTANCE = new HIChartData.Builder();

        private Builder() {}

        /**
         * Applies the current theme's colours and the context's font to text, legend, tooltip,
         * axes and data labels. Each font setting is skipped when no font family is returned,
         * which leaves the earlier value in place.
         */
        private final void applyBaseStyle(Context context, j1 chartOptions, Charts.Companion.ConvertableChartTypeKey chartAxisType, HIChartType chartType) {
            ZChartsTheme theme = ThemeManager.INSTANCE.getCurrentTheme();
            t textStyle = new t();
            textStyle.d(theme.getBackground());
            String fontFamily = FontManager.INSTANCE.getFontFamily(context);
            if (fontFamily != null) {
                textStyle.e(fontFamily);
            }
            chartOptions.c().m(textStyle);
            String chartFontFamily = FontManager.INSTANCE.getFontFamily(context);
            if (chartFontFamily != null) {
                chartOptions.c().f().e(chartFontFamily);
            }
            // Legend styling applies only to X2Y1 and X1Y2 charts, and never to HEATMAP.
            if ((chartAxisType == Charts.Companion.ConvertableChartTypeKey.X2Y1 || chartAxisType == Charts.Companion.ConvertableChartTypeKey.X1Y2) && chartType != HIChartType.HEATMAP) {
                chartOptions.g().f(Boolean.TRUE);
                chartOptions.g().g(12);
                t legendStyle = new t();
                legendStyle.d(theme.getBackground());
                String legendFontFamily = FontManager.INSTANCE.getFontFamily(context);
                if (legendFontFamily != null) {
                    legendStyle.e(legendFontFamily);
                }
                chartOptions.g().h(legendStyle);
                chartOptions.g().c().d(theme.getBackground());
                chartOptions.g().j(new e1());
                chartOptions.g().d().e(textStyle);
                chartOptions.g().d().d().d(theme.getBackground());
                String navigationFontFamily = FontManager.INSTANCE.getFontFamily(context);
                if (navigationFontFamily != null) {
                    chartOptions.g().d().d().e(navigationFontFamily);
                }
            }
            chartOptions.m().e(a.b(theme.stripHash(theme.getChartTheme().getTooltipBackground())));
            chartOptions.m().o(textStyle);
            if (chartOptions.o() != null) {
                for (g3 yAxis : chartOptions.o()) {
                    // An existing axis title style is kept. textStyle is used only when the title
                    // has no style yet.
                    if (yAxis.g() != null) {
                        if (yAxis.g().d() == null) {
                            yAxis.g().f(textStyle);
                        }
                    }
                    // A fresh y0 replaces any label settings made on this axis earlier, so every
                    // label option must be set below.
                    yAxis.l(new y0());
                    y0 labels = yAxis.c();
                    t labelStyle = new t();
                    labelStyle.d(theme.getBackground());
                    String labelFontFamily = FontManager.INSTANCE.getFontFamily(context);
                    if (labelFontFamily != null) {
                        labelStyle.e(labelFontFamily);
                    }
                    labelStyle.f("ellipsis");
                    labelStyle.g(100);
                    labels.i(labelStyle);
                    yAxis.i(theme.getChartTheme().getAxisLineColor());
                    yAxis.m(theme.getChartTheme().getAxisLineColor());
                }
            }
            if (chartOptions.n() != null) {
                for (e3 xAxis : chartOptions.n()) {
                    if (xAxis.h() != null) {
                        if (xAxis.h().d() == null) {
                            xAxis.h().f(textStyle);
                        }
                    }
                    // As with the y axes, the label settings are rebuilt from scratch on every
                    // call.
                    xAxis.m(new y0());
                    y0 labels = xAxis.e();
                    t labelStyle = new t();
                    labelStyle.d(theme.getBackground());
                    String labelFontFamily = FontManager.INSTANCE.getFontFamily(context);
                    if (labelFontFamily != null) {
                        labelStyle.e(labelFontFamily);
                    }
                    labelStyle.f("ellipsis");
                    labelStyle.g(100);
                    labels.i(labelStyle);
                    xAxis.k(theme.getChartTheme().getAxisLineColor());
                    xAxis.n(theme.getChartTheme().getAxisLineColor());
                }
            }
            if (chartOptions.j().j() == null) {
                chartOptions.j().q(new h2());
            }
            if (chartOptions.j().j().e() == null) {
                chartOptions.j().j().o(new e0());
            }
            chartOptions.j().j().e().f(theme.getBackground());
            chartOptions.j().j().e().e(theme.getBackground());
            // The switch reads the mapped type string, not HIChartType. Stacked bars read as
            // "column" here, so they never reach the "bar" case.
            String chartTypeName = chartOptions.c().g();
            if (chartTypeName != null) {
                switch (chartTypeName) {
                    case "column":
                        if (chartOptions.j().e() == null) {
                            chartOptions.j().m(new w());
                        }
                        chartOptions.j().e().A(a.e(0, 0, 0, 0.0));
                        chartOptions.j().e().C(4);
                        break;
                    case "funnel":
                        if (chartOptions.j().f() == null) {
                            chartOptions.j().n(new o0());
                        }
                        chartOptions.j().f().B(a.e(0, 0, 0, 0.0));
                        break;
                    case "bar":
                        if (chartOptions.j().c() == null) {
                            chartOptions.j().k(new j());
                        }
                        chartOptions.j().c().A(a.e(0, 0, 0, 0.0));
                        chartOptions.j().c().D(4);
                        break;
                    case "pie":
                        if (chartOptions.j().i() == null) {
                            chartOptions.j().p(new q1());
                        }
                        chartOptions.j().i().B(a.e(0, 0, 0, 0.0));
                        break;
                    default:
                        break;
                }
            }
            if (chartOptions.c() != null) {
                chartOptions.c().h(theme.getChartTheme().getChartBackground());
            }
        }

        /**
         * Builds the axes and series first, so that the tooltip formatter and hover handler attach
         * to the finished options.
         */
        private final void constructChart(j1 chartOption, ChartDataProvider chartData, HIChartType chartType) {
            applyAxesAndSeries(chartOption, chartData, chartType);
            HIChartsUtils.INSTANCE.setTooltipFormatter(chartOption, chartData.getJsFunctionString().toString());
            // The hover handling is added only for single-axis (X1Y1) column charts. Other types
            // and axis layouts get the tooltip alone.
            if (chartData.getChartAxisType() == Charts.Companion.ConvertableChartTypeKey.X1Y1 && chartType == HIChartType.COLUMN) {
                if (chartOption.j().e() == null) {
                    chartOption.j().m(new w());
                }
                chartOption.j().e().s(new v1());
                chartOption.j().e().h().e(new l0());
                // Highlights the first series in white with a black hover color once a point's y is updated
                chartOption.j().e().h().c().f(new d_2(chartContext -> {
                    chartOption.k().get(0).l(a.b("FFFFFF"));
                    chartOption.j().e().w(new l2());
                    chartOption.j().e().i().e(new u0());
                    chartOption.j().e().i().c().d(a.b("000000"));
                }, new String[]{"y"}));
            }
        }

        private final void configureFunctionSeries(j1 chartOption, ChartDataProvider chartData, String jsFunction) {
            configureLineSeries(chartOption, chartData);
            HIChartsUtils.INSTANCE.setTooltipFormatter(chartOption, jsFunction);
        }

        private final void configureFunctionAxes(j1 chartOption, ChartDataProvider chartData, String jsFunction) {
            configureValueLabelSeries(chartOption, chartData);
            HIChartsUtils.INSTANCE.setTooltipFormatter(chartOption, jsFunction);
        }

        private final void configurePieChart(j1 chartOption, ChartDataProvider chartData, HIChartType chartType) {
            applyAxesAndSeries(chartOption, chartData, chartType);
            HIChartsUtils.INSTANCE.setMarkerSymbol(chartOption, "circle");
            HIChartsUtils.INSTANCE.setTooltipFormatter(chartOption, chartData.getJsFunctionString().toString());
        }

        private final void configurePieFunction(j1 chartOption, ChartDataProvider chartData, HIChartType chartType, String jsFunction) {
            applyAxesAndSeries(chartOption, chartData, chartType);
            HIChartsUtils.INSTANCE.setTooltipFormatter(chartOption, jsFunction);
            // The j().q(new h2()) call discards whatever applyAxesAndSeries left in that slot.
            // build() later re-adds the pieces that are missing.
            chartOption.w(new u1());
            chartOption.j().q(new h2());
            chartOption.j().j().s(new v1());
            chartOption.j().j().h().e(new l0());
        }

        /**
         * Makes one series per key of getDataMap(), each given the full colour list, and then
         * hides all axes.
         */
        private final ArrayList<h2> buildPieSeries(j1 chartOption, ChartDataProvider chartData, HIChartType chartType) {
            ArrayList<h2> pieSeriesList = new ArrayList<>();
            for (String seriesLabel : chartData.getDataMap().keySet()) {
                q1 pieSeries = new q1();
                // Only DONUT sets the "60%" value. PIE uses the same series builder without it.
                if (chartType == HIChartType.DONUT) {
                    pieSeries.D("60%");
                }
                Object data = chartData.getDataMap().get(seriesLabel);
                // A key with no value in getDataMap() is reported as a NullPointerException
                // instead of giving a series with no data.
                if (data == null) {
                    throw new NullPointerException();
                }
                pieSeries.n((ArrayList) data);
                pieSeries.r(seriesLabel);
                pieSeries.C(chartData.getColors());
                pieSeriesList.add(pieSeries);
            }
            setAxesVisibility(false, chartOption);
            return pieSeriesList;
        }

        /**
         * Makes one x axis per title. Each axis shows the formatted x categories when any exist.
         */
        private final ArrayList<e3> buildXAxes(ChartDataProvider chartData) {
            ArrayList<e3> xAxes = new ArrayList<>();
            for (String axisTitle : chartData.getXAxisTitleList()) {
                e3 xAxis = new e3();
                xAxis.t(new u2());
                xAxis.h().g(axisTitle);
                xAxis.q(0);
                if (!chartData.getXAxisCategories().isEmpty()) {
                    ArrayList<String> axisLabels = new ArrayList<>();
                    for (String category : chartData.getXAxisCategories()) {
                        axisLabels.add(CommonUtils.Companion.formatLabel(category));
                    }
                    xAxis.i(axisLabels);
                }
                // indexOf finds the first equal title, so a title repeated later in the list is
                // treated as position 0 and keeps the first axis's setting. Only later, distinct
                // titles get FALSE.
                if (chartData.getXAxisTitleList().indexOf(axisTitle) > 0) {
                    xAxis.v(Boolean.FALSE);
                }
                xAxis.r(100);
                // Only X1Y1 charts get the a0 settings with value 2.
                if (chartData.getChartAxisType() == Charts.Companion.ConvertableChartTypeKey.X1Y1) {
                    xAxis.j(new a0());
                    xAxis.d().d(2);
                }
                xAxes.add(xAxis);
            }
            return xAxes;
        }

        /**
         * Makes one y axis per title. Each axis shows the formatted y categories when any exist,
         * except for X2Y1 charts.
         */
        private final ArrayList<g3> buildYAxes(ChartDataProvider chartData) {
            ArrayList<g3> result = new ArrayList<>();
            for (String axisTitle : chartData.getYAxisTitleList()) {
                g3 yAxis = new g3();
                yAxis.A(new u2());
                yAxis.g().g(axisTitle);
                yAxis.w(100);
                yAxis.v(0);
                // Categories are not applied to y axes of X2Y1 charts, even when the data provider
                // supplies them.
                if (!chartData.getYAxisCategories().isEmpty() && chartData.getChartAxisType() != Charts.Companion.ConvertableChartTypeKey.X2Y1) {
                    ArrayList<String> axisLabels = new ArrayList<>();
                    for (String category : chartData.getYAxisCategories()) {
                        axisLabels.add(CommonUtils.Companion.formatLabel(category));
                    }
                    yAxis.h(axisLabels);
                }
                // Every y-axis title after the first gets TRUE. As with the x axes, a repeated
                // title counts as position 0.
                if (chartData.getYAxisTitleList().indexOf(axisTitle) > 0) {
                    yAxis.r(Boolean.TRUE);
                }
                result.add(yAxis);
            }
            return result;
        }

        /**
         * Returns the position of the first y axis whose title equals seriesLabel, or -1 when no
         * title matches.
         */
        private final int findYAxisIndex(String seriesLabel, ArrayList<g3> yAxes) {
            for (g3 axis : yAxes) {
                u2 axisTitle = axis.g();
                if (k.b(axisTitle.e(), seriesLabel)) {
                    return yAxes.indexOf(axis);
                }
            }
            return -1;
        }

        private final void applyAxesAndSeries(j1 chartOption, ChartDataProvider chartData, HIChartType chartType) {
            chartOption.A(buildXAxes(chartData));
            chartOption.B(buildYAxes(chartData));
            // The comparison uses the mapped type string, so both PIE and DONUT go through
            // buildPieSeries.
            if (k.b(chartOption.c().g(), HIChartType.PIE.getValue())) {
                chartOption.x(buildPieSeries(chartOption, chartData, chartType));
                setAxesVisibility(false, chartOption);
                setSeriesDataLabels(true, chartOption);
            } else {
                chartOption.x(buildSeriesWithYAxis(chartOption, chartData));
            }
        }

        private final ArrayList<h2> buildSeriesWithYAxis(j1 chartOption, ChartDataProvider chartData) {
            ArrayList<h2> seriesList = new ArrayList<>();
            // Each series reads its data from getDataMap() for X1Y1 and from getSeriesMap()
            // otherwise. A label with no entry in the chosen map throws NullPointerException.
            Set<String> seriesLabels = chartData.getSeriesMap().keySet();
            for (String seriesLabel : g.c0.k.u0(seriesLabels)) {
                h2 series = new h2();
                Object data;
                if (chartData.getChartAxisType() == Charts.Companion.ConvertableChartTypeKey.X1Y1) {
                    data = chartData.getDataMap().get(seriesLabel);
                    if (data == null) {
                        throw new NullPointerException();
                    }
                } else {
                    data = chartData.getSeriesMap().get(seriesLabel);
                    if (data == null) {
                        throw new NullPointerException();
                    }
                }
                series.n((ArrayList) data);
                series.r(CommonUtils.Companion.formatLabel(seriesLabel));
                // A y-axis index is only assigned when there is more than one y axis. The raw
                // label, not the formatted series name, is matched against the axis titles.
                if (chartOption.o().size() > 1) {
                    series.z(findYAxisIndex(seriesLabel, chartOption.o()));
                }
                seriesList.add(series);
            }
            setAxesVisibility(true, chartOption);
            return seriesList;
        }

        /**
         * Builds the axes and a data-label script that maps each point's numeric value back to its
         * label, then adds one series per entry of getPointSeriesMap().
         */
        private final void configureValueLabelSeries(j1 chartOption, ChartDataProvider chartData) {
            chartOption.A(buildXAxes(chartData));
            chartOption.B(buildYAxes(chartData));
            // This needs at least one y-axis title: with an empty title list, get(0) on the empty
            // list throws IndexOutOfBoundsException. The raw categories set here replace the
            // formatted ones buildYAxes put on the first axis.
            chartOption.o().get(0).h(chartData.getYAxisCategories());
            chartOption.q(chartData.getColorAxis());
            // JS formatter that maps each numeric point value back to its label
            StringBuilder sb = new StringBuilder();
            sb.append("function () { var valueMap = new Map(); ");
            for (Object value : chartData.getValueToLabelMap().keySet()) {
                String keyValue = String.valueOf(value);
                // Keys whose string form both checks reject are left out of the map. Keys that
                // pass are written into the script unquoted, so each key's string form must itself
                // stand as a script value.
                if (g.o0.k.h(keyValue) == null && g.o0.k.k(keyValue) == null) {
                    continue;
                }
                String label = chartData.getValueToLabelMap().get(value);
                // A label of exactly "-" is shown as "0". A null label is left unescaped and the
                // concatenation writes it as the text 'null'.
                String shownLabel = k.b(label, "-") ? "0" : label;
                if (shownLabel != null) {
                    // Backslashes are escaped first so the backslashes added by the later
                    // replacements are not doubled again. For example, the label O'Neil is written
                    // into the script as 'O\'Neil', so the single-quoted literal stays closed.
                    shownLabel = shownLabel.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
                }
                sb.append(" valueMap.set( " + value + " , '" + shownLabel + "'); ");
            }
            sb.append(" return valueMap.get(this.point.value) ; }");
            chartOption.j().q(new h2());
            e0 dataLabel = new e0();
            dataLabel.g(Boolean.TRUE);
            dataLabel.f("#333333");
            dataLabel.i(new d_2(sb.toString()));
            chartOption.j().j().o(dataLabel);
            chartOption.x(buildPointSeries(chartData));
        }

        private final ArrayList<h2> buildPointSeries(ChartDataProvider chartData) {
            ArrayList<h2> pointSeriesList = new ArrayList<>();
            for (String label : chartData.getPointSeriesMap().keySet()) {
                h2 pointSeries = new h2();
                pointSeries.r(label);
                // A missing entry is passed through as null, with no check.
                pointSeries.n((ArrayList) chartData.getPointSeriesMap().get(label));
                pointSeriesList.add(pointSeries);
            }
            return pointSeriesList;
        }

        private final void setAxesVisibility(boolean visible, j1 chartOption) {
            for (e3 xAxis : chartOption.n()) {
                xAxis.v(visible);
            }
            for (g3 yAxis : chartOption.o()) {
                yAxis.B(visible);
            }
        }

        private final ArrayList<h2> buildSingleSeries(ChartDataProvider chartData) {
            o0 funnelSeries = new o0();
            Set<String> seriesLabels = chartData.getSeriesMap().keySet();
            funnelSeries.r(g.c0.k.V(seriesLabels));
            funnelSeries.n((ArrayList) chartData.getDataMap().get(g.c0.k.V(seriesLabels)));
            funnelSeries.C(chartData.getColors());
            return g.c0.k.c(new h2[]{funnelSeries});
        }

        /**
         * Stacked types share the "column" type and differ only by "normal" or "percent" stacking.
         * The BAR variants also set TRUE on the chart. Each branch replaces any w object set
         * before.
         */
        private final void applyChartTypeMapping(j1 chartOption, HIChartType chartType) {
            if (chartType == HIChartType.COLUMN_STACKED || chartType == HIChartType.BAR_STACKED) {
                chartOption.c().n("column");
                chartOption.j().m(new w());
                chartOption.j().e().v("normal");
                if (chartType == HIChartType.BAR_STACKED) {
                    chartOption.c().j(Boolean.TRUE);
                }
            } else if (chartType == HIChartType.COLUMN_STACKED_100PERCENT || chartType == HIChartType.BAR_STACKED_100PERCENT) {
                chartOption.c().n("column");
                chartOption.j().m(new w());
                chartOption.j().e().v("percent");
                if (chartType == HIChartType.BAR_STACKED_100PERCENT) {
                    chartOption.c().j(Boolean.TRUE);
                }
            } else if (chartType == HIChartType.DONUT) {
                chartOption.c().n("pie");
            } else {
                chartOption.c().n(chartType.getValue());
            }
        }

        /**
         * Each series's data-label flag is set to the opposite of showInLegend. When series show
         * in the legend, their data labels are off, and the other way round.
         */
        private final void setSeriesDataLabels(boolean showInLegend, j1 chartOption) {
            for (h2 series : chartOption.k()) {
                series.u(showInLegend);
                // An existing data-label object is updated in place, so its other settings
                // survive. A new one is created only when none exists.
                if (series.e() == null) {
                    e0 labels = new e0();
                    labels.g(!showInLegend);
                    series.o(labels);
                } else {
                    series.e().g(!showInLegend);
                }
            }
        }

        /**
         * Builds the options for one chart type. The order is defaults, type mapping, per-type
         * axes and series, shared series settings, pie separator, then theme styling.
         */
        public final HIChartData build(Context context, ChartDataProvider chartData, HIChartType chartType) {
            j1 chartOption = new j1();
            HIChartsUtils.INSTANCE.applyDefaultOptions(chartOption);
            // This must run before the switch. applyAxesAndSeries, applyBaseStyle and the pie
            // check below all read the type string it sets. After mapping, DONUT reads as "pie"
            // and every stacked type reads as "column".
            applyChartTypeMapping(chartOption, chartType);
            // The case numbers are HIChartType ordinals, so they follow the enum's declaration
            // order. Reordering or inserting enum constants silently moves types into different
            // branches.
            switch (chartType.ordinal()) {
                case 7:
                case 11: {
                    a1 legend = new a1();
                    legend.g(500);
                    chartOption.u(legend);
                    configurePieFunction(chartOption, chartData, chartType, chartData.getJsFunctionPieString().toString());
                    break;
                }
                case 1:
                case 2:
                case 3: {
                    a1 legend = new a1();
                    legend.g(500);
                    chartOption.u(legend);
                    constructChart(chartOption, chartData, chartType);
                    chartOption.r(chartData.getColors());
                    if (chartOption.j().e() == null) {
                        chartOption.j().m(new w());
                    }
                    chartOption.j().e().D(0.1);
                    chartOption.j().e().B(0.001);
                    chartOption.c().k(new f2());
                    // The height value is 50 per x category, so 6 categories give 300.
                    chartOption.c().e().d(chartData.getXAxisCategories().size() * 50);
                    chartOption.c().e().f(0);
                    chartOption.c().e().e(0.75f);
                    break;
                }
                case 4:
                case 5:
                case 6: {
                    a1 legend = new a1();
                    legend.g(500);
                    chartOption.u(legend);
                    constructChart(chartOption, chartData, chartType);
                    chartOption.r(chartData.getColors());
                    break;
                }
                case 10:
                case 0: {
                    a1 legend = new a1();
                    legend.g(500);
                    chartOption.u(legend);
                    chartOption.c().k(new f2());
                    chartOption.c().e().d(chartData.getXAxisCategories().size() * 50);
                    chartOption.c().e().f(0);
                    chartOption.c().e().e(0.75f);
                    configurePieChart(chartOption, chartData, chartType);
                    chartOption.r(chartData.getColors());
                    break;
                }
                case 13: {
                    configureFunctionAxes(chartOption, chartData, chartData.getJsFunctionString().toString());
                    chartOption.c().k(new f2());
                    // This branch uses 90 per x category instead of 50. For example, 6 categories
                    // give 540.
                    chartOption.c().e().d(chartData.getXAxisCategories().size() * 90);
                    chartOption.c().e().f(0);
                    chartOption.c().e().e(0.75f);
                    chartOption.r(chartData.getColors());
                    break;
                }
                case 12: {
                    a1 legend = new a1();
                    legend.g(500);
                    chartOption.u(legend);
                    configureFunctionSeries(chartOption, chartData, chartData.getJsFunctionString().toString());
                    break;
                }
                default:
                    break;
            }
            // These null checks rebuild the objects that branches such as configurePieFunction
            // replace with fresh instances, so the calls below never hit null.
            if (chartOption.j().j() == null) {
                chartOption.j().q(new h2());
            }
            if (chartOption.j().j().h() == null) {
                chartOption.j().j().s(new v1());
            }
            if (chartOption.j().j().h().c() == null) {
                chartOption.j().j().h().e(new l0());
            }
            chartOption.j().j().k(new c());
            chartOption.j().j().c().d(0);
            // Every listed type gets the same FALSE value. Other types keep whatever was set
            // earlier, and applyBaseStyle may still override it.
            switch (chartType) {
                case BAR:
                case BAR_STACKED:
                case BAR_STACKED_100PERCENT:
                    chartOption.g().f(Boolean.FALSE);
                    break;
                case COLUMN:
                case COLUMN_STACKED:
                case COLUMN_STACKED_100PERCENT:
                    chartOption.g().f(Boolean.FALSE);
                    break;
                case SPLINE:
                case AREA_SPLINE:
                    chartOption.g().f(Boolean.FALSE);
                    break;
                case PIE:
                case DONUT:
                    chartOption.g().f(Boolean.FALSE);
                    break;
                case FUNNEL:
                    chartOption.g().f(Boolean.FALSE);
                    break;
                default:
                    break;
            }
            // This also matches DONUT, because applyChartTypeMapping sets "pie" for it. The line
            // colour is white on a dark theme and dark grey otherwise.
            if (k.b(chartOption.c().g(), "pie")) {
                String lineColor = ThemeManager.INSTANCE.getCurrentTheme().isDark() ? "#fff" : "#2f2f2f";
                if (chartOption.c().c() == null) {
                    chartOption.c().i(new l0());
                }
                // Draws a separator line above the legend
                chartOption.c().c().e(new d_2("function () { var chart = this, r = chart.renderer, legend = chart.legend.group, y = legend.translateY; r.path(['M', chart.plotLeft , y, 'L', chart.plotLeft + chart.plotWidth, y]) .attr({ 'stroke-width': 1, stroke: '" + lineColor + "', zIndex: 1 }) .add() }"));
            }
            // Styling runs last because it walks the axis lists built above and replaces their
            // label settings. For X2Y1 and X1Y2 charts other than HEATMAP, it also turns back on
            // the flag that the switch above set to FALSE.
            applyBaseStyle(context, chartOption, chartData.getChartAxisType(), chartType);
            // A total is kept only for PIE and DONUT and is the first entry of getTotalValues().
            // Every other type gets null.
            return new HIChartData(chartOption, chartData.getChartAxisType(), chartData.getLabelVsValueMap(), chartData.getApiNameToLabelMap(), chartData.getValueToLabelMap(), chartType != HIChartType.PIE && chartType != HIChartType.DONUT ? null : (Double) chartData.getTotalValues().get(0), chartData.getXAxisVsGrpngType());
        }
    }

    /**
     * A stateless singleton that always builds a spline chart with three series: actual, expected
     * and anomaly points.
     */
    public static final class AnomalyBuilder {

        public static final HIChartData.AnomalyBuilder INSTANCE = new HIChartData.AnomalyBuilder();

        private AnomalyBuilder() {}

        /**
         * Unlike Builder's version, legend styling is always applied here, and there is no
         * per-type styling.
         */
        private final void applyBaseStyle(Context context, j1 chartOptions) {
            ZChartsTheme theme = ThemeManager.INSTANCE.getCurrentTheme();
            t textStyle = new t();
            textStyle.d(theme.getBackground());
            String fontFamily = FontManager.INSTANCE.getFontFamily(context);
            if (fontFamily != null) {
                textStyle.e(fontFamily);
            }
            chartOptions.c().m(textStyle);
            String chartFontFamily = FontManager.INSTANCE.getFontFamily(context);
            if (chartFontFamily != null) {
                chartOptions.c().f().e(chartFontFamily);
            }
            chartOptions.c().f().e(FontManager.INSTANCE.getFontFamily(context));
            chartOptions.g().f(Boolean.TRUE);
            chartOptions.g().g(12);
            t legendStyle = new t();
            legendStyle.d(theme.getBackground());
            String legendFontFamily = FontManager.INSTANCE.getFontFamily(context);
            if (legendFontFamily != null) {
                legendStyle.e(legendFontFamily);
            }
            chartOptions.g().h(legendStyle);
            chartOptions.g().c().d(theme.getBackground());
            chartOptions.g().j(new e1());
            chartOptions.g().d().e(textStyle);
            chartOptions.g().d().d().d(theme.getBackground());
            String navigationFontFamily = FontManager.INSTANCE.getFontFamily(context);
            if (navigationFontFamily != null) {
                chartOptions.g().d().d().e(navigationFontFamily);
            }
            chartOptions.m().e(a.b(theme.stripHash(theme.getChartTheme().getTooltipBackground())));
            chartOptions.m().o(textStyle);
            if (chartOptions.o() != null) {
                for (g3 yAxis : chartOptions.o()) {
                    if (yAxis.g() != null) {
                        if (yAxis.g().d() == null) {
                            yAxis.g().f(textStyle);
                        }
                    }
                    yAxis.l(new y0());
                    y0 labels = yAxis.c();
                    t labelStyle = new t();
                    labelStyle.d(theme.getBackground());
                    String labelFontFamily = FontManager.INSTANCE.getFontFamily(context);
                    if (labelFontFamily != null) {
                        labelStyle.e(labelFontFamily);
                    }
                    labelStyle.f("ellipsis");
                    labelStyle.g(100);
                    labels.i(labelStyle);
                    yAxis.i(theme.getChartTheme().getAxisLineColor());
                    yAxis.m(theme.getChartTheme().getAxisLineColor());
                }
            }
            if (chartOptions.n() != null) {
                for (e3 xAxis : chartOptions.n()) {
                    if (xAxis.h() != null) {
                        if (xAxis.h().d() == null) {
                            xAxis.h().f(textStyle);
                        }
                    }
                    xAxis.m(new y0());
                    y0 labels = xAxis.e();
                    t labelStyle = new t();
                    labelStyle.d(theme.getBackground());
                    String labelFontFamily = FontManager.INSTANCE.getFontFamily(context);
                    if (labelFontFamily != null) {
                        labelStyle.e(labelFontFamily);
                    }
                    labelStyle.f("ellipsis");
                    labelStyle.g(100);
                    labels.i(labelStyle);
                    xAxis.k(theme.getChartTheme().getAxisLineColor());
                    xAxis.n(theme.getChartTheme().getAxisLineColor());
                }
            }
            if (chartOptions.j().j() == null) {
                chartOptions.j().q(new h2());
            }
            if (chartOptions.j().j().e() == null) {
                chartOptions.j().j().o(new e0());
            }
            chartOptions.j().j().e().f(theme.getBackground());
            chartOptions.j().j().e().e(theme.getBackground());
            if (chartOptions.c() != null) {
                chartOptions.c().h(theme.getChartTheme().getChartBackground());
            }
        }

        /**
         * The axes and series must exist before the marker symbol and tooltip are set on them.
         */
        private final void configureTooltip(AnomalyDataProvider chartData, j1 chartOption) {
            applyAxesAndSeries(chartOption, chartData);
            HIChartsUtils.INSTANCE.setMarkerSymbol(chartOption, "circle");
            chartOption.m().l(new d_2(chartData.getJsFunctionString().toString()));
            chartOption.m().m("callout");
            chartOption.m().g(10);
            chartOption.m().n(Boolean.TRUE);
        }

        /**
         * seriesMap must hold at least three keys, read by position: actual values, expected
         * values, then deviations. Fewer than three keys throws IndexOutOfBoundsException.
         */
        private final ArrayList<h2> buildAnomalySeries(LinkedHashMap<String, ArrayList<Number>> seriesMap, ZCRMDashboardComponent.Objective objective) {
            h2 actualSeries = new j2();
            h2 expectedSeries = new j2();
            h2 anomalySeries = new j2();
            List<String> seriesLabels = g.c0.k.I0(seriesMap.keySet());
            actualSeries.r(seriesLabels.get(0));
            actualSeries.n(seriesMap.get(seriesLabels.get(0)));
            expectedSeries.r(seriesLabels.get(1));
            expectedSeries.n(seriesMap.get(seriesLabels.get(1)));
            ArrayList<Number> deviations = seriesMap.get(seriesLabels.get(2));
            ArrayList anomalyPoints = new ArrayList<>();
            if (deviations != null) {
                int index = 0;
                // index tracks the deviation's position and is used as both the point's x and the
                // index into the actual series. An actual series shorter than the deviations
                // throws on get.
                for (Number deviation : deviations) {
                    int nextIndex = index + 1;
                    // A point is an anomaly when its deviation goes against the objective
                    boolean isAnomaly = objective == ZCRMDashboardComponent.Objective.INCREASE
                            ? deviation.doubleValue() < 0.0
                            : deviation.doubleValue() > 0.0;
                    // A zero deviation is never an anomaly. With objective INCREASE and deviations
                    // [1.5, -2, 0], only position 1 is flagged, giving the point {x: 1, y:
                    // actual[1]}.
                    if (isAnomaly) {
                        ArrayList<Number> actualData = seriesMap.get(seriesLabels.get(0));
                        if (actualData != null) {
                            Map<String, Object> point = new HashMap<>();
                            point.put("x", index);
                            point.put("y", actualData.get(index));
                            anomalyPoints.add(point);
                        } else {
                            // This logs once per flagged point, and the point is dropped. The
                            // series still gets built with the anomaly points that were found.
                            AnalyticsLogger.Companion.logError("Anomaly Detector's actual data series missing.");
                        }
                    }
                    index = nextIndex;
                }
            }
            anomalySeries.r(seriesLabels.get(2));
            anomalySeries.n(anomalyPoints);
            anomalySeries.p(0);
            l2 states = new l2();
            states.e(new u0());
            states.c().e(Boolean.FALSE);
            anomalySeries.w(states);
            return g.c0.k.c(new h2[]{actualSeries, expectedSeries, anomalySeries});
        }

        private final ArrayList<e3> buildXAxis(String axisTitle, ArrayList<String> categories) {
            ArrayList<e3> xAxes = new ArrayList<>();
            e3 xAxis = new e3();
            xAxis.t(new u2());
            xAxis.h().g(axisTitle);
            xAxis.q(0);
            xAxis.i(categories);
            xAxes.add(xAxis);
            return xAxes;
        }

        private final ArrayList<g3> buildYAxis(String axisTitle) {
            ArrayList<g3> yAxes = new ArrayList<>();
            g3 yAxis = new g3();
            yAxis.A(new u2());
            yAxis.g().g(axisTitle);
            yAxis.v(0);
            yAxes.add(yAxis);
            return yAxes;
        }

        private final void applyAxesAndSeries(j1 chartOption, AnomalyDataProvider chartData) {
            // Only the first x-axis title and the first y-axis title are used. Both lists must be
            // non-empty, or get(0) throws.
            chartOption.A(buildXAxis(chartData.getXAxisTitleList().get(0), chartData.getXAxisCategories()));
            chartOption.B(buildYAxis(chartData.getYAxisTitleList().get(0)));
            chartOption.x(buildAnomalySeries(chartData.getSeriesMap(), chartData.getObjective()));
        }

        private final void setSplineChart(j1 chartOption) {
            chartOption.c().n("spline");
        }

        /**
         * Styling is applied last, after configureTooltip has created the axes it walks.
         */
        public final HIChartData build(Context context, AnomalyDataProvider chartData) {
            j1 chartOption = new j1();
            HIChartsUtils.INSTANCE.applyDefaultOptions(chartOption);
            if (chartOption.j().j() == null) {
                chartOption.j().q(new h2());
            }
            if (chartOption.j().j().h() == null) {
                chartOption.j().j().s(new v1());
            }
            if (chartOption.j().j().h().c() == null) {
                chartOption.j().j().h().e(new l0());
            }
            setSplineChart(chartOption);
            a1 legend = new a1();
            legend.g(500);
            chartOption.u(legend);
            chartOption.c().k(new f2());
            // The height value grows with the category count, at 50 per category. For example, 8
            // categories give 400.
            chartOption.c().e().d(chartData.getXAxisCategories().size() * 50);
            chartOption.c().e().f(0);
            chartOption.c().e().e(0.75f);
            configureTooltip(chartData, chartOption);
            chartOption.r(g.c0.k.c(new String[]{"#437ec8", "#fdaf89", "#ff6666"}));
            chartOption.j().j().k(new c());
            chartOption.j().j().c().d(0);
            applyBaseStyle(context, chartOption);
            return new HIChartData(chartOption, chartData.getChartAxisType(), chartData.getLabelVsValueMap(), chartData.getApiNameToLabelMap(), chartData.getValueToLabelMap(), null, chartData.getXAxisVsGrpngType());
        }
    }
}
