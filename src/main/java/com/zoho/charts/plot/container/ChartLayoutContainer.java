/*
 * Arranges a plot chart, a legend list, a tooltip pane and an optional overview chart inside one
 * LinearLayout by weight, and keeps the legend in step with chart events. Every layout pass starts
 * in onLegendLayoutChange, which picks one of four layout methods from the device orientation and
 * the legend orientation. Each of those methods first detaches all four views, then rebuilds
 * nested rows and columns with fractional weights. The container is the chart's action listener
 * and the legend's listener, so chart additions, deletions and selections flow back into legend
 * highlights and the tooltip. initializeOverview and removeOverview add or drop the overview, swap
 * the chart's listener and rerun the layout.
 */
package com.zoho.charts.plot.container;

import chart.animation.EntryAnimator;

import chart.render.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.rangeslider.LegendView2;

import tooltip.TooltipView;

import chart.view.ChartView;

import chart.view.PlotChartView;

import com.zoho.charts.model.data.DataEntry2;

import com.zoho.charts.model.data.DataSet2;

import com.zoho.charts.model.data.Highlight;

import java.io.Serializable;
import java.util.List;

public abstract class ChartLayoutContainer extends LinearLayout implements LegendView2.LegendListener, ChartView.ChartActionListener, Serializable {
    /**
     * View ids given to the four child views in init and initializeOverview; the "ResourceType"
     * lint suppression there covers using these literal ints as ids.
     */
    public static final int CHART_ID = 1;
    public static final int LEGEND_ID = 2;
    public static final int TOOLTIP_ID = 3;
    public static final int OVERVIEW_ID = 4;
    /**
     * Created once in init and never replaced; every layout method places this same instance.
     */
    public PlotChartView chart;
    /**
     * Null until initializeOverview and again after removeOverview; each layout method and the
     * listener wrapper check it before use.
     */
    public ChartContainer2 overview;
    public LegendView2 legend;
    public TooltipView tooltipView;

    /**
     * Each constructor calls init, so the child views exist and a first layout pass has run before
     * the constructor returns.
     */
    public ChartLayoutContainer(Context context) {
        super(context);
        init();
    }

    public ChartLayoutContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChartLayoutContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Reruns the full detach-and-rebuild through updateContainerLayout and onLegendLayoutChange.
     */
    private void requestLayoutUpdate() {
        updateContainerLayout();
    }

    // Forwards chart events to the given listener and redraws the overview after entry changes.
    private ChartView.ChartActionListener wrapChartListener(ChartView.ChartActionListener listener) {
        // The wrapper passes every event to the delegate first, and only entry additions and
        // deletions then redraw the overview.
        return new ChartView.ChartActionListener() {
            ChartView.ChartActionListener delegate = listener;

            @Override
            public boolean checkEmptyData(PlotChartView plotChart) {
                return delegate.checkEmptyData(plotChart);
            }

            @Override
            public void onEntryAdded(PlotChartView plotChart, List<DataEntry2> entries, List<DataSet2> dataSets, boolean isDataSetUpdate) {
                delegate.onEntryAdded(plotChart, entries, dataSets, isDataSetUpdate);
                // overview is read when the event fires, not when the wrapper was made, so this
                // check still holds if the overview is dropped while the wrapper is installed.
                if (overview != null) {
                    // Replots the overview without animation, then invalidates both its chart and
                    // the container so both repaint.
                    overview.chart.updatePlot(false);
                    overview.chart.invalidate();
                    overview.invalidate();
                }
            }

            @Override
            public void onEntryDeleted(PlotChartView plotChart, List<DataEntry2> entries, List<DataSet2> dataSets, boolean isDataSetUpdate) {
                delegate.onEntryDeleted(plotChart, entries, dataSets, isDataSetUpdate);
                if (overview != null) {
                    overview.chart.updatePlot(false);
                    overview.chart.invalidate();
                    overview.invalidate();
                }
            }

            @Override
            public void onLegendDataChange(PlotChartView plotChart, List<Highlight> highlights) {
                delegate.onLegendDataChange(plotChart, highlights);
            }

            @Override
            public void onScrollEnd(PlotChartView plotChart) {
                delegate.onScrollEnd(plotChart);
            }

            @Override
            public void onValueSelected(PlotChartView plotChart, List<DataEntry2> dataEntries) {
                delegate.onValueSelected(plotChart, dataEntries);
            }
        };
    }

    /**
     * Landscape with a horizontal legend: a legend strip above or below a row that holds the
     * tooltip on the left and the chart, plus any overview, on the right.
     */
    private void layoutLandscapeHorizontal() {
        // Detaching comes first because an Android view can have only one parent, and adding one
        // that is still attached elsewhere throws IllegalStateException.
        removeAllComponentsFromParents();
        setOrientation(LinearLayout.VERTICAL);
        if (legend.isLegendEnabled()) {
            legend.setVerticalFadingEdgeEnabled(false);
            legend.setHorizontalFadingEdgeEnabled(true);
        }
        // A disabled legend gets weight 0 and height 0, so it stays in the hierarchy but takes no
        // space; enabled, it takes 0.1 and the chart row 0.9.
        float legendRatio = legend.isLegendEnabled() ? 0.1f : 0;
        float legendChartRatio = 1 - legendRatio;

        LinearLayout.LayoutParams legendLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, legendRatio);
        legend.setLayoutParams(legendLP);

        LinearLayout chartContainer = new LinearLayout(getContext());
        chartContainer.setOrientation(HORIZONTAL);
        // Nested containers set no weightSum, so their children's weights are relative; here the
        // root's weights add to 1, and each set of child weights below also adds to 1.
        LinearLayout.LayoutParams chartContainerLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, legendChartRatio);
        chartContainer.setLayoutParams(chartContainerLP);

        // Tooltip takes 0.3 of the row's width when enabled, leaving 0.7 for the chart side;
        // disabled, it is 0 and the chart side is 1.
        float tooltipRatio = tooltipView.isTooltipEnabled() ? 0.3f : 0;
        float chartTooltipRatio = 1 - tooltipRatio;
        LinearLayout.LayoutParams tooltipLP = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, tooltipRatio);
        tooltipView.setLayoutParams(tooltipLP);
        chartContainer.addView(tooltipView);
        // This is only the default; the overview branches below replace chartLP, and the final
        // value is applied after the branch.
        LinearLayout.LayoutParams chartLP = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, chartTooltipRatio);
        chart.setLayoutParams(chartLP);
        if (overview != null) {
            LinearLayout.LayoutParams overviewLP;
            // A vertical slider sits as a column left of the chart in the same row; with the
            // tooltip on, the weights are tooltip 0.3, overview 0.2, chart 0.5, and with it off 0,
            // 0.2, 0.8.
            if (overview.rangeSlider.getRangeSliderConfig().isVertical()) {
                overviewLP = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.2f);
                chartLP = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, chartTooltipRatio - 0.2f);
                chartContainer.addView(overview);
                chartContainer.addView(chart);
            } else {
                LinearLayout containerVerticalLayout = new LinearLayout(getContext());
                containerVerticalLayout.setOrientation(LinearLayout.VERTICAL);
                containerVerticalLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, chartTooltipRatio));
                overviewLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.2f);
                chartLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.8f);
                containerVerticalLayout.addView(chart);
                containerVerticalLayout.addView(overview);
                chartContainer.addView(containerVerticalLayout);
            }
            overview.setLayoutParams(overviewLP);
        } else {
            chartContainer.addView(chart);
        }
        // Applies whichever chartLP the branches chose, replacing the params set before the
        // overview branch.
        chart.setLayoutParams(chartLP);
        // LEFT is laid out as TOP and RIGHT as BOTTOM, the legend strip above or below the chart
        // row.
        if (legend.getPosition() == LegendView2.Position2.TOP || legend.getPosition() == LegendView2.Position2.LEFT) {
            addView(legend);
            addView(chartContainer);
        } else if (legend.getPosition() == LegendView2.Position2.BOTTOM || legend.getPosition() == LegendView2.Position2.RIGHT) {
            addView(chartContainer);
            addView(legend);
        }

        // updateLayout is only asked of an enabled legend.
        if (legend.isLegendEnabled()) {
            legend.updateLayout();
        }

    }

    /**
     * Portrait with a horizontal legend: a single column with the legend at one end, the tooltip
     * at the other and the chart group between, legend 0.1 and tooltip 0.2 of the height.
     */
    private void layoutPortraitHorizontal() {
        setOrientation(LinearLayout.VERTICAL);
        removeAllComponentsFromParents();
        if (legend.isLegendEnabled()) {
            legend.setVerticalFadingEdgeEnabled(false);
            legend.setHorizontalFadingEdgeEnabled(true);
        }

        float legendRatio = legend.isLegendEnabled() ? 0.1f : 0;
        float chartLegendRatio = 1 - legendRatio;
        float tooltipRatio = tooltipView.isTooltipEnabled() ? 0.2f : 0;
        // The chart's share is what remains after legend and tooltip; with both enabled it is 1 -
        // 0.1 - 0.2 = 0.7, and with both off it is 1.
        float chartTooltipRatio = chartLegendRatio - tooltipRatio;

        LinearLayout.LayoutParams chartLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, chartTooltipRatio);
        LinearLayout tableLayout = null;
        if (overview != null) {
            LinearLayout.LayoutParams overviewLP;
            // A vertical slider needs a horizontal row (tableLayout) that takes the chart's 0.7
            // share and splits it overview 0.2 to chart 0.8; tableLayout stays null otherwise and
            // is how the add order below picks its branch.
            if (overview.rangeSlider.getRangeSliderConfig().isVertical()) {
                tableLayout = new LinearLayout(getContext());
                tableLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, chartTooltipRatio));
                tableLayout.setOrientation(HORIZONTAL);
                chartLP = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.8f);
                overviewLP = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.2f);
                tableLayout.addView(overview);
                tableLayout.addView(chart);
            } else {
                // A horizontal slider is added straight into this column below the chart, taking
                // 0.1 from the chart's share; with both legend and tooltip on, chart 0.6 and
                // overview 0.1.
                overviewLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.1f);
                chartLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, chartTooltipRatio - 0.1f);
            }
            overview.setLayoutParams(overviewLP);
        }

        chart.setLayoutParams(chartLP);

        LinearLayout.LayoutParams legendLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, legendRatio);
        legend.setLayoutParams(legendLP);

        LinearLayout.LayoutParams tooltipLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, tooltipRatio);
        tooltipView.setLayoutParams(tooltipLP);

        // Explicit indices match the current child count, since the container was emptied above,
        // so views are appended in order. The legend opens the column for TOP or LEFT and the
        // tooltip closes it, and BOTTOM or RIGHT reverse the two ends.
        if (legend.getPosition() == LegendView2.Position2.TOP || legend.getPosition() == LegendView2.Position2.LEFT) {
            addView(legend, 0);
            if (tableLayout != null) {
                addView(tableLayout, 1);
                addView(tooltipView, 2);
            } else if (overview != null) {
                addView(chart, 1);
                addView(overview, 2);
                addView(tooltipView, 3);
            } else {
                addView(chart, 1);
                addView(tooltipView, 2);
            }
        } else if (legend.getPosition() == LegendView2.Position2.BOTTOM || legend.getPosition() == LegendView2.Position2.RIGHT) {
            addView(tooltipView, 0);
            if (tableLayout != null) {
                addView(tableLayout, 1);
                addView(legend, 2);
            } else if (overview != null) {
                addView(chart, 1);
                addView(overview, 2);
                addView(legend, 3);
            } else {
                addView(chart, 1);
                addView(legend, 2);
            }
        }

        if (legend.isLegendEnabled()) {
            legend.updateLayout();
        }

    }

    /**
     * Landscape with a VERTICAL or HORIZONTAL_ZIGZAG legend, the only orientations that lead here
     * from onLegendLayoutChange. Fading edges switch to vertical because the legend scrolls that
     * way in these layouts.
     */
    private void layoutLandscapeVertical() {
        removeAllComponentsFromParents();
        if (legend.isLegendEnabled()) {
            legend.setVerticalFadingEdgeEnabled(true);
            legend.setHorizontalFadingEdgeEnabled(false);
        }

        // Since this method only sees VERTICAL or HORIZONTAL_ZIGZAG, this branch takes a
        // HORIZONTAL_ZIGZAG legend at TOP or BOTTOM and stacks a 0.2 legend strip with a 0.8 chart
        // row.
        if ((legend.getPosition() == LegendView2.Position2.TOP || legend.getPosition() == LegendView2.Position2.BOTTOM) && (legend.getOrientation() != LegendView2.Orientation.VERTICAL)) {
            setOrientation(LinearLayout.VERTICAL);
            float legendRatio = legend.isLegendEnabled() ? 0.2f : 0;
            float legendChartRatio = 1 - legendRatio;

            LinearLayout.LayoutParams legendLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, legendRatio);
            legend.setLayoutParams(legendLP);

            LinearLayout chartContainer = new LinearLayout(getContext());
            chartContainer.setOrientation(HORIZONTAL);
            LinearLayout.LayoutParams chartContainerLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, legendChartRatio);
            chartContainer.setLayoutParams(chartContainerLP);

            // The row repeats the landscape-horizontal split: tooltip 0.3 of the width on the
            // left, chart side 0.7.
            float tooltipRatio = tooltipView.isTooltipEnabled() ? 0.3f : 0;
            float chartTooltipRatio = 1 - tooltipRatio;

            LinearLayout.LayoutParams tooltipLP = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, tooltipRatio);
            tooltipView.setLayoutParams(tooltipLP);
            chartContainer.addView(tooltipView);

            LinearLayout.LayoutParams chartLP = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, chartTooltipRatio);
            if (overview != null) {
                LinearLayout.LayoutParams overviewLP;
                if (overview.rangeSlider.getRangeSliderConfig().isVertical()) {
                    overviewLP = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.2f);
                    // With the tooltip on, the weights are tooltip 0.3, overview 0.2 and chart 0.5
                    // across the row.
                    chartLP = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, chartTooltipRatio - 0.2f);
                    chartContainer.addView(overview);
                    chartContainer.addView(chart);
                } else {
                    LinearLayout containerVerticalLayout = new LinearLayout(getContext());
                    containerVerticalLayout.setOrientation(LinearLayout.VERTICAL);
                    containerVerticalLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, chartTooltipRatio));
                    overviewLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.2f);
                    chartLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.8f);
                    containerVerticalLayout.addView(chart);
                    containerVerticalLayout.addView(overview);
                    chartContainer.addView(containerVerticalLayout);
                }
                overview.setLayoutParams(overviewLP);
            } else {
                chartContainer.addView(chart);
            }
            chart.setLayoutParams(chartLP);
            // Only TOP and BOTTOM can reach this branch, so no further case is needed.
            if (legend.getPosition() == LegendView2.Position2.TOP) {
                addView(legend);
                addView(chartContainer);
            } else if (legend.getPosition() == LegendView2.Position2.BOTTOM) {
                addView(chartContainer);
                addView(legend);
            }

        } else {
            // Legend as a side column: the root turns horizontal, the legend takes 0.3 of the
            // width and a vertical column takes 0.7 for the tooltip and chart.
            setOrientation(LinearLayout.HORIZONTAL);
            float legendRatio = legend.isLegendEnabled() ? 0.3f : 0;
            float legendChartRatio = 1 - legendRatio;

            LinearLayout.LayoutParams legendLP = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, legendRatio);
            legend.setLayoutParams(legendLP);

            LinearLayout chartContainer = new LinearLayout(getContext());
            chartContainer.setOrientation(VERTICAL);
            LinearLayout.LayoutParams chartContainerLP = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, legendChartRatio);
            chartContainer.setLayoutParams(chartContainerLP);

            // In this column the tooltip sits on top with 0.2 of the height when enabled, leaving
            // 0.8 for the chart group.
            float tooltipRatio = tooltipView.isTooltipEnabled() ? 0.2f : 0;
            float chartTooltipRatio = 1 - tooltipRatio;
            LinearLayout.LayoutParams tooltipLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, tooltipRatio);
            tooltipView.setLayoutParams(tooltipLP);
            chartContainer.addView(tooltipView);

            LinearLayout.LayoutParams chartLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, chartTooltipRatio);
            if (overview != null) {
                LinearLayout.LayoutParams overviewLP;
                // A vertical slider needs a horizontal row taking the chart's height share, split
                // overview 0.2 on the left and chart 0.8.
                if (overview.rangeSlider.getRangeSliderConfig().isVertical()) {
                    LinearLayout containerHorizontalLayout = new LinearLayout(getContext());
                    containerHorizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
                    containerHorizontalLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, chartTooltipRatio));
                    overviewLP = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.2f);
                    chartLP = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.8f);
                    containerHorizontalLayout.addView(overview);
                    containerHorizontalLayout.addView(chart);
                    chartContainer.addView(containerHorizontalLayout);
                } else {
                    // A horizontal slider stacks below the chart in the same column; with the
                    // tooltip on, tooltip 0.2, chart 0.6, overview 0.2.
                    overviewLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.2f);
                    chartLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, chartTooltipRatio - 0.2f);
                    chartContainer.addView(chart);
                    chartContainer.addView(overview);
                }
                overview.setLayoutParams(overviewLP);
            } else {
                chartContainer.addView(chart);
            }
            chart.setLayoutParams(chartLP);
            // LEFT and TOP put the legend before the chart column and RIGHT and BOTTOM put it
            // after. TOP and BOTTOM reach this branch only with a VERTICAL legend.
            if (legend.getPosition() == LegendView2.Position2.LEFT || legend.getPosition() == LegendView2.Position2.TOP) {
                addView(legend);
                addView(chartContainer);
            } else if (legend.getPosition() == LegendView2.Position2.RIGHT || legend.getPosition() == LegendView2.Position2.BOTTOM) {
                addView(chartContainer);
                addView(legend);
            }
        }
        if (legend.isLegendEnabled()) {
            legend.updateLayout();
        }
    }

    /**
     * Portrait with a VERTICAL or HORIZONTAL_ZIGZAG legend: the same single column and add order
     * as the portrait-horizontal layout, but the legend gets 0.2 of the height and fades
     * vertically. With both legend and tooltip on, the chart gets 1 - 0.2 - 0.2 = 0.6.
     */
    private void layoutPortraitVertical() {
        setOrientation(LinearLayout.VERTICAL);
        removeAllComponentsFromParents();
        if (legend.isLegendEnabled()) {
            legend.setVerticalFadingEdgeEnabled(true);
            legend.setHorizontalFadingEdgeEnabled(false);
        }

        float legendRatio = legend.isLegendEnabled() ? 0.2f : 0;
        float chartLegendRatio = 1 - legendRatio;
        float tooltipRatio = tooltipView.isTooltipEnabled() ? 0.2f : 0;
        float chartTooltipRatio = chartLegendRatio - tooltipRatio;

        LinearLayout.LayoutParams chartLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, chartTooltipRatio);
        LinearLayout tableLayout = null;
        if (overview != null) {
            LinearLayout.LayoutParams overviewLP;
            if (overview.rangeSlider.getRangeSliderConfig().isVertical()) {
                tableLayout = new LinearLayout(getContext());
                tableLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, chartTooltipRatio));
                tableLayout.setOrientation(HORIZONTAL);
                chartLP = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.8f);
                overviewLP = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.2f);
                tableLayout.addView(overview);
                tableLayout.addView(chart);
            } else {
                // A horizontal slider takes 0.1 from the chart, so with both legend and tooltip on
                // the chart gets 0.5 and the overview 0.1.
                overviewLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.1f);
                chartLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, chartTooltipRatio - 0.1f);
            }
            overview.setLayoutParams(overviewLP);
        }

        chart.setLayoutParams(chartLP);

        LinearLayout.LayoutParams legendLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, legendRatio);
        LinearLayout.LayoutParams tooltipLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, tooltipRatio);
        legend.setLayoutParams(legendLP);
        tooltipView.setLayoutParams(tooltipLP);

        // Same order rule as the portrait-horizontal layout: the legend and the tooltip sit at
        // opposite ends of the column, chosen by the legend position.
        if (legend.getPosition() == LegendView2.Position2.TOP || legend.getPosition() == LegendView2.Position2.LEFT) {
            addView(legend, 0);
            if (tableLayout != null) {
                addView(tableLayout, 1);
                addView(tooltipView, 2);
            } else if (overview != null) {
                addView(chart, 1);
                addView(overview, 2);
                addView(tooltipView, 3);
            } else {
                addView(chart, 1);
                addView(tooltipView, 2);
            }
        } else if (legend.getPosition() == LegendView2.Position2.BOTTOM || legend.getPosition() == LegendView2.Position2.RIGHT) {
            addView(tooltipView, 0);
            if (tableLayout != null) {
                addView(tableLayout, 1);
                addView(legend, 2);
            } else if (overview != null) {
                addView(chart, 1);
                addView(overview, 2);
                addView(legend, 3);
            } else {
                addView(chart, 1);
                addView(legend, 2);
            }
        }

        if (legend.isLegendEnabled()) {
            legend.updateLayout();
        }

    }

    @Override
    public boolean checkEmptyData(PlotChartView plotChart) {
        return false;
    }

    public PlotChartView getChart() {
        return chart;
    }

    public LegendView2 getLegend() {
        return legend;
    }

    @SuppressLint("ResourceType")
    public void init() {
        setOrientation(LinearLayout.VERTICAL);
        // weightSum 1 on the root makes each child weight a fraction of the root's length, and
        // each layout method gives the root weights that add to 1.
        setWeightSum(1);
        // An anonymous PlotChartView subclass, so that each replot can realign the overview with
        // the chart's plot area.
        chart = new PlotChartView(getContext()) {

            @Override
            public void updatePlot(boolean animate) {
                super.updatePlot(animate);
                // Align the overview with the chart's plot area unless it has its own padding.
                if (overview != null && overview.padding == null) {
                    // When the chart reports isRotated, the overview takes the chart's top and
                    // bottom padding; otherwise it takes the left and right padding. The float
                    // paddings are cut to int.
                    if (isRotated()) {
                        overview.setPadding(0, (int) chartPadding.getTop(), 0, (int) chartPadding.getBottom());
                    } else {
                        overview.setPadding((int) chartPadding.getLeft(), 0, (int) chartPadding.getRight(), 0);
                    }
                }
            }
        };
        chart.setId(CHART_ID);
        // Until an overview is added, the chart reports straight to this container.
        chart.setChartActionListener(this);
        legend = new LegendView2(getContext());
        legend.setId(LEGEND_ID);
        // The legend is a RecyclerView (it takes a layout manager and an adapter), laid out as one
        // horizontal list.
        legend.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        legend.setLegendActionListener(this);
        legend.setOverScrollMode(OVER_SCROLL_NEVER);
        tooltipView = new TooltipView(getContext());
        tooltipView.setId(TOOLTIP_ID);
        tooltipView.setOverScrollMode(OVER_SCROLL_NEVER);
        requestLayoutUpdate();
    }

    @SuppressLint("ResourceType")
    public void initializeOverview() {
        chart.setChartActionListener(wrapChartListener(this));
        overview = new ChartContainer2(getContext());
        overview.setId(OVERVIEW_ID);
        // Slider orientation must be set before the layout pass, since every layout method
        // branches on isVertical.
        overview.rangeSlider.getRangeSliderConfig().setVertical(Utils.isVerticalOverview(chart));
        // Link from chart to overview; removeOverview clears it.
        chart.overviewAdjuster = Utils.createOverviewAdjuster(chart, overview);
        requestLayoutUpdate();
    }

    @Override
    public void onEntryAdded(PlotChartView plotChart, List<DataEntry2> entries, List<DataSet2> dataSets, boolean isDataSetUpdate) {
        if (isDataSetUpdate) {
            for (DataSet2 dataSet : dataSets) {
                Highlight highlight = legend.findEntry(dataSet.getLabel());
                if (highlight != null) {
                    highlight.selected = true;
                }
            }

            RecyclerView.Adapter adapter = legend.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            // The early return guards entries.get(0) below.
            if (entries.isEmpty()) {
                return;
            }

            // Only the first entry decides the set and the label, so one call refreshes at most
            // one legend cell.
            DataSet2 dataSet = plotChart.getData().getDataSetForEntry(entries.get(0));
            if (dataSet != null && (dataSet.renderer == PlotChartView.PlotType.PIE || dataSet.renderer == PlotChartView.PlotType.FUNNEL)) {
                String label = entries.get(0).getLabel();
                // Without a label there is no legend cell to find, so nothing changes.
                if (label == null) {
                    return;
                }
                Highlight highlight = legend.findEntry(label);
                if (highlight != null) {
                    highlight.selected = true;
                    RecyclerView.Adapter adapter = legend.getAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public void onEntryDeleted(PlotChartView plotChart, List<DataEntry2> entries, List<DataSet2> dataSets, boolean isDataSetUpdate) {
        if (isDataSetUpdate) {
            for (DataSet2 dataSet : dataSets) {
                Highlight highlight = legend.findEntry(dataSet.getLabel());
                if (highlight != null) {
                    highlight.selected = false;
                }
            }

            // The adapter is refreshed once after the loop, even when no label matched.
            RecyclerView.Adapter adapter = legend.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            if (entries.isEmpty()) {
                return;
            }

            DataSet2 dataSet = plotChart.getData().getDataSetForEntry(entries.get(0));
            if (dataSet != null && (dataSet.renderer == PlotChartView.PlotType.PIE || dataSet.renderer == PlotChartView.PlotType.FUNNEL)) {
                String label = entries.get(0).getLabel();
                if (label == null) {
                    return;
                }
                Highlight highlight = legend.findEntry(label);
                if (highlight != null) {
                    highlight.selected = false;
                    RecyclerView.Adapter adapter = legend.getAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public void onLegendCellDisable(Highlight highlight) {
        // the tapped cell greys out and its series or slice is hidden
        highlight.enabled = false;
        // The adapter refresh follows the animation call so the cell redraws with its new enabled
        // state.
        EntryAnimator.animateToEntry(chart, highlight);
        if (legend.getAdapter() != null) legend.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onLegendCellEnable(Highlight highlight) {
        highlight.enabled = true;
        // Reverse of onLegendCellDisable: sets the flag back and resets the entry animation.
        EntryAnimator.resetEntryAnimation(chart, highlight);
        if (legend.getAdapter() != null) legend.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onLegendDataChange(PlotChartView plotChart, List<Highlight> highlights) {
        // A disabled legend keeps its old entries.
        if (legend.isLegendEnabled()) {
            legend.setEntries(highlights);
        }
    }

    @Override
    public void onLegendLayoutChange() {
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if ((legend.getOrientation() == LegendView2.Orientation.VERTICAL) || (legend.getOrientation() == LegendView2.Orientation.HORIZONTAL_ZIGZAG)) {
                layoutPortraitVertical();
            } else {
                layoutPortraitHorizontal();
            }
        } else {
            if ((legend.getOrientation() == LegendView2.Orientation.VERTICAL) || (legend.getOrientation() == LegendView2.Orientation.HORIZONTAL_ZIGZAG)) {
                layoutLandscapeVertical();
            } else {
                layoutLandscapeHorizontal();
            }
        }
    }

    @Override
    public void onScrollEnd(PlotChartView plotChart) {

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void onValueSelected(PlotChartView plotChart, List<DataEntry2> dataEntries) {
        tooltipView.showEntries(dataEntries);
    }

    /**
     * Detaches chart, legend, tooltip and any overview from whichever parent holds them, which may be a nested
     * row or column from an earlier layout, then clears this container. The nested containers are
     * dropped by removeAllViews and rebuilt by the next layout pass.
     */
    public void removeAllComponentsFromParents() {
        // getParent returns a ViewParent, so it is cast to ViewGroup to call removeView.
        ViewGroup chartParent = (ViewGroup) chart.getParent();
        if (chartParent != null) {
            chartParent.removeView(chart);
        }
        ViewGroup chartLegend = (ViewGroup) legend.getParent();
        if (chartLegend != null) {
            chartLegend.removeView(legend);
        }

        ViewGroup tooltipParent = (ViewGroup) tooltipView.getParent();
        if (tooltipParent != null) {
            tooltipParent.removeView(tooltipView);
        }

        // Before initializeOverview the overview is null, so this step is skipped.
        if (overview != null) {
            ViewGroup overviewParent = (ViewGroup) overview.getParent();
            if (overviewParent != null) {
                overviewParent.removeView(overview);
            }
        }

        // Clears whatever remains, such as nested rows and columns from the last layout, which are
        // dropped and rebuilt on the next pass.
        removeAllViews();
    }

    public void removeOverview() {
        // Does nothing when no overview exists. Otherwise it restores the direct listener, so
        // entry changes stop replotting the overview, and clears the adjuster before the reference
        // is dropped.
        if (overview != null) {
            chart.setChartActionListener(this);
            chart.overviewAdjuster = null;
            // The overview may sit in a nested container instead of the root, but the layout rerun
            // below empties the root and rebuilds without it.
            removeView(overview);
            overview = null;
            requestLayoutUpdate();
        }
    }

    /**
     * Public entry point that reruns the full detach-and-rebuild from the current legend, tooltip
     * and overview settings.
     */
    public void updateContainerLayout() {
        onLegendLayoutChange();
    }

}
