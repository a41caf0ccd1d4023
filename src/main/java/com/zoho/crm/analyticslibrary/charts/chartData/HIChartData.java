/*
 * Turns chart data providers into Highcharts option trees and wraps each one, together with the
 * provider's lookup maps, in a holder with final fields. Builder.build starts from library
 * defaults and maps the requested chart type to a Highcharts type string and stacking mode. It
 * then picks a configuration path by the type's ordinal and adds axes, series and JavaScript
 * formatters. Theme colors and fonts are applied last, so they reach every axis already built.
 * AnomalyBuilder.build follows the same order for a fixed three-series spline chart that marks
 * points whose deviation runs against an objective. Neither builder keeps fields of its own; all
 * state travels in the HIOptions passed between their private methods.
 */
package com.zoho.crm.analyticslibrary.charts.chartData;

import android.content.Context;

import com.highsoft.highcharts.core.HIFunction;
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

import com.highsoft.highcharts.common.HIColor;
import com.highsoft.highcharts.common.hichartsclasses.HICrosshair;
import com.highsoft.highcharts.common.hichartsclasses.HILegend;
import com.highsoft.highcharts.common.hichartsclasses.HIAnimationOptionsObject;
import com.highsoft.highcharts.common.hichartsclasses.HIDataLabels;
import com.highsoft.highcharts.common.hichartsclasses.HINavigation;
import com.highsoft.highcharts.common.hichartsclasses.HIXAxis;
import com.highsoft.highcharts.common.hichartsclasses.HIScrollablePlotArea;
import com.highsoft.highcharts.common.hichartsclasses.HIYAxis;
import com.highsoft.highcharts.common.hichartsclasses.HISeries;
import com.highsoft.highcharts.common.hichartsclasses.HIBar;
import com.highsoft.highcharts.common.hichartsclasses.HIOptions;
import com.highsoft.highcharts.common.hichartsclasses.HISpline;
import com.highsoft.highcharts.common.hichartsclasses.HIEvents;
import com.highsoft.highcharts.common.hichartsclasses.HIStates;
import com.highsoft.highcharts.common.hichartsclasses.HIFunnel;
import com.highsoft.highcharts.common.hichartsclasses.HIPie;
import com.highsoft.highcharts.common.hichartsclasses.HICSSObject;
import com.highsoft.highcharts.common.hichartsclasses.HIHover;
import com.highsoft.highcharts.common.hichartsclasses.HIPlotOptions;
import com.highsoft.highcharts.common.hichartsclasses.HITitle;
import com.highsoft.highcharts.common.hichartsclasses.HIPoint;
import com.highsoft.highcharts.common.hichartsclasses.HIColumn;
import com.highsoft.highcharts.common.hichartsclasses.HILabels;

import g.h0.d.k;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Pairs the finished HIOptions with the axis-type key and the provider's maps; every field is set
 * once in the constructor, though the maps themselves stay mutable.
 */
public final class HIChartData {
    private final Charts.Companion.ConvertableChartTypeKey chartAxisType;
    private final HashMap<String, String> xAxisVsGrpngType;
    private final HIOptions chartOption;
    private final HashMap<Object, String> labelVsValueMap;
    private final HashMap<Object, String> apiNameToLabelMap;
    private final HashMap<Object, String> valueVsLabel;

    /**
     * Non-null only when Builder.build ran for PIE or DONUT, where it holds the first entry of the
     * provider's total values; AnomalyBuilder always passes null.
     */
    private final Double totalValue;

    /**
     * Stores each argument by reference, so later changes to the passed maps or HIOptions show
     * through the getters and affect equals and hashCode.
     */
    public HIChartData(HIOptions chartOption, Charts.Companion.ConvertableChartTypeKey chartAxisType, HashMap<Object, String> labelVsValueMap, HashMap<Object, String> apiNameToLabelMap, HashMap<Object, String> valueVsLabel, Double totalValue, HashMap<String, String> xAxisVsGrpngType) {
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

    public final HIOptions getChartOption() {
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
     * Identity short-circuits to true; otherwise only another HIChartData whose seven fields all
     * pass the k.b check pairwise counts as equal.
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
     * Folds the same seven fields equals compares with the usual 31 multiplier, counting null as
     * 0. For example, if every field but totalValue is null and totalValue hashes to h, the result
     * is (0+h)*31 + 0 = 31h.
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
     * General chart builder; the private constructor leaves INSTANCE as the only instance, and it
     * keeps no fields of its own.
     */
    public static final class Builder {

        public static final HIChartData.Builder INSTANCE = new HIChartData.Builder();

        private Builder() {}

        /**
         * Applies the current theme to whatever the options already hold, so it must run after
         * axes and series exist; axes added afterwards would keep library styling. Colors come
         * from ThemeManager's current theme at call time and fonts from FontManager, with a null
         * family leaving the font unset.
         */
        private final void applyBaseStyle(Context context, HIOptions chartOptions, Charts.Companion.ConvertableChartTypeKey chartAxisType, HIChartType chartType) {
            ZChartsTheme theme = ThemeManager.INSTANCE.getCurrentTheme();
            // This one style object is handed to the chart, the legend navigation, the tooltip and
            // any axis title without a style, so a later setColor or setFontFamily through any of
            // them changes all of them.
            HICSSObject textStyle = new HICSSObject();
            textStyle.setColor(theme.getBackground());
            String fontFamily = FontManager.INSTANCE.getFontFamily(context);
            if (fontFamily != null) {
                textStyle.setFontFamily(fontFamily);
            }
            chartOptions.getChart().setStyle(textStyle);
            String chartFontFamily = FontManager.INSTANCE.getFontFamily(context);
            if (chartFontFamily != null) {
                chartOptions.getChart().getStyle().setFontFamily(chartFontFamily);
            }
            // The legend is turned on only for X2Y1 and X1Y2 data and never for HEATMAP; because
            // build calls this method last, it overrides the legend disable build applied earlier
            // for types such as COLUMN or BAR, and it resets item distance from 500 to 12.
            if ((chartAxisType == Charts.Companion.ConvertableChartTypeKey.X2Y1 || chartAxisType == Charts.Companion.ConvertableChartTypeKey.X1Y2) && chartType != HIChartType.HEATMAP) {
                chartOptions.getLegend().setEnabled(Boolean.TRUE);
                chartOptions.getLegend().setItemDistance(12);
                HICSSObject legendStyle = new HICSSObject();
                legendStyle.setColor(theme.getBackground());
                String legendFontFamily = FontManager.INSTANCE.getFontFamily(context);
                if (legendFontFamily != null) {
                    legendStyle.setFontFamily(legendFontFamily);
                }
                chartOptions.getLegend().setItemStyle(legendStyle);
                chartOptions.getLegend().getItemStyle().setColor(theme.getBackground());
                // The navigation style set here is the shared textStyle, so the setColor on the
                // next lines also recolors chart and tooltip text, with the same theme color.
                chartOptions.getLegend().setNavigation(new HINavigation());
                chartOptions.getLegend().getNavigation().setStyle(textStyle);
                chartOptions.getLegend().getNavigation().getStyle().setColor(theme.getBackground());
                String navigationFontFamily = FontManager.INSTANCE.getFontFamily(context);
                if (navigationFontFamily != null) {
                    chartOptions.getLegend().getNavigation().getStyle().setFontFamily(navigationFontFamily);
                }
            }
            chartOptions.getTooltip().setBackgroundColor(HIColor.initWithHexValue(theme.stripHash(theme.getChartTheme().getTooltipBackground())));
            chartOptions.getTooltip().setStyle(textStyle);
            // Null axis lists are skipped; an axis title keeps any style already set and takes
            // textStyle only when it has none.
            if (chartOptions.getYAxis() != null) {
                for (HIYAxis yAxis : chartOptions.getYAxis()) {
                    if (yAxis.getTitle() != null) {
                        if (yAxis.getTitle().getStyle() == null) {
                            yAxis.getTitle().setStyle(textStyle);
                        }
                    }
                    // A fresh HILabels replaces any label settings made on this axis earlier, so every
                    // label option must be set below.
                    yAxis.setLabels(new HILabels());
                    HILabels labels = yAxis.getLabels();
                    HICSSObject labelStyle = new HICSSObject();
                    labelStyle.setColor(theme.getBackground());
                    String labelFontFamily = FontManager.INSTANCE.getFontFamily(context);
                    if (labelFontFamily != null) {
                        labelStyle.setFontFamily(labelFontFamily);
                    }
                    // Long axis labels are cut with an ellipsis once they pass width 100 instead
                    // of wrapping or overlapping.
                    labelStyle.setTextOverflow("ellipsis");
                    labelStyle.setWidth(100);
                    labels.setStyle(labelStyle);
                    yAxis.setGridLineColor(theme.getChartTheme().getAxisLineColor());
                    yAxis.setLineColor(theme.getChartTheme().getAxisLineColor());
                }
            }
            // Same styling as the y-axis loop; the two loops must be kept in step when either
            // changes.
            if (chartOptions.getXAxis() != null) {
                for (HIXAxis xAxis : chartOptions.getXAxis()) {
                    if (xAxis.getTitle() != null) {
                        if (xAxis.getTitle().getStyle() == null) {
                            xAxis.getTitle().setStyle(textStyle);
                        }
                    }
                    xAxis.setLabels(new HILabels());
                    HILabels labels = xAxis.getLabels();
                    HICSSObject labelStyle = new HICSSObject();
                    labelStyle.setColor(theme.getBackground());
                    String labelFontFamily = FontManager.INSTANCE.getFontFamily(context);
                    if (labelFontFamily != null) {
                        labelStyle.setFontFamily(labelFontFamily);
                    }
                    labelStyle.setTextOverflow("ellipsis");
                    labelStyle.setWidth(100);
                    labels.setStyle(labelStyle);
                    xAxis.setGridLineColor(theme.getChartTheme().getAxisLineColor());
                    xAxis.setLineColor(theme.getChartTheme().getAxisLineColor());
                }
            }
            // Both levels are created only when absent, so data-label settings made earlier, such
            // as the formatter from configureValueLabelSeries, keep their other options and only
            // gain theme colors.
            if (chartOptions.getPlotOptions().getSeries() == null) {
                chartOptions.getPlotOptions().setSeries(new HISeries());
            }
            if (chartOptions.getPlotOptions().getSeries().getDataLabels() == null) {
                chartOptions.getPlotOptions().getSeries().setDataLabels(new HIDataLabels());
            }
            chartOptions.getPlotOptions().getSeries().getDataLabels().setColor(theme.getBackground());
            chartOptions.getPlotOptions().getSeries().getDataLabels().setBackgroundColor(theme.getBackground());
            // Switches on the Highcharts type string set by applyChartTypeMapping, not on
            // HIChartType, so stacked bar types, stored as an inverted "column", take the column
            // branch; "spline" and other strings fall to default.
            String chartTypeName = chartOptions.getChart().getType();
            if (chartTypeName != null) {
                switch (chartTypeName) {
                    case "column":
                        if (chartOptions.getPlotOptions().getColumn() == null) {
                            chartOptions.getPlotOptions().setColumn(new HIColumn());
                        }
                        // A fully transparent border (alpha 0.0) removes the outline between
                        // adjacent points; minPointLength 4 keeps a point with value 0 or near 0
                        // visible as a 4-pixel bar.
                        chartOptions.getPlotOptions().getColumn().setBorderColor(HIColor.initWithRGBA(0, 0, 0, 0.0));
                        chartOptions.getPlotOptions().getColumn().setMinPointLength(4);
                        break;
                    case "funnel":
                        if (chartOptions.getPlotOptions().getFunnel() == null) {
                            chartOptions.getPlotOptions().setFunnel(new HIFunnel());
                        }
                        chartOptions.getPlotOptions().getFunnel().setBorderColor(HIColor.initWithRGBA(0, 0, 0, 0.0));
                        break;
                    case "bar":
                        if (chartOptions.getPlotOptions().getBar() == null) {
                            chartOptions.getPlotOptions().setBar(new HIBar());
                        }
                        chartOptions.getPlotOptions().getBar().setBorderColor(HIColor.initWithRGBA(0, 0, 0, 0.0));
                        chartOptions.getPlotOptions().getBar().setMinPointLength(4);
                        break;
                    case "pie":
                        if (chartOptions.getPlotOptions().getPie() == null) {
                            chartOptions.getPlotOptions().setPie(new HIPie());
                        }
                        chartOptions.getPlotOptions().getPie().setBorderColor(HIColor.initWithRGBA(0, 0, 0, 0.0));
                        break;
                    default:
                        break;
                }
            }
            if (chartOptions.getChart() != null) {
                chartOptions.getChart().setBackgroundColor(theme.getChartTheme().getChartBackground());
            }
        }

        /**
         * Builds axes and series, installs the provider's tooltip JavaScript, and for X1Y1 COLUMN
         * charts also attaches a point mouse-over handler.
         */
        private final void constructChart(HIOptions chartOption, ChartDataProvider chartData, HIChartType chartType) {
            applyAxesAndSeries(chartOption, chartData, chartType);
            HIChartsUtils.INSTANCE.setTooltipFormatter(chartOption, chartData.getJsFunctionString().toString());
            if (chartData.getChartAxisType() == Charts.Companion.ConvertableChartTypeKey.X1Y1 && chartType == HIChartType.COLUMN) {
                if (chartOption.getPlotOptions().getColumn() == null) {
                    chartOption.getPlotOptions().setColumn(new HIColumn());
                }
                // A new HIPoint replaces any point options previously set for columns, then events
                // are created on it.
                chartOption.getPlotOptions().getColumn().setPoint(new HIPoint());
                chartOption.getPlotOptions().getColumn().getPoint().setEvents(new HIEvents());
                // Highlights the first series in white with a black hover color once a point's y is updated
                chartOption.getPlotOptions().getColumn().getPoint().getEvents().setMouseOver(new HIFunction(chartContext -> {
                    chartOption.getSeries().get(0).setColor(HIColor.initWithHexValue("FFFFFF"));
                    chartOption.getPlotOptions().getColumn().setStates(new HIStates());
                    chartOption.getPlotOptions().getColumn().getStates().setHover(new HIHover());
                    chartOption.getPlotOptions().getColumn().getStates().getHover().setColor(HIColor.initWithHexValue("000000"));
                }, new String[]{"y"}));
            }
        }

        /**
         * Delegates series construction to configureLineSeries and then sets the tooltip
         * formatter, so the JavaScript passed in is the last formatter set.
         */
        private final void configureFunctionSeries(HIOptions chartOption, ChartDataProvider chartData, String jsFunction) {
            configureLineSeries(chartOption, chartData);
            HIChartsUtils.INSTANCE.setTooltipFormatter(chartOption, jsFunction);
        }

        /**
         * Builds the value-label layout, then sets the tooltip formatter from the supplied
         * JavaScript; build passes the provider's getJsFunctionString here.
         */
        private final void configureFunctionAxes(HIOptions chartOption, ChartDataProvider chartData, String jsFunction) {
            configureValueLabelSeries(chartOption, chartData);
            HIChartsUtils.INSTANCE.setTooltipFormatter(chartOption, jsFunction);
        }

        /**
         * Same axes and series as constructChart plus circle markers; the pie-specific series come
         * from applyAxesAndSeries only when the chart type string already equals PIE's value.
         */
        private final void configurePieChart(HIOptions chartOption, ChartDataProvider chartData, HIChartType chartType) {
            applyAxesAndSeries(chartOption, chartData, chartType);
            HIChartsUtils.INSTANCE.setMarkerSymbol(chartOption, "circle");
            HIChartsUtils.INSTANCE.setTooltipFormatter(chartOption, chartData.getJsFunctionString().toString());
        }

        /**
         * Reached for the two ordinals in build that pass getJsFunctionPieString rather than
         * getJsFunctionString as the tooltip formatter.
         */
        private final void configurePieFunction(HIOptions chartOption, ChartDataProvider chartData, HIChartType chartType, String jsFunction) {
            applyAxesAndSeries(chartOption, chartData, chartType);
            HIChartsUtils.INSTANCE.setTooltipFormatter(chartOption, jsFunction);
            // The setPlotOptions(new HIPlotOptions()) call discards whatever applyAxesAndSeries left in that slot.
            // build() later re-adds the pieces that are missing.
            chartOption.setPlotOptions(new HIPlotOptions());
            // Recreates series.point.events empty, so the null checks in build find each level
            // present and leave it as it is.
            chartOption.getPlotOptions().setSeries(new HISeries());
            chartOption.getPlotOptions().getSeries().setPoint(new HIPoint());
            chartOption.getPlotOptions().getSeries().getPoint().setEvents(new HIEvents());
        }

        /**
         * Makes one pie series per dataMap key, named by that key and sharing the provider's color
         * list; DONUT differs only by a 60% inner hole. A key mapped to null throws
         * NullPointerException, and an empty dataMap gives an empty list and a chart with no
         * series.
         */
        private final ArrayList<HISeries> buildPieSeries(HIOptions chartOption, ChartDataProvider chartData, HIChartType chartType) {
            ArrayList<HISeries> pieSeriesList = new ArrayList<>();
            for (String seriesLabel : chartData.getDataMap().keySet()) {
                HIPie pieSeries = new HIPie();
                if (chartType == HIChartType.DONUT) {
                    pieSeries.setInnerSize("60%");
                }
                Object data = chartData.getDataMap().get(seriesLabel);
                if (data == null) {
                    throw new NullPointerException();
                }
                pieSeries.setData((ArrayList) data);
                pieSeries.setName(seriesLabel);
                pieSeries.setColors(chartData.getColors());
                pieSeriesList.add(pieSeries);
            }
            // Pie slices use no axes, so both axis lists are hidden; applyAxesAndSeries repeats
            // the same call after setSeries.
            setAxesVisibility(false, chartOption);
            return pieSeriesList;
        }

        /**
         * Builds one x axis per title in getXAxisTitleList, each carrying the same formatted
         * category list; an empty category list leaves categories unset.
         */
        private final ArrayList<HIXAxis> buildXAxes(ChartDataProvider chartData) {
            ArrayList<HIXAxis> xAxes = new ArrayList<>();
            for (String axisTitle : chartData.getXAxisTitleList()) {
                HIXAxis xAxis = new HIXAxis();
                xAxis.setTitle(new HITitle());
                xAxis.getTitle().setText(axisTitle);
                // Tick length 0 hides tick marks; tickPixelInterval 100 asks for roughly one tick
                // per 100 pixels on axes without categories.
                xAxis.setTickLength(0);
                if (!chartData.getXAxisCategories().isEmpty()) {
                    ArrayList<String> axisLabels = new ArrayList<>();
                    for (String category : chartData.getXAxisCategories()) {
                        axisLabels.add(CommonUtils.Companion.formatLabel(category));
                    }
                    xAxis.setCategories(axisLabels);
                }
                // Axes after the first start hidden. indexOf finds the first equal title, so a
                // title repeated later in the list counts as position 0 and stays visible. On the
                // non-pie path buildSeriesWithYAxis later calls setAxesVisibility(true), which
                // sets every axis visible again.
                if (chartData.getXAxisTitleList().indexOf(axisTitle) > 0) {
                    xAxis.setVisible(Boolean.FALSE);
                }
                xAxis.setTickPixelInterval(100);
                // Only X1Y1 charts get the HICrosshair settings with value 2.
                if (chartData.getChartAxisType() == Charts.Companion.ConvertableChartTypeKey.X1Y1) {
                    xAxis.setCrosshair(new HICrosshair());
                    xAxis.getCrosshair().setWidth(2);
                }
                xAxes.add(xAxis);
            }
            return xAxes;
        }

        /**
         * One y axis per title; categories are formatted like the x labels but skipped entirely
         * for X2Y1.
         */
        private final ArrayList<HIYAxis> buildYAxes(ChartDataProvider chartData) {
            ArrayList<HIYAxis> result = new ArrayList<>();
            for (String axisTitle : chartData.getYAxisTitleList()) {
                HIYAxis yAxis = new HIYAxis();
                yAxis.setTitle(new HITitle());
                yAxis.getTitle().setText(axisTitle);
                yAxis.setTickPixelInterval(100);
                yAxis.setTickLength(0);
                if (!chartData.getYAxisCategories().isEmpty() && chartData.getChartAxisType() != Charts.Companion.ConvertableChartTypeKey.X2Y1) {
                    ArrayList<String> axisLabels = new ArrayList<>();
                    for (String category : chartData.getYAxisCategories()) {
                        axisLabels.add(CommonUtils.Companion.formatLabel(category));
                    }
                    yAxis.setCategories(axisLabels);
                }
                // Every y axis after the first is drawn on the opposite side; as with x axes, a
                // repeated title matches its first occurrence and is not moved.
                if (chartData.getYAxisTitleList().indexOf(axisTitle) > 0) {
                    yAxis.setOpposite(Boolean.TRUE);
                }
                result.add(yAxis);
            }
            return result;
        }

        /**
         * Gives the position of the first y axis whose title text passes the k.b check against the
         * label, or -1 when none does; callers pass that -1 to setYAxis unchanged. The raw label
         * is compared, before formatLabel, while axis titles come straight from getYAxisTitleList.
         */
        private final int findYAxisIndex(String seriesLabel, ArrayList<HIYAxis> yAxes) {
            for (HIYAxis axis : yAxes) {
                HITitle axisTitle = axis.getTitle();
                if (k.b(axisTitle.getText(), seriesLabel)) {
                    return yAxes.indexOf(axis);
                }
            }
            return -1;
        }

        /**
         * Axes are set before series because buildSeriesWithYAxis reads getYAxis to assign axes
         * and setAxesVisibility iterates both lists. The pie branch is taken by comparing the type
         * string left by applyChartTypeMapping with PIE's value, so the mapping must run first.
         */
        private final void applyAxesAndSeries(HIOptions chartOption, ChartDataProvider chartData, HIChartType chartType) {
            chartOption.setXAxis(buildXAxes(chartData));
            chartOption.setYAxis(buildYAxes(chartData));
            if (k.b(chartOption.getChart().getType(), HIChartType.PIE.getValue())) {
                chartOption.setSeries(buildPieSeries(chartOption, chartData, chartType));
                setAxesVisibility(false, chartOption);
                // Passing true puts each pie series in the legend and turns its per-point data
                // labels off, since labels are enabled only when the flag is false.
                setSeriesDataLabels(true, chartOption);
            } else {
                chartOption.setSeries(buildSeriesWithYAxis(chartOption, chartData));
            }
        }

        /**
         * Iterates the keys of getSeriesMap through g.c0.k.u0 for every axis type. X1Y1 fetches
         * each key's data from getDataMap instead, so dataMap must hold every seriesMap key or a
         * NullPointerException is thrown.
         */
        private final ArrayList<HISeries> buildSeriesWithYAxis(HIOptions chartOption, ChartDataProvider chartData) {
            ArrayList<HISeries> seriesList = new ArrayList<>();
            Set<String> seriesLabels = chartData.getSeriesMap().keySet();
            for (String seriesLabel : g.c0.k.u0(seriesLabels)) {
                HISeries series = new HISeries();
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
                series.setData((ArrayList) data);
                // Only the displayed name is formatted; the raw label is what findYAxisIndex
                // matches against axis titles.
                series.setName(CommonUtils.Companion.formatLabel(seriesLabel));
                // With a single y axis no index is set, and each series uses the default axis.
                if (chartOption.getYAxis().size() > 1) {
                    series.setYAxis(findYAxisIndex(seriesLabel, chartOption.getYAxis()));
                }
                seriesList.add(series);
            }
            // All axes become visible here, overriding the hidden state buildXAxes gave to
            // secondary x axes.
            setAxesVisibility(true, chartOption);
            return seriesList;
        }

        /**
         * Lays out a category grid with a color axis and data labels. A JavaScript formatter looks
         * up each point's value in a map built from getValueToLabelMap. The first y axis's
         * categories are replaced by the provider's raw y categories, unformatted and set even for
         * X2Y1. At least one y axis title is required, since get(0) is called.
         */
        private final void configureValueLabelSeries(HIOptions chartOption, ChartDataProvider chartData) {
            chartOption.setXAxis(buildXAxes(chartData));
            chartOption.setYAxis(buildYAxes(chartData));
            chartOption.getYAxis().get(0).setCategories(chartData.getYAxisCategories());
            chartOption.setColorAxis(chartData.getColorAxis());
            // JS formatter that maps each numeric point value back to its label
            StringBuilder sb = new StringBuilder();
            sb.append("function () { var valueMap = new Map(); ");
            for (Object value : chartData.getValueToLabelMap().keySet()) {
                String keyValue = String.valueOf(value);
                // Keys for which both g.o0.k.h and g.o0.k.k return null get no map entry, so
                // valueMap.get returns undefined for points with those values.
                if (g.o0.k.h(keyValue) == null && g.o0.k.k(keyValue) == null) {
                    continue;
                }
                String label = chartData.getValueToLabelMap().get(value);
                // A label of "-" is shown as "0"; a null label skips escaping and is concatenated
                // as the text null, giving 'null' in the script.
                String shownLabel = k.b(label, "-") ? "0" : label;
                if (shownLabel != null) {
                    // Escapes the label for a single-quoted JavaScript string. Backslashes go
                    // first so the backslashes added by later replacements are not doubled: it's
                    // a\b becomes it\'s a\\b.
                    shownLabel = shownLabel.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
                }
                // The key is written unquoted, so it enters the script as a literal: key 3 with
                // label High gives valueMap.set( 3 , 'High');.
                sb.append(" valueMap.set( " + value + " , '" + shownLabel + "'); ");
            }
            sb.append(" return valueMap.get(this.point.value) ; }");
            // Replaces any series plot options from the defaults with a fresh object, dropping
            // earlier point events and animation; build recreates those afterwards.
            chartOption.getPlotOptions().setSeries(new HISeries());
            HIDataLabels dataLabel = new HIDataLabels();
            dataLabel.setEnabled(Boolean.TRUE);
            // applyBaseStyle runs later in build and sets this color to the theme background, so
            // #333333 does not survive.
            dataLabel.setColor("#333333");
            dataLabel.setFormatter(new HIFunction(sb.toString()));
            chartOption.getPlotOptions().getSeries().setDataLabels(dataLabel);
            chartOption.setSeries(buildPointSeries(chartData));
        }

        /**
         * One series per key of getPointSeriesMap, with its list used as the data; a null list
         * reaches setData as null without the explicit check the other series builders make.
         */
        private final ArrayList<HISeries> buildPointSeries(ChartDataProvider chartData) {
            ArrayList<HISeries> pointSeriesList = new ArrayList<>();
            for (String label : chartData.getPointSeriesMap().keySet()) {
                HISeries pointSeries = new HISeries();
                pointSeries.setName(label);
                pointSeries.setData((ArrayList) chartData.getPointSeriesMap().get(label));
                pointSeriesList.add(pointSeries);
            }
            return pointSeriesList;
        }

        /**
         * Needs both axis lists to be non-null; applyAxesAndSeries sets them before any caller
         * reaches here.
         */
        private final void setAxesVisibility(boolean visible, HIOptions chartOption) {
            for (HIXAxis xAxis : chartOption.getXAxis()) {
                xAxis.setVisible(visible);
            }
            for (HIYAxis yAxis : chartOption.getYAxis()) {
                yAxis.setVisible(visible);
            }
        }

        /**
         * Builds a single funnel series. The key chosen by g.c0.k.V from getSeriesMap both names
         * it and is looked up in getDataMap, so that key must exist in both maps.
         */
        private final ArrayList<HISeries> buildSingleSeries(ChartDataProvider chartData) {
            HIFunnel funnelSeries = new HIFunnel();
            Set<String> seriesLabels = chartData.getSeriesMap().keySet();
            funnelSeries.setName(g.c0.k.V(seriesLabels));
            funnelSeries.setData((ArrayList) chartData.getDataMap().get(g.c0.k.V(seriesLabels)));
            funnelSeries.setColors(chartData.getColors());
            return g.c0.k.c(new HISeries[]{funnelSeries});
        }

        /**
         * Stacked variants become "column" with normal or percent stacking, and the bar variants
         * add inversion, which draws columns horizontally; DONUT becomes "pie", and every other
         * type uses its own getValue(). Later code reads this string, including the pie check in
         * applyAxesAndSeries, the border switch in applyBaseStyle and the load event in build.
         */
        private final void applyChartTypeMapping(HIOptions chartOption, HIChartType chartType) {
            if (chartType == HIChartType.COLUMN_STACKED || chartType == HIChartType.BAR_STACKED) {
                chartOption.getChart().setType("column");
                // The new HIColumn replaces any column options from the defaults; later code adds
                // to it, since constructChart and build create one only when absent.
                chartOption.getPlotOptions().setColumn(new HIColumn());
                chartOption.getPlotOptions().getColumn().setStacking("normal");
                if (chartType == HIChartType.BAR_STACKED) {
                    chartOption.getChart().setInverted(Boolean.TRUE);
                }
            } else if (chartType == HIChartType.COLUMN_STACKED_100PERCENT || chartType == HIChartType.BAR_STACKED_100PERCENT) {
                chartOption.getChart().setType("column");
                chartOption.getPlotOptions().setColumn(new HIColumn());
                chartOption.getPlotOptions().getColumn().setStacking("percent");
                if (chartType == HIChartType.BAR_STACKED_100PERCENT) {
                    chartOption.getChart().setInverted(Boolean.TRUE);
                }
            } else if (chartType == HIChartType.DONUT) {
                chartOption.getChart().setType("pie");
            } else {
                chartOption.getChart().setType(chartType.getValue());
            }
        }

        /**
         * The flag drives two opposite settings: showInLegend as given, and data labels enabled as
         * its negation. Data-label objects are created only where absent, so existing label
         * settings are kept.
         */
        private final void setSeriesDataLabels(boolean showInLegend, HIOptions chartOption) {
            for (HISeries series : chartOption.getSeries()) {
                series.setShowInLegend(showInLegend);
                if (series.getDataLabels() == null) {
                    HIDataLabels labels = new HIDataLabels();
                    labels.setEnabled(!showInLegend);
                    series.setDataLabels(labels);
                } else {
                    series.getDataLabels().setEnabled(!showInLegend);
                }
            }
        }

        /**
         * Runs in a fixed order: defaults, type mapping, per-ordinal configuration, plot-option
         * completion, legend switch, pie load event, and theme styling last. The styling depends
         * on the axes and type string already being in place. Only PIE and DONUT results carry a
         * total value.
         */
        public final HIChartData build(Context context, ChartDataProvider chartData, HIChartType chartType) {
            HIOptions chartOption = new HIOptions();
            HIChartsUtils.INSTANCE.applyDefaultOptions(chartOption);
            applyChartTypeMapping(chartOption, chartType);
            // Cases are chosen by HIChartType ordinal, so reordering or inserting enum constants
            // changes which branch each type takes; ordinals with no case build no axes or series
            // here.
            switch (chartType.ordinal()) {
                case 7:
                case 11: {
                    HILegend legend = new HILegend();
                    // Item distance 500 spaces legend items widely; applyBaseStyle resets it to 12
                    // for X2Y1 and X1Y2 charts.
                    legend.setItemDistance(500);
                    chartOption.setLegend(legend);
                    configurePieFunction(chartOption, chartData, chartType, chartData.getJsFunctionPieString().toString());
                    break;
                }
                case 1:
                case 2:
                case 3: {
                    HILegend legend = new HILegend();
                    legend.setItemDistance(500);
                    chartOption.setLegend(legend);
                    constructChart(chartOption, chartData, chartType);
                    chartOption.setColors(chartData.getColors());
                    if (chartOption.getPlotOptions().getColumn() == null) {
                        chartOption.getPlotOptions().setColumn(new HIColumn());
                    }
                    // pointPadding 0.1 and groupPadding 0.001 make columns nearly fill each
                    // category slot; the column object is created here only if constructChart did
                    // not already create it.
                    chartOption.getPlotOptions().getColumn().setPointPadding(0.1);
                    chartOption.getPlotOptions().getColumn().setGroupPadding(0.001);
                    chartOption.getChart().setScrollablePlotArea(new HIScrollablePlotArea());
                    // Scroll width grows with category count: 12 categories give a minimum plot
                    // width of 600, so the plot scrolls horizontally instead of squeezing columns,
                    // starting from the left edge at position 0.
                    chartOption.getChart().getScrollablePlotArea().setMinWidth(chartData.getXAxisCategories().size() * 50);
                    chartOption.getChart().getScrollablePlotArea().setScrollPositionX(0);
                    chartOption.getChart().getScrollablePlotArea().setOpacity(0.75f);
                    break;
                }
                case 4:
                case 5:
                case 6: {
                    HILegend legend = new HILegend();
                    legend.setItemDistance(500);
                    chartOption.setLegend(legend);
                    constructChart(chartOption, chartData, chartType);
                    chartOption.setColors(chartData.getColors());
                    break;
                }
                case 10:
                case 0: {
                    HILegend legend = new HILegend();
                    legend.setItemDistance(500);
                    chartOption.setLegend(legend);
                    chartOption.getChart().setScrollablePlotArea(new HIScrollablePlotArea());
                    // Same 50-per-category scroll width as above, set before configurePieChart
                    // builds axes and series.
                    chartOption.getChart().getScrollablePlotArea().setMinWidth(chartData.getXAxisCategories().size() * 50);
                    chartOption.getChart().getScrollablePlotArea().setScrollPositionX(0);
                    chartOption.getChart().getScrollablePlotArea().setOpacity(0.75f);
                    configurePieChart(chartOption, chartData, chartType);
                    chartOption.setColors(chartData.getColors());
                    break;
                }
                case 13: {
                    // This branch sets no HILegend of its own and keeps whatever legend
                    // applyDefaultOptions left.
                    configureFunctionAxes(chartOption, chartData, chartData.getJsFunctionString().toString());
                    chartOption.getChart().setScrollablePlotArea(new HIScrollablePlotArea());
                    // Uses 90 per category, wider than the 50 of the other scrolling branches: 12
                    // categories need a width of 1080.
                    chartOption.getChart().getScrollablePlotArea().setMinWidth(chartData.getXAxisCategories().size() * 90);
                    chartOption.getChart().getScrollablePlotArea().setScrollPositionX(0);
                    chartOption.getChart().getScrollablePlotArea().setOpacity(0.75f);
                    chartOption.setColors(chartData.getColors());
                    break;
                }
                case 12: {
                    HILegend legend = new HILegend();
                    legend.setItemDistance(500);
                    chartOption.setLegend(legend);
                    configureFunctionSeries(chartOption, chartData, chartData.getJsFunctionString().toString());
                    break;
                }
                default:
                    break;
            }
            // Completes series.point.events only where missing, so objects created earlier, for
            // example by configurePieFunction, are reused.
            if (chartOption.getPlotOptions().getSeries() == null) {
                chartOption.getPlotOptions().setSeries(new HISeries());
            }
            if (chartOption.getPlotOptions().getSeries().getPoint() == null) {
                chartOption.getPlotOptions().getSeries().setPoint(new HIPoint());
            }
            if (chartOption.getPlotOptions().getSeries().getPoint().getEvents() == null) {
                chartOption.getPlotOptions().getSeries().getPoint().setEvents(new HIEvents());
            }
            // A fresh animation object with duration 0 draws series instantly and replaces any
            // animation settings made before.
            chartOption.getPlotOptions().getSeries().setAnimation(new HIAnimationOptionsObject());
            chartOption.getPlotOptions().getSeries().getAnimation().setDuration(0);
            // Disables the legend for these types; applyBaseStyle runs after this switch and turns
            // it back on for X2Y1 and X1Y2 data unless the type is HEATMAP.
            switch (chartType) {
                case BAR:
                case BAR_STACKED:
                case BAR_STACKED_100PERCENT:
                    chartOption.getLegend().setEnabled(Boolean.FALSE);
                    break;
                case COLUMN:
                case COLUMN_STACKED:
                case COLUMN_STACKED_100PERCENT:
                    chartOption.getLegend().setEnabled(Boolean.FALSE);
                    break;
                case SPLINE:
                case AREA_SPLINE:
                    chartOption.getLegend().setEnabled(Boolean.FALSE);
                    break;
                case PIE:
                case DONUT:
                    chartOption.getLegend().setEnabled(Boolean.FALSE);
                    break;
                case FUNNEL:
                    chartOption.getLegend().setEnabled(Boolean.FALSE);
                    break;
                default:
                    break;
            }
            // Checks the type string, so DONUT, stored as "pie", also gets the load handler.
            if (k.b(chartOption.getChart().getType(), "pie")) {
                // The line color follows the theme's dark flag and is spliced into the JavaScript
                // as a quoted string.
                String lineColor = ThemeManager.INSTANCE.getCurrentTheme().isDark() ? "#fff" : "#2f2f2f";
                if (chartOption.getChart().getEvents() == null) {
                    // Chart events are created only when absent, so other existing handlers stay;
                    // only the load handler is replaced.
                    chartOption.getChart().setEvents(new HIEvents());
                }
                // Draws a separator line above the legend
                chartOption.getChart().getEvents().setLoad(new HIFunction("function () { var chart = this, r = chart.renderer, legend = chart.legend.group, y = legend.translateY; r.path(['M', chart.plotLeft , y, 'L', chart.plotLeft + chart.plotWidth, y]) .attr({ 'stroke-width': 1, stroke: '" + lineColor + "', zIndex: 1 }) .add() }"));
            }
            // Runs last because it styles the axes built above and reads the type string set by
            // applyChartTypeMapping.
            applyBaseStyle(context, chartOption, chartData.getChartAxisType(), chartType);
            // The total is read only for PIE and DONUT, as the first element of getTotalValues
            // cast to Double; an empty list there throws, and other types store null.
            return new HIChartData(chartOption, chartData.getChartAxisType(), chartData.getLabelVsValueMap(), chartData.getApiNameToLabelMap(), chartData.getValueToLabelMap(), chartType != HIChartType.PIE && chartType != HIChartType.DONUT ? null : (Double) chartData.getTotalValues().get(0), chartData.getXAxisVsGrpngType());
        }
    }

    /**
     * Builds the anomaly view: one spline chart with an actual series, an expected series and a
     * marker-only series flagging deviations that run against the provider's objective. It holds
     * no fields, and INSTANCE is its only instance.
     */
    public static final class AnomalyBuilder {

        public static final HIChartData.AnomalyBuilder INSTANCE = new HIChartData.AnomalyBuilder();

        private AnomalyBuilder() {}

        /**
         * Same theming as Builder.applyBaseStyle, except that the legend is always enabled and
         * styled and no per-type border settings apply.
         */
        private final void applyBaseStyle(Context context, HIOptions chartOptions) {
            ZChartsTheme theme = ThemeManager.INSTANCE.getCurrentTheme();
            HICSSObject textStyle = new HICSSObject();
            textStyle.setColor(theme.getBackground());
            String fontFamily = FontManager.INSTANCE.getFontFamily(context);
            if (fontFamily != null) {
                textStyle.setFontFamily(fontFamily);
            }
            chartOptions.getChart().setStyle(textStyle);
            String chartFontFamily = FontManager.INSTANCE.getFontFamily(context);
            if (chartFontFamily != null) {
                chartOptions.getChart().getStyle().setFontFamily(chartFontFamily);
            }
            // Unlike the guarded calls around it, this passes the font family through even when
            // getFontFamily returns null.
            chartOptions.getChart().getStyle().setFontFamily(FontManager.INSTANCE.getFontFamily(context));
            // Overrides the item distance of 500 set in build with 12.
            chartOptions.getLegend().setEnabled(Boolean.TRUE);
            chartOptions.getLegend().setItemDistance(12);
            HICSSObject legendStyle = new HICSSObject();
            legendStyle.setColor(theme.getBackground());
            String legendFontFamily = FontManager.INSTANCE.getFontFamily(context);
            if (legendFontFamily != null) {
                legendStyle.setFontFamily(legendFontFamily);
            }
            chartOptions.getLegend().setItemStyle(legendStyle);
            chartOptions.getLegend().getItemStyle().setColor(theme.getBackground());
            chartOptions.getLegend().setNavigation(new HINavigation());
            chartOptions.getLegend().getNavigation().setStyle(textStyle);
            chartOptions.getLegend().getNavigation().getStyle().setColor(theme.getBackground());
            String navigationFontFamily = FontManager.INSTANCE.getFontFamily(context);
            if (navigationFontFamily != null) {
                chartOptions.getLegend().getNavigation().getStyle().setFontFamily(navigationFontFamily);
            }
            chartOptions.getTooltip().setBackgroundColor(HIColor.initWithHexValue(theme.stripHash(theme.getChartTheme().getTooltipBackground())));
            chartOptions.getTooltip().setStyle(textStyle);
            if (chartOptions.getYAxis() != null) {
                for (HIYAxis yAxis : chartOptions.getYAxis()) {
                    if (yAxis.getTitle() != null) {
                        if (yAxis.getTitle().getStyle() == null) {
                            yAxis.getTitle().setStyle(textStyle);
                        }
                    }
                    yAxis.setLabels(new HILabels());
                    HILabels labels = yAxis.getLabels();
                    HICSSObject labelStyle = new HICSSObject();
                    labelStyle.setColor(theme.getBackground());
                    String labelFontFamily = FontManager.INSTANCE.getFontFamily(context);
                    if (labelFontFamily != null) {
                        labelStyle.setFontFamily(labelFontFamily);
                    }
                    labelStyle.setTextOverflow("ellipsis");
                    labelStyle.setWidth(100);
                    labels.setStyle(labelStyle);
                    yAxis.setGridLineColor(theme.getChartTheme().getAxisLineColor());
                    yAxis.setLineColor(theme.getChartTheme().getAxisLineColor());
                }
            }
            if (chartOptions.getXAxis() != null) {
                for (HIXAxis xAxis : chartOptions.getXAxis()) {
                    if (xAxis.getTitle() != null) {
                        if (xAxis.getTitle().getStyle() == null) {
                            xAxis.getTitle().setStyle(textStyle);
                        }
                    }
                    xAxis.setLabels(new HILabels());
                    HILabels labels = xAxis.getLabels();
                    HICSSObject labelStyle = new HICSSObject();
                    labelStyle.setColor(theme.getBackground());
                    String labelFontFamily = FontManager.INSTANCE.getFontFamily(context);
                    if (labelFontFamily != null) {
                        labelStyle.setFontFamily(labelFontFamily);
                    }
                    labelStyle.setTextOverflow("ellipsis");
                    labelStyle.setWidth(100);
                    labels.setStyle(labelStyle);
                    xAxis.setGridLineColor(theme.getChartTheme().getAxisLineColor());
                    xAxis.setLineColor(theme.getChartTheme().getAxisLineColor());
                }
            }
            // As in Builder, objects are created only when absent; build has already created the
            // series level, so only its data labels may be new here.
            if (chartOptions.getPlotOptions().getSeries() == null) {
                chartOptions.getPlotOptions().setSeries(new HISeries());
            }
            if (chartOptions.getPlotOptions().getSeries().getDataLabels() == null) {
                chartOptions.getPlotOptions().getSeries().setDataLabels(new HIDataLabels());
            }
            chartOptions.getPlotOptions().getSeries().getDataLabels().setColor(theme.getBackground());
            chartOptions.getPlotOptions().getSeries().getDataLabels().setBackgroundColor(theme.getBackground());
            if (chartOptions.getChart() != null) {
                chartOptions.getChart().setBackgroundColor(theme.getChartTheme().getChartBackground());
            }
        }

        /**
         * Builds axes and series first, then makes the tooltip a shared callout with corner radius
         * 10. Hovering an x position shows one tooltip covering every series there, formatted by
         * the provider's JavaScript.
         */
        private final void configureTooltip(AnomalyDataProvider chartData, HIOptions chartOption) {
            applyAxesAndSeries(chartOption, chartData);
            HIChartsUtils.INSTANCE.setMarkerSymbol(chartOption, "circle");
            chartOption.getTooltip().setFormatter(new HIFunction(chartData.getJsFunctionString().toString()));
            chartOption.getTooltip().setShape("callout");
            chartOption.getTooltip().setBorderRadius(10);
            chartOption.getTooltip().setShared(Boolean.TRUE);
        }

        /**
         * Expects at least three keys, read by position from the list g.c0.k.I0 makes of the key
         * set: 0 is the actual series, 1 the expected series, 2 the deviations. Fewer keys throw
         * IndexOutOfBoundsException. Deviations are not plotted; they only decide which actual
         * points are copied into the third series.
         */
        private final ArrayList<HISeries> buildAnomalySeries(LinkedHashMap<String, ArrayList<Number>> seriesMap, ZCRMDashboardComponent.Objective objective) {
            HISeries actualSeries = new HISpline();
            HISeries expectedSeries = new HISpline();
            HISeries anomalySeries = new HISpline();
            List<String> seriesLabels = g.c0.k.I0(seriesMap.keySet());
            actualSeries.setName(seriesLabels.get(0));
            actualSeries.setData(seriesMap.get(seriesLabels.get(0)));
            expectedSeries.setName(seriesLabels.get(1));
            expectedSeries.setData(seriesMap.get(seriesLabels.get(1)));
            ArrayList<Number> deviations = seriesMap.get(seriesLabels.get(2));
            ArrayList anomalyPoints = new ArrayList<>();
            // A missing deviations entry leaves the anomaly series empty rather than failing.
            if (deviations != null) {
                int index = 0;
                // Each deviation is tied to the actual value at the same index, so the actual list
                // must be at least as long as the deviation list. With objective INCREASE and
                // deviations [2, -1, 0], only index 1 is flagged, giving point {x: 1, y:
                // actual[1]}. With any other objective only index 0 is flagged, and a deviation of
                // 0 is never flagged.
                for (Number deviation : deviations) {
                    int nextIndex = index + 1;
                    // A point is an anomaly when its deviation goes against the objective
                    boolean isAnomaly = objective == ZCRMDashboardComponent.Objective.INCREASE
                            ? deviation.doubleValue() < 0.0
                            : deviation.doubleValue() > 0.0;
                    if (isAnomaly) {
                        ArrayList<Number> actualData = seriesMap.get(seriesLabels.get(0));
                        if (actualData != null) {
                            Map<String, Object> point = new HashMap<>();
                            point.put("x", index);
                            point.put("y", actualData.get(index));
                            anomalyPoints.add(point);
                        } else {
                            // Logs once per flagged point when the actual series is absent, and
                            // that point is skipped.
                            AnalyticsLogger.Companion.logError("Anomaly Detector's actual data series missing.");
                        }
                    }
                    index = nextIndex;
                }
            }
            anomalySeries.setName(seriesLabels.get(2));
            anomalySeries.setData(anomalyPoints);
            // Line width 0 leaves only markers, so flagged points appear as separate dots over the
            // actual line; disabling hover states keeps them from highlighting.
            anomalySeries.setLineWidth(0);
            HIStates states = new HIStates();
            states.setHover(new HIHover());
            states.getHover().setEnabled(Boolean.FALSE);
            anomalySeries.setStates(states);
            return g.c0.k.c(new HISeries[]{actualSeries, expectedSeries, anomalySeries});
        }

        /**
         * One x axis carrying the provider's categories as given, without formatLabel.
         */
        private final ArrayList<HIXAxis> buildXAxis(String axisTitle, ArrayList<String> categories) {
            ArrayList<HIXAxis> xAxes = new ArrayList<>();
            HIXAxis xAxis = new HIXAxis();
            xAxis.setTitle(new HITitle());
            xAxis.getTitle().setText(axisTitle);
            xAxis.setTickLength(0);
            xAxis.setCategories(categories);
            xAxes.add(xAxis);
            return xAxes;
        }

        /**
         * One y axis titled from the first y title, with no categories.
         */
        private final ArrayList<HIYAxis> buildYAxis(String axisTitle) {
            ArrayList<HIYAxis> yAxes = new ArrayList<>();
            HIYAxis yAxis = new HIYAxis();
            yAxis.setTitle(new HITitle());
            yAxis.getTitle().setText(axisTitle);
            yAxis.setTickLength(0);
            yAxes.add(yAxis);
            return yAxes;
        }

        /**
         * Uses only the first x and y titles; an empty title list throws.
         */
        private final void applyAxesAndSeries(HIOptions chartOption, AnomalyDataProvider chartData) {
            chartOption.setXAxis(buildXAxis(chartData.getXAxisTitleList().get(0), chartData.getXAxisCategories()));
            chartOption.setYAxis(buildYAxis(chartData.getYAxisTitleList().get(0)));
            chartOption.setSeries(buildAnomalySeries(chartData.getSeriesMap(), chartData.getObjective()));
        }

        private final void setSplineChart(HIOptions chartOption) {
            chartOption.getChart().setType("spline");
        }

        /**
         * Runs in order: defaults, point events, spline type, legend spacing, scroll width, then
         * axes and series with the tooltip. A fixed palette, zero animation and theme styling
         * follow, with styling last. The total value is always null here.
         */
        public final HIChartData build(Context context, AnomalyDataProvider chartData) {
            HIOptions chartOption = new HIOptions();
            HIChartsUtils.INSTANCE.applyDefaultOptions(chartOption);
            if (chartOption.getPlotOptions().getSeries() == null) {
                chartOption.getPlotOptions().setSeries(new HISeries());
            }
            if (chartOption.getPlotOptions().getSeries().getPoint() == null) {
                chartOption.getPlotOptions().getSeries().setPoint(new HIPoint());
            }
            if (chartOption.getPlotOptions().getSeries().getPoint().getEvents() == null) {
                chartOption.getPlotOptions().getSeries().getPoint().setEvents(new HIEvents());
            }
            setSplineChart(chartOption);
            HILegend legend = new HILegend();
            legend.setItemDistance(500);
            chartOption.setLegend(legend);
            chartOption.getChart().setScrollablePlotArea(new HIScrollablePlotArea());
            // 50 per category, so 30 categories give a minimum plot width of 1500.
            chartOption.getChart().getScrollablePlotArea().setMinWidth(chartData.getXAxisCategories().size() * 50);
            chartOption.getChart().getScrollablePlotArea().setScrollPositionX(0);
            chartOption.getChart().getScrollablePlotArea().setOpacity(0.75f);
            configureTooltip(chartData, chartOption);
            // The three colors are used in series order: actual, expected, then anomaly markers.
            chartOption.setColors(g.c0.k.c(new String[]{"#437ec8", "#fdaf89", "#ff6666"}));
            chartOption.getPlotOptions().getSeries().setAnimation(new HIAnimationOptionsObject());
            chartOption.getPlotOptions().getSeries().getAnimation().setDuration(0);
            applyBaseStyle(context, chartOption);
            return new HIChartData(chartOption, chartData.getChartAxisType(), chartData.getLabelVsValueMap(), chartData.getApiNameToLabelMap(), chartData.getValueToLabelMap(), null, chartData.getXAxisVsGrpngType());
        }
    }
}
