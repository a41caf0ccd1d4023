/*
 * Builds arc and value-label shapes for bubble-pie plots, where each bubble is a ring split into
 * slices, and stores them in the chart's bubble-pie shape holder. renderBubblePie calls
 * buildBubblePieShapes. That method groups entries with PieAnimator.collectSliceGroups and sizes
 * each group's bubble from its start value. It then turns each slice result from the shared
 * ValueAccessors into an ArcShape. setupAccessors configures those accessors before they are
 * applied, fixing each slice scale to run from 0 to the options' maxValue. Labels sit beyond each
 * slice's mid angle and are cached through LabelPlacer.
 */
package app.chart.xaxis;

import android.graphics.Paint;
import android.graphics.PointF;
import android.util.Log;

import com.zoho.charts.model.data.DataEntry2;
import com.zoho.charts.model.data.DataSet2;
import com.zoho.charts.plot.formatter.ValueFormatter;
import com.zoho.charts.shape.ArcShape;
import com.zoho.charts.shape.LineShapeHolder;
import com.zoho.charts.shape.ShapeList;
import com.zoho.charts.shape.TextShape;

import chart.animation.PieAnimations;
import chart.animation.PieAnimator;
import chart.renderer.ShapeRenderer;
import chart.function.DataClickListener;
import chart.util.OffsetF;
import chart.options.BaseOptions;
import chart.options.GaugeOptions;
import chart.pie.AccessorResult;
import chart.pie.ValueAccessors;
import chart.render.Alignment;
import chart.render.AxisScale;
import chart.render.ColorInterpolator;
import chart.render.Evaluator;
import chart.render.LabelPlacer;
import chart.render.Size2;
import chart.render.Utils;
import chart.render.ViewPortHandler;
import chart.view.ChartView;
import chart.view.PlotChartView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public abstract class BubblePieGenerator {
    /**
     * Shared accessors, reconfigured through setupAccessors for every slice group before they are
     * applied.
     */
    private static final ValueAccessors valueAccessors = new ValueAccessors();
    private static final Paint paint = new Paint();
    private static final Size2 textBounds = Size2.create(0F, 0F);

    /**
     * The delay argument is used as radial padding added to the arc radius. The text is measured
     * with the shared paint, so its current settings decide the width used for the outward shift.
     */
    public static TextShape createBubbleLabel(String label, ArcShape shape, ViewPortHandler viewPortHandler, Alignment alignment, float delay, float xOffset, float yOffset, boolean isInverted) {
        float angle = PieAnimations.getSliceMidAngle(shape);
        PointF centre = shape.getCenter();

        float startX, startY;
        // Slices whose mid angle lies in the right half, from 270 through 90 degrees, push their
        // label to the right; all others push it to the left.
        boolean right = angle <= 90 || angle >= 270;
        float pad = delay;
        float radius = shape.getRadius() + pad;

        Paint p = paint;
        Size2 size = textBounds;
        Utils.measureText(p, label, size);

        // degrees to radians
        startX = (float) (centre.x + Math.cos(angle * 0.017453292F) * radius);
        startY = (float) (centre.y + Math.sin(angle * 0.017453292F) * radius);

        // Shifts the start by half the text width away from the bubble. For example, with centre
        // (100,100), radius 40, pad 5 and angle 0, startX is 145, and 20-pixel-wide text moves it
        // to 155.
        if(right)
            startX += (size.width / 2f);
        else
            startX -= (size.width / 2f);

        return BubbleLineGenerator.createBubbleLineLabel(isInverted,xOffset,yOffset,startX,startY,alignment,label,viewPortHandler,size,p);
    }

    /**
     * Returns the arcs as shapes and the labels as overlay shapes. Any exception empties both
     * lists, so a failed pass yields no partial output.
     */
    public static ShapeList buildBubblePieShapes(PlotChartView chartView){
        ShapeList shapes = new ShapeList();

        ArrayList innerShapes = new ArrayList<>();

        ArrayList<TextShape> outerShapes = new ArrayList<>();

        List<DataSet2> dataSets = chartView.getData().getDataSetByType(PlotChartView.PlotType.BUBBLE_PIE);

        // Like the bubble line generator, this loop only finds the first valid bubble-pie dataset
        // and breaks after one pass. The slice groups are collected from all datasets of this
        // type.
        for (DataSet2 chartData : dataSets) {

            if(!chartData.isValid())
                continue;

            try {

                HashMap<PlotChartView.PlotType, BaseOptions> plotOptions = chartView.getPlotOptions();
                GaugeOptions options = (GaugeOptions) plotOptions.get(PlotChartView.PlotType.BUBBLE_PIE);
                int yIndex = options.yIndex;
                int valueIndex = options.valueIndex;
                // The lower bound of the value range is never above zero, because findMinValue
                // starts from 0.
                Evaluator valueMapping = ColorInterpolator.valueRange(
                        findMinValue(chartView.getData().getDataSetByType(PlotChartView.PlotType.BUBBLE_PIE), yIndex),
                        findMaxValue(chartView.getData().getDataSetByType(PlotChartView.PlotType.BUBBLE_PIE), yIndex));
                Evaluator sizeMapping = ColorInterpolator.sizeRange(options.minSize, options.maxSize);

                ArrayList<PieAnimator.SliceGroup> sliceGroups = PieAnimator.collectSliceGroups(dataSets, yIndex, valueIndex);
                AxisScale xTransformer = chartView.getXTransformer();
                ViewPortHandler viewPortHandler = chartView.getViewPortHandler();
                // A negative labelMode in the options defers to the chart's mode; otherwise it is
                // used as an ordinal into LabelMode.
                ChartView.LabelMode labelMode = options.labelMode < 0 ? chartView.getDataLabelRenderingMode() : ChartView.LabelMode.values()[options.labelMode];
                boolean showAllLabels = labelMode != ChartView.LabelMode.NONE;
                float padding = Utils.dpToPixels(5f);

                for (PieAnimator.SliceGroup g: sliceGroups) {
                    // Each group's y pixel uses the transformer for the axis given by the group's
                    // entryIndex.
                    AxisScale yTransformer = chartView.getYTransformerForAxis(g.entryIndex);
                    float bubbleX = xTransformer.getPixelForValue(g.xValue);
                    float bubbleY = yTransformer.getPixelForValue(g.yValue);
                    float bubbleSize;
                    // A NaN start value gets the size mapped from normalized 0.
                    if (Double.isNaN(g.startValue)) {
                        bubbleSize = (float) sizeMapping.evaluate(0D);
                    } else {
                        bubbleSize = (float) sizeMapping.evaluate(valueMapping.normalize(g.startValue));
                    }

                    setupAccessors(valueAccessors, options);

                    // The group's entries are the keys of its dataPoints map, so their order
                    // follows that map's iteration order.
                    Collection<DataEntry2> data = (Collection<DataEntry2>) g.dataPoints.keySet();
                    DataEntry2[] points = new DataEntry2[data.size()];
                    data.toArray(points);

                    // Yields one result per entry, carrying the entry, its value, its sweep and
                    // its offset, which become one arc each.
                    AccessorResult[] segmentValues = valueAccessors.apply(points);

                    ArrayList<ArcShape> bubbleGroup = new ArrayList<>();

                    Alignment pieAlignment = Alignment.create(0.5f, 0.5f);

                    boolean invertText = chartView.isInverted();

                    // Gauge style 1 makes the ring as thick as the radius; otherwise thickness
                    // scales with the diameter. For example, a 40-pixel bubble with ratio 0.25
                    // gives thickness 10, while style 1 gives 20.
                    float thickness = options.gaugeStyle == 1 ? bubbleSize / 2 : options.thicknessRatio * bubbleSize;

                    for (AccessorResult seg: segmentValues) {
                        ArcShape arcShape = new ArcShape();

                        arcShape.setSweepAngle((float) seg.getSweep());
                        arcShape.setRotation((float) ((seg.getSweep()) - seg.getOffset()));
                        arcShape.setCenter(new PointF(bubbleX, bubbleY));
                        arcShape.setRadius(bubbleSize / 2);
                        arcShape.setThickness(thickness);
                        DataEntry2 entry = (DataEntry2) seg.getEntry();
                        arcShape.setColor(chartView.getEntryColor(entry));
                        arcShape.setValue(seg.getValue());
                        arcShape.setStartAngle(options.startAngle);

                        arcShape.setData(seg.getEntry());

                        DataSet2 dataSet = chartView.getData().getDataSetForEntry((DataEntry2) seg.getEntry());

                        ShapeRenderer shapeRenderer;
                        // A renderer set on the dataset's options overrides the arc's default;
                        // without one the arc keeps its own.
                        if (dataSet != null && dataSet.getOptions()!=null ) {
                            shapeRenderer=  dataSet.getOptions().shapeRenderer;
                        }else {
                            shapeRenderer = null;
                        }

                        if(shapeRenderer!=null) {
                            arcShape.setRenderer(shapeRenderer);
                        }
                        // Clockwise drawing is tied to a positive thickness; a zero or negative
                        // thickness draws counter-clockwise.
                        arcShape.setClockwise(thickness > 0);
                        arcShape.setPadding(0f);

                        arcShape.setGradient(null);

                        bubbleGroup.add(arcShape);

                        if (dataSet.isDrawValues()) {

                            Paint p = paint;
                            p.setTextSize(dataSet.getTextSize());
                            p.setTypeface(dataSet.getTypeface());
                            p.setColor(dataSet.getValueTextColor());
                            p.setTextAlign(Paint.Align.LEFT);

                            float xOffset = Utils.dpToPixels(dataSet.getIconsOffset().x);
                            float yOffset = Utils.dpToPixels(dataSet.getIconsOffset().y);

                            ValueFormatter formatter = dataSet.getValueFormatter();

                            DataEntry2 dataEntry = (DataEntry2) arcShape.getData();

                            String text = formatter.getFormattedValue(dataEntry, dataEntry.getIndex());
                            if (showAllLabels) {
                                // Same cache protocol as the bubble line labels: marked entries
                                // are skipped, a cached offset rebuilds the label from the arc
                                // centre, and a new label is kept only if fitIfVisible accepts it.
                                if (!LabelPlacer.hasEntry(dataSet, (DataEntry2) seg.getEntry())) {
                                    OffsetF entryOffset = LabelPlacer.getCachedValue(dataSet, (DataEntry2) seg.getEntry());
                                    if (entryOffset == null) {
                                        TextShape label = createBubbleLabel(text, arcShape, viewPortHandler, pieAlignment, padding, xOffset, yOffset, invertText);
                                        TextShape fittedLabel = LabelPlacer.fitIfVisible(label);
                                        if (fittedLabel != null) {
                                            // The offset is stored relative to the bubble centre,
                                            // which all slices of a group share.
                                            OffsetF offsets = new OffsetF(
                                                    label.getOffsetX() - arcShape.getCenter().x,
                                                    label.getOffsetY() - arcShape.getCenter().y);
                                            LabelPlacer.putCachedValue(dataSet, (DataEntry2) seg.getEntry(), offsets);
                                            outerShapes.add(label);
                                        } else {
                                            LabelPlacer.markEntry(dataSet, (DataEntry2) seg.getEntry());
                                        }
                                    } else {
                                        // Cache hit: the label is rebuilt at the bubble centre
                                        // plus the stored offset, with the current paint settings
                                        // and no new layout.
                                        TextShape labelShape = new TextShape();
                                        labelShape.setText(text);
                                        labelShape.setColor(p.getColor());
                                        labelShape.setTypeface(p.getTypeface());

                                        labelShape.setAlign(Paint.Align.LEFT);

                                        if (invertText)
                                            labelShape.setRotation(90);

                                        labelShape.setFontSize(p.getTextSize());

                                        labelShape.setOffsetX((float) (arcShape.getCenter().x + entryOffset.x));
                                        labelShape.setOffsetY((float) (arcShape.getCenter().y + entryOffset.y));
                                        outerShapes.add(labelShape);
                                    }
                                }
                            } else {
                                // Without the cache, the label is kept when forced, or when the
                                // text is smaller than the bubble's full diameter in both
                                // directions.
                                Size2 bounds = textBounds;

                                Utils.measureText(p, text, bounds);
                                if (options.alwaysShowLabels || (
                                        bounds.width < bubbleSize &&
                                                bounds.height < bubbleSize)) {
                                    TextShape label = createBubbleLabel(text, arcShape, viewPortHandler, pieAlignment, padding, xOffset, yOffset, invertText);
                                    outerShapes.add(label);
                                }
                            }
                        }
                    }

                    // A group's arcs are appended together, so the slices of one bubble stay
                    // adjacent in the shape list.
                    innerShapes.addAll(bubbleGroup);
                }

                shapes.setShapes(innerShapes);
                shapes.setOverlayShapes(outerShapes);
            } catch (Exception e) {
                Log.e("Bubble pie", "error on creating shapes for bubble pie in generator", e);
                // Clears any partial results, so the chart gets empty lists rather than half a set
                // of arcs.
                innerShapes.clear();
                outerShapes.clear();
            }
            break;
        }

        // Sets the shapes again so that the list is present even when no valid dataset was found
        // or the try block failed.
        shapes.setShapes(innerShapes);
        return shapes;
    }

    /**
     * Assumes the plot objects map holds a LineShapeHolder for the bubble-pie type; the cast fails
     * otherwise.
     */
    public static void renderBubblePie(PlotChartView chartView){
        LineShapeHolder lineShapeHolder = (LineShapeHolder) chartView.getPlotObjects().get(PlotChartView.PlotType.BUBBLE_PIE);
        lineShapeHolder.setShapeSet(buildBubblePieShapes(chartView));
    }

    /**
     * Largest non-NaN value at index yValue among valid entries of datasets that draw icons;
     * -Double.MAX_VALUE if none qualify.
     */
    public static double findMaxValue(List<DataSet2> dataSets, int yValue){
        List<DataSet2> drawDataSet = dataSets;
        double maxValue = -Double.MAX_VALUE;
        for (DataSet2 dataSet : drawDataSet) {
            if (dataSet.isDrawIcons()) {
                List<DataEntry2> entries = dataSet.getEntries();
                for (DataEntry2 entry : entries) {
                    if (entry.valid) {
                        double value = (double) entry.values.get(yValue);
                        if (!Double.isNaN(value) && value > maxValue)
                            maxValue = value;
                    }
                }
            }
        }
        return maxValue;
    }
    /**
     * Smallest non-NaN value at index yValue among the same entries, starting from 0.0, so the
     * result is never positive. For example, values 3 and 8 give 0.
     */
    public static double findMinValue(List<DataSet2> dataSets, int yValue){
        double minValue = 0.0;
        List<DataSet2> drawDataSet = dataSets;
        for (DataSet2 dataSet : drawDataSet) {
            if (dataSet.isDrawIcons()) {
                List<DataEntry2> entries = dataSet.getEntries();
                for (DataEntry2 entry : entries) {
                    if (entry.valid) {
                        double value = (double) entry.values.get(yValue);
                        if (!Double.isNaN(value) && value < minValue)
                            minValue = value;
                    }
                }
            }
        }
        return minValue;
    }

    /**
     * The anonymous accessors keep a reference to options and read its fields each time they are
     * invoked, so they always use the options' current values. The value accessor receives a
     * single entry, while the min and max accessors receive the whole entry array.
     */
    public static void setupAccessors(ValueAccessors accessors, final GaugeOptions options) {
        accessors.setValueAccessor(new DataClickListener() {
            public Double extractValue(DataEntry2 data) {
                // A slice's size comes from the entry's value at valueIndex, not from the y value
                // used for the bubble's size.
                return (Double) data.values.get(options.valueIndex);
            }

            @Override
            public Object invoke(Object data) {
                return extractValue((DataEntry2) data);
            }
        });
        accessors.setMinAccessor(new DataClickListener() {
            public Double extractValue(DataEntry2[] allData) {
                // The scale always starts at zero, whatever the entries hold.
                return 0.0;
            }

            @Override
            public Object invoke(Object allData) {
                return extractValue((DataEntry2[]) allData);
            }
        });
        accessors.setMaxAccessor(new DataClickListener() {
            public Double extractValue(DataEntry2[] allData) {
                // The scale's upper bound is the configured maxValue, not the largest entry value.
                return (double) options.maxValue;
            }

            @Override
            public Object invoke(Object allData) {
                return extractValue((DataEntry2[]) allData);
            }
        });
    }
}
