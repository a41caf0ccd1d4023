/*
 * Places a chart, a legend list, a tooltip panel and an optional overview container inside one
 * RelativeLayout, sizing each as a fraction of the container's measured width and height. The
 * constructors build the chart, legend and tooltip but do not add them. A pre-draw listener waits
 * until the container has a nonzero measured size, then removes all children, computes their
 * layout params through onLegendLayoutChange, and adds them back. The container listens to both
 * the chart and the legend, so data changes toggle legend cell visibility, legend taps enable or
 * disable entries with animation, and selections feed the tooltip. initializeOverview swaps in a
 * wrapping listener that also redraws the overview after data changes, and removeOverview restores
 * the direct one.
 */
package com.zoho.charts.plot.container;

import com.zoho.charts.model.data.DataEntry2;
import com.zoho.charts.model.data.DataSet2;
import tooltip.TooltipView;

import app.rangeslider.LegendView2;

import chart.animation.EntryAnimator;

import chart.render.Utils;

import chart.view.ChartView.ChartActionListener;

import chart.view.PlotChartView;
import chart.view.PlotChartView.PlotType;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.charts.model.data.Highlight;

import java.io.Serializable;
import java.util.List;

/**
 * Acts as both the chart's action listener and the legend's listener. The public view fields are
 * filled by init, and overview stays null until initializeOverview runs.
 */
public class ChartContainer extends RelativeLayout implements LegendView2.LegendListener, ChartActionListener, Serializable {

    /**
     * Fixed view ids assigned in init and initializeOverview; the tooltip rules below anchor to
     * LEGEND_ID through RIGHT_OF, LEFT_OF, BELOW and ABOVE, so the legend must keep this id.
     */
    public static final int CHART_ID = 1;
    public static final int LEGEND_ID = 2;
    public static final int TOOLTIP_ID = 3;
    public static final int OVERVIEW_ID = 4;

    public PlotChartView chart;
    public LegendView2 legend;
    /**
     * Null unless initializeOverview has run; every layout method and the wrapping listener check
     * it before use.
     */
    public ChartContainer2 overview;
    public TooltipView tooltipView;

    /**
     * One listener instance is kept so refreshPreDrawListener can remove and re-add the same
     * object, leaving at most one registration on the view tree observer.
     */
    private PreDrawLayoutListener viewTreeObserver = new PreDrawLayoutListener(this);

    /**
     * Each constructor ends in init, so the child views exist before any caller can reach chart or
     * legend.
     */
    public ChartContainer(Context context) {
        super(context);
        init();
    }

    public ChartContainer(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public ChartContainer(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init();
    }

    public PlotChartView getChart() {
        return chart;
    }

    public LegendView2 getLegend() {
        return legend;
    }

    @SuppressLint("ResourceType")
    public void init() {
        chart = new PlotChartView(getContext()) {
            @Override
            public void updatePlot(boolean updateAxis) {
                super.updatePlot(updateAxis);
                // Padding is copied only when the overview has no padding of its own. For a
                // horizontal chart only the top and bottom are copied, otherwise only the left and
                // right, so the overview lines up with the chart's plot area on that axis.
                if(overview != null && overview.padding == null) {
                    if(isHorizontal()) {
                        overview.setPadding(0, (int) chartPadding.getTop(), 0, (int) chartPadding.getBottom());
                    } else {
                        overview.setPadding((int) chartPadding.getLeft(), 0, (int) chartPadding.getRight(), 0);
                    }
                }
            }
        };
        chart.setId(CHART_ID);
        chart.setChartActionListener(this);

        legend = new LegendView2(getContext());
        legend.setId(LEGEND_ID);
        // The legend scrolls sideways by default; the layout methods choose which fading edge to
        // show depending on where the legend is placed.
        legend.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        legend.setLegendActionListener(this);
        legend.setOverScrollMode(OVER_SCROLL_NEVER);

        tooltipView = new TooltipView(getContext());
        tooltipView.setId(TOOLTIP_ID);
        tooltipView.setOverScrollMode(OVER_SCROLL_NEVER);

        // Arms the first layout pass; nothing is shown until the pre-draw listener finds a
        // measured size.
        refreshPreDrawListener();
    }

    @Override
    public boolean checkEmptyData(PlotChartView chart) {
        return false;
    }

    @SuppressLint("ResourceType")
    public void initializeOverview() {
        chart.setChartActionListener(wrapChartListener(this));

        overview = new ChartContainer2(getContext());
        overview.setId(OVERVIEW_ID);
        double[] range = Utils.getRangeValues(chart);
        overview.rangeSlider.setMinValue(range[0]);
        overview.rangeSlider.setMaxValue(range[1]);

        chart.overviewAdjuster = Utils.createViewportAdjuster(chart, overview);

        refreshPreDrawListener();
    }

    /**
     * Does nothing when there is no overview. Otherwise it restores the direct listener, clears
     * the adjuster, detaches and forgets the view, then re-arms the layout pass so the other
     * children are resized without it.
     */
    public void removeOverview() {
        if(overview != null) {
            chart.setChartActionListener(this);
            chart.overviewAdjuster = null;

            this.removeView(overview);
            overview = null;

            refreshPreDrawListener();
        }
    }

    /**
     * Removing before adding keeps the same listener from being registered twice. Re-adding is
     * needed because onPreDraw unregisters itself after a successful layout, so any structural
     * change has to arm it again.
     */
    private void refreshPreDrawListener() {
        getViewTreeObserver().removeOnPreDrawListener(viewTreeObserver);
        getViewTreeObserver().addOnPreDrawListener(viewTreeObserver);
    }

    /**
     * Every child is removed first so a repeat rebuild never adds a view that already has a
     * parent, which Android rejects. Layout params are computed before the views are added back.
     * The chart is added last, so it is drawn above any sibling it overlaps.
     */
    private void layoutChildren() {
        removeAllViews();

        onLegendLayoutChange();

        addView(legend);
        addView(tooltipView);
        if(overview != null) {
            addView(overview);
        }

        addView(chart);
    }

    /**
     * Recomputes and reassigns layout params for the children already attached, without removing
     * or re-adding them.
     */
    public void updateContainerLayout() {
        onLegendLayoutChange();
    }

    @Override
    public void onLegendLayoutChange() {
        if(getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (legend.getOrientation() == LegendView2.Orientation.VERTICAL || legend.getOrientation() == LegendView2.Orientation.HORIZONTAL_ZIGZAG) {
                layoutPortraitOverlay();
            } else {
                layoutPortraitStacked();
            }
        } else {
            if (legend.getOrientation() == LegendView2.Orientation.VERTICAL || legend.getOrientation() == LegendView2.Orientation.HORIZONTAL_ZIGZAG) {
                layoutVerticalLegend();
            } else {
                layoutHorizontalLandscape();
            }
        }


    }

    /**
     * Here the first multiplier scales width and the second scales height. Example in the side
     * branch with legend and tooltip enabled, an overview whose slider is not vertical, and a 1000
     * by 600 container: the chart is 0.7 by 0.6, or 700 by 360; the legend is 300 by 600; the
     * tooltip is 700 by 120; the overview is 1000 by 120.
     */
    private void layoutVerticalLegend() {
        float chartMultiplier = 1, overviewMultiplier = 0;
        float chartMultiplier2 = 1, overviewMultiplier2 = 0;
        boolean isHorizontalOverview = false;

        if (legend.isLegendEnabled()) {
            legend.setVerticalFadingEdgeEnabled(true);
            legend.setHorizontalFadingEdgeEnabled(false);
        }

        // The side branch is used when the legend is on the left or right, or when it is
        // vertically oriented even at the top or bottom. Only a zigzag legend at the top or bottom
        // falls through to the band layout below.
        if ((legend.getPosition() != LegendView2.Position2.TOP && legend.getPosition() != LegendView2.Position2.BOTTOM)
                || legend.getOrientation() == LegendView2.Orientation.VERTICAL) {
            float legendMultiplier = legend.isLegendEnabled()? 0.3f : 0f;
            chartMultiplier -= legendMultiplier;

            float tooltipMultiplier = tooltipView.isTooltipEnabled() ? 0.2f : 0f;
            chartMultiplier2 -= tooltipMultiplier;

            if(overview != null) {
                // When the slider config reports vertical, the overview takes 0.2 of the width
                // beside the chart at the chart's reduced height. Otherwise it spans the full
                // width in a 0.2 height band and the chart loses that height.
                isHorizontalOverview = overview.rangeSlider.getRangeSliderConfig().isVertical();
                if(isHorizontalOverview) {
                    chartMultiplier -= 0.2f;
                    overviewMultiplier = 0.2f;
                    overviewMultiplier2 = chartMultiplier2;
                } else {
                    chartMultiplier2 -= 0.2f;
                    overviewMultiplier = 1;
                    overviewMultiplier2 = 0.2f;
                }
            }

            // A disabled legend gets a multiplier of 0, so its params have zero width and the
            // chart keeps the full width.
            RelativeLayout.LayoutParams legendParams = new RelativeLayout.LayoutParams((int) (getWidth() * legendMultiplier), getHeight());
            RelativeLayout.LayoutParams tooltipViewParams = new RelativeLayout.LayoutParams((int) (getWidth() * chartMultiplier), (int) (getHeight() * tooltipMultiplier));
            RelativeLayout.LayoutParams chartParams = new RelativeLayout.LayoutParams((int) (getWidth() * chartMultiplier), (int) (getHeight() * chartMultiplier2));
            RelativeLayout.LayoutParams overviewParams = new RelativeLayout.LayoutParams((int) (getWidth() * overviewMultiplier), (int) (getHeight() * overviewMultiplier2));

            // TOP reaches this branch only with a vertical legend, and it is laid out exactly like
            // LEFT, including the LEFT value passed to placeChartAbove. Positions outside these
            // four assign no params in this pass.
            if (legend.getPosition() == LegendView2.Position2.LEFT || legend.getPosition() == LegendView2.Position2.TOP) {
                legendParams.addRule(ALIGN_PARENT_LEFT);
                tooltipViewParams.addRule(ALIGN_PARENT_TOP);
                tooltipViewParams.addRule(RIGHT_OF, LEGEND_ID);
                placeChartAbove(chartParams, overview != null? overviewParams : null, LegendView2.Position2.LEFT, isHorizontalOverview);
                chart.setLayoutParams(chartParams);

                legend.setLayoutParams(legendParams);
                tooltipView.setLayoutParams(tooltipViewParams);
                if (overview != null) {
                    overview.setLayoutParams(overviewParams);
                }
            } else if (legend.getPosition() == LegendView2.Position2.RIGHT || legend.getPosition() == LegendView2.Position2.BOTTOM) {
                legendParams.addRule(ALIGN_PARENT_RIGHT);
                tooltipViewParams.addRule(ALIGN_PARENT_TOP);
                tooltipViewParams.addRule(LEFT_OF, LEGEND_ID);
                placeChartAbove(chartParams, overview != null? overviewParams : null, LegendView2.Position2.RIGHT, isHorizontalOverview);
                chart.setLayoutParams(chartParams);

                legend.setLayoutParams(legendParams);
                tooltipView.setLayoutParams(tooltipViewParams);
                if (overview != null) {
                    overview.setLayoutParams(overviewParams);
                }
            }
        } else {
            // Zigzag legend placed above or below the chart, tooltip on the left
            float legendMultiplier = legend.isLegendEnabled()? 0.2f : 0f;
            chartMultiplier2 -= legendMultiplier;

            if(overview != null) {
                isHorizontalOverview = overview.rangeSlider.getRangeSliderConfig().isVertical();
                if(isHorizontalOverview) {
                    // The width is set to 0.8 outright rather than reduced, and the tooltip share
                    // is subtracted afterward. With legend and tooltip enabled and a vertical
                    // slider, the chart ends up 0.5 wide and 0.8 high, the tooltip 0.3 wide, and
                    // the overview 0.2 wide at the chart's height.
                    chartMultiplier = 0.8f;
                    overviewMultiplier = 0.2f;
                    overviewMultiplier2 = chartMultiplier2;
                } else {
                    chartMultiplier2 -= 0.2f;
                    overviewMultiplier = 1;
                    overviewMultiplier2 = 0.2f;
                }
            }

            // The tooltip is subtracted after the overview step, so the absolute 0.8 assigned
            // above does not erase it.
            float tooltipMultiplier = tooltipView.isTooltipEnabled() ? 0.3f : 0f;
            chartMultiplier -= tooltipMultiplier;

            // The zigzag legend spans the full width; the tooltip sits at the left at the chart's
            // height.
            RelativeLayout.LayoutParams legendParams = new RelativeLayout.LayoutParams(getWidth(), (int) (getHeight() * legendMultiplier));
            RelativeLayout.LayoutParams tooltipViewParams = new RelativeLayout.LayoutParams((int) (getWidth() * tooltipMultiplier), (int) (getHeight() * chartMultiplier2));
            RelativeLayout.LayoutParams chartParams = new RelativeLayout.LayoutParams((int) (getWidth() * chartMultiplier), (int) (getHeight() * chartMultiplier2));
            RelativeLayout.LayoutParams overviewParams = new RelativeLayout.LayoutParams((int) (getWidth() * overviewMultiplier), (int) (getHeight() * overviewMultiplier2));

            if (legend.getPosition() == LegendView2.Position2.TOP) {
                legendParams.addRule(ALIGN_PARENT_TOP);
                tooltipViewParams.addRule(ALIGN_PARENT_LEFT);
                tooltipViewParams.addRule(BELOW, LEGEND_ID);
                placeChartAbove(chartParams, overview != null? overviewParams : null, LegendView2.Position2.TOP, isHorizontalOverview);
                chart.setLayoutParams(chartParams);

                legend.setLayoutParams(legendParams);
                tooltipView.setLayoutParams(tooltipViewParams);
                if (overview != null) {
                    overview.setLayoutParams(overviewParams);
                }
            } else if (legend.getPosition() == LegendView2.Position2.BOTTOM) {
                legendParams.addRule(ALIGN_PARENT_BOTTOM);
                tooltipViewParams.addRule(ALIGN_PARENT_LEFT);
                tooltipViewParams.addRule(ABOVE, LEGEND_ID);
                placeChartAbove(chartParams, overview != null? overviewParams : null, LegendView2.Position2.BOTTOM, isHorizontalOverview);
                chart.setLayoutParams(chartParams);

                legend.setLayoutParams(legendParams);
                tooltipView.setLayoutParams(tooltipViewParams);
                if (overview != null) {
                    overview.setLayoutParams(overviewParams);
                }
            }
        }

        // updateLayout runs only after every child has new params, and only for an enabled legend.
        if (legend.isLegendEnabled()) {
            legend.updateLayout();
        }
    }

    /**
     * Unlike the other layouts, here the first multiplier scales height and the second scales
     * width. The legend takes a 0.07 height band and the tooltip a 0.3 width column. Example with
     * both enabled, no overview and a 2000 by 1000 container: the legend is 2000 by 70, the
     * tooltip 600 by 930, and the chart 1400 by 930.
     */
    private void layoutHorizontalLandscape() {
        float chartMultiplier = 1, overviewMultiplier = 0;
        float chartMultiplier2 = 1, overviewMultiplier2 = 0;
        boolean isHorizontalOverview = false;

        if (legend.isLegendEnabled()) {
            legend.setVerticalFadingEdgeEnabled(false);
            legend.setHorizontalFadingEdgeEnabled(true);
        }

        float legendMultiplier = legend.isLegendEnabled()? 0.07f : 0f;
        chartMultiplier -= legendMultiplier;

        float tooltipMultiplier = tooltipView.isTooltipEnabled() ? 0.3f : 0f;
        chartMultiplier2 -= tooltipMultiplier;

        if(overview != null) {
            isHorizontalOverview = overview.rangeSlider.getRangeSliderConfig().isVertical();
            // A vertical slider puts the overview beside the chart, 0.2 of the width at the
            // chart's height, and narrows the chart. Otherwise the overview spans the full width
            // in a 0.2 height band and the chart loses that height.
            if(isHorizontalOverview) {
                chartMultiplier2 -= 0.2f;
                overviewMultiplier2 = 0.2f;
                overviewMultiplier = chartMultiplier;
            } else {
                chartMultiplier -= 0.2f;
                overviewMultiplier2 = 1;
                overviewMultiplier = 0.2f;
            }
        }

        RelativeLayout.LayoutParams legendParams = new RelativeLayout.LayoutParams(getWidth(), (int) (getHeight() * legendMultiplier));
        // The tooltip column takes the chart's height, so it ends where the legend band begins.
        RelativeLayout.LayoutParams tooltipViewParams = new RelativeLayout.LayoutParams((int) (getWidth() * tooltipMultiplier), (int) (getHeight() * chartMultiplier));
        RelativeLayout.LayoutParams chartParams = new RelativeLayout.LayoutParams((int) (getWidth() * chartMultiplier2), (int) (getHeight() * chartMultiplier));
        RelativeLayout.LayoutParams overviewParams = new RelativeLayout.LayoutParams((int) (getWidth() * overviewMultiplier2), (int) (getHeight() * overviewMultiplier));

        if (legend.getPosition() == LegendView2.Position2.TOP) {
            legendParams.addRule(ALIGN_PARENT_TOP);
            tooltipViewParams.addRule(ALIGN_PARENT_LEFT);
            tooltipViewParams.addRule(BELOW, LEGEND_ID);
            placeChartAbove(chartParams, overview != null? overviewParams : null, LegendView2.Position2.TOP, isHorizontalOverview);
            chart.setLayoutParams(chartParams);

            legend.setLayoutParams(legendParams);
            tooltipView.setLayoutParams(tooltipViewParams);
            if (overview != null) {
                overview.setLayoutParams(overviewParams);
            }
        } else if (legend.getPosition() == LegendView2.Position2.BOTTOM) {
            legendParams.addRule(ALIGN_PARENT_BOTTOM);
            tooltipViewParams.addRule(ALIGN_PARENT_LEFT);
            tooltipViewParams.addRule(ABOVE, LEGEND_ID);
            placeChartAbove(chartParams, overview != null? overviewParams : null, LegendView2.Position2.BOTTOM, isHorizontalOverview);
            chart.setLayoutParams(chartParams);

            legend.setLayoutParams(legendParams);
            tooltipView.setLayoutParams(tooltipViewParams);
            if (overview != null) {
                overview.setLayoutParams(overviewParams);
            }
        }

        if (legend.isLegendEnabled()) {
            legend.updateLayout();
        }
    }

    /**
     * Both multipliers follow width and height order. The legend takes a 0.1 height band and the
     * tooltip a 0.2 band, both full width. Example with both enabled on a 1080 by 1920 container:
     * the chart is 1080 by 1344. A non-vertical overview takes another 0.1, about 192, leaving the
     * chart about 1152 high.
     */
    private void layoutPortraitStacked() {
        float chartMultiplier = 1, overviewMultiplier = 0;
        float chartMultiplier2 = 1, overviewMultiplier2 = 0;
        boolean isHorizontalOverview = false;

        if (legend.isLegendEnabled()) {
            legend.setVerticalFadingEdgeEnabled(false);
            legend.setHorizontalFadingEdgeEnabled(true);
        }

        float legendMultiplier = legend.isLegendEnabled()? 0.1f : 0f;
        chartMultiplier2 -= legendMultiplier;

        float tooltipMultiplier = tooltipView.isTooltipEnabled() ? 0.2f : 0f;
        chartMultiplier2 -= tooltipMultiplier;

        if(overview != null) {
            isHorizontalOverview = overview.rangeSlider.getRangeSliderConfig().isVertical();
            // A vertical slider keeps the chart's height but gives 0.2 of the width to the
            // overview beside it.
            if(isHorizontalOverview) {
                overviewMultiplier2 = chartMultiplier2;
                chartMultiplier = 0.8f;
                overviewMultiplier = 0.2f;
            } else {
                chartMultiplier2 -= 0.1f;
                overviewMultiplier2 = 0.1f;
                overviewMultiplier = 1;
            }
        }

        RelativeLayout.LayoutParams legendParams = new RelativeLayout.LayoutParams(getWidth(), (int) (getHeight() * legendMultiplier));
        RelativeLayout.LayoutParams tooltipViewParams = new RelativeLayout.LayoutParams(getWidth(), (int) (getHeight() * tooltipMultiplier));
        RelativeLayout.LayoutParams chartParams = new RelativeLayout.LayoutParams((int) (getWidth() * chartMultiplier), (int) (getHeight() * chartMultiplier2));
        RelativeLayout.LayoutParams overviewParams = new RelativeLayout.LayoutParams((int) (getWidth() * overviewMultiplier), (int) (getHeight() * overviewMultiplier2));

        // The tooltip always takes the edge opposite the legend: a legend at the top puts the
        // tooltip at the bottom, and the reverse.
        if (legend.getPosition() == LegendView2.Position2.TOP) {
            legendParams.addRule(ALIGN_PARENT_TOP);
            tooltipViewParams.addRule(ALIGN_PARENT_BOTTOM);
            placeChartBelow(chartParams, overview != null? overviewParams : null, LegendView2.Position2.TOP, isHorizontalOverview);
            chart.setLayoutParams(chartParams);

            legend.setLayoutParams(legendParams);
            tooltipView.setLayoutParams(tooltipViewParams);
            if (overview != null) {
                overview.setLayoutParams(overviewParams);
            }
        } else if (legend.getPosition() == LegendView2.Position2.BOTTOM) {
            legendParams.addRule(ALIGN_PARENT_BOTTOM);
            tooltipViewParams.addRule(ALIGN_PARENT_TOP);
            placeChartBelow(chartParams, overview != null? overviewParams : null, LegendView2.Position2.BOTTOM, isHorizontalOverview);
            chart.setLayoutParams(chartParams);

            legend.setLayoutParams(legendParams);
            tooltipView.setLayoutParams(tooltipViewParams);
            if (overview != null) {
                overview.setLayoutParams(overviewParams);
            }
        }

        if (legend.isLegendEnabled()) {
            legend.updateLayout();
        }
    }

    /**
     * Same structure as layoutPortraitStacked, but the legend band is 0.2 high and fades
     * vertically. With legend and tooltip enabled on a 1080 by 1920 container, the chart gets 0.6
     * of the height, about 1152, before any overview band is taken.
     */
    private void layoutPortraitOverlay() {
        float chartMultiplier = 1, overviewMultiplier = 0;
        float chartMultiplier2 = 1, overviewMultiplier2 = 0;
        boolean isHorizontalOverview = false;

        if (legend.isLegendEnabled()) {
            legend.setVerticalFadingEdgeEnabled(true);
            legend.setHorizontalFadingEdgeEnabled(false);
        }

        float legendMultiplier = legend.isLegendEnabled()? 0.2f : 0f;
        chartMultiplier2 -= legendMultiplier;

        float tooltipMultiplier = tooltipView.isTooltipEnabled() ? 0.2f : 0f;
        chartMultiplier2 -= tooltipMultiplier;

        if(overview != null) {
            isHorizontalOverview = overview.rangeSlider.getRangeSliderConfig().isVertical();
            // A vertical slider takes 0.2 of the width at the chart's height. Otherwise a
            // full-width 0.1 band is taken from the chart's height.
            if(isHorizontalOverview) {
                overviewMultiplier2 = chartMultiplier2;
                chartMultiplier = 0.8f;
                overviewMultiplier = 0.2f;
            } else {
                chartMultiplier2 -= 0.1f;
                overviewMultiplier2 = 0.1f;
                overviewMultiplier = 1f;
            }
        }

        RelativeLayout.LayoutParams legendParams = new RelativeLayout.LayoutParams(getWidth(), (int) (getHeight() * legendMultiplier));
        RelativeLayout.LayoutParams tooltipViewParams = new RelativeLayout.LayoutParams(getWidth(), (int) (getHeight() * tooltipMultiplier));
        RelativeLayout.LayoutParams chartParams = new RelativeLayout.LayoutParams((int) (getWidth() * chartMultiplier), (int) (getHeight() * chartMultiplier2));
        RelativeLayout.LayoutParams overviewParams = new RelativeLayout.LayoutParams((int) (getWidth() * overviewMultiplier), (int) (getHeight() * overviewMultiplier2));

        if (legend.getPosition() == LegendView2.Position2.TOP) {
            legendParams.addRule(ALIGN_PARENT_TOP);
            tooltipViewParams.addRule(ALIGN_PARENT_BOTTOM);
            placeChartBelow(chartParams, overview != null? overviewParams : null, LegendView2.Position2.TOP, isHorizontalOverview);
            chart.setLayoutParams(chartParams);

            legend.setLayoutParams(legendParams);
            tooltipView.setLayoutParams(tooltipViewParams);
            if (overview != null) {
                overview.setLayoutParams(overviewParams);
            }
        } else if (legend.getPosition() == LegendView2.Position2.BOTTOM) {
            legendParams.addRule(ALIGN_PARENT_BOTTOM);
            tooltipViewParams.addRule(ALIGN_PARENT_TOP);
            placeChartBelow(chartParams, overview != null? overviewParams : null, LegendView2.Position2.BOTTOM, isHorizontalOverview);
            chart.setLayoutParams(chartParams);

            legend.setLayoutParams(legendParams);
            tooltipView.setLayoutParams(tooltipViewParams);
            if (overview != null) {
                overview.setLayoutParams(overviewParams);
            }
        }

        if (legend.isLegendEnabled()) {
            legend.updateLayout();
        }
    }

    /**
     * Used by the side and landscape layouts. It chooses one of four RelativeLayoutRules helpers
     * from the four combinations of legend and tooltip enabled. The overview params are null when
     * there is no overview, so the helpers receive that null.
     */
    private void placeChartAbove(RelativeLayout.LayoutParams chart, RelativeLayout.LayoutParams overview, LegendView2.Position2 position, boolean isHorizontalOverview) {
        boolean hasLegend = legend.isLegendEnabled();
        boolean hasToolTip = tooltipView.isTooltipEnabled();

        if (hasLegend && hasToolTip) {
            RelativeLayoutRules.anchorBesideChart(chart, overview, position, isHorizontalOverview);
        } else if (hasLegend) {
            RelativeLayoutRules.alignSideLegend(chart, overview, position, isHorizontalOverview);
        } else if (hasToolTip){
            RelativeLayoutRules.anchorSideBySide(chart, overview, position, isHorizontalOverview);
        } else {
            RelativeLayoutRules.alignCornerLegend(chart, overview, position, isHorizontalOverview);
        }
    }

    /**
     * Counterpart used by both portrait layouts, choosing among four other helpers by the same
     * legend and tooltip test.
     */
    private void placeChartBelow(RelativeLayout.LayoutParams chart, RelativeLayout.LayoutParams overview, LegendView2.Position2 position, boolean isHorizontalOverview) {
        boolean hasLegend = legend.isLegendEnabled();
        boolean hasToolTip = tooltipView.isTooltipEnabled();

        if (hasLegend && hasToolTip) {
            RelativeLayoutRules.stackAgainstParentEdge(chart, overview, position, isHorizontalOverview);
        } else if (hasLegend) {
            RelativeLayoutRules.alignBottomEdge(chart, overview, position, isHorizontalOverview);
        } else if (hasToolTip){
            RelativeLayoutRules.stackVertically(chart, overview, position, isHorizontalOverview);
        } else {
            RelativeLayoutRules.alignBottomLegend(chart, overview, position, isHorizontalOverview);
        }
    }

    @Override
    public void onEntryDeleted(PlotChartView chart, List<DataEntry2> deletedData, List<DataSet2> updatedDataSets, boolean isDataSet) {
        if(isDataSet) {
            for (DataSet2 deletedDataSet : updatedDataSets) {
                Highlight disabledDataSetEntry = legend.findEntry(deletedDataSet.getLabel());
                if(disabledDataSetEntry != null) {
                    disabledDataSetEntry.visible = false;
                }
            }
            RecyclerView.Adapter adapter = legend.getAdapter();
            if(adapter != null) adapter.notifyDataSetChanged();
        } else {
            // An empty list returns before get(0) is reached. A null data set, another renderer
            // type, a null label or an unmatched label also ends the call without refreshing the
            // legend.
            if (deletedData.isEmpty()) return;

            DataSet2 entryDataSet = chart.getData().getDataSetForEntry(deletedData.get(0));
            if (entryDataSet != null && (entryDataSet.renderer == PlotType.PIE || entryDataSet.renderer == PlotType.FUNNEL)) {
                String disabledEntryLabel = deletedData.get(0).getLabel();
                if (disabledEntryLabel  == null) return;
                Highlight disabledEntry = legend.findEntry(disabledEntryLabel);
                if(disabledEntry != null) {
                    disabledEntry.visible = false;
                    RecyclerView.Adapter adapter = legend.getAdapter();
                    if(adapter != null) adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onEntryAdded(PlotChartView chart, List<DataEntry2> addedData, List<DataSet2> addedDataSets, boolean isDataSet) {
        if(isDataSet) {
            for (DataSet2 addedDataSet : addedDataSets) {
                Highlight addedEntryDataSet = legend.findEntry(addedDataSet.getLabel());
                if(addedEntryDataSet != null) {
                    addedEntryDataSet.visible = true;
                }
            }
            RecyclerView.Adapter adapter = legend.getAdapter();
            if(adapter != null) adapter.notifyDataSetChanged();
        } else {
            if (addedData.isEmpty()) return;

            DataSet2 entryDataSet = chart.getData().getDataSetForEntry(addedData.get(0));
            if (entryDataSet != null && (entryDataSet.renderer == PlotType.PIE || entryDataSet.renderer == PlotType.FUNNEL)) {
                String addedEntryLabel = addedData.get(0). getLabel();
                if (addedEntryLabel == null) return;
                Highlight addedEntry = legend.findEntry(addedEntryLabel);
                if(addedEntry != null) {
                    addedEntry.visible = true;
                    RecyclerView.Adapter adapter = legend.getAdapter();
                    if(adapter != null) adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onLegendDataChange(PlotChartView chart, List<Highlight> highlightValues) {
        if (legend.isLegendEnabled()) {
            legend.setEntries(highlightValues);
        }
    }

    @Override
    public void onLegendCellEnable(Highlight highlight) {
        highlight.enabled = true;
        EntryAnimator.resetEntryAnimation(chart, highlight);
        if (legend.getAdapter() != null) legend.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onLegendCellDisable(Highlight h) {
        // the tapped cell greys out and its series or slice is hidden
        h.enabled = false;
        // As with enabling, the flag is set before the chart animates, and the cells are redrawn
        // only when an adapter exists.
        EntryAnimator.animateToEntry(chart, h);
        if (legend.getAdapter() != null) legend.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onValueSelected(PlotChartView chart, List<DataEntry2> entries) {
        tooltipView.updateTooltip(entries);
    }

    @Override
    public void onScrollEnd(PlotChartView chart) {

    }

    /**
     * Re-attached by refreshPreDrawListener and removed once a layout succeeds, so later size
     * changes do not rebuild the children unless something re-arms it.
     */
    private class PreDrawLayoutListener implements ViewTreeObserver.OnPreDrawListener {

        RelativeLayout container;

        public PreDrawLayoutListener(RelativeLayout container) {
            this.container = container;
        }

        @Override
        public boolean onPreDraw() {
            // Measured sizes are zero before the first measure pass, so early frames leave the
            // listener registered.
            int height = container.getMeasuredHeight();
            int width = container.getMeasuredWidth();

            // Lay out the children once the container has been measured
            if (height > 0 && width > 0) {
                // Unregistering before the rebuild means the children are rebuilt once for each
                // time the listener is armed.
                container.getViewTreeObserver().removeOnPreDrawListener(this);
                layoutChildren();
            }
            // Returning true lets the current frame draw whether or not the rebuild ran.
            return true;
        }
    }

    // Forwards chart events to the given listener and refreshes the overview on data changes
    private ChartActionListener wrapChartListener(ChartActionListener listener) {
        // Every callback goes to the captured delegate. Only additions and deletions also refresh
        // the overview, by calling updatePlot with false for updateAxis, then invalidating the
        // overview's chart and the overview container.
        return new ChartActionListener() {
            ChartActionListener delegate = listener;

            @Override
            public boolean checkEmptyData(PlotChartView chart) {
                return delegate.checkEmptyData(chart);
            }

            @Override
            public void onValueSelected(PlotChartView chart, List<DataEntry2> entries) {
                delegate.onValueSelected(chart, entries);
            }

            @Override
            public void onScrollEnd(PlotChartView chart) {
                delegate.onScrollEnd(chart);
            }

            @Override
            public void onEntryAdded(PlotChartView chart, List<DataEntry2> addedEntries, List<DataSet2> addedDataSets, boolean isDataSet) {
                delegate.onEntryAdded(chart, addedEntries, addedDataSets, isDataSet);

                // The overview field is read when each event arrives, so a later removeOverview
                // stops these refreshes even if this wrapper is still held somewhere.
                if(overview != null) {
                    overview.chart.updatePlot(false);
                    overview.chart.invalidate();
                    overview.invalidate();
                }
            }

            @Override
            public void onEntryDeleted(PlotChartView chart, List<DataEntry2> deletedEntries, List<DataSet2> deletedDataSets, boolean isDataSet) {
                delegate.onEntryDeleted(chart, deletedEntries, deletedDataSets, isDataSet);

                if(overview != null) {
                    overview.chart.updatePlot(false);
                    overview.chart.invalidate();
                    overview.invalidate();
                }
            }

            @Override
            public void onLegendDataChange(PlotChartView chart, List<Highlight> highlightValues) {
                delegate.onLegendDataChange(chart, highlightValues);
            }
        };

    }
}
