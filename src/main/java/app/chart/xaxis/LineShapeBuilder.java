/*
 * Turns each visible data set of the requested plot type into one stroked path. The set's final
 * values from chart.getFinalYDataValues are mapped to pixels through the x transformer and the
 * set's y transformer, then traced by addPath. The path's sub-shapes are an optional fill from
 * createFill, markers from PointShapeFactory and value labels from LabelLayout. LabelPlacer keeps
 * each label's offset from its point between passes, and the shared labelPaint is restyled for
 * each set before its labels are measured.
 */
package app.chart.xaxis;

import android.graphics.Paint;
import android.graphics.RectF;

import chart.options.FlagOptions;
import chart.render.Alignment;
import chart.render.AxisScale;
import chart.render.LabelPlacer;
import chart.render.Size2;
import chart.render.Utils;
import chart.render.ViewPortHandler;
import chart.util.OffsetF;
import chart.view.ChartView;
import chart.view.PlotChartView;
import com.zoho.charts.model.data.DataEntry2;
import com.zoho.charts.model.data.DataSet2;
import com.zoho.charts.model.datasetoption.AreaOption;
import com.zoho.charts.model.datasetoption.LineOption;
import com.zoho.charts.model.datasetoption.ShapeProperties;
import com.zoho.charts.plot.formatter.ValueFormatter;
import com.zoho.charts.shape.ChartShape;
import com.zoho.charts.shape.MarkerShape;
import com.zoho.charts.shape.PathShape2;
import com.zoho.charts.shape.ShapeList;
import com.zoho.charts.shape.TextShape;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds line, area and area-range series: one stroked path per data set (its data is the data
 * set) carrying as sub-shapes its "fill" path (areas), point markers and value labels.
 */
public class LineShapeBuilder {

    /**
     * This single paint is shared by every data set. Size, typeface and colour are reset for each
     * set, so its labels are measured in that set's style.
     */
    private static final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public static ShapeList createLineSeries(PlotChartView chart, PlotChartView.PlotType type) {
        ShapeList shapeList = new ShapeList();
        List<ChartShape> shapes = new ArrayList<>();
        shapeList.setShapes(shapes);
        // The maps run from the data set index to the set's position in the list to the entry
        // index, ending at [x, y] plus a lower value for area ranges.
        HashMap<Integer, HashMap<Integer, LinkedHashMap<Integer, double[]>>> values = chart.getFinalYDataValues();
        List<DataSet2> dataSets = chart.getData().getDataSets();
        boolean rotated = chart.isRotated();
        AxisScale xScale = chart.getXTransformer();
        for (int i = 0; i < dataSets.size(); i++) {
            DataSet2 dataSet = dataSets.get(i);
            if (dataSet.renderer != type || !dataSet.isVisible() || dataSet.isEmptyOrInvalid()) {
                continue;
            }
            HashMap<Integer, LinkedHashMap<Integer, double[]>> byAxis = values.get(dataSet.getDataSetIndex());
            // The inner key is the set's position i in the list, not its data set index.
            LinkedHashMap<Integer, double[]> points = byAxis == null ? null : byAxis.get(i);
            if (points == null || points.isEmpty()) {
                continue;
            }
            AxisScale yScale = chart.getYTransformerForAxis(dataSet.getDataSetIndex());
            LineOption option = dataSet.getOptions() instanceof LineOption ? (LineOption) dataSet.getOptions() : new LineOption();
            List<float[]> pixels = new ArrayList<>();
            List<float[]> lowerPixels = new ArrayList<>();
            List<DataEntry2> entries = new ArrayList<>();
            for (Map.Entry<Integer, double[]> point : points.entrySet()) {
                double[] v = point.getValue();
                // Points with a negative key or a NaN x or y are dropped together, which keeps
                // pixels, lowerPixels and entries aligned by index.
                DataEntry2 entry = point.getKey() < 0 ? null : dataSet.getEntryAt(point.getKey());
                if (entry == null || Double.isNaN(v[0]) || Double.isNaN(v[1])) {
                    continue;
                }
                // On a rotated chart toPixel swaps the pair, so the x value sets the vertical
                // position.
                pixels.add(toPixel(rotated, xScale.getPixelForValue(v[0]), yScale.getPixelForValue(v[1])));
                // Only AREA_RANGE with a third value gets a lower end. Every other point adds a
                // null so the lists stay aligned.
                double lower = v.length > 2 && type == PlotChartView.PlotType.AREA_RANGE ? v[2] : Double.NaN;
                lowerPixels.add(Double.isNaN(lower) ? null : toPixel(rotated, xScale.getPixelForValue(v[0]), yScale.getPixelForValue(lower)));
                entries.add(entry);
            }
            // If every point was dropped, the set gets no shape at all.
            if (pixels.isEmpty()) {
                continue;
            }
            PathShape2 line = new PathShape2();
            addPath(line, pixels, option.mode, rotated, true);
            line.setColor(dataSet.getColor());
            line.setStyle(Paint.Style.STROKE);
            line.setStrokeWidth(option.lineWidth);
            line.setPathEffect(option.pathEffect);
            line.setData(dataSet);
            if (option.shapeRenderer != null) {
                line.setRenderer(option.shapeRenderer);
            }
            List<ChartShape> subShapes = new ArrayList<>();
            // A fill is drawn for AREA and AREA_RANGE types. It is also drawn for LINE when the
            // chart's FlagOptions has filled set, and for any non-LINE type whose AreaOption has
            // fillEnabled. A LINE's own AreaOption therefore never fills it.
            boolean fill = type == PlotChartView.PlotType.AREA || type == PlotChartView.PlotType.AREA_RANGE
                    || (type == PlotChartView.PlotType.LINE && chart.getPlotOption(type) instanceof FlagOptions && ((FlagOptions) chart.getPlotOption(type)).filled)
                    || (option instanceof AreaOption && ((AreaOption) option).fillEnabled && type != PlotChartView.PlotType.LINE);
            if (fill) {
                // The fill is added first, so markers and labels follow it in the sub-shape list.
                subShapes.add(createFill(pixels, lowerPixels, option, dataSet, yScale, rotated));
            }
            ShapeProperties markerStyle = option.getShapeProperties();
            ValueFormatter formatter = dataSet.getValueFormatter();
            labelPaint.setTextSize(dataSet.getTextSize());
            labelPaint.setTypeface(dataSet.getTypeface());
            labelPaint.setColor(dataSet.getValueTextColor());
            // Any mode other than NONE routes labels through LabelPlacer, which keeps its rects unpanned. Only REPOSITION lets
            // it move a label to a free slot.
            boolean renderOptimized = chart.getDataLabelRenderingMode() != ChartView.LabelMode.NONE;
            boolean reposition = chart.getDataLabelRenderingMode() == ChartView.LabelMode.REPOSITION;
            ViewPortHandler viewPort = chart.getViewPortHandler();
            // The marker size is the margin that the free-slot search keeps around the point, and
            // it is 0x0 when the style gives none.
            Size2 markerSize = markerStyle != null && markerStyle.getOffset() != null ? markerStyle.getOffset() : Size2.of(0, 0);
            for (int p = 0; p < pixels.size(); p++) {
                float[] px = pixels.get(p);
                DataEntry2 entry = entries.get(p);
                if (option.isDrawShapeEnabled() && markerStyle != null) {
                    MarkerShape marker = PointShapeFactory.createPointShape(markerStyle, px[0], px[1], 0);
                    marker.setData(entry);
                    subShapes.add(marker);
                }
                // the plot is drawn clipped to its content: a point scrolled out of it gets no label, the others' are moved inside it
                if (dataSet.isDrawValues() && (rotated ? viewPort.isInBoundsY(px[1]) : viewPort.isInBoundsX(px[0]))
                        && !(renderOptimized && LabelPlacer.hasEntry(dataSet, entry))) {
                    // The anchor (0.5, 1) puts the label's bottom centre 4dp above the point, so
                    // the text sits over it. A NaN maxWidth leaves the text untruncated.
                    TextShape label = LabelLayout.layoutLabel(formatter.getFormattedValue(entry, entry.getY()), px[0], px[1] - Utils.dpToPx(4),
                            Alignment.of(0.5f, 1f), 0, Float.NaN, labelPaint, viewPort, rotated);
                    // A cached offset is stored relative to the point, so the label moves with it.
                    // A point at (100, 200) with offset (-12, -20) gets its label at (88, 180).
                    OffsetF offset = renderOptimized ? LabelPlacer.getCachedValue(dataSet, entry) : null;
                    if (offset != null) {
                        label.setOffsetX(px[0] + offset.x);
                        label.setOffsetY(px[1] + offset.y);
                    } else if (renderOptimized && LabelPlacer.findFreeSlotAround(label, markerSize, Utils.dpToPx(4), 0, reposition) != null) {
                        LabelPlacer.putCachedValue(dataSet, entry, new OffsetF(label.getOffsetX() - px[0], label.getOffsetY() - px[1]));
                    } else if (renderOptimized) {
                        // When no slot is found, the entry is marked, so hasEntry skips it in
                        // later passes and it is never placed.
                        LabelPlacer.markEntry(dataSet, entry);
                        continue;
                    }
                    // a label placed in an earlier pass keeps its place by its point: one that a pan pushed out of the plot is left out
                    RectF bound = label.getBound();
                    // Only a label lying wholly inside the content along the scrolling axis is
                    // kept. That axis is vertical on rotated charts and horizontal otherwise.
                    if (rotated ? viewPort.isInBoundsTop(bound.top) && viewPort.isInBoundsBottom(bound.bottom)
                            : viewPort.isInBoundsLeft(bound.left) && viewPort.isInBoundsRight(bound.right)) {
                        subShapes.add(label);
                    }
                }
            }
            line.setSubShapes(subShapes);
            shapes.add(line);
        }
        return shapeList;
    }

    /**
     * Rotated charts put the value pixel first and the category pixel second.
     */
    private static float[] toPixel(boolean rotated, float xPixel, float yPixel) {
        return rotated ? new float[]{yPixel, xPixel} : new float[]{xPixel, yPixel};
    }

    /**
     * Adds the points to the path in the line mode's manner (straight, stepped or curved).
     * PathShape2.cubicTo takes the end point first, then the two control points.
     */
    private static void addPath(PathShape2 path, List<float[]> pixels, LineOption.LineMode mode, boolean rotated, boolean moveFirst) {
        for (int p = 0; p < pixels.size(); p++) {
            float[] cur = pixels.get(p);
            if (p == 0) {
                // A fill continues its back edge with lineTo, so the lower outline joins the end
                // of the upper one instead of starting a new subpath.
                if (moveFirst) {
                    path.moveTo(cur[0], cur[1]);
                } else {
                    path.lineTo(cur[0], cur[1]);
                }
                continue;
            }
            float[] prev = pixels.get(p - 1);
            // A null mode is drawn as LINEAR.
            switch (mode == null ? LineOption.LineMode.LINEAR : mode) {
                case STEPPED:
                    if (rotated) {
                        // A stepped line holds the previous value and then jumps. From (10, 50) to
                        // (30, 20) it runs to (30, 50) and then to (30, 20), or through the turned
                        // corner on rotated charts.
                        path.lineTo(prev[0], cur[1]);
                    } else {
                        path.lineTo(cur[0], prev[1]);
                    }
                    path.lineTo(cur[0], cur[1]);
                    break;
                case CUBIC_BEZIER:
                case HORIZONTAL_BEZIER:
                case MONOTONE:
                    // All three curve modes draw one cubic whose control points sit halfway along
                    // the category axis, each at one end's value, so the curve leaves and enters
                    // level. From (10, 50) to (30, 20) the controls are (20, 50) and (20, 20).
                    if (rotated) {
                        float midY = (prev[1] + cur[1]) / 2f;
                        path.cubicTo(cur[0], cur[1], prev[0], midY, cur[0], midY);
                    } else {
                        float midX = (prev[0] + cur[0]) / 2f;
                        path.cubicTo(cur[0], cur[1], midX, prev[1], midX, cur[1]);
                    }
                    break;
                default:
                    path.lineTo(cur[0], cur[1]);
                    break;
            }
        }
    }

    /** The area under the line down to the base (0 or the axis minimum), or between the range's ends. */
    private static PathShape2 createFill(List<float[]> pixels, List<float[]> lowerPixels, LineOption option, DataSet2 dataSet, AxisScale yScale, boolean rotated) {
        PathShape2 fill = new PathShape2();
        addPath(fill, pixels, option.mode, rotated, true);
        // Only the first point's lower pixel decides between a range fill and a base fill.
        boolean range = !lowerPixels.isEmpty() && lowerPixels.get(0) != null;
        if (range) {
            List<float[]> back = new ArrayList<>();
            // The lower points are walked backwards, skipping nulls, so the outline returns along
            // the lower edge to the start.
            for (int p = lowerPixels.size() - 1; p >= 0; p--) {
                if (lowerPixels.get(p) != null) {
                    back.add(lowerPixels.get(p));
                }
            }
            addPath(fill, back, option.mode, rotated, false);
        } else {
            // The base is at max(0, axis minimum). An axis from 20 to 100 closes at 20, and one
            // from -50 to 50 closes at 0.
            float base = yScale.getPixelForValue(Math.max(0, yScale.getMinValue()));
            float[] last = pixels.get(pixels.size() - 1);
            float[] first = pixels.get(0);
            if (rotated) {
                // On a rotated chart the base is a horizontal pixel, and the outline closes
                // through the last and first points' vertical positions.
                fill.lineTo(base, last[1]);
                fill.lineTo(base, first[1]);
            } else {
                fill.lineTo(last[0], base);
                fill.lineTo(first[0], base);
            }
        }
        // Closing joins the base back to the first point, completing the area.
        fill.close();
        fill.setLabel("fill");
        fill.setData(dataSet);
        fill.setStyle(Paint.Style.FILL);
        fill.setColor(dataSet.getColor());
        if (option instanceof AreaOption) {
            AreaOption area = (AreaOption) option;
            // Only a fill colour other than white replaces the data set's colour, while the fill
            // alpha always applies.
            if (area.fillColor != -1 && area.fillColor != android.graphics.Color.WHITE) {
                fill.setColor(area.fillColor);
            }
            fill.setAlpha(area.fillAlpha);
        } else {
            // Without an AreaOption the fill is drawn at 130 of 255 alpha.
            fill.setAlpha(130);
        }
        return fill;
    }
}
