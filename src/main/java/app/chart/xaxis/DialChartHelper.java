/*
 * Builds the drawable shapes of a dial chart from the view's first DIAL data set: background
 * stacked bands, one value arc per labelled entry, a needle, a target marker, a centre value label
 * and min/max labels. populatePlotObjects is the entry point and stores each builder's result in
 * the view's DIAL MultiShapeContainer. Ring radii come from the x axis scale, one ring per x label
 * and one unit wide, then trimmed by the kOffset and lOffset options. Angles come from the y axis
 * AngularTransformer. The static labelPaint and tempPoint are shared by every call and nothing
 * guards them.
 */
package app.chart.xaxis;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import app.chart.axis.Axis;
import chart.options.DatasetOptions;
import chart.render.Alignment;
import chart.render.AngularTransformer;
import chart.render.AxisScale;
import chart.render.Size2;
import chart.render.Utils;
import chart.render.ViewPortHandler;
import chart.renderer.ShapeRenderer;
import chart.view.PlotChartView;
import com.zoho.charts.model.data.ChartData;
import com.zoho.charts.model.data.DataEntry2;
import com.zoho.charts.model.data.DataSet2;
import com.zoho.charts.shape.ArcShape;
import com.zoho.charts.shape.MarkerShape;
import com.zoho.charts.shape.MultiShapeContainer;
import com.zoho.charts.shape.ShapeList;
import com.zoho.charts.shape.TextShape;

import java.util.ArrayList;
import java.util.List;

public abstract class DialChartHelper extends LabelLayout {

    /**
     * Shared by buildCenterLabel and buildMinMaxLabels. Each of them sets text size and typeface
     * before measuring, so neither depends on what the other left behind.
     */
    private static final Paint labelPaint = new Paint();
    /**
     * Output slot for Utils.getPositionForAngle in buildMinMaxLabels. It is overwritten for every
     * label.
     */
    private static final Alignment tempPoint = Alignment.getInstance();

    /**
     * Copies the arguments onto a new ArcShape. The two round-edge flags are stored through
     * setHighlighted and setSelected. Callers in this class pass the end angle as sweepAngle, the
     * angle difference as rotation, the outer radius as arcRadius and the inner radius as
     * thickness.
     */
    public static ArcShape createSegment(PointF center, float sweepAngle, float rotation, float arcRadius, float thickness, boolean roundEdge, boolean roundEdgeEnd) {
        ArcShape sliceShape = new ArcShape();
        sliceShape.setSweepAngle(sweepAngle);
        sliceShape.setRotation(rotation);
        sliceShape.setCenter(center);
        sliceShape.setRadius(arcRadius);
        sliceShape.setThickness(thickness);
        sliceShape.setHighlighted(roundEdge);
        sliceShape.setSelected(roundEdgeEnd);
        return sliceShape;
    }

    /**
     * Returns null unless the data set draws values. Otherwise it formats the entry at
     * options.selectedIndex and places the text at the content-rect centre, centred on both axes.
     * That index must exist in the data set.
     */
    private static TextShape buildCenterLabel(PlotChartView view) {
        TextShape labelShape = null;
        DataSet2 labelDataSet = (DataSet2) view.getData().getDataSetByType(PlotChartView.PlotType.DIAL).get(0);
        if (labelDataSet.isDrawValues()) {
            DatasetOptions options = (DatasetOptions) view.getPlotOptions().get(PlotChartView.PlotType.DIAL);
            RectF contentRect = view.getViewPortHandler().getContentRect();
            PointF chartCenter = new PointF(contentRect.centerX(), contentRect.centerY());
            Alignment align = new Alignment(0.5f, 0.5f);
            DataEntry2 labelEntry = labelDataSet.getEntryAt(options.selectedIndex);
            double value = labelEntry.getY();
            // A NaN y value is formatted as 0, so an empty reading still shows a number.
            String label = labelDataSet.getValueFormatter().getFormattedValue(labelEntry, Double.isNaN(value) ? 0 : value);
            float labelTextSize = labelDataSet.getTextSize();
            float gap = 0;
            labelPaint.setTextSize(labelTextSize);
            labelPaint.setTypeface(labelDataSet.getTypeface());
            Rect boundRect = new Rect();
            labelPaint.getTextBounds(label, 0, label.length(), boundRect);
            // With the needle on, the vertical alignment factor drops to 0 while the horizontal
            // one stays 0.5.
            if (options.needleEnabled) {
                align.y = 0;
            }
            float x = (float) (chartCenter.x);
            float y = (float) (chartCenter.y + gap);
            labelShape = createLabel(label, x, y, align, gap, Float.NaN, labelPaint);

            labelShape.setRotation(gap);
            labelShape.setLabel("label");
            labelShape.setFontSize(labelTextSize);
            labelShape.setTypeface(labelDataSet.getTypeface());
            labelShape.setColor(labelDataSet.getValueTextColor());
        }
        return labelShape;
    }

    /**
     * Makes one value arc per entry that has an x label. The arc goes from the y axis
     * zero-or-limit angle to the entry's clamped value. Entries without a label produce no shape.
     */
    public static ShapeList createDataShapes(PlotChartView view) {
        ShapeList dataShapeCollection = new ShapeList();
        ArrayList<ArcShape> stackShapeList = new ArrayList<ArcShape>();
        AxisScale scale = view.getXAxis().getRenderer();
        RectF contentRect = view.getViewPortHandler().getContentRect();
        DatasetOptions chartOptions = (DatasetOptions) view.getPlotOptions().get(PlotChartView.PlotType.DIAL);
        ChartData data = view.getData();
        DataSet2 dataSet = (DataSet2) data.getDataSetByType(PlotChartView.PlotType.DIAL).get(0);
        ShapeRenderer renderer = null;
        if (dataSet.getOptions() != null) {
            renderer = dataSet.getOptions().shapeRenderer;
        }
        for (int i = 0; i < dataSet.getEntryCount(); i++) {
            DataEntry2 entry = dataSet.getEntryAt(i);
            if (entry.getXLabel() != null) {
                float startRadius = scale.getPixelForLabel(entry.getXLabel());
                float thickness = scale.getWidthForValue(1.0);
                // Only negative offsets act here. For example, with start 100, thickness 20,
                // lOffset -0.5 and kOffset -0.25, the end becomes 100+20-10=110 and the start
                // becomes 100+5=105.
                float endRadius = startRadius + thickness + offsetForNegativeL(thickness, chartOptions);
                startRadius = startRadius + offsetForNegativeK(thickness, chartOptions);
                // If the offsets cross the radii, the start is forced just below the end, so the
                // band stays positive.
                if (startRadius > endRadius) {
                    startRadius = endRadius * 0.99f;
                }
                PointF arcCenter = new PointF(contentRect.centerX(), contentRect.centerY());
                Axis axis = view.getYAxisForId(dataSet.getDataSetIndex());
                AngularTransformer radiusTransformer = (AngularTransformer) axis.getRenderer();
                double value = entry.getY();
                if (Double.isNaN(value)) {
                    value = 0;
                }
                // Positive values sweep from max(0, dataMax) toward the value, which is capped at
                // dataMin. Negative values sweep from min(0, dataMin), with the value floored at
                // dataMax.
                float sweepStart = radiusTransformer.getPixelForValue((float) (value >= 0 ? Math.max(0, axis.dataMax) : Math.min(0, axis.dataMin)));
                float sweepEnd = radiusTransformer.getPixelForValue((float) (value >= 0 ? Math.min(value, axis.dataMin) : Math.max(value, axis.dataMax)));
                float sweepAngle = sweepEnd - sweepStart;
                boolean roundEdge = false;
                boolean roundEdgeEnd = false;
                // The far end of a positive arc is always rounded. Its start is rounded only when
                // dataMax is not below zero, and negative arcs mirror this.
                if (value >= 0) {
                    if (Math.max(0, axis.dataMax) == axis.dataMax) {
                        roundEdge = true;
                    }
                    roundEdgeEnd = true;
                } else {
                    if (Math.min(0, axis.dataMin) == axis.dataMin) {
                        roundEdgeEnd = true;
                    }
                    roundEdge = true;
                }
                ArcShape shape = createSegment(arcCenter, sweepEnd, sweepAngle, endRadius, startRadius, chartOptions.roundedBars && roundEdge, chartOptions.roundedBars && roundEdgeEnd);
                shape.setColor(dataSet.getColorAt(i));
                shape.setGradient(null);
                shape.setData(entry);
                // Adds a white dot at the arc's end angle, halfway between the radii. With radii
                // 100 and 120 it sits at radius 110 and has radius (120-100)/4 = 5.
                if (chartOptions.roundedBars && chartOptions.roundedCaps) {
                    Alignment tempPoint = Alignment.getInstance();
                    Alignment arcCenterPoint = Alignment.getInstance(arcCenter.x, arcCenter.y);
                    Utils.getPositionForAngle(arcCenterPoint, (endRadius + startRadius) / 2, sweepEnd, tempPoint);
                    Alignment.recycleInstance(tempPoint);
                    Alignment.recycleInstance(arcCenterPoint);
                    ArcShape pointArcShape = new ArcShape();
                    pointArcShape.setSweepAngle(360);
                    pointArcShape.setRotation(360);
                    pointArcShape.setCenter(new PointF(tempPoint.x, tempPoint.y));
                    pointArcShape.setRadius((endRadius - startRadius) / 4);
                    pointArcShape.setColor(Color.WHITE);
                    shape.addSubShape(pointArcShape);
                }
                // Full discs with inner radius 0 keep the default direction; rings are marked
                // clockwise.
                if (startRadius != 0) {
                    shape.setClockwise(true);
                }
                if (renderer != null) {
                    shape.setRenderer(renderer);
                }
                stackShapeList.add(shape);
            }
        }
        dataShapeCollection.setShapes(stackShapeList);
        return dataShapeCollection;
    }

    /**
     * Builds the background bands for each entry from its stacked values, or from [dataMax,
     * dataMin] when it has none. The result is one arc per consecutive pair, split at zero. It
     * adds an extra leading and trailing arc when the first or last value leaves a gap to the
     * zero-or-limit angle.
     */
    public static ArrayList buildValueShapes(PlotChartView view) {
        ArrayList<ArcShape> stackShapeList = new ArrayList<ArcShape>();
        RectF contentRect = view.getViewPortHandler().getContentRect();
        DatasetOptions chartOptions = (DatasetOptions) view.getPlotOptions().get(PlotChartView.PlotType.DIAL);
        AxisScale scale = view.getXAxis().getRenderer();
        ChartData data = view.getData();
        DataSet2 dataSet = (DataSet2) data.getDataSetByType(PlotChartView.PlotType.DIAL).get(0);
        // Declared outside the loop, so an entry whose list is skipped reuses the previous entry's
        // values.
        List<Double> stackedValues = new ArrayList<Double>();
        for (int i = 0; i < dataSet.getEntryCount(); i++) {
            DataEntry2 entry = dataSet.getEntryAt(i);
            // When stackIndex is -1 or the entry has no stacked values, the list is left as it
            // was. A null list at that index becomes empty and then falls to the default below.
            if (chartOptions.stackIndex != -1 && !entry.stackedValues.isEmpty()) {
                stackedValues = (List<Double>) entry.stackedValues.get(chartOptions.stackIndex);
                if (stackedValues == null) {
                    stackedValues = new ArrayList<Double>();
                }
            }
            float startRadius = scale.getPixelForLabel(entry.getXLabel());
            float thickness = scale.getWidthForValue(1.0);
            // Only positive offsets act here, and both move the band inward. With thickness 20,
            // lOffset 0.2 and kOffset 0.1, the end loses 4 and the start gains 2.
            float endRadius = startRadius + thickness - offsetForPositiveL(thickness, chartOptions);
            startRadius = startRadius - offsetForPositiveK(thickness, chartOptions);
            if (startRadius > endRadius) {
                // swap so that the start radius is the smaller one
                endRadius = endRadius + startRadius;
                startRadius = endRadius - startRadius;
                endRadius = endRadius - startRadius;
            }
            PointF arcCenter = new PointF(contentRect.centerX(), contentRect.centerY());
            Axis axis = view.getYAxisForId(dataSet.getDataSetIndex());
            AngularTransformer radiusTransformer = (AngularTransformer) axis.getRenderer();
            int colorIndex = 0;
            double fromValue, toValue;
            // An empty list becomes the two axis limits, so the loop below draws one band covering
            // the whole scale.
            if (stackedValues.size() == 0) {
                stackedValues = new ArrayList<Double>();
                stackedValues.add(axis.dataMax);
                stackedValues.add(axis.dataMin);
            }
            fromValue = stackedValues.get(0);
            toValue = stackedValues.get(stackedValues.size() - 1);
            // Leading arc: the first value is negative and not above the last, or positive and not
            // below it. The arc fills from the zero-or-limit angle up to the first value.
            if ((((fromValue >= toValue) && (fromValue < 0)) || ((fromValue <= toValue) && (fromValue > 0)))) {
                float sweepStart = 0, sweepAngle = 0;
                boolean barStart = false, barEnd = false;
                if ((fromValue >= toValue) && (fromValue < 0)) {
                    sweepStart = radiusTransformer.getPixelForValue(Math.min(0, axis.dataMin));
                    // Which end gets the rounded flag depends on which half of the circle the
                    // start angle falls in for the chosen direction.
                    if (isInSweep(sweepStart, chartOptions.clockwise)) {
                        if (Math.min(0, axis.dataMin) == axis.dataMin)
                            barEnd = true;
                    } else {
                        if (Math.min(0, axis.dataMin) == axis.dataMin)
                            barStart = true;
                    }
                } else {
                    sweepStart = radiusTransformer.getPixelForValue(Math.max(0, axis.dataMax));
                    if (!isInSweep(sweepStart, chartOptions.clockwise)) {
                        if (Math.max(0, axis.dataMax) == axis.dataMax)
                            barEnd = true;
                    } else {
                        if (Math.max(0, axis.dataMax) == axis.dataMax)
                            barStart = true;
                    }
                }
                float sweepEnd = radiusTransformer.getPixelForValue((float) fromValue);
                sweepAngle = sweepEnd - sweepStart;

                ArcShape shape = createSegment(arcCenter, sweepEnd, sweepAngle, endRadius, startRadius, chartOptions.roundedBars && barStart, chartOptions.roundedBars && barEnd);
                shape.setValue(fromValue);
                shape.setColor(chartOptions.colorAt(colorIndex));
                shape.setPadding(chartOptions.padding);
                if (startRadius != 0) {
                    shape.setClockwise(true);
                }
                stackShapeList.add(shape);
                colorIndex++;
            }

            // The first value is kept for the trailing-arc test after the loop has moved
            // fromValue.
            double firstValue = fromValue;
            ArcShape shape = null;
            // Trace for [-2, 3]: at index 1 the pair crosses zero, so index drops to 0. An arc
            // from -2 to 0 is drawn and labelled -2, and fromValue becomes 0. Index 1 then runs
            // again and draws 0 to 3.
            for (int index = 1; index < stackedValues.size(); index++) {

                double to = stackedValues.get(index);
                double toVal = to;
                if ((fromValue < 0 && to > 0) || (fromValue > 0 && to < 0)) {
                    // the range crosses zero: end this segment at zero and visit the same value again
                    index--;
                    to = 0;
                    toVal = stackedValues.get(index);
                }
                // Stops at the first value beyond dataMin, so the remaining pairs are not drawn.
                if (to > axis.dataMin) {
                    break;
                }
                float sweepStart = radiusTransformer.getPixelForValue((float) fromValue);
                float sweepEnd = radiusTransformer.getPixelForValue((float) to);
                float sweepAngle = sweepEnd - sweepStart;
                boolean barStart = false, barEnd = false;
                if (isInSweep(sweepStart, chartOptions.clockwise)) {
                    // A segment gets a rounded flag only where it touches dataMax or dataMin.
                    // isInSweep chooses whether that edge counts as start or end.
                    if (fromValue == axis.dataMax || to == axis.dataMax)
                        barStart = true;
                    if (fromValue == axis.dataMin || to == axis.dataMin)
                        barEnd = true;
                } else {
                    if (fromValue == axis.dataMax || to == axis.dataMax)
                        barEnd = true;
                    if (fromValue == axis.dataMin || to == axis.dataMin)
                        barStart = true;
                }
                shape = createSegment(arcCenter, sweepEnd, sweepAngle, endRadius, startRadius, chartOptions.roundedBars && barStart, chartOptions.roundedBars && barEnd);
                shape.setValue(toVal);
                shape.setColor(chartOptions.colorAt(colorIndex));
                shape.setPadding(chartOptions.padding);
                if (startRadius != 0) {
                    shape.setClockwise(true);
                }
                stackShapeList.add(shape);
                colorIndex++;
                fromValue = to;
            }

            // Trailing arc: the last value is negative and above the first, or positive and below
            // it. The arc runs from the last value to min(0, dataMin) or max(0, dataMax).
            if ((((toValue > firstValue) && (toValue < 0)) || ((toValue < firstValue) && (toValue > 0)))) {
                float sweepStart = 0, sweepAngle = 0;
                boolean barStart = false, barEnd = false;
                float sweepEnd = radiusTransformer.getPixelForValue(toValue);
                if ((toValue > firstValue) && (toValue < 0)) {
                    fromValue = Math.min(0, axis.dataMin);
                    sweepStart = radiusTransformer.getPixelForValue(fromValue);
                    if (isInSweep(sweepEnd, chartOptions.clockwise)) {
                        if (fromValue == axis.dataMin)
                            barEnd = true;
                    } else {
                        if (fromValue == axis.dataMin)
                            barStart = true;
                    }
                } else {
                    fromValue = Math.max(0, axis.dataMax);
                    sweepStart = radiusTransformer.getPixelForValue(fromValue);
                    if (!isInSweep(sweepEnd, chartOptions.clockwise)) {
                        if (fromValue == axis.dataMax)
                            barEnd = true;
                    } else {
                        if (fromValue == axis.dataMax)
                            barStart = true;
                    }
                }
                // The difference is taken the other way round here and sweepStart is passed as the
                // end angle, because this arc is built from the limit back to the last value.
                sweepAngle = sweepStart - sweepEnd;

                ArcShape tempShape = createSegment(arcCenter, sweepStart, sweepAngle, endRadius, startRadius, chartOptions.roundedBars && barStart, chartOptions.roundedBars && barEnd);
                tempShape.setValue(fromValue);
                tempShape.setColor(chartOptions.colorAt(colorIndex));
                tempShape.setPadding(chartOptions.padding);

                if (startRadius != 0) {
                    tempShape.setClockwise(true);
                }
                stackShapeList.add(tempShape);
                colorIndex++;
            }
        }
        return stackShapeList;
    }

    /**
     * Returns null when min/max labels are off. Otherwise it returns two labels, for dataMax then
     * dataMin, placed on the outer radius at the angles the y axis gives for those values.
     */
    private static ArrayList buildMinMaxLabels(PlotChartView view) {
        DatasetOptions chartOptions = (DatasetOptions) view.getPlotOptions().get(PlotChartView.PlotType.DIAL);
        if (!chartOptions.minMaxEnabled) {
            return null;
        }
        DataSet2 dataSet = (DataSet2) view.getData().getDataSetByType(PlotChartView.PlotType.DIAL).get(0);
        ArrayList<TextShape> labelList = new ArrayList<TextShape>();
        ViewPortHandler viewPortHandler = view.getViewPortHandler();
        Alignment center = viewPortHandler.getCenterPoint();
        RectF contentRect = viewPortHandler.getContentRect();
        float radius = getRadius(contentRect);
        Axis axis = view.getYAxisForId(dataSet.getDataSetIndex());
        float textSize = 0, gap = 0;
        labelPaint.setColor(chartOptions.minMaxColor);
        labelPaint.setTypeface(chartOptions.minMaxTypeface);
        labelPaint.setTextSize(chartOptions.minMaxTextSize);
        textSize = axis.getMaxLabelSize();
        double[] values = new double[]{axis.dataMax, axis.dataMin};
        float[] pixels = axis.getRenderer().getPixelsForValues(values);
        Alignment labelAlignFactorPoint = Alignment.getInstance(0f, 1f);
        Size2 offsetSize = Size2.getInstance(1, 0);
        for (int i = 0; i < pixels.length; i++) {
            // For angles in 0..180 or -360..-180 the vertical alignment factor is 0; other angles
            // use 1.
            float angle = pixels[i] % 360;
            if ((angle >= 0 && angle <= 180) || (angle <= -180 && angle >= -360)) {
                labelAlignFactorPoint.y = 0;
            } else {
                labelAlignFactorPoint.y = 1f;
            }
            // The horizontal nudge follows the cosine of the angle. At 0° the full
            // minMaxLabelOffset goes one way, at 180° it goes the other, and at 90° it is 0. The
            // height stays 0.
            offsetSize.width = (float) (chartOptions.minMaxLabelOffset * Math.cos(Math.toRadians(angle)));
            Utils.getPositionForAngle(center, radius, pixels[i], tempPoint);
            TextShape labelShape = createLabel(chartOptions.minMaxFormatter.getAxisLabel(values[i], axis), tempPoint.x, tempPoint.y, labelAlignFactorPoint, gap, textSize, labelPaint);
            labelShape.setLabel("MinMaxLabel");
            // Labels in the right half of the circle (-90..90 and the wrapped equivalents) are
            // left-aligned and the rest right-aligned, so text extends away from the dial.
            if ((angle >= 0 && angle <= 90) || (angle >= 270 && angle <= 360) || (angle < 0 && angle >= -90) || (angle >= -360 && angle <= -270)) {
                labelShape.setAlign(Paint.Align.LEFT);
            } else {
                labelShape.setAlign(Paint.Align.RIGHT);
            }
            labelShape.setOffsetX(labelShape.getOffsetX() + offsetSize.width);
            labelShape.setOffsetY(labelShape.getOffsetY() + offsetSize.height);
            labelList.add(labelShape);
        }
        return labelList;
    }

    /**
     * Returns null when the needle is off. Otherwise it points a marker from the chart centre at
     * the selected entry's clamped value, sized as a fraction of the radius.
     */
    public static MarkerShape buildNeedle(PlotChartView view) {
        DatasetOptions chartOptions = (DatasetOptions) view.getPlotOptions().get(PlotChartView.PlotType.DIAL);
        if (chartOptions.needleEnabled) {
            RectF contentRect = view.getViewPortHandler().getContentRect();
            PointF chartCenter = new PointF(contentRect.centerX(), contentRect.centerY());
            float chartRadius = getRadius(contentRect);

            ChartData data = view.getData();
            DataSet2 dataSet = (DataSet2) data.getDataSetByType(PlotChartView.PlotType.DIAL).get(0);
            DataEntry2 dataEntry = dataSet.getEntryAt(chartOptions.selectedIndex);

            Axis axis = view.getYAxisForId(dataSet.getDataSetIndex());
            AngularTransformer radiusTransformer = (AngularTransformer) axis.getRenderer();
            double value = dataEntry.getY();
            value = Double.isNaN(value) ? 0 : value;
            // The same clamping as createDataShapes, with NaN taken as 0, so the needle and the
            // value arc agree.
            double limit = value >= 0 ? Math.min(value, axis.dataMin) : Math.max(value, axis.dataMax);
            float angle = radiusTransformer.getPixelForValue((float) limit);
            MarkerShape needle = PointShapeFactory.createPointShape(chartOptions.needleType, chartCenter.x, chartCenter.y, angle);
            // For example, radius 150 with a width factor of 0.05 gives a width of 7.5.
            needle.setSize(new Size2(chartRadius * chartOptions.needleWidthFactor, chartRadius * chartOptions.needleHeightFactor));
            return needle;
        }
        return null;
    }

    /**
     * Each builder reads the view on its own and may return null. The results fill the underlays,
     * shapes, trailing and leading markers, label and overlays.
     */
    public static void populatePlotObjects(PlotChartView view) {
        MultiShapeContainer collection = (MultiShapeContainer) view.getPlotObjects().get(PlotChartView.PlotType.DIAL);
        collection.setUnderlays(buildValueShapes(view));
        collection.setShapeCollection(createDataShapes(view));
        collection.setTrailingMarker(buildNeedle(view));
        collection.setLeadingMarker(buildTargetMarker(view));
        collection.setLabel(buildCenterLabel(view));
        collection.setOverlays(buildMinMaxLabels(view));
    }

    /**
     * Places the target marker on the mid-radius between the outer and inner ring. The value comes
     * from the first entry's stacked values at targetIndex. It returns null when the target is
     * off, the index is negative or the value is NaN.
     */
    public static MarkerShape buildTargetMarker(PlotChartView view) {
        DatasetOptions chartOptions = (DatasetOptions) view.getPlotOptions().get(PlotChartView.PlotType.DIAL);
        if (chartOptions.targetEnabled && chartOptions.targetIndex >= 0) {
            ChartData data = view.getData();
            DataSet2 dataSet = (DataSet2) data.getDataSetByType(PlotChartView.PlotType.DIAL).get(0);
            DataEntry2 dataEntry = dataSet.getEntryAt(0);
            // The entry at targetIndex is unboxed as a Double, so it must hold a number.
            double value = (Double) dataEntry.stackedValues.get(chartOptions.targetIndex);
            if (Double.isNaN(value)) return null;

            RectF contentRect = view.getViewPortHandler().getContentRect();
            PointF chartCenter = new PointF(contentRect.centerX(), contentRect.centerY());
            float chartRadius = getRadius(contentRect);
            float innerRadius = getScaledRadius(contentRect, chartOptions);

            Axis axis = view.getYAxisForId(dataSet.getDataSetIndex());
            // Values above getDataMin() are cut to it, and values below getDataMax() are raised to
            // it.
            if (value > axis.getDataMin()) {
                value = axis.getDataMin();
            } else if (value < axis.getDataMax()) {
                value = axis.getDataMax();
            }
            AngularTransformer transformer = (AngularTransformer) axis.getRenderer();
            float pixel = transformer.getPixelForValue((float) value);
            // For example, an outer radius of 150 and an inner radius of 90 put the marker at
            // radius 120.
            float needleSize = (chartRadius + innerRadius) / 2;
            Alignment filledPoint = Utils.createPosition(new Alignment(chartCenter.x, chartCenter.y), needleSize, pixel);
            // rotate the marker's half-size offset by the marker angle
            float width = -chartOptions.targetType.getOffset().width * 0.5f;
            float height = -chartOptions.targetType.getOffset().height * 0.5f;
            // For example, at 90° with offsets w and h, x = -w/2·0 + h/2·1 = h/2 and y = -h/2·0 -
            // w/2·1 = -w/2.
            float x = (float) (width * Math.cos((float) (pixel * Math.PI / 180)) - height * Math.sin((float) (pixel * Math.PI / 180)));
            float y = (float) (height * Math.cos((float) (pixel * Math.PI / 180)) + width * Math.sin((float) (pixel * Math.PI / 180)));
            return PointShapeFactory.createPointShape(chartOptions.targetType, filledPoint.x + x, filledPoint.y + y, pixel);
        }
        return null;
    }

    /**
     * These four helpers turn the k/l offset factors into pixels. The Negative pair returns
     * non-zero only for factors below 0, and the Positive pair only for factors above 0, so each
     * factor acts in just one builder.
     */
    private static float offsetForNegativeK(float thickness, DatasetOptions options) {
        return (options.kOffset < 0) ? -(thickness * options.kOffset) : 0;
    }

    private static float offsetForPositiveK(float thickness, DatasetOptions options) {
        return (options.kOffset > 0) ? -(thickness * options.kOffset) : 0;
    }

    private static float offsetForPositiveL(float thickness, DatasetOptions options) {
        return (options.lOffset > 0) ? (thickness * options.lOffset) : 0;
    }

    private static float offsetForNegativeL(float thickness, DatasetOptions options) {
        return (options.lOffset < 0) ? (thickness * options.lOffset) : 0;
    }

    /**
     * Inner radius: the outer radius scaled by innerRadiusRatio.
     */
    private static float getScaledRadius(RectF contentRect, DatasetOptions options) {
        return getRadius(contentRect) * options.innerRadiusRatio;
    }

    /**
     * Half the smaller side of the content rect. A 400×300 rect gives 150.
     */
    private static float getRadius(RectF contentRect) {
        return Math.min(contentRect.height() / 2, contentRect.width() / 2);
    }

    /**
     * Reduces the angle modulo 361. It then returns true for angles above 180 (or below -180) when
     * clockwise, and for the rest when not. For example, 200 gives true when clockwise and false
     * otherwise.
     */
    private static boolean isInSweep(float angle, boolean clockwise) {
        angle = angle % 361;
        if (angle >= 0) {
            return ((angle > 180) && clockwise) || ((angle <= 180) && !clockwise);
        }
        return ((angle < -180) && clockwise) || ((angle >= -180) && !clockwise);
    }
}
