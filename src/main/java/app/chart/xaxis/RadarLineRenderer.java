/*
 * Builds the shapes of a radar chart: for each radar data set it makes a stroked outline, an
 * optional fill, value labels and point markers, with the fill, labels and markers attached as
 * sub-shapes of the outline. Values stay in data space until each point is converted to pixels by
 * the axis scales and then placed around a center by Utils.polarToPoint, with the x pixel and y
 * pixel passed as separate arguments. Linear and stepped modes join the points with straight
 * segments. Monotone mode feeds points one at a time through processPoint, which uses a CurveState
 * to emit cubic Bezier segments and needs CurveState.apply once at the end to draw the last one.
 * Several static scratch objects (points, paint, index range) are shared state across every call.
 */
package app.chart.xaxis;

import android.graphics.Paint;
import android.util.Log;

import app.chart.axis.Axis;

import chart.util.OffsetF;

import chart.options.DonutOptions;

import chart.render.Alignment;
import chart.render.AxisScale;
import chart.render.LabelPlacer;
import chart.render.PointD;
import chart.render.Size2;
import chart.render.Utils;

import chart.renderer.ShapeRenderer;

import chart.view.ChartView;
import chart.view.PlotChartView;

import com.zoho.charts.model.data.ChartData;
import com.zoho.charts.model.data.DataEntry2;
import com.zoho.charts.model.data.DataSet2;
import com.zoho.charts.model.datasetoption.AreaOption;
import com.zoho.charts.model.datasetoption.LineOption;
import com.zoho.charts.model.datasetoption.ShapeProperties;
import com.zoho.charts.plot.formatter.ValueFormatter;
import com.zoho.charts.shape.AbstractShape;
import com.zoho.charts.shape.ChartShape;
import com.zoho.charts.shape.PathShape2;
import com.zoho.charts.shape.ShapeList;
import com.zoho.charts.shape.TaggedShapeGroup;
import com.zoho.charts.shape.TextShape;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class RadarLineRenderer extends ScatterShapeGenerator {

    /**
     * Tracks a monotone curve while it is built: stage counts points seen (0, 1, 2, then stays at
     * 3), previous and current hold the last two points in data space, and startSlope holds the
     * tangent already chosen at previous.
     */
    protected static class CurveState {
        boolean started = false;
        PointD firstPoint = PointD.of(0.0, 0.0);

        double startSlope = Double.NaN;
        int stage = 0;

        PointD previous = PointD.of(0.0, 0.0);
        PointD current = PointD.of(0.0, 0.0);

        /**
         * Closes a curve after its last point. Stage 2 means exactly two points arrived, and
         * processPoint has drawn nothing after the first moveTo, so a straight line to current is
         * added. Stage 3 adds the final Bezier from previous to current. Stages 0 and 1 add
         * nothing, so a single point leaves only a moveTo.
         */
        void apply(PlotChartView plot, DataSet2 dataSet, PathShape2 shape, AxisScale xScl, AxisScale yScl, Alignment alignment) {
            Alignment centeredPoint = Alignment.obtain();
            switch (stage) {
                case 2: // only two points: finish with a straight line
                    Utils.polarToPoint(alignment, yScl.getPixelForValue(current.y), xScl.getPixelForValue(current.x), centeredPoint);
                    shape.lineTo(centeredPoint.x, centeredPoint.y);
                    break;
                case 3: { // finish the curve with the last segment
                    // The end tangent comes from computeTangent, which has no point after current.
                    // Example: previous (0,0), current (3,3), startSlope 1 gives ((3*3/3) - 1) / 2
                    // = 1.
                    double slope = computeTangent(previous, current, startSlope);
                    addBezierSegment(previous, current, startSlope, slope, shape, xScl, yScl, alignment);
                }
                break;

                case 0:
                case 1:
                default:
                    break;
            }
            // centeredPoint comes from the Alignment pool and goes back to it here, whichever
            // stage ran.
            Alignment.recycle(centeredPoint);
        }
    }

    /**
     * Output point reused by createLinearLinePath, processPoint, addBezierSegment and
     * createMonotoneStackedAreaPath; each reads its x and y right after polarToPoint fills it.
     */
    private final static Alignment scratchPoint = Alignment.of(0.0f, 0.0f);
    /**
     * control1 and control2 receive the two Bezier control points in addBezierSegment and are read
     * at once by cubicTo.
     */
    private final static Alignment control1 = Alignment.obtain();
    private final static Alignment control2 = Alignment.obtain();
    /**
     * Reconfigured from each data set's value text settings before that data set's labels are
     * created.
     */
    private static final Paint labelPaint = new Paint();
    /**
     * Reused for every data set in createScatterShapes; its start and end are overwritten by
     * computeVisibleRange each time.
     */
    private static final IndexRange indexRange = new IndexRange();


    /**
     * Replaces the shapes of the plot's RADAR group with a freshly built list; the object stored
     * under RADAR must be a TaggedShapeGroup or the cast throws.
     */
    public static void updatePlotShapes(PlotChartView plot) {
        TaggedShapeGroup shapeGroup = (TaggedShapeGroup) plot.getPlotObjects().get(PlotChartView.PlotType.RADAR);
        ShapeList shapeList = createScatterShapes(plot);
        shapeGroup.setShapes(shapeList);
    }

    /**
     * Returns a ShapeList holding one outline shape per radar data set that has values, each
     * carrying its fill, labels and markers as sub-shapes. If no radar data set is enabled the
     * list is empty.
     */
    public static ShapeList createScatterShapes(PlotChartView plot) {
        ShapeList shapeList = new ShapeList();
        List<AbstractShape> shapes = new ArrayList<>();

        ChartData data = plot.getData();
        List<DataSet2> dataSets = data.getDataSetByType(PlotChartView.PlotType.RADAR);
        DonutOptions donutOptions = (DonutOptions) plot.getPlotOptions().get(PlotChartView.PlotType.RADAR);
        for (DataSet2 dataSet : dataSets) {
            if (!dataSet.isEnabled()) {
                continue;
            }
            // the first enabled data set triggers the generation of all radar data sets
            Alignment alignment = plot.getViewPortHandler().getCenter();
            boolean multiRadar = plot.isStacked(PlotChartView.PlotType.RADAR);
            List<DataSet2> dataSets1 = plot.getData().getDataSets();
            // Nested as y-axis index, then data set position in the full data set list, then entry
            // key; each double[] holds x in column 0 and y in column 1.
            HashMap<Long, HashMap<Integer, HashMap<Integer, double[]>>> dataSetMap = (HashMap) plot.getFinalYDataValues();
            // Any exception while building is logged, and the shapes already added to the list are
            // still returned.
            try {
                HashMap<Integer, HashMap<Integer, double[]>> dataMapDataSets;
                HashMap<Integer, double[]> dataSetMap1;
                boolean drawValues;
                AreaOption darOption;
                boolean isLabelRendered = plot.getDataLabelRenderingMode() != ChartView.LabelMode.NONE;
                boolean isRepositionEnabled = plot.getDataLabelRenderingMode() == ChartView.LabelMode.REPOSITION;
                // The x-axis bounds are widened to whole numbers, so a range of 0.4 to 7.6 becomes
                // 0 to 8 for the range checks below.
                double minXVal = Math.floor(plot.getXAxis().getLowerBound());
                double maxXVal = Math.ceil(plot.getXAxis().getUpperBound());
                for (int i = 0; i < dataSets1.size(); i++) {
                    Axis leftAxis;
                    DataSet2 dataSet1 = dataSets1.get(i);
                    // The inner loop checks isSkipped and not isEnabled, so every radar data set
                    // that is not skipped gets shapes once any one is enabled.
                    if (dataSet1.renderer != PlotChartView.PlotType.RADAR || dataSet1.isSkipped()) continue;
                    drawValues = dataSet1.isDrawValuesEnabled();
                    leftAxis = plot.getYAxisForId(dataSet1.getYAxisIndex());
                    dataMapDataSets = dataSetMap.get(dataSet1.getYAxisIndex());
                    // Indexed by i, the position in the full data set list, not the position among
                    // radar data sets.
                    dataSetMap1 = dataMapDataSets.get(i);
                    double[] xValArrays = Utils.getColumn(dataSetMap1.values(), 0);
                    double[] yValArrays = Utils.getColumn(dataSetMap1.values(), 1);
                    // A data set with no stored values gets no shapes at all.
                    if (xValArrays.length == 0 || yValArrays.length == 0) continue;
                    ShapeRenderer shapeRenderer=null;
                    labelPaint.setTextSize(dataSet1.getValueTextSize());
                    labelPaint.setTypeface(dataSet1.getValueTypeface());
                    labelPaint.setColor(dataSet1.getValueTextColor());
                    labelPaint.setTextAlign(Paint.Align.LEFT);
                    if (dataSet1.getOptions() != null) {
                        shapeRenderer = dataSet1.getOptions().shapeRenderer;
                    }
                    LinkedList<ChartShape> subShapes = new LinkedList<>();
                    darOption = (AreaOption) dataSet1.getOptions();
                    ShapeProperties shapeProperties = darOption.getShapeProperties();
                    Size2 size;
                    if (shapeProperties.getOffset() != null) {
                        size = shapeProperties.getOffset();
                    } else {
                        size = Size2.of(0, 0);
                    }
                    // Half the marker offset height is subtracted from a label's y only when
                    // collision handling is active.
                    float shapeYOffset = size.height / 2;
                    indexRange.computeVisibleRange(plot, dataSet1);
                    // Scanning downward and overwriting start leaves it at the lowest index whose
                    // x is at least minXVal. Example: x = [0,1,2,3], start 3, minXVal 1 gives
                    // start 1.
                    for (int k = indexRange.start; k >= 0; k--) {
                        if (xValArrays[k] >= minXVal)
                            indexRange.start = k;
                    }
                    // Scanning upward the same way leaves end at the highest index whose x is at
                    // most maxXVal.
                    for (int l = indexRange.end; l < xValArrays.length; l++) {
                        if (xValArrays[l] <= maxXVal)
                            indexRange.end = l;
                    }
                    // The range grows by one point on each side, clamped to the array, so the path
                    // reaches the points just past the visible ones. Example: start 1 and end 3 in
                    // four values become 0 and 3.
                    indexRange.start = Math.max(0, indexRange.start - 1);
                    indexRange.end = Math.min(indexRange.end + 1, xValArrays.length - 1);
                    // end + 1 is passed as the bound so the slice reaches index end.
                    double[] xSub = Utils.subArray(xValArrays, indexRange.start, indexRange.end + 1);
                    double[] ySub = Utils.subArray(yValArrays, indexRange.start, indexRange.end + 1);
                    // The outline is drawn as a stroke with the data set color; any custom shape
                    // renderer from the options replaces the default drawing.
                    PathShape2 lineShape = createLinePath(xSub, ySub, plot, dataSet1, darOption.mode, alignment);
                    lineShape.setColor(dataSet1.getColor());
                    lineShape.setPathEffect(darOption.pathEffect);
                    lineShape.setStrokeWidth(darOption.lineWidth);
                    lineShape.setStyle(Paint.Style.STROKE);
                    lineShape.setData(dataSet1);
                    if (shapeRenderer != null) {
                        lineShape.setRenderer(shapeRenderer);
                    }
                    if (darOption.fillEnabled) {
                        IndexRange fillIndexRange = new IndexRange();
                        // Searches backward for the nearest visible data set on the same y-axis
                        // whose maximum y has the same sign as this one's. Example: with this maxY
                        // 5, a predecessor with maxY -2 is passed over. If none matches,
                        // startFillIndex ends at -1.
                        int startFillIndex = i - 1;
                        for (; startFillIndex >= 0; startFillIndex--) {
                            DataSet2 previousDataSet = dataSets1.get(startFillIndex);
                            if (previousDataSet.isVisible() && previousDataSet.getYAxisIndex() == dataSet1.getYAxisIndex()) {
                                if (dataSet1.getMaxY() > 0 && previousDataSet.getMaxY() > 0)
                                    break;
                                else if (dataSet1.getMaxY() < 0 && previousDataSet.getMaxY() < 0)
                                    break;
                            }
                        }
                        double[] prevYValues;
                        double[] prevXValues;
                        // Only in stacked mode with a matching predecessor does the fill take its
                        // inner edge from that predecessor's values. Here the range is widened by
                        // one before the min/max scans, the reverse of the order used for the
                        // outline.
                        if (startFillIndex >= 0 && multiRadar) {
                            HashMap<Integer, double[]> dataSetMap2 = dataMapDataSets.get(startFillIndex);
                            double[] prevXValArrays = Utils.getColumn(dataSetMap2.values(), 0);
                            fillIndexRange.computeVisibleRange(plot, dataSets1.get(startFillIndex));
                            fillIndexRange.start = Math.max(0, fillIndexRange.start - 1);
                            fillIndexRange.end = Math.min(fillIndexRange.end + 1, prevXValArrays.length - 1);
                            for (int k = fillIndexRange.start; k >= 0; k--) {
                                if (prevXValArrays[k] >= minXVal)
                                    fillIndexRange.start = k;
                            }
                            for (int l = fillIndexRange.end; l < prevXValArrays.length; l++) {
                                if (prevXValArrays[l] <= maxXVal)
                                    fillIndexRange.end = l;
                            }
                            prevYValues = Utils.getColumn(dataSetMap2.values(), 1);
                            prevXValues = Utils.subArray(prevXValArrays, fillIndexRange.start, fillIndexRange.end + 1);
                            prevYValues = Utils.subArray(prevYValues, fillIndexRange.start, fillIndexRange.end + 1);
                        } else {
                            // Without a predecessor the inner edge is all zeros at the same
                            // angles; the path builders raise each zero to the axis minimum.
                            prevYValues = new double[ySub.length];
                            Arrays.fill(prevYValues, 0);
                            prevXValues = xSub;
                        }
                        PathShape2 fillShape;
                        // Only stacked mode uses the previous values; otherwise the fill is the
                        // outline's own closed loop.
                        if (multiRadar) {
                            fillShape = createStackedAreaPath(xSub, prevXValues, ySub, prevYValues, plot, dataSet1, darOption.mode, alignment);
                        } else {
                            fillShape = createAreaPath(xSub, ySub, plot, dataSet1, darOption.mode, alignment);
                        }
                        // The fill takes the data set color unless fillColor is set to something
                        // other than -1. It is added to the sub-shapes before any label or marker.
                        fillShape.setLabel("fill");
                        fillShape.setColor(dataSet1.getColor());
                        if (darOption.fillColor != -1)
                            fillShape.setColor(darOption.fillColor);
                        fillShape.setAlpha(darOption.fillAlpha);
                        fillShape.setStyle(Paint.Style.FILL);
                        fillShape.setGradient(null);
                        subShapes.add(fillShape);
                    }
                    double xKey;
                    double yKey;
                    DataEntry2 entry;
                    List<Float> prevXPixels = new ArrayList<>();
                    List<Float> prevYPixels = new ArrayList<>();
                    // min and max are the x values at the widened range ends; entries outside them
                    // get no label or marker.
                    double min = xValArrays[indexRange.start];
                    double max = xValArrays[indexRange.end];
                    // y values below the axis minimum are drawn at the axis minimum.
                    double zeroAxis = leftAxis.getAxisMinimum();
                    Alignment localPoint = Alignment.obtain();
                    AxisScale xAxisRenderer = plot.getXAxis().getRenderer();
                    AxisScale yAxisRenderer = plot.getYTransformerForAxis(dataSet1.getYAxisIndex());
                    Alignment anchor = Alignment.of(0.5f, 1);
                    ValueFormatter valueFormatter = dataSet1.getValueFormatter();
                    // Value offsets are given in dp and converted to pixels here.
                    float xShapeOffset = Utils.convertDpToPixel(dataSet1.getValueOffset().x);
                    float yShapeOffset = Utils.convertDpToPixel(dataSet1.getValueOffset().y);

                    // The map key is the entry index passed to getEntry. The NaN test uses the
                    // entry's own value, while the point is placed from the stored final y in
                    // column 1.
                    for (Map.Entry<Integer, double[]> entry1 : dataSetMap1.entrySet()) {

                        entry = dataSet1.getEntry(entry1.getKey());
                        if (entry == null)
                            continue;

                        if (!entry.visible) {
                            continue;
                        }

                        xKey = entry1.getValue()[0];
                        yKey = entry.getValue();
                        if (Double.isNaN(xKey) || Double.isNaN(yKey))
                            continue;

                        if (xKey < min) {
                            continue;
                        } else if (xKey > max) continue;
                        float xPixel = xAxisRenderer.getPixelForValue(xKey);
                        float yPixel = yAxisRenderer.getPixelForValue(Math.max(entry1.getValue()[1], zeroAxis));
                        Utils.polarToPoint(alignment, yPixel, xPixel, localPoint);

                        // With labels not NONE, collision handling applies: entries marked earlier
                        // are skipped, a cached offset is reused, and a new label is kept only if
                        // LabelPlacer finds a free slot. With NONE, a label is created at the
                        // plain offset with no collision check.
                        if (drawValues) {
                            if (isLabelRendered) {
                                if (!LabelPlacer.hasEntry(dataSet1, entry)) {
                                    String displayVal = valueFormatter.getFormattedValue(entry, entry.getValue());
                                    // a label placed before keeps its stored offset
                                    OffsetF label = LabelPlacer.getCachedValue(dataSet1, entry);
                                    // No cached offset: lay out a new label and let LabelPlacer
                                    // look for a free slot, with moves allowed only in REPOSITION
                                    // mode.
                                    if (label == null) {
                                        TextShape textShape = LabelLayout.createLabel(displayVal, localPoint.x + xShapeOffset, localPoint.y + yShapeOffset - shapeYOffset, anchor, 0.0f, (float) Double.NaN, labelPaint);
                                        if (LabelPlacer.findFreeSlotAround(textShape, size, yShapeOffset, 0, isRepositionEnabled) == null) {
                                            // With no free slot, the entry is marked so later
                                            // passes skip its label without retrying.
                                            LabelPlacer.markEntry(dataSet1, entry);
                                        } else {
                                            // The offset is stored relative to the point so a
                                            // later pass at a moved point keeps the same
                                            // displacement. Example: point (100,50) and label
                                            // (108,40) store (8,-10).
                                            LabelPlacer.putCachedValue(dataSet1, entry, new OffsetF(textShape.getOffsetX() - localPoint.x, textShape.getOffsetY() - localPoint.y));
                                            subShapes.add(textShape);
                                        }
                                    } else {
                                        // A reused label is built directly from the paint's color,
                                        // typeface and size, without value offsets or a new
                                        // collision check.
                                        TextShape labelText = new TextShape();
                                        labelText.setText(displayVal);
                                        labelText.setColor(labelPaint.getColor());
                                        labelText.setTypeface(labelPaint.getTypeface());
                                        labelText.setAlign(Paint.Align.LEFT);
                                        labelText.setFontSize(labelPaint.getTextSize());
                                        labelText.setOffsetX((float) (localPoint.x + label.dx));
                                        labelText.setOffsetY((float) (localPoint.y + label.dy));

                                        subShapes.add(labelText);
                                    }
                                }
                            } else {
                                String displayVal = valueFormatter.getFormattedValue(entry, entry.getValue());
                                TextShape labelText = LabelLayout.createLabel(displayVal, localPoint.x + xShapeOffset, localPoint.y + yShapeOffset, anchor, 0.0f, (float) Double.NaN, labelPaint);
                                subShapes.add(labelText);
                            }
                        }
                        // A marker is added at each drawn point when shapes are enabled.
                        if (darOption.isDrawShapeEnabled() && darOption.getShapeProperties() != null) {
                            AbstractShape pointShape = PointShapeFactory.createPointShape(shapeProperties, localPoint.x, localPoint.y, 0.0f);
                            pointShape.setData(entry);
                            subShapes.add(pointShape);
                        }
                    }
                    Alignment.recycle(localPoint);
                    // Sub-shapes are attached to the outline, and only the outline enters the
                    // result list.
                    lineShape.setSubShapes(subShapes);
                    shapes.add(lineShape);
                }
            } catch (Exception e) {
                Log.e("generating line", e.getMessage());
            }
            Alignment.recycle(alignment);
            shapeList.setShapes(shapes);
            // Returns after the first enabled data set, so the outer loop never reaches a second
            // one.
            return shapeList;
        }
        // Reached only when no radar data set is enabled, giving an empty list.
        shapeList.setShapes(shapes);
        return shapeList;
    }

    /**
     * helper function to generate a radar line shape
     * @param plot plot instance
     * @param dataSet dataset from which the shape is to be generated
     * @param angles x-axis data (angles)
     * @param data y-data (data to be shown)
     * @return returns a {@link PathShape2}, or null when angles or data is empty
     * @throws Exception throws an exception when angles and data differ in length
     */
    public static PathShape2 createRadarLine(PlotChartView plot, DataSet2 dataSet, double[] angles, double[] data) throws Exception {
        if (angles.length == 0 || data.length == 0) {
            return null;
        }
        // The options must be an AreaOption or the cast throws ClassCastException; the center
        // comes from getCenterOffsets rather than the viewport center.
        LineOption options = (AreaOption) dataSet.getOptions();
        PathShape2 path = RadarLineRenderer.createLinePath(angles, data, plot, dataSet, options.mode, plot.getCenterOffsets());
        path.setColor(dataSet.getColor());
        path.setPathEffect(options.pathEffect);
        path.setStrokeWidth(options.lineWidth);
        path.setStyle(Paint.Style.STROKE);
        path.setData(dataSet);
        return path;
    }

    /**
     * Throws when the arrays differ in length. MONOTONE gives a Bezier area, and every other mode,
     * including STEPPED, goes to the linear builder.
     */
    public static PathShape2 createAreaPath(double[] xValues, double[] yValues, PlotChartView plot, DataSet2 dataSet, LineOption.LineMode lineMode, Alignment center) throws Exception {
        if (xValues.length != yValues.length)
            throw new Exception("array lengths should be same");

        PathShape2 shape;
        switch (lineMode) {
            case MONOTONE:
                shape = createMonotoneAreaPath(xValues, yValues, plot, dataSet, center);
                break;
            default:
                shape = createLinearAreaPath(xValues, yValues, plot, dataSet, lineMode, center);
                break;
        }
        return shape;
    }

    /**
     * Walks the points in order and joins them with straight segments. A point with a valid x and
     * a NaN y sends the path to the center, and a point with a NaN x is dropped. STEPPED first
     * adds a corner at the new angle with the previous radius: (a0,r0) then (a1,r1) draws
     * P(a0,r0), P(a1,r0), P(a1,r1). close() joins the last point back to the first, which makes
     * the loop an area.
     */
    private static PathShape2 createLinearAreaPath(double[] xValues, double[] yValues, PlotChartView plot, DataSet2 dataSet, LineOption.LineMode lineMode, Alignment center) {
        boolean first = true;
        Alignment localPoint = Alignment.of(0, 0);
        PathShape2 shape = new PathShape2();

        AxisScale xAxisRenderer = plot.getXAxis().getRenderer();
        AxisScale yAxisRenderer = plot.getYAxisForId(dataSet.getYAxisIndex()).getRenderer();
        double zeroAxis = plot.getYAxisForId(dataSet.getYAxisIndex()).getAxisMinimum();

        for (int index = 0; index < xValues.length; index++) {

            if (Double.isNaN(xValues[index]) || Double.isNaN(yValues[index])) {
                if (!Double.isNaN(xValues[index])) {
                    if (first) {
                        shape.moveTo(center.x, center.y);
                        first = false;
                    } else {
                        shape.lineTo(center.x, center.y);
                    }
                }
                continue;
            }

            float xPixel = xAxisRenderer.getPixelForValue(xValues[index]);
            float yPixel = yAxisRenderer.getPixelForValue(Math.max(yValues[index], zeroAxis));

            if (first) {
                Utils.polarToPoint(center, yPixel, xPixel, localPoint);
                shape.moveTo(localPoint.x, localPoint.y);
                first = false;
            } else {

                float yPreviousPixel = yAxisRenderer.getPixelForValue(Math.max(yValues[index - 1], zeroAxis));
                if (lineMode == LineOption.LineMode.STEPPED) {
                    Utils.polarToPoint(center, yPreviousPixel, xPixel, localPoint);
                    shape.lineTo(localPoint.x, localPoint.y);
                }

                Utils.polarToPoint(center, yPixel, xPixel, localPoint);
                shape.lineTo(localPoint.x, localPoint.y);
            }
        }
        shape.close();
        return shape;
    }

    /**
     * Traces this data set's ring forward like the linear area, returns to its first point, steps
     * to the previous data set's first point, jumps to that set's last point and walks it backward
     * to index 0, so the filled region lies between the two rings. Both value arrays need at least
     * one element, since index 0 and the last index are read without a check.
     */
    private static PathShape2 createLinearStackedAreaPath(double[] xValues, double[] prevXValues, double[] yValues, double[] prevYValues, PlotChartView plot, DataSet2 dataSet, LineOption.LineMode lineMode, Alignment center) {
        boolean first = true;
        Alignment localPoint = Alignment.of(0, 0);
        PathShape2 shape = new PathShape2();

        AxisScale xAxisRenderer = plot.getXAxis().getRenderer();
        AxisScale yAxisRenderer = plot.getYAxisForId(dataSet.getYAxisIndex()).getRenderer();
        double zeroAxis = plot.getYAxisForId(dataSet.getYAxisIndex()).getAxisMinimum();

        for (int index = 0; index < xValues.length; index++) {

            if (Double.isNaN(xValues[index]) || Double.isNaN(yValues[index])) {

                if (!Double.isNaN(xValues[index])) {
                    if (first) {
                        shape.moveTo(center.x, center.y);
                        first = false;
                    } else {
                        shape.lineTo(center.x, center.y);
                    }
                }
                continue;
            }

            float xPixel = xAxisRenderer.getPixelForValue(xValues[index]);
            float yPixel = yAxisRenderer.getPixelForValue(Math.max(yValues[index], zeroAxis));

            if (first) {
                Utils.polarToPoint(center, yPixel, xPixel, localPoint);
                shape.moveTo(localPoint.x, localPoint.y);
                first = false;
            } else {
                float yPreviousPixel = yAxisRenderer.getPixelForValue(Math.max(yValues[index - 1], zeroAxis));
                if (lineMode == LineOption.LineMode.STEPPED) {
                    Utils.polarToPoint(center, yPreviousPixel, xPixel, localPoint);
                    shape.lineTo(localPoint.x, localPoint.y);
                }
                Utils.polarToPoint(center, yPixel, xPixel, localPoint);
                shape.lineTo(localPoint.x, localPoint.y);
            }
        }

        // close the area by walking back along the previous data set
        if (Double.isNaN(xValues[0]) || Double.isNaN(yValues[0])) {
            if (!Double.isNaN(xValues[0])) {
                shape.lineTo(center.x, center.y);
            }
        } else {
            float xPixel = xAxisRenderer.getPixelForValue(xValues[0]);
            float yPixel = yAxisRenderer.getPixelForValue(Math.max(yValues[0], zeroAxis));
            Utils.polarToPoint(center, yPixel, xPixel, localPoint);
            shape.lineTo(localPoint.x, localPoint.y);
        }
        if (Double.isNaN(prevXValues[0]) || Double.isNaN(prevYValues[0])) {
            if (!Double.isNaN(prevXValues[0])) {
                shape.lineTo(center.x, center.y);
            }
        } else {
            float xPixel = xAxisRenderer.getPixelForValue(prevXValues[0]);
            float yPrevPixel = yAxisRenderer.getPixelForValue(Math.max(prevYValues[0], zeroAxis));
            Utils.polarToPoint(center, yPrevPixel, xPixel, localPoint);
            shape.lineTo(localPoint.x, localPoint.y);
        }
        float xPixel = xAxisRenderer.getPixelForValue(prevXValues[prevXValues.length - 1]);
        float yPrevPixel = yAxisRenderer.getPixelForValue(Math.max(prevYValues[prevYValues.length - 1], zeroAxis));
        Utils.polarToPoint(center, yPrevPixel, xPixel, localPoint);
        shape.lineTo(localPoint.x, localPoint.y);
        // In reverse, the STEPPED corner uses the radius of index and the angle of index + 1,
        // mirroring the forward step.
        for (int index = prevXValues.length - 2; index >= 0; index--) {
            xPixel = xAxisRenderer.getPixelForValue(prevXValues[index]);
            yPrevPixel = yAxisRenderer.getPixelForValue(Math.max(prevYValues[index], zeroAxis));
            if (lineMode == LineOption.LineMode.STEPPED) {
                Utils.polarToPoint(center, yPrevPixel, xAxisRenderer.getPixelForValue(prevXValues[index + 1]), localPoint);
                shape.lineTo(localPoint.x, localPoint.y);
            }
            Utils.polarToPoint(center, yPrevPixel, xPixel, localPoint);
            shape.lineTo(localPoint.x, localPoint.y);
        }
        shape.close();
        return shape;
    }

    /**
     * Loops one step past the last index: the first step resets the stage to 0, each real point
     * goes through processPoint, and the extra step calls apply to draw the final segment. Empty
     * input never resets or processes and yields an empty closed path. A NaN x is not skipped
     * here; processPoint replaces NaN coordinates with the axis minimum values.
     */
    private static PathShape2 createMonotoneAreaPath(double[] xAngles, double[] yValues, PlotChartView plot, DataSet2 datSet, Alignment centerOffsets) {
        PathShape2 shape = new PathShape2();
        AxisScale scale = plot.getYTransformerForAxis(datSet.getYAxisIndex());
        AxisScale trans = plot.getXTransformer();
        double zeroAxis = plot.getYAxisForId(datSet.getYAxisIndex()).getAxisMinimum();
        int length = xAngles.length;
        int lastIndex = length - 1;

        CurveState state = new CurveState();
        state.started = true;
        PointD workingPoint = PointD.of(0.0, 0.0);
        boolean hasUndefitnedPoint = false;
        for (int i = 0; i <= length; i++) {
            if (i <= lastIndex) {
                workingPoint.x = xAngles[i];
                workingPoint.y = Math.max(yValues[i], zeroAxis);
            }
            boolean shouldBreak = i > lastIndex;
            if (shouldBreak == hasUndefitnedPoint) {
                hasUndefitnedPoint = !hasUndefitnedPoint;
                if (hasUndefitnedPoint)
                    state.stage = 0;
                else
                    state.apply(plot, datSet, shape, trans, scale, centerOffsets);
            }
            if (hasUndefitnedPoint)
                processPoint(workingPoint.x, workingPoint.y, state, shape, trans, scale, centerOffsets);
        }
        shape.close();
        return shape;
    }

    /**
     * Same walk as the linear area. A NaN previous y falls back to zeroAxis for the STEPPED
     * corner, and points are written through the shared scratchPoint.
     */
    private static PathShape2 createLinearLinePath(double[] xValues, double[] yValues, PlotChartView plot, DataSet2 dataSet, LineOption.LineMode lineMode, Alignment center) {
        boolean first = true;
        PathShape2 shape = new PathShape2();

        AxisScale xAxisRenderer = plot.getXAxis().getRenderer();
        AxisScale yAxisRenderer = plot.getYAxisForId(dataSet.getYAxisIndex()).getRenderer();
        double zeroAxis = plot.getYAxisForId(dataSet.getYAxisIndex()).getAxisMinimum();

        for (int index = 0; index <= xValues.length - 1; index++) {

            if (Double.isNaN(xValues[index]) || Double.isNaN(yValues[index])) {
                if (!Double.isNaN(xValues[index])) {
                    if (first) {
                        shape.moveTo(center.x, center.y);
                        first = false;
                    } else {
                        shape.lineTo(center.x, center.y);
                    }
                }
                continue;
            }

            float xPixel = xAxisRenderer.getPixelForValue(xValues[index]);
            float yPixel = yAxisRenderer.getPixelForValue(Math.max(yValues[index], zeroAxis));
            if (first) {
                Utils.polarToPoint(center, yPixel, xPixel, scratchPoint);
                shape.moveTo(scratchPoint.x, scratchPoint.y);
                first = false;
            } else {

                float yPreviousPixel = yAxisRenderer.getPixelForValue(Double.isNaN(yValues[index - 1]) ? zeroAxis : Math.max(yValues[index - 1], zeroAxis));
                if (lineMode == LineOption.LineMode.STEPPED) {
                    Utils.polarToPoint(center, yPreviousPixel, xPixel, scratchPoint);
                    shape.lineTo(scratchPoint.x, scratchPoint.y);
                }

                Utils.polarToPoint(center, yPixel, xPixel, scratchPoint);
                shape.lineTo(scratchPoint.x, scratchPoint.y);
            }
        }
        shape.close();
        return shape;
    }

    /**
     * Throws when the arrays differ in length, then picks the Bezier builder for MONOTONE and the
     * straight-segment builder for any other mode.
     */
    public static PathShape2 createLinePath(double[] xValues, double[] yValues, PlotChartView plot, DataSet2 dataSet, LineOption.LineMode lineMode, Alignment center) throws Exception {
        if (xValues.length != yValues.length) {
            throw new Exception("array lengths should be same");
        }
        PathShape2 shape;
        switch (lineMode) {
            case MONOTONE:
                shape = createMonotoneLinePath(plot, dataSet, xValues, yValues, center);
                break;
            default:
                shape = createLinearLinePath(xValues, yValues, plot, dataSet, lineMode, center);
                break;
        }
        return shape;
    }

    /**
     * Both array pairs are checked separately; the two pairs may differ in length from each other.
     */
    public static PathShape2 createStackedAreaPath(double[] xValues, double[] prevXValues, double[] yValues, double[] prevYValues, PlotChartView plot, DataSet2 dataSet, LineOption.LineMode lineMode, Alignment center) throws Exception {
        if (xValues.length != yValues.length || prevXValues.length != prevYValues.length) {
            throw new Exception("array lengths should be same");
        }
        PathShape2 shape;
        switch (lineMode) {
            case MONOTONE:
                shape = createMonotoneStackedAreaPath(xValues, prevXValues, yValues, prevYValues, plot, dataSet, center);
                break;
            default:
                shape = createLinearStackedAreaPath(xValues, prevXValues, yValues, prevYValues, plot, dataSet, lineMode, center);
                break;
        }
        return shape;
    }

    /**
     * Draws this data set's monotone curve without closing it, links through its first point to
     * the previous data set's first and last points, then appends the previous set's monotone
     * curve reversed so the fill spans the gap. Index 0 of every array and the last index of the
     * previous arrays are read, so these must be non-empty.
     */
    private static PathShape2 createMonotoneStackedAreaPath(double[] xAngles, double[] prevXValues, double[] yValues, double[] prevYValues, PlotChartView plot, DataSet2 dataSet, Alignment center) {
        PathShape2 shape = new PathShape2();
        AxisScale scale = plot.getYTransformerForAxis(dataSet.getYAxisIndex());
        AxisScale trans = plot.getXTransformer();
        double zeroAxis = plot.getYAxisForId(dataSet.getYAxisIndex()).getAxisMinimum();
        int length = xAngles.length;
        int lastIndex = length - 1;
        CurveState state = new CurveState();
        PointD workingPoint = PointD.of(0.0, 0.0);
        boolean hasUndefitnedPoint = false;
        for (int i = 0; i <= length; i++) {
            if (i <= lastIndex) {
                workingPoint.x = xAngles[i];
                workingPoint.y = Math.max(yValues[i], zeroAxis);
            }
            boolean shouldBreak = i > lastIndex;
            if (shouldBreak == hasUndefitnedPoint) {
                hasUndefitnedPoint = !hasUndefitnedPoint;
                if (hasUndefitnedPoint)
                    state.stage = 0;
                else
                    state.apply(plot, dataSet, shape, trans, scale, center);
            }
            if (hasUndefitnedPoint)
                processPoint(workingPoint.x, workingPoint.y, state, shape, trans, scale, center);
        }
        if (Double.isNaN(xAngles[0]) || Double.isNaN(yValues[0])) {
            if (!Double.isNaN(xAngles[0])) {
                shape.lineTo(center.x, center.y);
            }
        } else {
            float yPixel = scale.getPixelForValue(Math.max(yValues[0], zeroAxis));
            float xPixel = trans.getPixelForValue(xAngles[0]);
            Utils.polarToPoint(center, yPixel, xPixel, scratchPoint);
            shape.lineTo(scratchPoint.x, scratchPoint.y);
        }
        if (Double.isNaN(prevXValues[0]) || Double.isNaN(prevYValues[0])) {
            if (!Double.isNaN(prevXValues[0])) {
                shape.lineTo(center.x, center.y);
            }
        } else {
            float yPrevPixel = scale.getPixelForValue(Math.max(prevYValues[0], zeroAxis));
            float xPixel = trans.getPixelForValue(prevXValues[0]);
            Utils.polarToPoint(center, yPrevPixel, xPixel, scratchPoint);
            shape.lineTo(scratchPoint.x, scratchPoint.y);
        }
        float yPrevPixel = scale.getPixelForValue(Math.max(prevYValues[prevYValues.length - 1], zeroAxis));
        float xPixel = trans.getPixelForValue(prevXValues[prevXValues.length - 1]);
        Utils.polarToPoint(center, yPrevPixel, xPixel, scratchPoint);
        shape.lineTo(scratchPoint.x, scratchPoint.y);
        // The previous curve is rebuilt with the same builder, so its segment list is a move
        // followed by lines or cubics.
        PathShape2 prevShape = createMonotoneLinePath(plot, dataSet, prevXValues, prevYValues, center);

        // the previous data set's curve is appended in reverse order
        PathShape2 inverseShape = new PathShape2();
        if (prevShape.segments.size() > 2) {
            // Walking down from size - 3 pairs each end point with the cubic that arrives at the
            // next point. Each reversed cubic ends at the earlier point and passes the later
            // cubic's control points in swapped order, which retraces the same curve backward.
            for (int i = prevShape.segments.size() - 3; i >= 0; i--) {
                if (i > 0) {
                    PathShape2.CubicSegment seg1 = (PathShape2.CubicSegment) prevShape.getSegments().get(i);
                    PathShape2.CubicSegment seg2 = (PathShape2.CubicSegment) prevShape.getSegments().get(i + 1);
                    inverseShape.cubicTo(seg1.x, seg1.y, seg2.control2X, seg2.control2Y, seg2.controlX, seg2.controlY);
                } else {
                    PathShape2.MoveSegment seg1 = (PathShape2.MoveSegment) prevShape.getSegments().get(i);
                    if (!(prevShape.getSegments().get(i + 1) instanceof PathShape2.CubicSegment)) {
                        // two previous points give a straight line, so a straight line back is enough
                        inverseShape.lineTo(seg1.x, seg1.y);
                        continue;
                    }
                    PathShape2.CubicSegment seg2 = (PathShape2.CubicSegment) prevShape.getSegments().get(i + 1);
                    inverseShape.cubicTo(seg1.x, seg1.y, seg2.control2X, seg2.control2Y, seg2.controlX, seg2.controlY);
                }
            }
        } else if (prevShape.segments.size() == 2) {
            PathShape2.MoveSegment moveSegment = (PathShape2.MoveSegment) prevShape.getSegments().get(0);
            inverseShape.lineTo(moveSegment.x, moveSegment.y);
        }
        // The reversed segments are appended directly, continuing from the previous set's last
        // point reached just above.
        shape.segments.addAll(inverseShape.segments);
        shape.close();
        return shape;
    }

    /**
     * A NaN x is skipped before the stage logic, so such a point neither starts nor extends the
     * curve. If every x is NaN, the final step finds no curve started and nothing is drawn. A NaN
     * y becomes NaN after Math.max and is replaced in processPoint.
     */
    public static PathShape2 createMonotoneLinePath(PlotChartView plot, DataSet2 dataSet, double[] xAngles, double[] yValues, Alignment centerOffsets) {
        PathShape2 shape = new PathShape2();
        AxisScale scale = plot.getYTransformerForAxis(dataSet.getYAxisIndex());
        AxisScale trans = plot.getXTransformer();
        double zeroAxis = plot.getYAxisForId(dataSet.getYAxisIndex()).getAxisMinimum();
        int length = xAngles.length;
        int lastIndex = length - 1;

        CurveState state = new CurveState();
        PointD workingPoint = PointD.of(0.0, 0.0);
        boolean hasUndefitnedPoint = false;
        for (int i = 0; i <= length; i++) {
            if (i <= lastIndex) {
                if (Double.isNaN(xAngles[i])) continue;
                workingPoint.x = xAngles[i];
                workingPoint.y = Math.max(yValues[i], zeroAxis);
            }
            boolean shouldBreak = i > lastIndex;
            if (shouldBreak == hasUndefitnedPoint) {
                hasUndefitnedPoint = !hasUndefitnedPoint;

                if (hasUndefitnedPoint)
                    state.stage = 0;
                else
                    state.apply(plot, dataSet, shape, trans, scale, centerOffsets);
            }
            if (hasUndefitnedPoint)
                processPoint(workingPoint.x, workingPoint.y, state, shape, trans, scale, centerOffsets);
        }
        shape.close();
        return shape;
    }

    /**
     * Feeds one data point into the curve. NaN coordinates become the axis minimum values, and y
     * is raised to the y-axis minimum. Stage 0 moves to the point. Stage 1 only records it. Stage
     * 2 draws the first curve, using computeSlope for the middle point and computeTangent for the
     * start. Later stages draw from previous to current with the stored startSlope. Each segment
     * therefore lags one point behind, which is why apply must finish the curve.
     */
    public static void processPoint(double xValue, double yValue, CurveState state, PathShape2 shape, AxisScale xAxisRenderer, AxisScale yAxisRenderer, Alignment center) {
        if (Double.isNaN(xValue)) {
            xValue = xAxisRenderer.getMinValue();
        }
        if (Double.isNaN(yValue)) {
            yValue = yAxisRenderer.getMinValue();
        }
        yValue = Math.max(yValue, yAxisRenderer.getMinValue());
        PointD firstPoint = state.previous;
        PointD secondpoint = state.current;
        double slope = Double.NaN;

        switch (state.stage) {
            case 0:
                state.stage = 1;
                state.firstPoint = PointD.of(xValue, yValue);
                float yPixel = yAxisRenderer.getPixelForValue(yValue);
                float xPixel = xAxisRenderer.getPixelForValue(xValue);
                Utils.polarToPoint(center, yPixel, xPixel, scratchPoint);
                shape.moveTo(scratchPoint.x, scratchPoint.y);
                break;
            case 1:
                state.stage = 2;
                break;
            case 2: {
                state.stage = 3;
                slope = computeSlope(firstPoint, secondpoint, xValue, yValue);
                // A zero x-gap makes the slope infinite or NaN; flattening it to 0 keeps the
                // control points finite.
                if (Double.isInfinite(slope) || Double.isNaN(slope)) slope = 0;
                double slope0 = computeTangent(firstPoint, secondpoint, slope);
                if (Double.isInfinite(slope0) || Double.isNaN(slope0)) slope0 = 0;
                addBezierSegment(firstPoint, secondpoint, slope0, slope, shape, xAxisRenderer, yAxisRenderer, center);
            }
            break;
            default: {
                slope = computeSlope(firstPoint, secondpoint, xValue, yValue);
                if (Double.isInfinite(slope) || Double.isNaN(slope)) slope = 0;
                addBezierSegment(firstPoint, secondpoint, state.startSlope, slope, shape, xAxisRenderer, yAxisRenderer, center);
            }
            break;
        }
        // The new tangent belongs to the point that becomes previous, so it is kept as startSlope
        // for the next segment.
        state.previous = state.current;
        state.current = PointD.of(xValue, yValue);
        state.startSlope = slope;
    }

    /**
     * Endpoint tangent from the secant and the neighbor's tangent: (3 * secant - slope1) / 2.
     * Example: secant 1 and slope1 0 give 1.5. A zero x-gap returns slope1 unchanged.
     */
    public static double computeTangent(PointD point0, PointD point1, double slope1) {
        double dX = point1.x - point0.x;
        return dX != 0 ? ((point1.y - point0.y) * 3 / dX - slope1) / 2 : slope1;
    }

    // monotone tangent at point1, taken from the secant slopes on both sides
    public static double computeSlope(PointD point0, PointD point1, double xValue, double yValue) {

        // Example: points (0,0), (1,1) and next (2,3) give slopes 1 and 2 and a weighted mean of
        // 1.5. The smallest of 1, 2 and 0.75 is 0.75, doubled by the sign sum to 1.5. Opposite
        // signs make the sum 0 and a flat tangent; a slope of exactly 0 counts as positive.
        double dX0 = point1.x - point0.x;
        double dX1 = xValue - point1.x;

        double slope0 = (point1.y - point0.y) / dX0;
        double slope1 = (yValue - point1.y) / dX1;

        double slope = ((slope0 < 0.0 ? -1.0 : 1.0) + (slope1 < 0.0 ? -1.0 : 1.0))
                * Math.min(Math.min(Math.abs(slope0), Math.abs(slope1)), Math.abs((slope0 * dX1 + slope1 * dX0) / (dX0 + dX1)) * 0.5);
        return slope;
    }

    /**
     * Converts end tangents into cubic control points a third of the x-span in from each end,
     * computed in data space and then mapped to pixels and around the center. Example: (0,0) to
     * (3,3) with both slopes 1 puts the controls at (1,1) and (2,2). cubicTo receives the end
     * point first, then the two controls, and the shared static points are overwritten on each
     * call.
     */
    public static void addBezierSegment(PointD point0, PointD point1, double slope0, double slope1, PathShape2 shape, AxisScale xAxisRenderer, AxisScale yAxisRenderer, Alignment center) {

        double pX0 = point0.x;
        double pY0 = point0.y;
        double pX1 = point1.x;
        double pY1 = point1.y;

        double deltaX = (pX1 - pX0) / 3;

        float yPixel = yAxisRenderer.getPixelForValue(pY0 + deltaX * slope0);
        float xPixel = xAxisRenderer.getPixelForValue(pX0 + deltaX);
        Utils.polarToPoint(center, yPixel, xPixel, control1);

        yPixel = yAxisRenderer.getPixelForValue(pY1 - deltaX * slope1);
        xPixel = xAxisRenderer.getPixelForValue(pX1 - deltaX);
        Utils.polarToPoint(center, yPixel, xPixel, control2);

        yPixel = yAxisRenderer.getPixelForValue(pY1);
        xPixel = xAxisRenderer.getPixelForValue(pX1);
        Utils.polarToPoint(center, yPixel, xPixel, scratchPoint);
        shape.cubicTo(scratchPoint.x, scratchPoint.y, control1.x, control1.y, control2.x, control2.y);
    }
}
