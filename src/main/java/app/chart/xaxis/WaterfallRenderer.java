/*
 * Builds the drawable shapes for a waterfall plot: a rectangle for each drawable entry, optional
 * value labels attached to the bars, connector lines between bars and, for stacked plots, total
 * labels at each x position joined by connectors. createShapes reads the plot options and the
 * per-entry x and top values held by the chart view. It walks every waterfall data set in index
 * order and turns values into pixels through the x transformer and each data set's y transformer.
 * Bars go into the main shape list, while connectors and totals go into the overlay list. The
 * label helpers share the static paint and bounds, so the paint must be configured and the text
 * measured into labelBounds before createBarLabel runs. renderWaterfall hands the finished list to
 * the waterfall shape group.
 */
package app.chart.xaxis;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import chart.renderer.ShapeRenderer;
import chart.util.OffsetF;
import chart.options.BorderOptions;
import chart.render.Alignment;
import chart.render.AxisScale;
import chart.render.LabelPlacer;
import chart.render.Size2;
import chart.render.Utils;
import chart.render.ViewPortHandler;
import chart.view.ChartView;
import chart.view.PlotChartView;
import com.zoho.charts.model.data.DataEntry2;
import com.zoho.charts.model.data.DataSet2;
import com.zoho.charts.model.datasetoption.BaseDatasetOption;
import com.zoho.charts.model.datasetoption.ColorOption;
import com.zoho.charts.plot.formatter.ValueFormatter;
import com.zoho.charts.shape.ChartShape;
import com.zoho.charts.shape.LabeledShapeGroup;
import com.zoho.charts.shape.RectShape2;
import com.zoho.charts.shape.RectShape3;
import com.zoho.charts.shape.ShapeList;
import com.zoho.charts.shape.TextShape;
import app.chart.axis.Axis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Static helpers that turn waterfall data into bar, label and connector shapes, plus the label
 * placement rules used for bars and for stack totals.
 */
public abstract class WaterfallRenderer extends LabelLayout {

    /**
     * Shared by every call: createShapes sets its size, typeface and color from each data set and
     * later from the plot config, and the label helpers read it.
     */
    private static final Paint labelPaint = new Paint();
    /**
     * Holds the bounds of the text measured last; createShapes fills it with getTextBounds right
     * before each createBarLabel call, and the label helpers read its width and height.
     */
    private static final Rect labelBounds = new Rect();
    /**
     * Scratch size handed to Utils.setRotatedSize by createInsideLabel; it is a single shared
     * instance, not a fresh object for each label.
     */
    private final static Size2 zeroOffset = Size2.create(0, 0);

    /**
     * Chooses the label style from the WATERFALL plot options: split labels always go outside the
     * bar, otherwise the label is tried inside and may still fall back to outside.
     */
    public static TextShape createBarLabel(PlotChartView chartView, DataSet2 dataSet, boolean useAlternateYAxis, boolean horizontal, RectShape2 renderBox, final Double y, final String s, float gap, ViewPortHandler viewPortHandler) {
        BorderOptions config = (BorderOptions) chartView.getPlotOptions().get(PlotChartView.PlotType.WATERFALL);
        if (config.isLabelSplit()) {
            return createOutsideLabel(dataSet, useAlternateYAxis, horizontal, renderBox, y, s, gap, viewPortHandler);
        } else {
            return createInsideLabel(dataSet, useAlternateYAxis, horizontal, renderBox, y, s, gap, viewPortHandler);
        }
    }

    /**
     * Places a label inside the bar near the edge given by the bar's origin, unless the measured
     * text plus the gap does not fit across the bar's value extent.
     */
    private static TextShape createInsideLabel(DataSet2 dataSet, boolean useAlternateYAxis, boolean horizontal, RectShape2 renderBox, final Double y, final String s, float gap, ViewPortHandler viewPortHandler) {

        List<ChartShape> overlayShapes = new ArrayList<ChartShape>(1);
        float rotation = 0;
        // The font size comes from the data set, while the size test below uses labelBounds, which
        // the caller has already measured with labelPaint.
        float fontSize = dataSet.getTextSize();
        float textWdth = labelBounds.width();
        float textHeight = labelBounds.height();
        Size2 size = zeroOffset;
        // Rotation is 0 here, and size.width and size.height are read right after this call for
        // the fit test.
        Utils.setRotatedSize(textWdth, textHeight, rotation, size);

        // the label does not fit inside the bar, so it is placed outside
        if (!horizontal) {
            // Vertical bars compare the absolute bar height with text height plus gap; for
            // example, a 10 px tall bar with 12 px text and a 4 px gap gives 10 < 16, so the label
            // goes outside.
            if (Math.abs(renderBox.getHeight()) < size.height + gap) {
                return createOutsideLabel(dataSet, useAlternateYAxis, horizontal, renderBox, y, s, gap, viewPortHandler);
            }
        } else {
            // Horizontal bars make the same test on the bar width against the text width plus gap.
            if (Math.abs(renderBox.getWidth()) < size.width + gap) {
                return createOutsideLabel(dataSet, useAlternateYAxis, horizontal, renderBox, y, s, gap, viewPortHandler);
            }
        }

        float posX;
        float posY;
        Alignment alignment;
        if (!horizontal) {
            // A value above zero on the primary axis, or below zero on the alternate axis, counts
            // as positive; a value of exactly zero takes the negative branch here, unlike
            // createOutsideLabel where it counts as positive.
            if ((!useAlternateYAxis && y > 0) || (useAlternateYAxis && y < 0)) { // in the positive
                // Anchors the label gap pixels inside the bar's origin edge, horizontally
                // centered.
                posY = (float) renderBox.getOriginY() + gap;
                alignment = new Alignment(0.5f, 0.0f);
            } else { // in the negative
                // Anchors the label gap pixels inside the far edge, at origin plus height.
                posY = (float) renderBox.getOriginY() + (float) renderBox.getHeight() - gap;
                alignment = new Alignment(0.5f, 1.0f);
            }
            posX = (float) renderBox.getCenterX();
        } else {
            if ((!useAlternateYAxis && y > 0) || (useAlternateYAxis && y < 0)) { // in the positive
                // Horizontal bars mirror the vertical case along x and keep the label centered on
                // the bar's vertical middle.
                posX = (float) renderBox.getOriginX() + gap;
                alignment = new Alignment(0.0f, 0.5f);
            } else { // in the negative
                posX = (float) renderBox.getOriginX() + (float) renderBox.getWidth() - gap;
                alignment = new Alignment(1.0f, 0.5f);
            }
            posY = (float) renderBox.getCenterY();
        }

        // layoutLabel receives the anchor, the alignment fractions and the measured text width,
        // and its result then gets the data set's font size, typeface and value color.
        TextShape ts = LabelLayout.layoutLabel(s, posX, posY, alignment, 0, labelBounds.width(), labelPaint, viewPortHandler, horizontal);
        ts.setRotation(rotation);
        ts.setFontSize(fontSize);
        ts.setTypeface(dataSet.getTypeface());
        ts.setColor(dataSet.getValueTextColor());

        return ts;
    }

    /**
     * Places the label just outside the bar: before the origin edge for positive values and past
     * the far edge for negative ones, each offset by gap.
     */
    private static TextShape createOutsideLabel(DataSet2 dataSet, boolean useAlternateYAxis, boolean horizontal, RectShape2 renderBox, final Double y, final String s, float gap, ViewPortHandler viewPortHandler) {

        List<ChartShape> overlayShapes = new ArrayList<ChartShape>(1);
        float fontSize = dataSet.getTextSize();
        float posX;
        float posY;
        Alignment alignment;
        if (!horizontal) {
            // Zero counts as positive here (>= and <=), so a zero-height bar gets its label before
            // the origin edge.
            if ((!useAlternateYAxis && y >= 0) || (useAlternateYAxis && y <= 0)) { // in the positive
                // Moves the anchor gap pixels before the origin edge, with the alignment flipped
                // relative to the inside case so the text extends away from the bar.
                posY = (float) renderBox.getOriginY() - gap;
                alignment = new Alignment(0.5f, 1.0f);
            } else { // in the negative
                // For negative bars the anchor sits gap pixels past origin plus height, which is
                // the far side of the bar.
                posY = (float) renderBox.getOriginY() + (float) renderBox.getHeight() + gap;
                alignment = new Alignment(0.5f, 0.0f);
            }
            posX = (float) renderBox.getCenterX();
        } else {
            if ((!useAlternateYAxis && y >= 0) || (useAlternateYAxis && y <= 0)) { // in the positive
                // In horizontal bars, positive labels end gap pixels left of the origin
                // (right-aligned), and negative ones start gap pixels past the far edge.
                posX = (float) renderBox.getOriginX() - gap;
                alignment = new Alignment(1.0f, 0.5f);
            } else { // in the negative
                posX = (float) renderBox.getOriginX() + (float) renderBox.getWidth() + gap;
                alignment = new Alignment(0.0f, 0.5f);
            }
            posY = (float) renderBox.getCenterY();
        }
        // Same label construction as the inside case, but with rotation fixed at 0.
        TextShape ts = LabelLayout.layoutLabel(s, posX, posY, alignment, 0, labelBounds.width(), labelPaint, viewPortHandler, horizontal);
        ts.setRotation(0);
        ts.setFontSize(fontSize);
        ts.setTypeface(dataSet.getTypeface());
        ts.setColor(dataSet.getValueTextColor());

        return ts;
    }

    /**
     * Builds the complete shape list for the waterfall plot. Bars and their labels become the main
     * shapes, and connectors and stack totals become overlay shapes. If no waterfall data set is
     * valid, the list holds only an empty bar list and no overlays are set.
     */
    public static ShapeList createShapes(PlotChartView chartView) {
        BorderOptions config = (BorderOptions) chartView.getPlotOptions().get(PlotChartView.PlotType.WATERFALL);
        // Stacked mode changes how flipped is computed, allows unlimited label collision tries,
        // clips labels to their own bar and enables the stack-total pass.
        boolean stacked = config.stacked;
        // The list is raw and cast to DataSet2 in the loop below; only its first valid element
        // matters, since the method returns inside that iteration.
        List dataSets = chartView.getData().getDataSetByType(PlotChartView.PlotType.WATERFALL);
        ShapeList shapes = new ShapeList();
        // barShapes collects the bar rectangles; overlayShapes collects connectors and total
        // labels, which are kept apart so they can be set as overlays.
        List<ChartShape> barShapes = new ArrayList<ChartShape>();
        List<ChartShape> overlayShapes = new ArrayList<ChartShape>();

        // only the first valid data set triggers the generation of all waterfall shapes
        for (DataSet2 dataSet : (List<DataSet2>) dataSets) {
            if (!dataSet.isValid()) {
                continue;
            }

            try {
                AxisScale xTransformer = chartView.getXTransformer();
                if (!stacked && chartView.getBaseLine() != null) {
                    double baseline = chartView.getBaseLine().lineWidth;
                }

                // barWidth is half the configured width in x-axis units, so each bar spans x ±
                // barWidth.
                float barWidth = (float) config.barWidth / 2;
                // Minimum pixel gap: used between bars stacked at one x position and, inside
                // createInsideLabel, as part of the fit test only through labelyOffset.
                float gap = (float) config.minGap;

                boolean inverted = chartView.isInverted();

                // Nested maps keyed by data set index and then by loop index, each giving an
                // ordered map from entry index to a pair [x position, top value].
                HashMap finalYDataValues = chartView.getFinalYDataValues();
                // Maps each x position to the last top value seen there, across data sets; used to
                // derive bar heights when labels are hidden.
                HashMap<Double, Double> prevValues = new HashMap<>();
                // Running sums of positive values at each x position, filled only when values or
                // totals are shown; they feed the stack-total labels.
                HashMap<Double, Double> posStackValue = new HashMap<>();
                HashMap<Double, Double> negStackValue = new HashMap<>();
                // A LinkedHashMap, so x positions keep the order in which they were first met; the
                // stack-total pass walks them in that order.
                HashMap<Double, Integer> stackDataSetMap = new LinkedHashMap<>();
                // X positions that hold a total entry; at these the stack-total pass restarts its
                // running level instead of adding to it.
                HashSet<Double> flippedXPositions = new HashSet<>();

                boolean disableLabels = config.hideLabels;

                // Mode NONE attaches labels with no collision handling, while the other modes go
                // through LabelPlacer; only REPOSITION lets it move a colliding label.
                ChartView.LabelMode labelMode = chartView.getDataLabelRenderingMode();
                boolean isLabelVisible = labelMode != ChartView.LabelMode.NONE;
                boolean isRepositionOnCollision = chartView.getDataLabelRenderingMode() == ChartView.LabelMode.REPOSITION;
                // Stacked labels may try as many slots as LabelPlacer allows; unstacked labels get
                // two tries.
                int maxTriesForCollision = stacked ? Integer.MAX_VALUE : 2;

                // Default bound for label collision search; in stacked mode it is replaced by each
                // bar's own bounds before the search.
                RectF plotRect = chartView.getViewPortHandler().getContentRect();
                boolean drawConnector = false;
                ViewPortHandler viewPortHandler = chartView.getViewPortHandler();
                float labelyOffset = Utils.dp(4f); // gap between a bar and its label
                double barValue = Double.NaN;
                double negSize = 0; // text size of the negative stack labels

                double posSize = 0; // text size of the positive stack labels

                // Connector lines between consecutive bars are drawn only for unstacked plots that
                // show totals.
                if (!config.stacked && config.showTotals) {
                    drawConnector = true;
                }

                // Processes every waterfall data set, not just the one from the outer loop, so all
                // bars are built in one pass.
                for (int i = 0; i < chartView.getData().getDataSetCount(); i++) {

                    DataSet2 connectorDataSet = chartView.getData().getDataSetByIndex(i);
                    if (connectorDataSet.renderer != PlotChartView.PlotType.WATERFALL || connectorDataSet.isEmptyOrInvalid()) {
                        continue;
                    }

                    ColorOption connectorOptions = (ColorOption) connectorDataSet.getOptions();
                    double textSize = connectorDataSet.getTextSize();
                    // Used as the alternate-axis flag for bar labels, which flips which sign
                    // counts as positive when placing them.
                    boolean isAlternateYAxis = chartView.isYAxisEnabled(connectorDataSet.getDataSetIndex());
                    boolean drawValues = connectorDataSet.isDrawValues();
                    // Configures the shared paint per data set so that text measured for this
                    // set's labels uses its size and typeface.
                    labelPaint.setTextSize(connectorDataSet.getTextSize());
                    labelPaint.setTypeface(connectorDataSet.getTypeface());
                    labelPaint.setColor(connectorDataSet.getValueTextColor());
                    // Only data sets with this flag set produce bars; the others are skipped,
                    // apart from the paint setup above.
                    if (connectorDataSet.isDrawIcons()) {
                        AxisScale yAxisTransformer = chartView.getYTransformerForAxis(connectorDataSet.getDataSetIndex());
                        // The outer lookup uses the data set index and the inner one uses the loop
                        // index i; a null result means nothing to draw for this set.
                        LinkedHashMap<Integer, double[]> minMaxValues = (LinkedHashMap<Integer, double[]>) ((HashMap) finalYDataValues.get(connectorDataSet.getDataSetIndex())).get(i);
                        if (minMaxValues != null) {

                            ValueFormatter formatter = connectorDataSet.getValueFormatter();
                            BaseDatasetOption options = connectorDataSet.getOptions();
                            ShapeRenderer commonShapeRenderer = null;
                            // A shape renderer from the options, when present, is assigned to
                            // every bar of this data set.
                            if (options != null) commonShapeRenderer = connectorDataSet.getOptions().shapeRenderer;

                            // runningTotal is the sum shown by total entries that carry no value
                            // of their own. prevTop and prevBottom hold the previous bar's
                            // connector point in pixels. hasPrevious tells whether a connector may
                            // start. firstPos and firstNeg mark that a positive or negative bar
                            // already exists at the current x.
                            double runningTotal = 0;
                            float prevBottom = -1;
                            boolean hasPrevious = false;
                            boolean firstPos = false;
                            boolean firstNeg = false;
                            float prevTop = -1;

                            // Entries come in insertion order, which fixes the order of bars,
                            // connectors and running totals.
                            for (Integer entryId : minMaxValues.keySet()) {
                                int entryIndex = entryId;

                                double[] minMax = minMaxValues.get(entryId);
                                // Entries with a negative index, a missing entry or a NaN x or top
                                // value are skipped without touching any running state.
                                if (entryIndex < 0)
                                    continue;
                                DataEntry2 entry = connectorDataSet.getEntryAt(entryIndex);

                                if (entry == null)
                                    continue;
                                if (Double.isNaN(minMax[0]))
                                    continue;
                                if (Double.isNaN(minMax[1]))
                                    continue;
                                boolean isTotal = false;
                                // The entry value at labelIndex, parsed as a number (e.g. "1.0"),
                                // marks a total when it is nonzero.
                                if (config.labelIndex >= 0)
                                    isTotal = (Double.parseDouble(entry.values.get(config.labelIndex).toString()) != 0);
                                // ypVal is the y value at the top (value end) of the bar; the
                                // bar's other end is derived below.
                                double ypVal = minMax[1];
                                // a new x position restarts the positive and negative stacks
                                if (Double.isNaN(minMax[0]) || minMax[0] != barValue) {
                                    barValue = minMax[0];
                                    firstPos = false;
                                    firstNeg = false;
                                }
                                // For example, x = 3 with barWidth 0.4 gives a bar spanning 2.6 to
                                // 3.4 in x units.
                                double startX = minMax[0] - barWidth;
                                double endX = barWidth + minMax[0];
                                double yValue = entry.getY();
                                // A NaN y is treated as 0 for height and running-total purposes,
                                // but the color checks below still read entry.getY().
                                if (Double.isNaN(entry.getY()))
                                    yValue = 0;
                                // a total without its own value shows the running sum
                                if (isTotal && yValue == 0) {
                                    // Example: entries 10 and -3 leave runningTotal at 7, so a
                                    // following total entry with value 0 is drawn and labelled as
                                    // 7.
                                    yValue = runningTotal;
                                }

                                // With labels hidden, the height is the step from the previous top
                                // at the same x; for example, a previous top of 10 and ypVal 15
                                // give yValue 5, and the first bar at an x uses ypVal itself.
                                if (disableLabels) {
                                    if (prevValues.containsKey(entry.getX())) {
                                        yValue = ypVal - prevValues.get(entry.getX());
                                    } else {
                                        yValue = ypVal;
                                    }
                                } else if (config.showValues || config.showTotals) {
                                    // Zero values count toward the positive stack; posSize and
                                    // negSize end up as the text size of the last data set that
                                    // added to each side.
                                    if (yValue >= 0) {
                                        double posVal = posStackValue.get(entry.getX()) == null ? 0 : posStackValue.get(entry.getX());
                                        posStackValue.put(entry.getX(), posVal + yValue);
                                        posSize = textSize;
                                    } else {
                                        double negVal = negStackValue.get(entry.getX()) == null ? 0 : negStackValue.get(entry.getX());
                                        negStackValue.put(entry.getX(), negVal + yValue);
                                        negSize = textSize;
                                    }
                                    // Only the first data set to reach an x position is recorded,
                                    // and its y axis places that position's stack totals.
                                    if (!stackDataSetMap.containsKey(entry.getX()))
                                        stackDataSetMap.put(entry.getX(), connectorDataSet.getDataSetIndex());

                                }
                                // Recorded after the height has been derived, so the next data set
                                // at this x measures its step from this bar's top.
                                prevValues.put(entry.getX(), ypVal);
                                // The bar's other end; for example, ypVal 15 and yValue 5 give a
                                // bar from 10 to 15.
                                double ynVal = ypVal - yValue;

                                // flipped is true when the pixel of the top value lies past the
                                // pixel of the bottom value (greater unstacked, smaller stacked);
                                // it is passed to the label slot search.
                                boolean flipped = false;
                                if (!stacked)
                                    flipped = yAxisTransformer.getPixelForValue(ypVal) > yAxisTransformer.getPixelForValue(ynVal);
                                else
                                    flipped = yAxisTransformer.getPixelForValue(ypVal) < yAxisTransformer.getPixelForValue(ynVal);


                                // top0 and bottom0 are pixel positions of the bar's start and end
                                // along the x axis; ytop0 and ybot0 are pixels of the top and
                                // bottom values.
                                float top0 = (float) xTransformer.getPixelForValue(startX);
                                float ytop0 = yAxisTransformer.getPixelForValue(ypVal);
                                float ybot0 = yAxisTransformer.getPixelForValue(ynVal);
                                float bottom0 = (float) xTransformer.getPixelForValue(endX);


                                // Connects the previous bar's top level to the current bar's start
                                // edge: a horizontal line in normal charts and a vertical line
                                // when inverted.
                                if (drawConnector && hasPrevious) {
                                    RectShape3 connectorShape = new RectShape3();

                                    if (!chartView.isInverted()) {
                                        connectorShape.setLeft(prevTop);
                                        connectorShape.setRight(top0);
                                        connectorShape.setTop(prevBottom);
                                        connectorShape.setBottom(prevBottom);
                                    } else {
                                        connectorShape.setLeft(prevBottom);
                                        connectorShape.setRight(prevBottom);
                                        connectorShape.setTop(prevTop);
                                        connectorShape.setBottom(top0);
                                    }
                                    connectorShape.setColor(config.borderColor);
                                    connectorShape.setStrokeWidth(config.borderWidth);
                                    overlayShapes.add(connectorShape);
                                }
                                // The connector point is taken from raw pixels, before the gap and
                                // ordering changes below, so the line meets the bar's value end
                                // exactly.
                                if (yValue != 0) {
                                    prevTop = bottom0;
                                    prevBottom = ytop0;
                                } else {
                                    // A zero bar with showZeroBars keeps the earlier connector
                                    // point, so the line runs through it; it only seeds the point,
                                    // at its start edge, when no bar came before.
                                    if (config.showZeroBars) {
                                        if (!hasPrevious) {
                                            prevTop = top0;
                                            prevBottom = ytop0;
                                        }
                                    } else {
                                        prevTop = bottom0;
                                        prevBottom = ytop0;
                                    }
                                }
                                // A total replaces the running sum with its own value, while other
                                // entries add to it.
                                if (isTotal) {
                                    runningTotal = yValue;
                                } else {
                                    runningTotal += yValue;
                                }

                                // separate a bar from the one stacked before it
                                float barGap = 1f;
                                if (ypVal >= 0 && firstPos) {
                                    if (!(Math.abs(ytop0 - ybot0) < gap))
                                        barGap = gap;
                                    if (ytop0 < ybot0) ybot0 = ybot0 - barGap;
                                    else ybot0 = ybot0 + barGap;
                                } else if (ypVal < 0 && firstNeg) {
                                    // Negative stacked bars are shrunk at their top (value) end
                                    // instead, moving ytop0 toward the bottom.
                                    if (!(Math.abs(ytop0 - ybot0) < gap))
                                        barGap = gap;
                                    if (ytop0 < ybot0) ytop0 = ytop0 + barGap;
                                    else ytop0 = ytop0 - barGap;
                                }

                                // order the coordinates so that top0 <= bottom0 and ytop0 <= ybot0
                                if (top0 > bottom0) {
                                    // Swaps the two values through their sum without a temporary;
                                    // for example, top0 8 and bottom0 5 give sum 13, then bottom0
                                    // 8 and top0 5.
                                    float sum = top0 + bottom0;
                                    bottom0 = sum - bottom0;
                                    top0 = sum - bottom0;
                                }

                                if (ybot0 < ytop0) {
                                    float sum = ytop0 + ybot0;
                                    ybot0 = sum - ybot0;
                                    ytop0 = sum - ybot0;
                                }

                                // xDiff and yDiff are the bar's size along the category and value
                                // axes, both measured from the ordered edges.
                                float xDiff = bottom0 - top0;
                                float yDiff = ybot0 - ytop0;
                                float left = xDiff < 0 ? top0 + xDiff : top0;
                                float right = xDiff < 0 ? top0 : top0 + xDiff;

                                // Bars entirely outside the content area along the category axis
                                // are skipped. hasPrevious is still set, so the next visible bar
                                // gets a connector from the updated point, but firstPos and
                                // firstNeg are not set for the skipped bar.
                                if (inverted) {
                                    if (!viewPortHandler.isInBoundsTop(right) || !viewPortHandler.isInBoundsBottom(left)) {
                                        hasPrevious = true;
                                        continue;
                                    }
                                } else {
                                    if (!viewPortHandler.isInBoundsLeft(right) || !viewPortHandler.isInBoundsRight(left)) {
                                        hasPrevious = true;
                                        continue;
                                    }
                                }

                                RectShape2 bar = new RectShape2();
                                // Inverted charts draw horizontal bars, so value pixels become the
                                // rectangle's x and category pixels its y.
                                if (inverted) {
                                    bar.setOriginX(ytop0);
                                    bar.setOriginY(top0);
                                    bar.setWidth(yDiff);
                                    bar.setHeight(xDiff);
                                } else {
                                    bar.setOriginX(top0);
                                    bar.setOriginY(ytop0);
                                    bar.setWidth(xDiff);
                                    bar.setHeight(yDiff);
                                }

                                // Every bar carries the label "bar" and its data entry, so later
                                // code can identify the shape and its source.
                                bar.setLabel("bar");
                                bar.setData(entry);

                                // Non-total bars take positiveColor for y ≥ 0 and baseColor for y
                                // < 0; -1 marks an unset option, and then the data set's color at
                                // the entry index is used. A NaN y matches neither branch and sets
                                // no color here.
                                if (!isTotal) {
                                    if (entry.getY() >= 0) {
                                        if (connectorOptions != null && connectorOptions.positiveColor != -1) {
                                            bar.setColor(connectorOptions.positiveColor);
                                        } else {
                                            bar.setColor(connectorDataSet.getColorAt(entryIndex));
                                        }
                                    } else if (entry.getY() < 0) {
                                        if (connectorOptions != null && connectorOptions.baseColor != -1) {
                                            bar.setColor(connectorOptions.baseColor);
                                        } else {
                                            bar.setColor(connectorDataSet.getColorAt(entryIndex));
                                        }
                                    }

                                } else {
                                    // Totals record their x position so the stack-total pass
                                    // restarts its level there, and they use highlightColor when
                                    // it is set.
                                    flippedXPositions.add(minMax[0]);
                                    if (connectorOptions != null && connectorOptions.highlightColor != -1) {
                                        bar.setColor(connectorOptions.highlightColor);
                                    } else {
                                        bar.setColor(connectorDataSet.getColorAt(entryIndex));
                                    }
                                }

                                if (drawValues) {

                                    // The label shows the derived yValue (the step, the running
                                    // total or the hidden-label difference), not necessarily the
                                    // entry's raw y.
                                    String formattedText = formatter.getFormattedValue(entry, yValue);
                                    // With label mode NONE the label is attached directly, with no
                                    // collision search and no caching.
                                    if (!isLabelVisible) {
                                        // Measures the text into the shared labelBounds first,
                                        // because createBarLabel and its helpers read those
                                        // bounds.
                                        labelPaint.getTextBounds(formattedText, 0, formattedText.length(), labelBounds);
                                        TextShape ts = createBarLabel(chartView, connectorDataSet, isAlternateYAxis, inverted, bar, yValue, formattedText, labelyOffset, viewPortHandler);
                                        ArrayList<ChartShape> subShapes = new ArrayList<ChartShape>();
                                        subShapes.add(ts);
                                        bar.setSubShapes(subShapes);
                                    } else if (!LabelPlacer.hasEntry(connectorDataSet, entry)) {
                                        // A cached offset is the label's position relative to its
                                        // anchor from an earlier placement, reused so the label
                                        // follows the bar without a new search.
                                        OffsetF offset = LabelPlacer.getCachedValue(connectorDataSet, entry);
                                        float labelX;
                                        // The anchor is the bar's x center and value end in
                                        // pixels; inverted charts swap the two axes.
                                        if (!chartView.isInverted()) {
                                            labelX = xTransformer.getPixelForValue(minMax[0]);
                                        } else {
                                            labelX = yAxisTransformer.getPixelForValue(ypVal);
                                        }
                                        float labelY;
                                        if (!chartView.isInverted()) {
                                            labelY = yAxisTransformer.getPixelForValue(ypVal);
                                        } else {
                                            labelY = xTransformer.getPixelForValue(minMax[0]);
                                        }

                                        if (offset == null) {
                                            labelPaint.getTextBounds(formattedText, 0, formattedText.length(), labelBounds);
                                            TextShape ts = createBarLabel(chartView, connectorDataSet, isAlternateYAxis, inverted, bar, yValue, formattedText, labelyOffset, viewPortHandler);
                                            boolean isVisible = true;
                                            // For stacked plots the search bound becomes the bar
                                            // itself, and a label longer than the bar along the
                                            // value axis is hidden.
                                            if (stacked) {
                                                // a stacked label has to fit inside its bar
                                                plotRect = bar.getBound();
                                                if (chartView.isInverted()) {
                                                    isVisible = !(ts.getBound().width() > plotRect.width());
                                                } else {
                                                    isVisible = !(ts.getBound().height() > plotRect.height());
                                                }
                                            }
                                            // When a free slot is found, the offset from the
                                            // anchor is cached. For example, a label at (120, 40)
                                            // with anchor (100, 60) stores (20, -20).
                                            if (isVisible && LabelPlacer.findFreeSlotHorizontal(ts, plotRect, maxTriesForCollision, flipped, isRepositionOnCollision) != null) {
                                                OffsetF offsetpt = new OffsetF(ts.getOffsetX() - labelX, ts.getOffsetY() - labelY);
                                                LabelPlacer.putCachedValue(connectorDataSet, entry, offsetpt);

                                                ArrayList<ChartShape> subShapes = new ArrayList<ChartShape>();
                                                subShapes.add(ts);
                                                bar.setSubShapes(subShapes);
                                            } else {
                                                // A failed placement marks the entry, so later
                                                // passes skip it through the hasEntry check above.
                                                LabelPlacer.markEntry(connectorDataSet, entry);
                                            }
                                        } else {
                                            /**
                                             * If the offset is there, we should ignore padding and the rotation of the labels
                                             */
                                            TextShape ts = new TextShape();
                                            // The label is rebuilt from the paint's current
                                            // settings and positioned at anchor plus cached
                                            // offset, left-aligned, without the gap or rotation
                                            // handling of createBarLabel.
                                            ts.setText(formattedText);
                                            ts.setColor(labelPaint.getColor());
                                            ts.setTypeface(labelPaint.getTypeface());
                                            ts.setAlign(Paint.Align.LEFT);
                                            ts.setFontSize(labelPaint.getTextSize());
                                            ts.setOffsetX((float) (labelX + offset.x));
                                            ts.setOffsetY((float) (labelY + offset.y));

                                            ArrayList<ChartShape> subShapes = new ArrayList<ChartShape>();
                                            subShapes.add(ts);
                                            bar.setSubShapes(subShapes);
                                        }
                                    }
                                }

                                if (commonShapeRenderer != null)
                                    bar.setRenderer(commonShapeRenderer);

                                // The bar is added only after coloring, labels and renderer are
                                // set, and each bar that reaches this point counts as a previous
                                // bar for the next connector.
                                barShapes.add(bar);

                                hasPrevious = true;
                                // After the first bar of each sign at this x, later bars of that
                                // sign get the stacking gap.
                                if (ypVal >= 0 && !firstPos) {
                                    firstPos = true;
                                } else if (ypVal < 0 && !firstNeg) {
                                    firstNeg = true;
                                }
                            }
                        }
                    }
                }

                // stack totals and the connectors between the stacks
                if (config.stacked && (config.showTotals || config.showValues)) {

                    // offsetHeight spaces the positive totals and totalOffsetHeight the negative
                    // totals from their value point.
                    float offsetHeight = labelyOffset;
                    float totalOffsetHeight;

                    // With split labels, bar labels sit outside the bars, so totals move past them
                    // by two gaps plus one line of text. For example, a 4 px gap and 12 px text
                    // give 20 px.
                    if (config.isLabelSplit()) {
                        // Positive and negative sides are measured with the last text size
                        // recorded for each, and then the paint is switched to the plot-level text
                        // style.
                        labelPaint.setTextSize((float) posSize);
                        float doubleOffset = labelyOffset * 2;
                        offsetHeight = doubleOffset + Utils.getTextHeight(labelPaint, "q");
                        labelPaint.setTextSize((float) negSize);
                        totalOffsetHeight = doubleOffset + Utils.getTextHeight(labelPaint, "q");
                    } else {
                        totalOffsetHeight = offsetHeight;
                    }

                    // All total labels use the plot config's text style, which overrides the last
                    // data set's paint settings.
                    labelPaint.setTextSize(config.textSize);
                    labelPaint.setTypeface(config.typeface);
                    labelPaint.setColor(config.textColor);
                    // In inverted charts the category axis is vertical, so connectors and total
                    // labels swap their coordinates.
                    boolean horizontal = chartView.isInverted();
                    List<ChartShape> valueShapes = new ArrayList<>();

                    // Pixel size of half a bar, negated when the x axis is drawn inside, so
                    // connectors run from one stack's edge to the next stack's edge.
                    float barWidthDiff = xTransformer.getWidthForValue(barWidth) * (chartView.getXAxis().isInside() ? -1 : 1);
                    Iterator<Map.Entry<Double, Integer>> iterator = stackDataSetMap.entrySet().iterator();
                    // Nothing is drawn when no x position collected stack values.
                    if (iterator.hasNext()) {
                        // The first x position sets the starting level and the first connector
                        // point; its totals are placed at their own sums.
                        Map.Entry<Double, Integer> x = iterator.next();
                        float xPos = xTransformer.getPixelForValue(x.getKey());
                        // The axis comes from the first data set that reached this x position, as
                        // recorded in stackDataSetMap.
                        Axis axis = chartView.getYAxisForId(x.getValue());
                        Double posval = posStackValue.get(x.getKey());
                        // A side with no values counts as 0 for the level and gets no label.
                        if (posval == null) {
                            posval = 0d;
                        } else if (config.showValues) {
                            String formattedValue = config.formatter.getFormattedValue(null, posval);
                            float yPos = axis.getRenderer().getPixelForValue(flippedXPositions.contains(x.getKey()) ? posval.doubleValue() : posval.doubleValue() + 0.0);
                            valueShapes.add(createTotalLabel(formattedValue, xPos, yPos, true, horizontal, axis.isInside(), offsetHeight));
                        }
                        Double negval = negStackValue.get(x.getKey());
                        if (negval == null) {
                            negval = 0d;
                        } else if (config.showValues) {
                            String formattedValue = config.formatter.getFormattedValue(null, negval);
                            float yPosNeg = axis.getRenderer().getPixelForValue(flippedXPositions.contains(x.getKey()) ? negval.doubleValue() : negval.doubleValue() + 0.0);
                            valueShapes.add(createTotalLabel(formattedValue, xPos, yPosNeg, false, horizontal, axis.isInside(), totalOffsetHeight));
                        }
                        // The level follows the side with the larger magnitude. Example: +8 and -3
                        // give 8, while +2 and -5 give -5.
                        double scale;
                        if (flippedXPositions.contains(x.getKey())) {
                            scale = -negval > posval ? negval : posval;
                        } else {
                            scale = 0 + (-negval > posval ? negval : posval);
                        }
                        // start is the pixel of the current level; each connector is drawn at the
                        // level reached by the previous stack.
                        float start = axis.getRenderer().getPixelForValue(scale);

                        // Walks the remaining positions in first-seen order. Each draws its
                        // totals, updates the level and adds one connector from the previous
                        // position.
                        while (iterator.hasNext()) {
                            Map.Entry<Double, Integer> nextElement = iterator.next();

                            Axis axis1 = chartView.getYAxisForId(nextElement.getValue());
                            float xPosNext = xTransformer.getPixelForValue(nextElement.getKey());
                            // Labels at positions without a total are drawn at level plus sum,
                            // while positions holding a total use the sum alone.
                            posval = posStackValue.get(nextElement.getKey());
                            if (posval == null) {
                                posval = 0d;
                            } else if (config.showValues) {
                                String formattedValue = config.formatter.getFormattedValue(null, posval.doubleValue());
                                float yPosPos = axis1.getRenderer().getPixelForValue((flippedXPositions.contains(nextElement.getKey())) ? posval.doubleValue() : scale + posval.doubleValue());
                                valueShapes.add(createTotalLabel(formattedValue, xPosNext, yPosPos, true, horizontal, axis1.isInside(), offsetHeight));
                            }
                            negval = negStackValue.get(nextElement.getKey());
                            if (negval == null) {
                                negval = 0d;
                            } else if (config.showValues) {
                                String formattedValue = config.formatter.getFormattedValue(null, negval.doubleValue());
                                float yPosNeg = axis1.getRenderer().getPixelForValue((flippedXPositions.contains(nextElement.getKey())) ? negval.doubleValue() : scale + negval.doubleValue());
                                valueShapes.add(createTotalLabel(formattedValue, xPosNext, yPosNeg, false, horizontal, axis1.isInside(), totalOffsetHeight));
                            }
                            // A total position resets the level to its own dominant side; other
                            // positions add to it. Example: level 8 then +2/-5 gives 3.
                            if (flippedXPositions.contains(nextElement.getKey())) {
                                scale = -negval > posval ? negval : posval;
                            } else {
                                scale = (scale) + (-negval > posval ? negval : posval);
                            }
                            // end is the pixel of the new level; it becomes the next connector's
                            // start.
                            float end = axis1.getRenderer().getPixelForValue(scale);
                            RectShape3 connectorShape = new RectShape3();
                            // The connector is a zero-thickness rectangle at the previous level,
                            // spanning from the previous stack's edge to this stack's edge.
                            if (horizontal) {
                                connectorShape.setLeft(start);
                                connectorShape.setRight(start);
                                connectorShape.setTop(xPos + barWidthDiff);
                                connectorShape.setBottom(xPosNext - barWidthDiff);
                            } else {
                                connectorShape.setLeft(xPos + barWidthDiff);
                                connectorShape.setRight(xPosNext - barWidthDiff);
                                connectorShape.setTop(start);
                                connectorShape.setBottom(start);
                            }
                            connectorShape.setColor(config.borderColor);
                            connectorShape.setStrokeWidth(config.borderWidth);
                            overlayShapes.add(connectorShape);
                            start = end;
                            xPos = xPosNext;
                        }
                    }
                    // Total labels are added after all connectors, so in the overlay list they
                    // follow the lines.
                    overlayShapes.addAll(valueShapes);
                }
            } catch (Exception e) {
                // Any failure is logged, and the shapes built up to that point are still returned.
                Log.e("generating bar series", e.getMessage());
            }
            // Bars and overlays are set and the method returns within the first valid data set,
            // since all data sets were handled in the inner loop.
            shapes.setShapes(barShapes);
            shapes.setOverlayShapes(overlayShapes);
            return shapes;
        }
        // Reached only when no waterfall data set is valid, so no overlays are set.
        shapes.setShapes(barShapes);
        return shapes;
    }

    /**
     * Rebuilds the waterfall shapes and stores them in the group registered for WATERFALL; that
     * group must already exist under this key.
     */
    public static void renderWaterfall(PlotChartView chartView) {
        LabeledShapeGroup chartGroup = (LabeledShapeGroup) chartView.getPlotObjects().get(PlotChartView.PlotType.WATERFALL);
        chartGroup.setShapes(createShapes(chartView));
    }

    /**
     * Places one stack-total label gap pixels beyond its value point. top selects the positive
     * side, upperSide flips the direction, and inverted swaps the axes.
     */
    private static ChartShape createTotalLabel(String s, float x, float y, boolean top, boolean inverted, boolean upperSide, float gap) {
        float xPos = x;
        float yPos;
        // The alignment comes from a pool and is returned to it once the label is built, so it
        // must not be used after recycle.
        Alignment alignment = Alignment.obtain();
        if (!inverted) {
            // Positive on a normal axis, or negative on an inside axis, goes above the value
            // point; the other two cases go below.
            if ((!upperSide && top) || (upperSide && !top)) { // above the value
                // Above: the anchor moves up by gap, and y alignment 1 places the text's bottom at
                // the anchor.
                yPos = y - gap;
                alignment.x = 0.5f;
                alignment.y = 1.0f;
            } else { // below the value
                // Below: the anchor moves down by gap, and y alignment 0 places the text's top at
                // the anchor.
                yPos = y + gap;
                alignment.x = 0.5f;
                alignment.y = 0.0f;
            }
        } else {
            // a horizontal chart swaps the coordinates
            float sum = x + y;
            // Swaps through the sum, so yPos takes the category pixel x and swapped takes the
            // value pixel y.
            yPos = sum - y;
            float swapped = sum - yPos;
            // Horizontal totals go left of the value point with right alignment, or right of it
            // with left alignment.
            if ((!upperSide && top) || (upperSide && !top)) {
                xPos = swapped - gap;
                alignment.x = 1.0f;
            } else {
                xPos = swapped + gap;
                alignment.x = 0.0f;
            }
            alignment.y = 0.5f;
        }
        // createLabel receives the anchor, the alignment, NaN for the width argument and the
        // shared paint set to the plot's total style.
        TextShape ts = LabelLayout.createLabel(s, xPos, yPos, alignment, 0, Float.NaN, labelPaint);
        Alignment.recycle(alignment);
        return ts;
    }
}
