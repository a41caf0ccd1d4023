/*
 * Turns the data sets of one bar-style plot type into drawable shapes. createBarShapes walks each
 * data set's precomputed x/y pairs and turns them into pixel rectangles. It collects value labels
 * and stack-total labels as overlay shapes, and on BAR plots each bar also gets level-band
 * children and a target marker. Stacking is tracked per x value across data sets in maps holding
 * the running top, the per-sign totals and the first data set seen. The static paint, text bounds
 * and level-marker paddings are shared scratch state that each run restyles or rebuilds before
 * reading, so concurrent runs would overwrite each other's values.
 */
package app.chart.xaxis;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import app.chart.axis.Axis;
import app.chart.axis.YAxis2;
import chart.layout.RangeLookup;
import chart.options.ChartStyle;
import chart.options.ExtraChartStyle;
import chart.render.Alignment;
import chart.render.AxisScale;
import chart.render.Dimensions;
import chart.render.EdgeInsets;
import chart.render.LabelPlacer;
import chart.renderer.ShapeRenderer;
import chart.render.Size2;
import chart.render.Utils;
import chart.render.ViewPortHandler;
import chart.util.OffsetF;
import chart.view.ChartView;
import chart.view.PlotChartView;
import com.zoho.charts.model.data.DataEntry2;
import com.zoho.charts.model.data.DataSet2;
import com.zoho.charts.model.datasetoption.BulletOption;
import com.zoho.charts.plot.formatter.ValueFormatter;
import com.zoho.charts.shape.BarShapeHolder;
import com.zoho.charts.shape.ChartShape;
import com.zoho.charts.shape.MarkerShape;
import com.zoho.charts.shape.RectShape2;
import com.zoho.charts.shape.ShapeContainer;
import com.zoho.charts.shape.ShapeList;
import com.zoho.charts.shape.TextShape;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member here is static, so callers use the class without an instance; label text shapes
 * come from LabelLayout's layoutLabel and createLabel.
 */
public abstract class BarChartRenderer extends LabelLayout {

    /**
     * Per x value, the largest and smallest y reached by any bar there and the bars that reached
     * them; a new record is seeded directly from the first non-zero bar, and later bars replace
     * either end only when strictly beyond it.
     */
    static private class ExtremeValues {
        double minValue = Double.MAX_VALUE;
        double maxValue = -Double.MAX_VALUE;
        RectShape2 minShape = null;
        RectShape2 maxShape = null;
    }

    /**
     * Scratch paint reused for every label; createBarShapes restyles it per data set and again for
     * stack labels, so its current style is whatever was set last.
     */
    private static final Paint textPaint = new Paint();
    /**
     * Filled by getTextBounds right before each createValueLabel call, which reads it.
     */
    private static final Rect textBounds = new Rect();
    private static final Size2 zeroPoint = Size2.obtain(0, 0);
    /**
     * Rebuilt by initLevelMarkerPaddings from the gap, then given through setRenderer to the bar
     * at an x whose minimum and maximum are the same bar value.
     */
    private static Dimensions levelMarkerSize = null;
    private static EdgeInsets levelMarkerPadding = null;
    /**
     * Given to the bar holding the largest value at an x; which edges carry the gap depends on
     * orientation and on whether the first y axis is inside.
     */
    private static EdgeInsets topLevelMarkerPadding = null;
    /**
     * Given to the bar holding the smallest value at an x, with the gap on the edges opposite the
     * top padding.
     */
    private static EdgeInsets bottomLevelMarkerPadding = null;

    /**
     * Reads textBounds, so the caller must fill it with getTextBounds for this label first. A
     * value whose sign matches isNegative is labelled past the bar's value end. Otherwise the
     * label goes past the base end. Stacked bars keep the label just inside that edge, BOTTOM
     * moves it to the opposite edge, and CENTER ignores both.
     */
    private static TextShape createValueLabel(boolean isNegative, boolean isHorizontal, boolean isStacked, RectShape2 bar, String label, float barPadding, ViewPortHandler viewPortHandler,
                                              ChartStyle.Orientation orientation, ChartStyle.VerticalAlign verticalAlign) {
        DataEntry2 sp = (DataEntry2) bar.getData();
        double value = sp.getValue();
        float xPosition, yPosition;

        Alignment anchorPoint;

        // Extent of the text along its layout direction; a vertical-orientation label on a
        // non-horizontal chart is turned -90 degrees, so its measured height stands in for its
        // width.
        float measuredTextWidth = textBounds.width();
        int rotation = 0;

        if (orientation == ChartStyle.Orientation.VERTICAL) {
            if (!isHorizontal) {
                rotation = -90;
                measuredTextWidth = textBounds.height();
            } else {
                rotation = 90;
            }
        }

        // CENTER pins the label's middle to the bar's middle regardless of sign or stacking.
        if (verticalAlign == ChartStyle.VerticalAlign.CENTER) {
            xPosition = bar.getCenterX();
            yPosition = bar.getCenterY();
            anchorPoint = new Alignment(0.5f, 0.5f);
        } else if (!isHorizontal) {

            // Worked case, non-horizontal, isNegative false, value 5, bar origin y 100, height 40,
            // padding 4: the bottom-centre anchor puts the label's bottom at 96, just above the
            // bar; BOTTOM gives 136, inside above the bottom edge at 140; stacked gives 104 with a
            // top anchor, just inside the top edge.
            if ((value > 0 && !isNegative) || (value < 0 && isNegative)) {
                anchorPoint = new Alignment(0.5f, 1);
                xPosition = bar.getCenterX();
                yPosition = bar.getOriginY() - barPadding;
                if (verticalAlign == ChartStyle.VerticalAlign.BOTTOM) {
                    yPosition += bar.getHeight();
                } else if (isStacked) {
                    yPosition = bar.getOriginY() + barPadding;
                    anchorPoint.y = 0;
                }


            } else {
                // Also reached for a zero value, since neither strict comparison holds; the
                // label's top hangs at the bar's bottom edge plus padding.
                anchorPoint = new Alignment(0.5f, 0);
                xPosition = bar.getCenterX();
                yPosition = bar.getOriginY() + bar.getHeight() + barPadding;
                if (verticalAlign == ChartStyle.VerticalAlign.BOTTOM) {
                    yPosition -= bar.getHeight();
                } else if (isStacked) {
                    yPosition = bar.getOriginY() + bar.getHeight() - barPadding;
                    anchorPoint.y = 1;
                }
            }
        } else {

            // Horizontal bars follow the same rules along x: a matching sign puts the label left
            // of the origin with its right edge anchored, otherwise right of the far edge with its
            // left edge anchored.
            if ((value > 0 && !isNegative) || (value < 0 && isNegative)) {
                anchorPoint = new Alignment(1, 0.5f);
                xPosition = bar.getOriginX() - barPadding;
                yPosition = bar.getCenterY();
                if (verticalAlign == ChartStyle.VerticalAlign.BOTTOM) {
                    xPosition += bar.getWidth();
                } else if (isStacked) {
                    xPosition = bar.getOriginX() + barPadding;
                    anchorPoint.x = 0;
                }

            } else {
                anchorPoint = new Alignment(0, 0.5f);
                xPosition = bar.getOriginX() + bar.getWidth() + barPadding;
                yPosition = bar.getCenterY();

                if (verticalAlign == ChartStyle.VerticalAlign.BOTTOM) {
                    xPosition -= bar.getWidth();
                } else if (isStacked) {
                    xPosition = bar.getOriginX() + bar.getWidth() - barPadding;
                    anchorPoint.x = 1;
                }
            }


        }
        // layoutLabel positions the text from the anchor, rotation and measured width; the shape
        // then takes the paint's size, typeface and color, so it draws with the style active at
        // the moment of the call.
        TextShape valueLabel = LabelLayout.layoutLabel(label, xPosition, yPosition, anchorPoint, rotation, measuredTextWidth, textPaint, viewPortHandler, isHorizontal);
        valueLabel.setRotation(rotation);
        valueLabel.setFontSize(textPaint.getTextSize());
        valueLabel.setTypeface(textPaint.getTypeface());
        valueLabel.setColor(textPaint.getColor());
        return valueLabel;
    }

    /**
     * Returns a ShapeList whose shapes are the bars and whose overlay shapes are the value and
     * stack labels. An exception in the main block is caught and logged, and the bars added before
     * it are still set, without overlay labels. For MARIMEKKO without a range lookup the list is
     * returned with neither set.
     */
    public static ShapeList createBarShapes(PlotChartView chartView, PlotChartView.PlotType type) {
        ShapeList shapeList = new ShapeList();
        ChartStyle chartStyle = (ChartStyle) chartView.getPlotOptions().get(type);
        boolean isStacked = chartStyle.stacked;

        List<DataSet2> dataSetList = chartView.getData().getDataSetByType(type);

        ArrayList shapes = new ArrayList<>();
        // shapes are only built when at least one data set of this type is valid
        boolean hasValidDataSet = false;
        for (DataSet2 dataSet : dataSetList) {

            if (dataSet.isValid()) {
                hasValidDataSet = true;
                break;
            }
        }
        if (!hasValidDataSet) {
            shapeList.setShapes(shapes);
            return shapeList;
        }

        try {
            RangeLookup marimekkoRenderer = chartView.marimekkoRenderer;
            if (type == PlotChartView.PlotType.MARIMEKKO && marimekkoRenderer == null) {
                return shapeList;
            }
            AxisScale xAxisScale = chartView.getXTransformer();
            double baseLine = 0;

            // Non-stacked bars start from the base line's lineWidth, used here as a y data value;
            // stacked bars start from zero.
            if (!isStacked && chartView.getBaseLine() != null) {
                baseLine = chartView.getBaseLine().lineWidth;
            }
            float barWidth = chartStyle.barWidth;
            float halfBarWidth = barWidth / 2;
            // barSpacing is converted to a data range and halved, so each marimekko column loses
            // that half on both sides.
            double xPadding = xAxisScale.getRange(chartStyle.barSpacing);
            xPadding = xPadding / 2;
            float barPadding = chartStyle.barPadding;
            float barLabelPadding = chartStyle.barLabelPadding;

            boolean isHorizontal = chartView.isHorizontal();
            ChartStyle.Orientation orientation = chartStyle.orientation;

            // Keyed by data set index, then by the data set's position in the chart's list, then
            // by entry index; each array holds the bar's x at [0] and its y end at [1], which for
            // drawStacked is a running total that the loop turns into a segment size by
            // subtraction.
            HashMap<Integer, HashMap<Integer, LinkedHashMap<Integer, double[]>>> yFinalDataVal = chartView.getFinalYDataValues();

            // Per x value, the last y end seen across data sets, so the next stacked segment's
            // size is its own y minus this.
            HashMap<Double, Double> cumulativeValues = new HashMap<Double, Double>();
            // Per x value, the last non-negative and last negative y end seen; they become the
            // stack-total labels and are only filled when drawStacked is off and showLabels is on.
            HashMap<Double, Double> positiveYValues = new HashMap<Double, Double>();
            HashMap<Double, Double> negativeYValues = new HashMap<Double, Double>();
            // First data set index seen at each x, later used to pick the y axis for that x's
            // stack label.
            HashMap<Double, Integer> axisLabel = new HashMap<Double, Integer>();
            boolean drawStacked = chartStyle.drawStacked;
            boolean isOverlap = chartView.getDataLabelRenderingMode() != ChartView.LabelMode.NONE;
            boolean reposition = chartView.getDataLabelRenderingMode() == ChartView.LabelMode.REPOSITION;
            ViewPortHandler viewPortHandler = chartView.getViewPortHandler();
            float dp4 = Utils.dpToPx(4);
            List labelShapes = new ArrayList<>();
            // Passed to LabelPlacer.findFreeSlotHorizontal: unlimited for stacked charts, 2
            // otherwise.
            int maxLabels = isStacked ? Integer.MAX_VALUE : 2;
            // Starts as the content rect; in stacked label placement it is replaced by the current
            // bar's bounds, and that value carries into later bars.
            RectF bound = viewPortHandler.getContentRect();
            boolean valueLabelPadding = chartStyle.levelMarkerGap > 0;
            HashMap<Double, ExtremeValues> leveldata = new HashMap<>();

            // The static paddings are rebuilt before the loop because the final extreme pass reads
            // them; the first y axis's inside flag picks which edges get the gap.
            if (valueLabelPadding) {
                BarChartRenderer.initLevelMarkerPaddings(chartStyle.levelMarkerGap, isHorizontal, chartView.getYAxisList().get(0).isInside());
            }

            // Last x seen, kept across data sets; a change of x resets the first-positive and
            // first-negative flags that drive segment gaps and label padding.
            double finalXValue = Double.NaN;

            for (int i = 0; i < chartView.getData().getDataSetCount(); i++) {

                DataSet2 currentDataSet = chartView.getData().getDataSetByIndex(i);
                if (currentDataSet.renderer != type || currentDataSet.isEmptyOrInvalid()) {
                    continue;
                }

                // Values are drawn when the data set asks for it or when an ExtraChartStyle has
                // showValues on.
                boolean isDrawValues = currentDataSet.isDrawValues()
                        || (chartStyle instanceof ExtraChartStyle && ((ExtraChartStyle) chartStyle).showValues);
                currentDataSet.getTextSize();
                boolean staggerAxisLabels = chartView.isYAxisEnabled(currentDataSet.getDataSetIndex());

                // The paint is styled before the draw-icons check, so even a skipped data set
                // leaves its style on the shared paint.
                textPaint.setTextSize(currentDataSet.getTextSize());
                textPaint.setTypeface(currentDataSet.getTypeface());
                textPaint.setColor(currentDataSet.getValueTextColor());

                // Data sets that don't draw icons produce no bars here.
                if (!currentDataSet.isDrawIcons()) {
                    continue;
                }

                ShapeRenderer renderer = null;
                // The options are cast to BulletOption; its shape renderer, when present, is set
                // on every bar of this data set.
                BulletOption bulletOption = (BulletOption) currentDataSet.getOptions();
                if (bulletOption != null)
                    renderer = bulletOption.shapeRenderer;

                AxisScale yAxis = chartView.getYTransformerForAxis(currentDataSet.getDataSetIndex());

                LinkedHashMap<Integer, double[]> currentData = yFinalDataVal.get(currentDataSet.getDataSetIndex()).get(i);

                boolean foundFirstPositiveValue = false, foundFirstNegativeValue = false;

                if (currentData == null) {
                    continue;
                }

                ValueFormatter formatter = currentDataSet.getValueFormatter();

                // Entries come in the map's insertion order; the per-x flags reset whenever an
                // entry's x differs from the previous one's.
                for (Integer entryIndex : currentData.keySet()) {
                    double[] barDataValues = currentData.get(entryIndex);
                    // Negative keys, missing entries and NaN x or y values give no bar.
                    if (entryIndex < 0) {
                        continue;
                    }

                    DataEntry2 entry = currentDataSet.getEntryAt(entryIndex);

                    if (entry == null)
                        continue;

                    if (Double.isNaN(barDataValues[0]))
                        continue;

                    if (Double.isNaN(barDataValues[1]))
                        continue;

                    RectShape2 bar = new RectShape2();

                    final double xStart;
                    final double xEnd;
                    double xValue = barDataValues[0];
                    final double yVal = barDataValues[1];

                    if (Double.isNaN(xValue) || xValue != finalXValue) {
                        finalXValue = xValue;
                        foundFirstPositiveValue = false;
                        foundFirstNegativeValue = false;
                    }

                    // Marimekko columns take their x extent from the range lookup as start and
                    // width: with start 10, width 20 and xPadding 1, xStart is 11, xEnd 29 and the
                    // centre x 20.
                    if (type == PlotChartView.PlotType.MARIMEKKO) {
                        Double[] value = (Double[]) marimekkoRenderer.ranges.get(entry.getRangeKey());
                        xStart = value[0] + xPadding;
                        xEnd = xStart + (value[1] - (xPadding * 2));
                        xValue = Math.abs(xEnd + xStart) / 2;
                    } else {
                        // Other bars are centred on x, with barWidth measured in x data units.
                        xStart = xValue - halfBarWidth;
                        xEnd = xValue + halfBarWidth;
                    }

                    double newValue = Double.isNaN(entry.getValue()) ? 0 : entry.getValue();


                    // With drawStacked, the value shown is the segment size: a top of 50 over a
                    // previous top of 30 at the same x gives 20, and the first segment at an x
                    // keeps its full y.
                    if (drawStacked) {
                        if (cumulativeValues.containsKey(xValue)) {
                            newValue = yVal - cumulativeValues.get(xValue);
                        } else {
                            newValue = yVal;
                        }
                    } else {
                        if (chartStyle.showLabels) {
                            if (yVal >= 0) {
                                positiveYValues.put(xValue, yVal);
                            } else {
                                negativeYValues.put(xValue, yVal);
                            }

                            if (!axisLabel.containsKey(xValue)) {
                                axisLabel.put(xValue, currentDataSet.getDataSetIndex());
                            }
                        }
                    }
                    // Recorded after use so a later data set at this x subtracts this top.
                    cumulativeValues.put(xValue, yVal);

                    // finalYValue is the segment's base, the previous top clamped to the base line
                    // outward. Top 50 and size 20 give max(30, 0) = 30; top -50 and size -20 give
                    // min(-30, 0) = -30; a bar whose size equals its y starts at the base line.
                    double finalYValue = Math.min(yVal - newValue, baseLine);

                    if (newValue >= 0) {
                        finalYValue = Math.max(yVal - newValue, baseLine);
                    }

                    // yEnd is the higher of the two data values, so y1 is the pixel of the high
                    // end and y2 of the low end.
                    double yStart = (yVal > baseLine) ? finalYValue : yVal;
                    double yEnd = (yVal > baseLine) ? yVal : finalYValue;
                    float value = 1.f;
                    boolean invertValueLabelPosition = false;
                    // Compares the pixels of the top and the base, with opposite senses for
                    // stacked and non-stacked; the result is handed to LabelPlacer as the side to
                    // try.
                    if (isStacked) {
                        invertValueLabelPosition = yAxis.getPixelForValue(yVal) < yAxis.getPixelForValue(finalYValue);
                    } else {
                        invertValueLabelPosition = yAxis.getPixelForValue(yVal) > yAxis.getPixelForValue(finalYValue);
                    }

                    float x1 = xAxisScale.getPixelForValue(xStart);
                    float y1 = yAxis.getPixelForValue(yEnd);
                    float y2 = yAxis.getPixelForValue(yStart);
                    float x2 = xAxisScale.getPixelForValue(xEnd);

                    // leave a gap between stacked segments after the first one on each side
                    if (yVal >= 0 && foundFirstPositiveValue) {
                        // The gap is barPadding pixels, or 1 pixel when the segment is shorter
                        // than barPadding; it is taken from the segment's base end (y2 for
                        // non-negative, y1 for negative values) by moving it toward the other end.
                        if (!(Math.abs(y1 - y2) < barPadding)) {
                            value = barPadding;
                        }

                        if (y1 < y2) {
                            y2 -= value;
                        } else {
                            y2 += value;
                        }
                    } else if (yVal < 0 && foundFirstNegativeValue) {
                        if (!(Math.abs(y1 - y2) < barPadding)) {
                            value = barPadding;
                        }

                        if (y1 < y2) {
                            y1 += value;
                        } else {
                            y1 -= value;
                        }
                    }

                    // Only the first non-negative and the first negative segment at an x, and only
                    // when it doesn't start at the base line, has its base end moved by
                    // barLabelPadding; staggerAxisLabels picks the direction.
                    if (finalYValue != baseLine && !(foundFirstPositiveValue && foundFirstNegativeValue)) {

                        if ((isHorizontal && staggerAxisLabels) || (!isHorizontal && staggerAxisLabels)) {
                            if (yVal >= 0 && !foundFirstPositiveValue) {
                                y2 = y2 + barLabelPadding;
                            } else if (yVal < 0 && !foundFirstNegativeValue) {
                                y1 = y1 - barLabelPadding;
                            }
                        } else if (!staggerAxisLabels) {
                            if (yVal >= 0 && !foundFirstPositiveValue) {
                                y2 = y2 - barLabelPadding;
                            } else if (yVal < 0 && !foundFirstNegativeValue) {
                                y1 = y1 + barLabelPadding;
                            }
                        }
                    }

                    // Swap via the sum so x1 <= x2: with x1 5 and x2 3, the sum 8 gives x2 5 and
                    // x1 3. The same is done for y, so width and height come out non-negative.
                    if (x1 > x2) {
                        float sum = x1 + x2;
                        x2 = sum - x2;
                        x1 = sum - x2;
                    }

                    if (y2 < y1) {
                        float sum = y1 + y2;
                        y2 = sum - y2;
                        y1 = sum - y2;
                    }

                    float height = y2 - y1;
                    float width = x2 - x1;

                    // left and right are the bar's pixel extent along the category axis, used by
                    // the bounds test below.
                    float left, right;
                    if (width < 0) {
                        right = x1;
                        left = x1 + width;
                    } else {
                        right = x1 + width;
                        left = x1;
                    }

                    // Bars whose category extent is outside the content rect are dropped before
                    // any label, marker or extreme tracking happens (a horizontal chart's categories
                    // run down the plot).
                    if (isHorizontal) {
                        if (!viewPortHandler.isInBoundsBottom(right) || !viewPortHandler.isInBoundsTop(left)) {
                            continue;
                        }

                    } else {
                        if (!viewPortHandler.isInBoundsLeft(right) || !viewPortHandler.isInBoundsRight(left)) {
                            continue;
                        }
                    }


                    // Horizontal charts run the value axis across, so category and value pixels
                    // trade places in the rectangle.
                    if (isHorizontal) {
                        bar.setOriginX(y1);
                        bar.setOriginY(x1);
                        bar.setWidth(height);
                        bar.setHeight(width);
                    } else {
                        bar.setOriginX(x1);
                        bar.setOriginY(y1);
                        bar.setWidth(width);
                        bar.setHeight(height);
                    }


                    // Tracks per x the bars with the largest and smallest y; a zero-valued bar
                    // never starts a record, though it can replace an end of an existing one.
                    if (valueLabelPadding) {
                        if (leveldata.containsKey(xValue)) {
                            ExtremeValues values = leveldata.get(xValue);
                            if (yVal > values.maxValue) {
                                values.maxValue = yVal;
                                values.maxShape = bar;
                            }

                            if (yVal < values.minValue) {
                                values.minValue = yVal;
                                values.minShape = bar;
                            }


                        } else {
                            ExtremeValues values = new ExtremeValues();
                            if (yVal != 0) {
                                values.minValue = values.maxValue = yVal;
                                values.minShape = values.maxShape = bar;
                                leveldata.put(xValue, values);
                            }
                        }
                    }

                    // The plot type name becomes the bar's label, and the entry is stored as its
                    // data, which createValueLabel and the marker helpers read back.
                    bar.setLabel(type.toString());
                    bar.setData(entry);
                    bar.setColor(currentDataSet.getColorAt(entryIndex));
                    bar.setGradient(null);
                    // Formatted with newValue, so stacked segments show their own size rather than
                    // the running top.
                    String s = formatter.getFormattedValue(entry, newValue);
                    if (isDrawValues) {
                        // With a label mode other than NONE, LabelPlacer keeps per-entry state:
                        // marked entries get no label, a cached offset is reused as is, and
                        // otherwise a new label is placed and its offset from the value point
                        // cached, or the entry is marked when no slot fits.
                        if (isOverlap) {
                            if (!LabelPlacer.hasEntry(currentDataSet, entry)) {
                                OffsetF padding = LabelPlacer.getCachedValue(currentDataSet, entry);
                                // The value point is the bar's y end at its category centre, with
                                // coordinates swapped for horizontal charts.
                                float xPoint = chartView.isHorizontal() ? yAxis.getPixelForValue(yVal) : xAxisScale.getPixelForValue(xValue);
                                float yPoint = chartView.isHorizontal() ? xAxisScale.getPixelForValue(xValue) : yAxis.getPixelForValue(yVal);
                                if (padding == null) {
                                    textPaint.getTextBounds(s, 0, s.length(), textBounds);
                                    TextShape label = BarChartRenderer.createValueLabel(staggerAxisLabels, isHorizontal, isStacked, bar, s, dp4, viewPortHandler, chartStyle.orientation, chartStyle.verticalAlign);
                                    boolean canAddLabel = true;

                                    // A stacked label is dropped when it is longer than its
                                    // segment along the value axis.
                                    if (isStacked) {
                                        bound = bar.getBound();
                                        if (chartView.isHorizontal()) {
                                            canAddLabel = !(label.getBound().width() > bound.width());
                                        } else {
                                            canAddLabel = !(label.getBound().height() > bound.height());
                                        }
                                    }

                                    if (canAddLabel && LabelPlacer.findFreeSlotHorizontal(label, bound, maxLabels, invertValueLabelPosition, reposition) != null) {
                                        LabelPlacer.putCachedValue(currentDataSet, entry, new OffsetF(label.getOffsetX() - xPoint, label.getOffsetY() - yPoint));
                                        labelShapes.add(label);
                                    } else {
                                        LabelPlacer.markEntry(currentDataSet, entry);
                                    }
                                } else {
                                    // Rebuilt from the cached offset without calling
                                    // createValueLabel or searching for a slot again; rotation
                                    // follows the same VERTICAL rule as createValueLabel.
                                    TextShape tShape = new TextShape();
                                    tShape.setText(s);
                                    tShape.setColor(textPaint.getColor());
                                    tShape.setTypeface(textPaint.getTypeface());
                                    tShape.setAlign(Paint.Align.LEFT);
                                    tShape.setFontSize(textPaint.getTextSize());
                                    if (orientation == ChartStyle.Orientation.VERTICAL) {
                                        tShape.setRotation(90);
                                        if (!isHorizontal)
                                            tShape.setRotation(-90);
                                    }
                                    tShape.setOffsetX((float) (xPoint + padding.x));
                                    tShape.setOffsetY((float) (yPoint + padding.y));
                                    labelShapes.add(tShape);
                                }

                            }
                        } else {
                            // Without a label mode, every value label is added whether or not it
                            // overlaps others.
                            textPaint.getTextBounds(s, 0, s.length(), textBounds);
                            TextShape label = BarChartRenderer.createValueLabel(staggerAxisLabels, isHorizontal, isStacked, bar, s, dp4, viewPortHandler, chartStyle.orientation, chartStyle.verticalAlign);
                            labelShapes.add(label);
                        }
                    }

                    // Level bands and the target marker are only built for BAR plots.
                    if (type == PlotChartView.PlotType.BAR) {
                        drawLevelMarkers(chartView, currentDataSet, bar);
                        drawTargetMarker(chartView, currentDataSet, bar);
                    }
                    shapes.add(bar);
                    if (renderer != null) {
                        bar.setRenderer(renderer);
                    }


                    // Set after the bar is built, so only later segments at this x get the
                    // inter-segment gap.
                    if (yVal >= 0 && !foundFirstPositiveValue) {
                        foundFirstPositiveValue = true;
                    } else if (yVal < 0 && !foundFirstNegativeValue) {
                        foundFirstNegativeValue = true;
                    }
                }


            }

            // Stack totals use their own style on the shared paint once all bars are built;
            // positive totals are laid out before negative ones.
            if (chartStyle.showLabels) {
                textPaint.setTextSize(chartStyle.stackLabelTextSize);
                textPaint.setTypeface(chartStyle.stackLabelTypeface);
                textPaint.setColor(chartStyle.stackLabelColor);
                ValueFormatter formatter = chartStyle.stackLabelFormatter;
                labelShapes.addAll(createStackLabels(formatter, chartView.getYAxisList(), xAxisScale, positiveYValues, axisLabel, true, chartView.isHorizontal(), dp4));
                labelShapes.addAll(createStackLabels(chartStyle.stackLabelFormatter, chartView.getYAxisList(), xAxisScale, negativeYValues, axisLabel, false, chartView.isHorizontal(), dp4));
            }


            // A single extreme bar at an x gets levelMarkerSize; otherwise the top and bottom bars
            // get their paddings. Only x values seeded by a non-zero bar have an entry here.
            if (valueLabelPadding) {
                for (ExtremeValues values : leveldata.values()) {
                    if (values.minValue == values.maxValue) {
                        values.minShape.setRenderer(levelMarkerSize);
                    } else {
                        values.maxShape.setRenderer(topLevelMarkerPadding);
                        values.minShape.setRenderer(bottomLevelMarkerPadding);
                    }
                }
            }
            shapeList.setOverlayShapes(labelShapes);
            leveldata.clear();
        } catch (Exception e) {
            // Failures from any step end up here, including a level-marker color array shorter
            // than the number of bands.
            Log.e("generating bar series", e.getMessage());
        }

        shapeList.setShapes(shapes);


        return shapeList;
    }


    /**
     * Rebuilds the BAR plot's shapes and stores them in its container, which is cast to
     * BarShapeHolder.
     */
    public static void drawBars(PlotChartView chartView) {
        HashMap<PlotChartView.PlotType, ShapeContainer> shapeContainerHashMap = chartView.getPlotObjects();
        ShapeList shapeList = createBarShapes(chartView, PlotChartView.PlotType.BAR);
        ((BarShapeHolder) shapeContainerHashMap.get(PlotChartView.PlotType.BAR)).setShapeSet(shapeList);
    }

    /**
     * Builds one total label per x in yDataMap; posDir says whether the map holds the non-negative
     * totals, and an inside axis flips which side of the total the label goes.
     */
    private static List createStackLabels(ValueFormatter formatter, List<YAxis2> axisList, AxisScale xAxisTransformer, Map<Double, Double> yDataMap, Map<Double, Integer> axisNoMap, boolean posDir, boolean isHorizontal, float labelYPadding) {
        Alignment anchor = Alignment.obtain();
        List shapeList = new ArrayList<>();
        // Each key is an x value and its value is the total to print.
        for (Map.Entry<Double, Double> entry : yDataMap.entrySet()) {

            double x = entry.getKey();
            double y = entry.getValue();

            // axisNoMap holds every key of yDataMap because createBarShapes fills both in the same
            // step, so the lookup finds an index.
            Axis axis = findAxisByIndex(axisList, axisNoMap.get(x));
            AxisScale yAxisTransformer = axis.getRenderer();
            float labelYPoint, labelXPoint;
            float xValue = xAxisTransformer.getPixelForValue(x);
            float yVal = yAxisTransformer.getPixelForValue(y);
            boolean invertedAxes = axis.isInside();


            if (!isHorizontal) {
                labelXPoint = xValue;
                // The label goes outward from the total: above it with a bottom-centre anchor for
                // positive totals on an outside axis, below it otherwise.
                if ((!invertedAxes && posDir) || (invertedAxes && !posDir)) {
                    labelYPoint = yVal - labelYPadding;
                    anchor.x = 0.5f;
                    anchor.y = 1;
                } else {
                    labelYPoint = yVal + labelYPadding;
                    anchor.x = 0.5f;
                    anchor.y = 0;
                }
            } else {
                // horizontal charts swap the x and y pixel positions
                float sum = xValue + yVal;
                // The sum trick leaves labelYPoint at the x pixel and swappedY at the y pixel, so
                // with x 40 and y 120 the label sits at y 40 and at x 120 minus or plus the
                // padding.
                labelYPoint = sum - yVal;
                float swappedY = sum - labelYPoint;
                if ((!invertedAxes && posDir) || (invertedAxes && !posDir)) {
                    labelXPoint = swappedY - labelYPadding;
                    anchor.x = 1;
                } else {
                    labelXPoint = swappedY + labelYPadding;
                    anchor.x = 0;
                }
                anchor.y = 0.5f;
            }


            // Formatted with no entry, only the total; the single anchor object is mutated and
            // passed for every label.
            shapeList.add(LabelLayout.createLabel(formatter.getFormattedValue(null, entry.getValue()), labelXPoint, labelYPoint, anchor, 0, Float.NaN, textPaint));


        }

        // The pooled anchor goes back to its pool after the last label.
        Alignment.recycle(anchor);
        return shapeList;
    }

    /**
     * Linear search for the first axis whose getLabelRotation equals the given index; returns null
     * when none matches.
     */
    private static YAxis2 findAxisByIndex(List<YAxis2> axisList, int rotationIndex) {
        YAxis2 axis = null;
        for (YAxis2 axisInfo : axisList) {
            if (axisInfo.getLabelRotation() == rotationIndex) {
                axis = axisInfo;
                break;
            }
        }
        return axis;
    }

    /**
     * Rewrites the shared static sizes and paddings from the gap. Horizontal and vertical charts
     * put the gap on different edge pairs, and divideEqual, the first y axis's inside flag, swaps
     * which pair goes to the top bar and which to the bottom bar.
     */
    private static void initLevelMarkerPaddings(float gapSize, boolean isHorizontal, boolean divideEqual) {
        levelMarkerSize = new Dimensions(gapSize, gapSize);
        levelMarkerPadding = new EdgeInsets(gapSize, gapSize, gapSize, gapSize);
        if (isHorizontal) {
            if (divideEqual) {
                topLevelMarkerPadding = new EdgeInsets(0, gapSize, 0, gapSize);
                bottomLevelMarkerPadding = new EdgeInsets(gapSize, 0, gapSize, 0);
            } else {
                bottomLevelMarkerPadding = new EdgeInsets(0, gapSize, 0, gapSize);
                topLevelMarkerPadding = new EdgeInsets(gapSize, 0, gapSize, 0);
            }
        } else {
            if (divideEqual) {
                bottomLevelMarkerPadding = new EdgeInsets(gapSize, gapSize, 0, 0);
                topLevelMarkerPadding = new EdgeInsets(0, 0, gapSize, gapSize);
            } else {
                topLevelMarkerPadding = new EdgeInsets(gapSize, gapSize, 0, 0);
                bottomLevelMarkerPadding = new EdgeInsets(0, 0, gapSize, gapSize);
            }
        }


    }

    /**
     * Builds the coloured level bands for a BAR entry and replaces the bar's children with them.
     * The boundaries are the List of Double in levelValues at the index held in the style's
     * labelColor field; -1 or a missing list means no bands. Bands are levelMarkerWidth x units
     * wide around the entry's position, and colors are taken in band order from the data set's
     * level marker colors, which needs one color per band.
     */
    private static void drawLevelMarkers(PlotChartView chartView, DataSet2 currentDataSet, RectShape2 bar) {
        ChartStyle chartStyle = (ChartStyle) chartView.getPlotOptions().get(PlotChartView.PlotType.BAR);

        if (currentDataSet.getOptions() == null) {
            return;
        }

        BulletOption bulletDatasetOption = (BulletOption) currentDataSet.getOptions();

        int lDataIndex = chartStyle.labelColor;
        if (lDataIndex == -1) {
            return;
        }

        DataEntry2 dataEntry2 = (DataEntry2) bar.getData();

        if (dataEntry2.levelValues == null || dataEntry2.levelValues.isEmpty() || dataEntry2.levelValues.size() - 1 < lDataIndex) {
            return;
        }


        if (dataEntry2.levelValues.get(lDataIndex) == null) {
            return;
        }

        List<Double> levelData = (List<Double>) dataEntry2.levelValues.get(lDataIndex);

        double baseLine = 0;

        if (!chartStyle.stacked && chartView.getBaseLine() != null) {
            baseLine = chartView.getBaseLine().lineWidth;
        }
        // Local width, separate from the static levelMarkerSize field.
        float levelMarkerSize = chartStyle.levelMarkerWidth;
        float halfLabelMarkerWidth = levelMarkerSize / 2;
        boolean isHorizontal = chartView.isHorizontal();

        AxisScale xAxisScale = chartView.getXTransformer();
        AxisScale yAxis = chartView.getYTransformerForAxis(currentDataSet.getDataSetIndex());

        List shapeList = new ArrayList<>();

        double xStart, xEnd;
        double firstValue = levelData.get(0);
        double lastValue = levelData.get(levelData.size() - 1);
        double yVal;


        int ctr = 0;
        // the range between the base line and the first level gets its own marker
        if ((firstValue > lastValue && firstValue < 0) || (firstValue < lastValue && firstValue > 0) || levelData.size() == 1) {
            ctr = 1;

            // The leading band starts at the lower of zero and the base line.
            yVal = Math.min(0, baseLine);
            int strokeColor = bulletDatasetOption.getLevelMarkerColors()[0];

            xStart = dataEntry2.getPosition() - halfLabelMarkerWidth;
            xEnd = dataEntry2.getPosition() + halfLabelMarkerWidth;

            float x1 = xAxisScale.getPixelForValue(xStart);
            float y1 = yAxis.getPixelForValue(firstValue);
            float y2 = yAxis.getPixelForValue(yVal);
            float x2 = xAxisScale.getPixelForValue(xEnd);

            if (x1 > x2) {
                float sum = x1 + x2;
                x2 = sum - x2;
                x1 = sum - x2;
            }

            if (y2 < y1) {
                float sum = y1 + y2;
                y2 = sum - y2;
                y1 = sum - y2;
            }

            float height = y2 - y1;
            float width = x2 - x1;

            RectShape2 labelMarker = new RectShape2();

            if (isHorizontal) {

                labelMarker.setOriginX(y1);
                labelMarker.setOriginY(x1);
                labelMarker.setWidth(height);
                labelMarker.setHeight(width);

            } else {
                labelMarker.setOriginX(x1);
                labelMarker.setOriginY(y1);
                labelMarker.setWidth(width);
                labelMarker.setHeight(height);
            }

            labelMarker.setLabel("levelMarker");
            labelMarker.setColor(strokeColor);
            shapeList.add(labelMarker);
        }

        // Each band spans the previous boundary to the next one; finalYValue carries the previous
        // boundary forward.
        double finalYValue = firstValue;
        for (int i = 1; i < levelData.size(); i++) {

            yVal = levelData.get(i);
            // ctr is the next free color slot, one ahead when a leading band used slot 0.
            int strokeColor = bulletDatasetOption.getLevelMarkerColors()[(ctr++)];

            xStart = dataEntry2.getPosition() - halfLabelMarkerWidth;
            xEnd = dataEntry2.getPosition() + halfLabelMarkerWidth;

            float x1 = xAxisScale.getPixelForValue(xStart);
            float y1 = yAxis.getPixelForValue(yVal);
            float y2 = yAxis.getPixelForValue(finalYValue);
            float x2 = xAxisScale.getPixelForValue(xEnd);

            if (x1 > x2) {
                float sum = x1 + x2;
                x2 = sum - x2;
                x1 = sum - x2;
            }

            if (y2 < y1) {
                float sum = y1 + y2;
                y2 = sum - y2;
                y1 = sum - y2;
            }

            float height = y2 - y1;
            float width = x2 - x1;

            RectShape2 labelMarker = new RectShape2();

            if (isHorizontal) {

                labelMarker.setOriginX(y1);
                labelMarker.setOriginY(x1);
                labelMarker.setWidth(height);
                labelMarker.setHeight(width);

            } else {
                labelMarker.setOriginX(x1);
                labelMarker.setOriginY(y1);
                labelMarker.setWidth(width);
                labelMarker.setHeight(height);
            }

            labelMarker.setLabel("levelMarker");
            labelMarker.setColor(strokeColor);
            shapeList.add(labelMarker);
            finalYValue = yVal;
        }

        // the range between the last level and the base line gets its own marker
        if ((lastValue > firstValue && lastValue < 0) || (lastValue < firstValue && lastValue > 0)) {
            // Negative levels close toward the lower of zero and the base line, positive ones
            // toward the higher; the trailing band takes the color after the last in-between band.
            if (lastValue > firstValue && lastValue < 0) {
                yVal = Math.min(0, baseLine);
            } else {
                yVal = Math.max(0, baseLine);
            }
            int strokeColor = bulletDatasetOption.getLevelMarkerColors()[(ctr)];

            xStart = dataEntry2.getPosition() - halfLabelMarkerWidth;
            xEnd = dataEntry2.getPosition() + halfLabelMarkerWidth;

            float x1 = xAxisScale.getPixelForValue(xStart);
            float y1 = yAxis.getPixelForValue(yVal);
            float y2 = yAxis.getPixelForValue(lastValue);
            float x2 = xAxisScale.getPixelForValue(xEnd);

            if (x1 > x2) {
                float sum = x1 + x2;
                x2 = sum - x2;
                x1 = sum - x2;
            }

            if (y2 < y1) {
                float sum = y1 + y2;
                y2 = sum - y2;
                y1 = sum - y2;
            }

            float height = y2 - y1;
            float width = x2 - x1;

            RectShape2 labelMarker = new RectShape2();

            if (isHorizontal) {

                labelMarker.setOriginX(y1);
                labelMarker.setOriginY(x1);
                labelMarker.setWidth(height);
                labelMarker.setHeight(width);

            } else {
                labelMarker.setOriginX(x1);
                labelMarker.setOriginY(y1);
                labelMarker.setWidth(width);
                labelMarker.setHeight(height);
            }

            labelMarker.setLabel("levelMarker");
            labelMarker.setColor(strokeColor);
            shapeList.add(labelMarker);
        }

        // Replaces any previous children rather than adding to them.
        bar.setChildren(shapeList);
    }

    /**
     * Adds a target marker at the entry's position and at the value stored at targetDataIndex in
     * levelValues, which is cast to Double there; horizontal charts swap the point's coordinates
     * and turn the marker 90 degrees.
     */
    private static void drawTargetMarker(PlotChartView chartView, DataSet2 currentDataSet, RectShape2 bar) {
        ChartStyle chartStyle = (ChartStyle) chartView.getPlotOptions().get(PlotChartView.PlotType.BAR);
        if (currentDataSet.getOptions() == null) {
            return;
        }

        BulletOption bulletDatasetOption = (BulletOption) currentDataSet.getOptions();

        int targetIndex = chartStyle.targetDataIndex;
        if (targetIndex == -1) {
            return;
        }

        DataEntry2 dataEntry2 = (DataEntry2) bar.getData();

        if (dataEntry2.levelValues == null || dataEntry2.levelValues.isEmpty() || dataEntry2.levelValues.size() - 1 < targetIndex) {
            return;
        }

        if (dataEntry2.levelValues.get(targetIndex) == null) {
            return;
        }

        Double yVal = (Double) dataEntry2.levelValues.get(targetIndex);

        final double xStart;
        AxisScale xAxisScale = chartView.getXTransformer();
        AxisScale yAxis = chartView.getYTransformerForAxis(currentDataSet.getDataSetIndex());

        xStart = dataEntry2.getPosition();

        float xPoint = xAxisScale.getPixelForValue(xStart);
        float yPoint = yAxis.getPixelForValue(yVal.floatValue());


        MarkerShape markerShape = chartView.isHorizontal() ?
                PointShapeFactory.createPointShape(bulletDatasetOption.getTargetMarkerProperties(), yPoint, xPoint, 90) :
                PointShapeFactory.createPointShape(bulletDatasetOption.getTargetMarkerProperties(), xPoint, yPoint, 0);

        // The marker is appended to the bar's existing sub-shapes, starting a new list when there
        // is none.
        List<ChartShape> subShapes = bar.getSubShapes();
        if (subShapes == null) {
            subShapes = new ArrayList<>();
        }

        subShapes.add(markerShape);
        bar.setSubShapes(subShapes);
    }

}
