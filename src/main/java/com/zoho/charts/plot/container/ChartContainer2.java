/*
 * Stacks a PlotChartView and a RangeSlider in one RelativeLayout, both filling it, with the slider
 * added second so it draws over the chart. Each time the chart updates its plot, it pushes its
 * x-axis data bounds and a minimum selectable span into the slider. One ShapeMarkerRenderer serves
 * two roles: as the chart's pre-render callback it captures the chart's prepared shapes, and as
 * the slider thumb's drawable it redraws them clipped to the thumb. The children are added only
 * after the container first has a non-zero measured size, through a pre-draw listener that removes
 * itself after firing.
 */
package com.zoho.charts.plot.container;

import chart.animation.BubbleAnimators;

import app.rangeslider.RangeSlider;
import app.rangeslider.RangeSliderConfig;

import app.chart.axis.Axis;

import app.chart.xaxis.MarkerDrawer;

import chart.options.AbstractOptions;

import chart.options.BaseOptions;

import chart.render.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.zoho.charts.model.datasetoption.ShapeProperties;
import com.zoho.charts.shape.ShapeContainer;
import com.zoho.charts.shape.ChartShape;
import com.zoho.charts.shape.MarkerShape;
import com.zoho.charts.shape.StyledShape;

import chart.view.ChartView;
import chart.view.PlotChartView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class ChartContainer2 extends RelativeLayout {

    public PlotChartView chart;
    public RangeSlider rangeSlider;

    public Rect padding = null;

    public ChartContainer2(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Both children get MATCH_PARENT in both directions, so chart and slider cover the same area
     * and the slider lies over the chart.
     */
    private void applyChildLayoutParams() {
        LayoutParams lpChart = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        chart.setLayoutParams(lpChart);
        LayoutParams lpSlider = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rangeSlider.setLayoutParams(lpSlider);
    }

    private void rebuildLayout() {
        // addView throws IllegalStateException for a child that already has a parent, so existing
        // children are removed before they are added again.
        removeAllViews();
        applyChildLayoutParams();
        addView(chart);
        addView(rangeSlider);
    }

    /**
     * The listener returns true, so the current frame still draws; it removes itself and rebuilds
     * the children on the first pass where both measured sizes are positive.
     */
    private void runWhenMeasured(final RelativeLayout view) {
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                int viewHeight = view.getMeasuredHeight();
                int viewWidth = view.getMeasuredWidth();
                // Example: a pass measuring 0 x 300 keeps the listener for a later pass; a pass
                // measuring 400 x 300 removes it and runs the rebuild once.
                if (viewHeight > 0 && viewWidth > 0) {
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    rebuildLayout();
                }
                return true;
            }

        });
    }


    private void initView(Context context) {

        if (padding != null) {
            setPadding(padding.left, padding.top, padding.right, padding.bottom);
        }

        // Lets children draw past this layout's bounds and into its padding.
        setClipChildren(false);
        setClipToPadding(false);

        // Plot updates are extended so the slider follows the chart: its span limit and its two
        // values are recomputed after the base update.
        chart = new PlotChartView(context) {
            @Override
            public void updatePlot(boolean zoomChanged) {
                super.updatePlot(zoomChanged);
                List<Object> rangeValues = new ArrayList<>();
                // Finds the lowest threshold among plot options that are AbstractOptions; other
                // option types are skipped, and Float.MAX_VALUE left unchanged means no threshold
                // was found.
                float minThreshold = Float.MAX_VALUE;
                PlotChartView.PlotType minPlotType = null;
                for (PlotChartView.PlotType plotType : getPlotOptions().keySet()) {
                    BaseOptions plotOption = (BaseOptions) getPlotOptions().get(plotType);
                    if (plotOption instanceof AbstractOptions) {
                        AbstractOptions option = (AbstractOptions) plotOption;
                        if (option.threshold < minThreshold) {
                            minThreshold = option.threshold;
                            minPlotType = plotType;
                        }
                    }
                }
                if (minThreshold != Float.MAX_VALUE && minPlotType != null) {
                    // On an ordinal x axis the spacing is the transformer's pixel span for 1.0;
                    // any other scale type uses BubbleAnimators.calculateMinSpacing for the plot
                    // type with the lowest threshold.
                    float minSpacing = chart.getXTransformer().getPixelSpan(1.0);
                    if (chart.getXAxis().getScaleType() != Axis.ScaleType.ORDINAL) {
                        minSpacing = BubbleAnimators.calculateMinSpacing(chart, minPlotType);
                    }
                    // Example: threshold 20 and spacing 4 give 5, so with a dataSpan of 100 the
                    // slider's minimum selectable range becomes 100 / 5 = 20.
                    float minRangeBetweenEndPoints = (minThreshold / minSpacing);
                    rangeSlider.setMinimumSelectableRange(chart.getXAxis().dataSpan / minRangeBetweenEndPoints);
                }
                // The value order depends on isInside: data min then max when true, max then min
                // otherwise.
                if (chart.getXAxis().isInside()) {
                    rangeValues.add(chart.getXAxis().getDataMin());
                    rangeValues.add(chart.getXAxis().getDataMax());
                } else {
                    rangeValues.add(chart.getXAxis().getDataMax());
                    rangeValues.add(chart.getXAxis().getDataMin());
                }
                rangeSlider.setValues(rangeValues);
                rangeSlider.updateThumbs();
            }
        };
        chart.setId(5);
        chart.setEnabled(false);
        chart.setMinOffset(0);
        chart.getXAxis().handler.listener = null;
        // The same instance is registered here to collect the chart's shapes and is later set as
        // the thumb drawable, which redraws those shapes.
        ShapeMarkerRenderer shapeMarker = new ShapeMarkerRenderer();
        chart.setPreRenderCallBack(shapeMarker);

        RangeSliderConfig config = new RangeSliderConfig();
        config.setTrackThicknessRatio(1);
        config.setTrackLengthRatio(1);
        config.setLabelsVisible(false);

        // With STROKE style, SquareMarker draws only its inset outline for the selected range, not
        // the filled rectangle.
        ShapeProperties selectedRangeStyle = new ShapeProperties();
        selectedRangeStyle.setStyle(Paint.Style.STROKE);
        selectedRangeStyle.setSize(2);
        selectedRangeStyle.setShapeType(MarkerShape.MarkerType.CUSTOM);
        selectedRangeStyle.setShapeDrawable(new SquareMarker());

        config.setSelectedRangeStyle(selectedRangeStyle);

        // With FILL style, CircleMarker draws the line and a filled ball of radius 5 dp; its
        // outline branch is skipped.
        ShapeProperties trackStyle = new ShapeProperties();
        trackStyle.setStyle(Paint.Style.FILL);
        trackStyle.setFillColor(Color.BLACK);
        trackStyle.setBorderAlpha(255);
        trackStyle.setSize(2);
        trackStyle.setShapeType(MarkerShape.MarkerType.CUSTOM);
        trackStyle.setShapeDrawable(new CircleMarker(5));

        config.setTrackStyle(trackStyle);

        ShapeProperties thumbStyle = new ShapeProperties();
        thumbStyle.setStyle(Paint.Style.FILL);
        thumbStyle.setFillColor(Color.LTGRAY);
        thumbStyle.setBorderAlpha(255);
        thumbStyle.setSize(2);
        thumbStyle.setShapeType(MarkerShape.MarkerType.CUSTOM);
        thumbStyle.setShapeDrawable(shapeMarker);

        config.setThumbStyle(thumbStyle);

        rangeSlider = new RangeSlider(context);
        rangeSlider.setId(6);
        rangeSlider.setRangeSliderConfig(config);
        rangeSlider.setColors(new int[]{Color.TRANSPARENT, Color.TRANSPARENT});
        rangeSlider.setLinear(true);

        // Children are attached only when this view's first pre-draw pass with a positive size
        // arrives.
        runWhenMeasured(this);
    }

    public void setRangeValues(double startRangeValue, double endRangeValue) {
        // The slider decides whether the pair is accepted.
        rangeSlider.setValuesIfValid(startRangeValue, endRangeValue, false);
    }


    /**
     * Keeps orientation in step: a rotated chart is paired with a vertical slider.
     */
    public void setRotated(boolean isRotated) {
        chart.setRotated(isRotated);
        rangeSlider.getRangeSliderConfig().setVertical(isRotated);
    }

    /**
     * Draws a vertical stick that ends in a ball at the bottom of the marker height, in
     * coordinates taken from the canvas origin, not from the marker center.
     */
    public static class CircleMarker implements MarkerDrawer {

        float radius = 0;

        public CircleMarker(float radius) {
            // The radius is passed in dp and stored in pixels.
            this.radius = Utils.convertDpToPixel(radius);
        }

        @Override
        public void drawMarker(MarkerShape marker, Canvas canvas, Paint paint) {
            float height = marker.getSize().height;
            float width = marker.getSize().width;

            boolean rotated = marker.getRotation() != 0;
            if (rotated) {
                canvas.save();
                // Rotation pivots on the marker center truncated to whole pixels, and the drawing
                // then shifts left by the original height.
                canvas.rotate(marker.getRotation(), (int) marker.getCenterX(), (int) marker.getCenterY());
                canvas.translate(-height, 0);
                // swap width and height for the rotated drawing
                float total = width + height;
                // Example: width 10 and height 40 give total 50, so height becomes 10 and width
                // becomes 40.
                height = total - height;
                width = total - height;
            }

            float middle = width / 2;

            Paint.Style style = marker.getStyle();

            /* Draw a line
             */
            paint.setStyle(Paint.Style.STROKE);
            // The line uses the paint's current color and stops 2 * radius above the bottom; e.g.
            // radius 10 px and height 100 end it at 80, with the ball centered at 90 and reaching
            // 100.
            canvas.drawLine(middle, 0, middle, height - (2 * radius), paint);

            /* Draw a ball over the line
             */
            if (style == Paint.Style.FILL || style == Paint.Style.FILL_AND_STROKE) {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(middle, height - radius, radius, paint);
            }

            if (style == Paint.Style.STROKE || style == Paint.Style.FILL_AND_STROKE) {
                paint.setStyle(Paint.Style.STROKE);
                // Only the outline switches the paint to the stroke color and alpha, and the paint
                // keeps those values after this method returns.
                paint.setColor(marker.getStrokeColor());
                paint.setAlpha(marker.getStrokeAlpha());
                canvas.drawCircle(middle, height - radius, radius, paint);
            }

            if (rotated) {
                canvas.restore();
            }

        }
    }

    /**
     * Draws a rectangle whose top-left corner is the marker's center point and whose size is the
     * marker's size.
     */
    public static class SquareMarker implements MarkerDrawer {

        float margin = 0;

        public SquareMarker() {
            this.margin = Utils.convertDpToPixel(10);
        }

        @Override
        public void drawMarker(MarkerShape marker, Canvas canvas, Paint paint) {

            boolean rotated = marker.getRotation() != 0;
            if (rotated) {
                canvas.save();
                canvas.rotate(marker.getRotation(), marker.getCenterX(), marker.getCenterY());
            }
            Paint.Style style = marker.getStyle();
            if (style == Paint.Style.FILL || style == Paint.Style.FILL_AND_STROKE) {
                paint.setStyle(Paint.Style.FILL);
                // Example: center (10, 20) and size 100 x 40 fill from (10, 20) to (110, 60).
                canvas.drawRect(marker.getCenterX(), marker.getCenterY(), marker.getCenterX() + marker.getSize().width, marker.getCenterY() + marker.getSize().height, paint);
            }
            if (style == Paint.Style.STROKE || style == Paint.Style.FILL_AND_STROKE) {
                float borderWidth = marker.getStrokeWidth();
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(marker.getStrokeColor());
                paint.setAlpha(marker.getStrokeAlpha());
                // The outline is inset by the stroke width on each side; with the same corner and
                // size and stroke 2 it spans (12, 22) to (108, 58).
                canvas.drawRect(marker.getCenterX() + borderWidth, marker.getCenterY() + marker.getStrokeWidth(), marker.getCenterX() + marker.getSize().width - borderWidth, marker.getCenterY() + marker.getSize().height - borderWidth, paint);
            }

            if (rotated) {
                canvas.restore();
            }
        }
    }

    public static class ShapeMarkerRenderer implements MarkerDrawer, ChartView.PreRenderCallback {

        /**
         * Holds the shapes from the latest onShapesPrepared as a raw list; drawMarker reads them
         * back as ChartShape and casts each one to StyledShape.
         */
        List shapes = new ArrayList();

        @Override
        public void onShapesPrepared(PlotChartView chart, HashMap plotShapeMap) {
            // Clearing first makes each preparation replace the previous set; shapes come in
            // HashMap value order, which is unspecified.
            shapes.clear();
            for (ShapeContainer container : (Collection<ShapeContainer>) plotShapeMap.values()) {
                shapes.addAll(container.getShapes());
            }
        }

        @Override
        public void drawMarker(MarkerShape marker, Canvas canvas, Paint paint) {
            // Nothing is drawn while no shapes are held, for example before the chart first
            // prepares shapes.
            if (shapes.isEmpty()) {
                return;
            }
            canvas.save();
            // The clip covers the same rectangle SquareMarker uses, measured from the marker's
            // center point by its size; save and restore undo it afterwards.
            canvas.clipRect(marker.getCenterX(), marker.getCenterY(), marker.getCenterX() + marker.getSize().width, marker.getCenterY() + marker.getSize().height);
            for (ChartShape shape : (List<ChartShape>) shapes) {
                // Every collected shape and sub-shape must be a StyledShape, or the cast throws
                // ClassCastException.
                StyledShape styledShape = (StyledShape) shape;
                // Each shape and its sub-shapes take the marker's fill and stroke colors and
                // alphas before drawing, so they render in the thumb's style, not the chart's.
                styledShape.setColor(marker.getColor());
                styledShape.setStrokeColor(marker.getStrokeColor());
                styledShape.setAlpha(marker.getAlpha());
                styledShape.setStrokeAlpha(marker.getStrokeAlpha());
                if (shape.getSubShapes() != null) {
                    for (ChartShape subShape : (List<ChartShape>) shape.getSubShapes()) {
                        StyledShape styledSubShape = (StyledShape) subShape;
                        styledSubShape.setColor(marker.getColor());
                        styledSubShape.setStrokeColor(marker.getStrokeColor());
                        styledSubShape.setAlpha(marker.getAlpha());
                        styledSubShape.setStrokeAlpha(marker.getStrokeAlpha());
                    }
                }
                styledShape.draw(canvas, paint);
            }
            canvas.restore();
        }

        /**
         * No work is needed before or after the chart draws; only onShapesPrepared and drawMarker
         * take part.
         */
        @Override
        public void onPreDraw(PlotChartView chart, Canvas canvas, Paint paint) {

        }

        @Override
        public void onPostDraw(PlotChartView chart, Canvas canvas, Paint paint) {

        }
    }
}
